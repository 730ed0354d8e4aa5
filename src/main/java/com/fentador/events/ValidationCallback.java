/*
 * Lets a validator show an error on a TextInputLayout or clear it.
 */
package com.fentador.events;

import com.google.android.material.textfield.TextInputLayout;

public interface ValidationCallback {
    void showError(TextInputLayout textInput, String errorMsg);
    void clearError(TextInputLayout textInput);
}
