package com.ixnovik.homehelper.common.constant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Intents the app sends to the system: dialler, pickers, camera, player, media scanner.
 */
public class CommonIntent {

    /**
     * The FileProvider authority declared in the manifest; files are shared through it from
     * Android 7 on.
     */
    private static String sAuthority = "com.ixnovik.homehelper.fileprovider";

    public static void initProvider(Context context) {
        sAuthority = context.getPackageName() + ".fileprovider";
    }

    private static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, sAuthority, file);
        }
        return Uri.fromFile(file);
    }

    public static Intent makeDialIntent(String phone) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /**
     * Whether path ends with one of the extensions (case-sensitive, e.g. ".jpg").
     */
    public static boolean checkExtensions(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        for (String extension : extensions) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one image; the result's getData() is its Uri.
     */
    public static Intent getImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Picks one video; the result's getData() is its Uri.
     */
    public static Intent getVideoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        return intent;
    }

    /**
     * Records a video of at most maxSeconds into file.
     */
    public static Intent getVideoRecordIntent(Context context, File file, int maxSeconds) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(context, file));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Plays a local video in the system player.
     */
    public static Intent getVideoViewIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, file), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Tells the media scanner about a new file, so galleries show it.
     */
    public static void sendBroadMediaFileIntent(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
