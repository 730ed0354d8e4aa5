package com.fentador.utils;

import android.os.Environment;

/** Tells whether external storage is mounted and writable. */
public class SdCardChecker {

    public boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
