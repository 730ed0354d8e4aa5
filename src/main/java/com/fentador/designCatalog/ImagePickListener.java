/*
 * Callback for an image pick that either returns the chosen images or is cancelled.
 */
package com.fentador.designCatalog;

import android.net.Uri;

import java.util.ArrayList;

public interface ImagePickListener {
    void onImagesSelected(String imagePath,ArrayList<Uri> imagePaths,int posi);
    void onCancel();
}
