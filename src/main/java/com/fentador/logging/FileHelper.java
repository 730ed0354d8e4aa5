package com.fentador.logging;

import android.content.Context;

import java.io.File;

/** Another name some callers use for {@link FileUtils}: the same members, and createTempFile for createImageFile. */
public class FileHelper extends FileUtils {

    public static File createTempFile(Context context, String ext) {
        return createImageFile(context, ext);
    }
}
