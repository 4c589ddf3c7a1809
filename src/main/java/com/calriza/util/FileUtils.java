package com.calriza.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for downloads and photos: names from paths, existence, folder listing and deletion.
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * The text after the last "/", left as it is (a URL's name stays URL-encoded).
     */
    public static String getFileNameUnitByPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The files in a folder, or null when the folder does not exist.
     */
    public static List<File> getFileList(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static String getFileNameWithDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
