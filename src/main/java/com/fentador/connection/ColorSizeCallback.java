/*
 * Callback for loading color and size options: it shows a loading state, hides it, then receives
 * the result list.
 */
package com.fentador.connection;

import com.fentador.model.ConnectionResponseColorSizeData;

import java.util.ArrayList;

public interface ColorSizeCallback {
    void showLoading();
    void hideLoading();
    void showColorSizes(ArrayList<ConnectionResponseColorSizeData> colorSizes);
}
