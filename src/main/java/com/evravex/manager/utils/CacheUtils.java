/*
 * Measures and clears the app's cache folders. Sizes are summed recursively in bytes and scaled to
 * the largest unit that keeps the number at or above 1. Clearing removes files from the bottom up
 * and keeps the top folders.
 */
package com.evravex.manager.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * [缓存]<br/>
 */
public class CacheUtils {

    /**
     * [目录大小文本]<br/>
     * 如 "0.00B"、"1.25MB"。
     */
    public static String getFileSizeText(File dir) {
        double size = getFolderSize(dir);
        String[] units = { "B", "KB", "MB", "GB" };
        int unit = 0;
        // For example, 1310720 bytes divided by 1024 gives 1280 KB, and again gives 1.25 MB. The
        // loop stops at GB, so larger totals show as thousands of GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#0.00").format(size) + units[unit];
    }

    /**
     * [清除缓存]<br/>
     * 清空应用的内部和外部缓存目录，目录本身保留。
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles is null for a missing folder or for a plain file, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are deleted first because File.delete refuses a non-empty folder.
                deleteContents(child);
            }
            child.delete();
        }
    }

}
