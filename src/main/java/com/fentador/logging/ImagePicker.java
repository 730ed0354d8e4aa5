package com.fentador.logging;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a photo with the camera app (through {@link ImageCaptureHelper}), asking for the camera
 * permission first, scales it down to the size set, and hands its path to the callback.
 * The screen forwards its onActivityResult, onRequestPermissionsResult and saved state here.
 */
public class ImagePicker {

    /** Told the path of the photo taken, or that none was taken. */
    public interface CameraCaptureCallback {
        void onImageCaptured(String path);

        void onCaptureFailed();
    }

    public static final int REQ_CODE_CAMERA_PERMISSION = 1795;

    private Activity activity;
    private final ImageCaptureHelper captureHelper = new ImageCaptureHelper();
    private CameraCaptureCallback callback;
    private int maxWidth;
    private int maxHeight;

    public ImagePicker(Activity activity) {
        this.activity = activity;
        captureHelper.setListener(new ImageCaptureHelper.ImageCaptureListener() {
            @Override
            public void onImageCaptured(String filePath) {
                if (callback == null) {
                    return;
                }
                if (filePath == null) {
                    callback.onCaptureFailed();
                } else {
                    callback.onImageCaptured(scaleDown(filePath));
                }
            }

            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCaptureFailed();
                }
            }
        });
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(CameraCaptureCallback callback) {
        this.callback = callback;
    }

    public void setCameraCaptureCallback(CameraCaptureCallback callback) {
        setCallback(callback);
    }

    public void setCaptureCallback(CameraCaptureCallback callback) {
        setCallback(callback);
    }

    /** The largest width and height the photo is kept at (0 keeps it as taken). */
    public void setSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setImageSize(int maxWidth, int maxHeight) {
        setSize(maxWidth, maxHeight);
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        setSize(maxWidth, maxHeight);
    }

    public void setOutputSize(int maxWidth, int maxHeight) {
        setSize(maxWidth, maxHeight);
    }

    /** Opens the camera app, or asks for the camera permission first. */
    public void start(Activity activity) {
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQ_CODE_CAMERA_PERMISSION);
            return;
        }
        captureHelper.launchCamera(activity);
    }

    public void openGallery(Activity activity) {
        start(activity);
    }

    public void pickFromGallery(Activity activity) {
        start(activity);
    }

    public void pickImage(Activity activity) {
        start(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        captureHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** Opens the camera once the permission asked for by start is granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_CODE_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && activity != null) {
            captureHelper.launchCamera(activity);
        } else if (callback != null) {
            callback.onCaptureFailed();
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            captureHelper.saveInstanceState(outState);
        }
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void saveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        captureHelper.restoreInstanceState(savedInstanceState);
    }

    public void restoreState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    /** Writes the photo back scaled to fit the size set; the path as given when it needs no scaling or can't be read. */
    private String scaleDown(String path) {
        if (maxWidth <= 0 || maxHeight <= 0) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return path;
    }

    /** Takes a photo for a fragment's screen. */
    public void takePicture(androidx.fragment.app.Fragment fragment) {
        start(fragment.requireActivity());
    }

    /** Takes a photo for a platform fragment's screen. */
    public void takePicture(android.app.Fragment fragment) {
        start(fragment.getActivity());
    }
}
