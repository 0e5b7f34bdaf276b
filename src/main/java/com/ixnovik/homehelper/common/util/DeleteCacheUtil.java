/*
 * Walks cache folder trees for two jobs: emptying them and adding up their size. Both recurse
 * depth-first through listFiles and skip a node whose listing is null.
 */
package com.ixnovik.homehelper.common.util;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties cache folders. The folders themselves are kept.
 */
public class DeleteCacheUtil {

    /**
     * Only the children are deleted, so each given directory remains. A null listing, as for a
     * missing path, is skipped.
     */
    public static void deleteFilesByDirectory(File[] directories) {
        for (File directory : directories) {
            File[] children = directory.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Children go first because File.delete cannot remove a non-empty folder. Its result is not
     * checked, so an undeletable file is left without notice.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Total size of the folders as text: "0K" when empty, else bytes, K, M or G.
     */
    public static String getCustomCacheSize(File[] directories) {
        long size = 0;
        for (File directory : directories) {
            size += getSize(directory);
        }
        return formatSize(size);
    }

    /**
     * A file adds its length, and a folder adds only its contents, since folder entries themselves
     * count as nothing here.
     */
    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Steps of 1024 with two decimals and a dot separator: 500 gives "500B", 1536 gives "1.50K",
     * 3145728 gives "3.00M".
     */
    private static String formatSize(long size) {
        if (size == 0) {
            return "0K";
        }
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
