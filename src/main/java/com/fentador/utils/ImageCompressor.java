/*
 * Writes a resized, re-encoded copy of an image file into a folder, by default an "images" folder
 * under the app cache directory. Setters chain to change the format, quality and folder. compress
 * and compressWithName pass the work to ImageUtils.saveResizedImage with the 612 x 816 bounds and
 * return the file it produces.
 */
package com.fentador.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {

    private String destinationFolder;
    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * 100 is the highest quality Bitmap.compress accepts; lossless formats such as PNG ignore this
     * value.
     */
    private int quality = 100;

    public ImageCompressor(Context context) {
        this.destinationFolder = new StringBuilder()
                .append(context.getCacheDir().getPath())
                .append(File.separator)
                .append("images")
                .toString();
    }

    public ImageCompressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setDestinationFolder(String destinationFolder) {
        this.destinationFolder = destinationFolder;
        return this;
    }



    public File compress(File imageFile) throws IOException {

        return compressWithName(imageFile, imageFile.getName());
    }

    public File compressWithName(File imageFile,String oldName) throws IOException {

        // The output name comes from AppUtils.buildUniqueFileName, not from the input, and the
        // path is destinationFolder, a separator, that name and ".jpg".
        String nameppp = AppUtils.buildUniqueFileName();
        String fileName = nameppp;
        return ImageUtils.saveResizedImage(
                imageFile,
                maxWidth,
                maxHeight,
                compressFormat,
                quality,
                new StringBuilder()
                        .append(destinationFolder)
                        .append(File.separator)
                        .append(fileName)
                        .append(".jpg")
                        .toString()
        );
    }
}
