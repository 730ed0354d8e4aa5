/*
 * Runs the system camera to take one photo into a file the app picks, then reports the outcome
 * through a listener. A launch method first creates the target file with FileUtils and keeps it in
 * mOutputFile. buildCaptureIntent turns that file into the intent's output URI, and
 * onActivityResult later checks the same file. The host may be recreated while the camera app is
 * in front, so it must call saveInstanceState and restoreInstanceState to keep mOutputFile, and
 * must forward its onActivityResult calls here.
 */
package com.fentador.logging;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class ImageCaptureHelper {

    private static final String KEY_OUT_PUT_FILE = "key_out_put_file";
    /**
     * Request code that marks this helper's result in onActivityResult; results with other codes
     * are ignored.
     */
    private static final int REQ_CODE_CAPTURE_IMAGE = 1794;
    private File mOutputFile;
    private ImageCaptureListener mListener;

    public void setListener(ImageCaptureListener listener) {
        mListener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        if (mOutputFile != null) {
            outState.putString(KEY_OUT_PUT_FILE, mOutputFile.getPath());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final String fileName = savedInstanceState.getString(KEY_OUT_PUT_FILE);
            if (!TextUtils.isEmpty(fileName)) {
                mOutputFile = new File(fileName);
            }
        }
    }

    private Intent buildCaptureIntent(final Activity mActivity) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Uri apkURI = FileProvider.getUriForFile(
                    mActivity,
                    mActivity.getApplicationContext()
                            .getPackageName() + ".provider",
                    mOutputFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
        }
        return intent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_CODE_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK for this request code reaches the listener, so a cancelled
                // capture produces no callback at all. If the camera never wrote the file, the
                // listener gets onImageCaptured(null).
                if (mOutputFile != null && mOutputFile.exists()) {
                    if (mListener != null)
                        mListener.onImageCaptured(mOutputFile.getPath());
                } else {

                    if (mListener != null)
                        mListener.onImageCaptured(null);

                }

            }
        }
    }

    public void launchCamera(final Activity mActivity) {
        // The file is created before the intent because buildCaptureIntent reads mOutputFile.
        mOutputFile = FileUtils.createImageFile(mActivity, ".jpg");
        try {
            final Intent intent = buildCaptureIntent(mActivity);

            mActivity.startActivityForResult(intent, REQ_CODE_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException ex) {
            Logger.logException(ex);
            if (mListener != null)
                mListener.onCancelled();
        }
    }


    public void launchCameraFromFragment(final Fragment frag) {
        mOutputFile = FileUtils.createImageFile(frag.requireActivity(), ".jpg");
        try {
            final Intent intent = buildCaptureIntent(frag.requireActivity());
            // The capture is started from the fragment, so the result arrives in the fragment's
            // onActivityResult and must be forwarded from there.
            frag.startActivityForResult(intent, REQ_CODE_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException ex) {
            Logger.logException(ex);
            if (mListener != null)
                mListener.onCancelled();
        }
    }

    public void launchCameraFromFragment(android.app.Fragment frag) {
        mOutputFile = FileUtils.createImageFile(frag.getActivity(), ".jpg");
        try {
            final Intent intent = buildCaptureIntent(frag.getActivity());
            frag.startActivityForResult(intent, REQ_CODE_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException ex) {
            Logger.logException(ex);
            if (mListener != null)
                mListener.onCancelled();
        }
    }

    public interface ImageCaptureListener {

        void onImageCaptured(final String filePath);

        void onCancelled();
    }
}
