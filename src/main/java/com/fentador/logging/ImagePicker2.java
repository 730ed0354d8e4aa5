/*
 * Opens the system image picker from a platform Fragment, an AndroidX Fragment or an
 * AppCompatActivity, and first asks for storage permission when it is missing. The caller must
 * forward onActivityResult and onRequestPermissionsResult to this object, because the results come
 * back there. When permission is requested, the requester is stored weakly in mRequesterRef so
 * that a later grant can open the picker from it. The picked image URI is turned into a path with
 * UriPathResolver and passed to the PickListener. Request code 17 marks permission requests and
 * 1793 marks picks.
 */
package com.fentador.logging;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class ImagePicker2 {

    private PickListener mListener;
    /**
     * Holds whichever requester made the most recent permission request, shared by all pickImage
     * overloads. It is weak so a destroyed fragment or activity can be collected; in that case a
     * later grant falls through to onPermissionDenied.
     */
    private WeakReference mRequesterRef;
    /**
     * Used only to resolve the picked URI into a file path.
     */
    private Context mContext;

    public ImagePicker2(Context context) {
        mContext = context;
    }

    private void launchPicker(AppCompatActivity mActivity){
        // A null activity makes the launch do nothing. The fragment overloads have no such check.
        if (mActivity != null)
            mActivity.startActivityForResult(createPickIntent(), 1793);
    }

    public void setListener(PickListener listener){
        mListener = listener;
    }

    public void pickImage(Fragment mFragment){
        // Below API 23, permissions are granted at install time, so the picker opens straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mRequesterRef = new WeakReference(mFragment);
                mFragment.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        17
                );
                return;
            }
            launchPicker(mFragment);
        } else {
            launchPicker(mFragment);
        }

    }


    private void launchPicker(android.app.Fragment mFragment) {
        mFragment.startActivityForResult(createPickIntent(), 1793);
    }

    public void pickImage(androidx.fragment.app.Fragment mFragment) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mFragment.requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mRequesterRef = new WeakReference(mFragment);
                mFragment.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        17
                );
                return;
            }
            launchPicker(mFragment);
        } else {
            launchPicker(mFragment);
        }

    }

    private void launchPicker(androidx.fragment.app.Fragment mFragment) {
        mFragment.startActivityForResult(createPickIntent(), 1793);
    }

    public void pickImage(AppCompatActivity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Permission is requested only when both read and write are missing. If either one is
            // granted, the picker opens directly.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mRequesterRef = new WeakReference(mActivity);
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17
                );
                return;
            }
            launchPicker(mActivity);
        } else {
            launchPicker(mActivity);
        }
    }

    private Intent createPickIntent() {
        Intent picImageIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picImageIntent.setType("image/*");

        return picImageIntent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled or failed pick returns here, and the listener is not told.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // 1793 matches the request code that every launchPicker overload uses, so only results
            // from this picker are handled.
            case 1793:
                Uri uri = result.getData();
                String selectedImagePath = UriPathResolver.getPath(mContext, uri);
                Logger.logErrorTrace(" selected >>> "+selectedImagePath);

                if (null != mListener)
                    mListener.onImageSelected(selectedImagePath);
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 17: {
                // Only the first grant result is checked. For the activity request, that is
                // READ_EXTERNAL_STORAGE, because it comes first in the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mRequesterRef != null) {
                        Object obj = mRequesterRef.get();
                        if (obj != null) {
                            // The checks follow the three requester types that pickImage stores:
                            // platform Fragment, then AndroidX Fragment, then AppCompatActivity. A
                            // match reopens the picker and skips the denial callback.
                            if (obj instanceof Fragment) {
                                launchPicker((Fragment) obj);
                                return;
                            }
                            if (obj instanceof androidx.fragment.app.Fragment) {
                                launchPicker((androidx.fragment.app.Fragment) obj);
                                return;
                            }
                            if (obj instanceof AppCompatActivity) {
                                launchPicker((AppCompatActivity) obj);
                                return;
                            }
                        }
                    }
                }
                // Denied, or no requester left to launch the picker from
                if (null != mListener)
                    mListener.onPermissionDenied();
                break;
            }
        }
    }

    /**
     * Receives the resolved path of a picked image, or a notice that permission was not granted or
     * that no live requester was left to open the picker.
     */
    public interface PickListener {
        void onImageSelected(String path);

        void onPermissionDenied();
    }
}
