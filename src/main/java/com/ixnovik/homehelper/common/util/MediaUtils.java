package com.ixnovik.homehelper.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class MediaUtils {

    /**
     * Intent for the system crop screen: reads uri, writes the JPEG crop to outUri. useWH fixes the
     * output to w x h pixels, useAspect keeps the crop frame at w:h.
     */
    public static Intent cropImageUri(Uri uri, Uri outUri, int w, int h, boolean useWH, boolean useAspect) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (useAspect) {
            intent.putExtra("aspectX", w);
            intent.putExtra("aspectY", h);
        }
        if (useWH) {
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * The first frame of a local or http(s) video, or null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
