/*
 * Wires the image picker sheet's clickable views to its handlers. Both the take-photo text and the
 * camera row call onCameraClick, while the gallery and remove rows each call their own handler.
 */
package com.fentador.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;

public class ImagePickerDialogFragment_ViewBinding implements Unbinder {

    public ImagePickerDialogFragment_ViewBinding(final ImagePickerDialogFragment target, View source) {
        // findRequiredView throws if the id is absent from the inflated layout, and the quoted
        // text names the method in that message. The sheet layout must therefore hold all four
        // ids, even when the remove row is hidden.
        View takePhotoView = Utils.findRequiredView(source, R.id.txt_take_photo, "method 'onCameraClick'");
        // The debouncing listener drops a repeat click that arrives in quick succession, so a
        // double tap does not run the handler twice.
        takePhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraClick();
            }
        });
        View cameraView = Utils.findRequiredView(source, R.id.rel_camera, "method 'onCameraClick'");
        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraClick();
            }
        });
        View galleryView = Utils.findRequiredView(source, R.id.txt_gallery, "method 'onGalleryClick'");
        galleryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGalleryClick();
            }
        });
        View removePictureView = Utils.findRequiredView(source, R.id.txt_remove_pic, "method 'onRemovePictureClick'");
        removePictureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemovePictureClick();
            }
        });
    }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
