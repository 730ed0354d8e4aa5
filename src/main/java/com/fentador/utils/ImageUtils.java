/*
 * Shrinks an image file for saving: it decodes the file at a power-of-two reduced size, turns it
 * upright using its EXIF orientation, and compresses it to a destination path. saveResizedImage
 * drives the flow and decodeSampledBitmap does a two-pass decode and the rotation.
 * calculateSampleSize picks the reduction factor from the sizes read in the header-only first
 * pass.
 */
package com.fentador.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageUtils {


    static File saveResizedImage(File imageFile, int maxWidth, int maxHeight, Bitmap.CompressFormat compressFormat,
                                 int quality, String destFilePath) throws IOException {
        FileOutputStream fileOutputStream = null;
        File newFile = new File(destFilePath);
        File parentDir = newFile.getParentFile();
        // Creates missing parent folders so the FileOutputStream below can open.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        Bitmap bitmap = null;
        try {
            fileOutputStream = new FileOutputStream(destFilePath);
            bitmap = decodeSampledBitmap(imageFile, maxWidth, maxHeight);
            if (bitmap != null) {
                bitmap.compress(compressFormat, quality, fileOutputStream);
            }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }

        // Null when the source could not be decoded, in which case nothing was compressed into the
        // destination.
        return bitmap != null ? new File(destFilePath) : null;
    }

    static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight in options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if(scaledBitmap != null) {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // Defaults to 0 when the tag is missing; that and any value other than the three
            // rotations leave the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Always copies through createBitmap, even when the matrix is identity.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } else {
            return null;
        }
        return scaledBitmap;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSize = 1;

        // For a 4000x3000 image and a 1000x1000 request the halves are 2000 and 1500; size 1
        // passes, size 2 gives 1000 and 750 and stops, so inSize is 2 and the decode is 2000x1500.
        // Images already within bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSize) >= reqHeight
                    && (halfWidth / inSize) >= reqWidth) {
                inSize *= 2;
            }
        }

        return inSize;
    }

}
