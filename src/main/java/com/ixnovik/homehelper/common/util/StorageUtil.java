package com.ixnovik.homehelper.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders the app writes its files into. They sit under the app's external files folder when
 * external storage is mounted, else under its internal files folder; both are covered by
 * res/xml/file_paths.xml for the FileProvider.
 */
public class StorageUtil {

    private static final String DIR_IMAGE = "image";
    private static final String DIR_AUDIO = "audio";
    private static final String DIR_APK = "apk";
    /**
     * Glide's default disk cache folder inside the cache dir.
     */
    private static final String DIR_GLIDE = "image_manager_disk_cache";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static File getRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external;
            }
        }
        return context.getFilesDir();
    }

    /**
     * The folder, created when missing.
     */
    private static String getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getImageDir(Context context) {
        return getDir(getRoot(context), DIR_IMAGE);
    }

    public static String getAudioDir(Context context) {
        return getDir(getRoot(context), DIR_AUDIO);
    }

    public static String getGlideDir(Context context) {
        return getDir(context.getCacheDir(), DIR_GLIDE);
    }

    /**
     * Where the installer of the given version is downloaded to. Needs init.
     */
    public static File getApkFile(String version) {
        return new File(getDir(getRoot(sContext), DIR_APK), "homehelper_" + version + ".apk");
    }

    /**
     * Writes the stream into the file; both are closed afterwards.
     */
    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }

    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
