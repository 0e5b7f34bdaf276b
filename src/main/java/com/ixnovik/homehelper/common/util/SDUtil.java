/*
 * Shrinks images into a target folder by decoding with power-of-two subsampling and re-encoding.
 * compressImageFiles calls compress once per file and falls back to the original file on any
 * failure. The result therefore keeps the input's order and length.
 */
package com.ixnovik.homehelper.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDUtil {

    /**
     * Longest side, in pixels, a compressed image keeps.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality, 0 to 100, for non-PNG output. PNG is lossless and is written with 100.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a smaller copy of each image into dir, keeping its extension: PNG files stay PNG,
     * others become JPEG. An image that cannot be decoded or written is passed on as it is.
     */
    public static File[] compressImageFiles(File[] files, String dir) {
        File[] result = new File[files.length];
        new File(dir).mkdirs();
        for (int i = 0; i < files.length; i++) {
            File compressed = compress(files[i], dir, i);
            result[i] = compressed != null ? compressed : files[i];
        }
        return result;
    }

    private static File compress(File file, String dir, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size, without pixels, so large images are measured
        // without allocating a bitmap.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A non-positive size means the file could not be decoded as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longer side divided by it fits MAX_SIDE. For a 4000x3000
        // image: 4000, then 2000, then 1000, so sample is 4 and the output is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name without a dot gets ".jpg" and is written as JPEG.
        String ext = dot >= 0 ? name.substring(dot) : ".jpg";
        String base = dot >= 0 ? name.substring(0, dot) : name;
        boolean png = ext.equalsIgnoreCase(".png");
        // The time stamp and index keep names apart when two inputs in one batch share a name.
        File out = new File(dir, base + "_c" + System.currentTimeMillis() + "_" + index + ext);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : JPEG_QUALITY, fos);
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; the bitmap is recycled because only the written
            // file is returned.
            StorageUtil.closeStream(fos);
            bitmap.recycle();
        }
    }
}
