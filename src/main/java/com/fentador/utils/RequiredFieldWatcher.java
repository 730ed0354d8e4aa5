/*
 * Tells a listener that a required field has content: after each edit, if the bound field's
 * trimmed text is non-empty, it calls onLoadingChanged(true).
 */
package com.fentador.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.digi.EditText;
import com.fentador.LoadingListener;

public class RequiredFieldWatcher implements TextWatcher {

    private EditText editText;
    private LoadingListener listener;
    public RequiredFieldWatcher(EditText editText, LoadingListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only the true case is reported; clearing the field or typing only spaces sends nothing,
        // so the listener has to reset its own state.
        if (editText != null && editText.getText().toString().trim().length() > 0) {
            listener.onLoadingChanged(true);
        }
    }
}
