/*
 * Maps a file path's extension to a Bitmap compression format and maps a format back to an
 * extension, falling back to JPEG for anything unknown.
 */
package com.fentador.logging;

import android.graphics.Bitmap.CompressFormat;
import android.os.Build;

public class ImageFormatUtils {
    public static CompressFormat getCompressFormat(String filePath) {
        final int slashPos = filePath.lastIndexOf(".");
        // slashPos holds the index of the last dot. No dot at all, or a dot only at index 0 as in
        // ".png", counts as no extension.
        if (slashPos <= 0) {
            // if no extention then default's to JPEG
            return CompressFormat.JPEG;
        }

        final String ext = filePath.substring(slashPos + 1);
        // The comparison ignores case, so "photo.PNG" maps to PNG.
        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
            return CompressFormat.JPEG;
        } else if (ext.equalsIgnoreCase("png")) {
            return CompressFormat.PNG;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (ext.equalsIgnoreCase("webp")) {
                return CompressFormat.WEBP;
            }
        }

        // default's to JPEG
        return CompressFormat.JPEG;
    }

    public static String getExtension(CompressFormat format) {
        // WEBP is only checked on Ice Cream Sandwich and later; every format other than WEBP and
        // PNG becomes ".jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (format == CompressFormat.WEBP) {
                return ".webp";
            }
        }
        if (format == CompressFormat.PNG) {
            return ".png";
        } else {
            return ".jpg";
        }
    }
}
