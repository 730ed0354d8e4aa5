/*
 * Builds the app's image cache paths and names new capture files, copies one file onto another,
 * and makes random alphanumeric strings. createImageFile gets a unique name from AppUtils, and
 * buildFile places it in the directory from getImageDir. getImageDir in turn rests on
 * getAppCacheDir, so each new image path lands under the app's external cache.
 */
package com.fentador.logging;

import android.content.Context;
import android.os.Environment;

import com.fentador.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FileUtils {

    /**
     * Streams sourceFile into destFile in 1024-byte chunks and replaces any existing content,
     * since append is false. Returns true only after the loop reaches end of stream and both
     * streams close. Any IOException while opening, reading or writing yields false and may leave
     * a partly written destFile.
     */
    public static boolean copyFile(final File sourceFile, final File destFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(destFile, false));

            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            bis.close();
            bos.close();
            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
            }
        }

        return false;
    }

    public static File getImageDir(Context context) {
        File cacheDir = getAppCacheDir(context);


        if (cacheDir != null) {
            String path = cacheDir.getPath() + "/image/image_selector";

            File f = new File(path);
            // A plain file at the directory's path would stop mkdirs from creating the directory,
            // so it is deleted first.
            if (f.exists() && f.isFile())
                f.delete();

            if (!f.exists())
                f.mkdirs();
            return f;
        } else {
            final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/image";
            return new File(cacheDirPath);
        }
    }

    public static File createImageFile(Context mContext, final String ext) {

        String uniqueFileName = AppUtils.buildUniqueFileName();

        return buildFile(mContext, uniqueFileName, ext);
    }

    private static File buildFile(Context mContext, final String uniqueFileName, final String ext) {
        // ext is appended as given, so it must carry its own dot: ".jpg" gives
        // <cache>/image/image_selector/<name>.jpg.
        return new File(getImageDir(mContext) + File.separator + uniqueFileName + ext);
    }


    public static File getAppCacheDir(Context mContext) {/* Include the package name */
        File externalCacheDir = mContext.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the conventional
        // path under the external storage root is built by hand.
        if (externalCacheDir == null) {
            final String cacheDir = "/Android/data/" + mContext.getPackageName() + "/cache";
            externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }

        return externalCacheDir;
    }


    /**
     * @param n The length of string.
     * @return The random string built of ten digits and lowercase latin letters.
     */
    public static String randomString(final int n) {

        final String letters = "0123456789qwertyuiopasdfghjklzxcvbnm";
        final Random rand = new Random();
        final StringBuilder sb = new StringBuilder(n);
        // Each of the n characters is drawn independently from the 36 symbols, so n = 0 gives an
        // empty string. n must not be negative, or the StringBuilder capacity is rejected.
        for (int i = 0; i < n; i++) {
            sb.append(letters.charAt(rand.nextInt(letters.length())));
        }

        return sb.toString();
    }
}
