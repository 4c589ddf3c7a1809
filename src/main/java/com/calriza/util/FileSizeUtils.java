/*
 * Adds up the bytes of a file or a whole folder tree and prints the total with two decimals in the
 * largest unit it reaches. Bytes are the exception and print as a whole number. getSize walks the
 * tree, and getAutoFileOrFilesSize only picks the unit.
 */
package com.calriza.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The size of a file or folder on disk, as text in B, KB, MB or GB.
 */
public class FileSizeUtils {

    /**
     * Example: 1536 bytes is at least 1024 but under 1024 * 1024, so it prints 1536 / 1024.0 as
     * "1.50KB". 500 bytes prints as "500B".
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = getSize(new File(filePath));
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * listFiles gives null for a plain file, so that node counts its own length. An empty folder
     * adds nothing and gives 0.
     */
    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
