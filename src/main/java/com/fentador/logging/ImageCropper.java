/*
 * Crops and shrinks a photo file within the app and saves the result as a new JPEG. Setters store
 * the callback, the output size and the aspect settings. crop reads those settings when it runs,
 * so they must be set before any entry point that crops. crop decodes the file, trims a centred
 * region to the aspect ratio when fixAspectRatio is on, shrinks it to fit the output size, and
 * writes it at JPEG quality 90 to a file from FileUtils.createImageFile. Every outcome goes to the
 * callback through report. Most other public methods forward to setCallback, setFixAspectRatio,
 * crop or the two state methods.
 */
package com.fentador.logging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a photo file to the aspect ratio set (centred) and scales it to the output size, writing the
 * result to a new file beside the app's other images, then tells the callback.
 */
public class ImageCropper {

    /**
     * success after a write; error_illegal_input_file for a missing or undecodable file;
     * error_illegal_out_file when no output file could be made or written.
     */
    public enum CropResult {
        success, error_illegal_input_file, error_illegal_out_file
    }

    /** Told how the crop went, with the file given, the file written and that file's address. */
    public interface CropCallback {
        void onCropResult(CropResult result, File inputFile, File outputFile, Uri outputUri);
    }

    /**
     * Bundle key under which the last output path is saved and restored.
     */
    private static final String KEY_OUTPUT = "key_cropper_output";

    private final Activity activity;
    private CropCallback callback;
    private int outputWidth;
    private int outputHeight;
    private int aspectX;
    private int aspectY;
    private boolean fixAspectRatio;
    /**
     * Set only after a successful write; it survives recreation through the saved-state methods.
     */
    private File lastOutput;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    public void setCropCallback(CropCallback callback) {
        setCallback(callback);
    }

    public void setCropListener(CropCallback callback) {
        setCallback(callback);
    }

    public void setCropResultListener(CropCallback callback) {
        setCallback(callback);
    }

    public void setListener(CropCallback callback) {
        setCallback(callback);
    }

    public void setOnCropCompleteListener(CropCallback callback) {
        setCallback(callback);
    }

    public void setOnCropListener(CropCallback callback) {
        setCallback(callback);
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * The ratio alone does not crop; fixAspectRatio must also be true, and both values must be
     * above zero.
     */
    public void setAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    /** The aspect ratio and output size at once. */
    public void setAspect(int width, int height) {
        // For example, setAspect(800, 600) gives an 800x600 output box, a 4:3 ratio and a fixed
        // ratio.
        setOutputSize(width, height);
        setAspectRatio(width, height);
        setFixAspectRatio(true);
    }

    public void setFixAspectRatio(boolean fix) {
        this.fixAspectRatio = fix;
    }

    public void setFixedAspectRatio(boolean fix) {
        setFixAspectRatio(fix);
    }

    /** Free form keeps the photo's own shape. */
    public void setFreeform(boolean freeform) {
        // Freeform is the inverse of a fixed ratio, so setFreeform(true) turns off the aspect
        // trim.
        setFixAspectRatio(!freeform);
    }

    /** Scaling to the output size is always on; kept for the callers that ask for it. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Crops the file now. */
    public void setSourceFile(File input) {
        // Cropping starts right away, so the callback and settings must be set before this call.
        crop(input);
    }

    public void setInput(File input) {
        crop(input);
    }

    public void startCrop(File input) {
        crop(input);
    }

    public void crop(File input) {
        // A null or missing file is reported with no output file and no uri.
        if (input == null || !input.exists()) {
            report(CropResult.error_illegal_input_file, input, null);
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(input.getAbsolutePath());
        // decodeFile returns null when the file cannot be read as an image.
        if (source == null) {
            report(CropResult.error_illegal_input_file, input, null);
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int left = 0;
        int top = 0;
        // A wider-than-wanted photo loses equal strips left and right. For example, 4000x3000 at
        // 1:1: 1.33 is above 1.0, so the width becomes 3000 with left at 500.
        if (fixAspectRatio && aspectX > 0 && aspectY > 0) {
            float wanted = (float) aspectX / aspectY;
            if ((float) width / height > wanted) {
                int newWidth = Math.round(height * wanted);
                left = (width - newWidth) / 2;
                width = newWidth;
            } else {
                // Otherwise the height is cut, also centred. For example, 3000x4000 at 1:1 gives a
                // height of 3000 with top at 500.
                int newHeight = Math.round(width / wanted);
                top = (height - newHeight) / 2;
                height = newHeight;
            }
        }
        // Math.max keeps each side at least 1, since createBitmap rejects a zero width or height.
        Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
        // Images are only shrunk, never enlarged, and only when both output sides are positive.
        // The smaller factor keeps the shape: 3000x3000 into 800x600 gives min(0.267, 0.2) = 0.2,
        // so the result is 600x600.
        if (outputWidth > 0 && outputHeight > 0 && (cropped.getWidth() > outputWidth || cropped.getHeight() > outputHeight)) {
            float scale = Math.min((float) outputWidth / cropped.getWidth(), (float) outputHeight / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        // If no output file can be made, the error is reported with no output file.
        File output = FileUtils.createImageFile(activity, ".jpg");
        if (output == null) {
            report(CropResult.error_illegal_out_file, input, null);
            return;
        }
        // try-with-resources closes the stream either way; on an exception the error is reported
        // along with the output file that was created.
        try (FileOutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.logException(e);
            report(CropResult.error_illegal_out_file, input, output);
            return;
        }
        // Recorded before the success callback, so a state save made from inside the callback
        // includes it.
        lastOutput = output;
        report(CropResult.success, input, output);
    }

    private void report(CropResult result, File input, File output) {
        if (callback != null) {
            // With no callback set, results are dropped; the uri is built with Uri.fromFile only
            // when there is an output file.
            callback.onCropResult(result, input, output, output == null ? null : Uri.fromFile(output));
        }
    }

    /** The crop runs in place, so no result comes back from another screen; false for every request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until a crop has succeeded.
        if (outState != null && lastOutput != null) {
            outState.putString(KEY_OUTPUT, lastOutput.getAbsolutePath());
        }
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void saveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only a path saved earlier by onSaveInstanceState is restored.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUTPUT) != null) {
            lastOutput = new File(savedInstanceState.getString(KEY_OUTPUT));
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    /** With crop off, the picture is only scaled to the output size (its shape is kept). */
    public void setCropEnabled(boolean enabled) {
        setFixAspectRatio(enabled);
    }
}
