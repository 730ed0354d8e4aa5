/*
 * Small static helpers for checking, creating and deleting files and directories by path.
 */
package com.fentador.utils;

import java.io.File;

public class FileUtils {
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        // A bare name with no separator has no parent, so getParentFile() returns null here and
        // this line throws.
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if(!file.exists()) {
            return file.mkdirs();
        }
        // Also true when the path already exists as a plain file, since only exists() is checked.
        return true;
    }

    public static boolean isFilePath(String path) {
        File file = new File(path);
        return file.isFile();
    }

    public static boolean deleteFile(File file) {
        if (file != null && file.isFile()) {
            return file.delete();
        } else
            return false;
    }

    /** True for a path naming an existing file with a picture's extension (jpg, jpeg, png, webp, gif, bmp). */
    public static boolean isImageFile(String path) {
        if (path == null || !isFilePath(path)) {
            return false;
        }
        // A fixed locale keeps lowercasing independent of the device language, so ".JPG" matches
        // on every device.
        String lower = path.toLowerCase(java.util.Locale.ENGLISH);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }
}
