/*
 * Four value callbacks, each keyed by row code, sender code and index, carrying an int, a text, or
 * a changed or removed key-value pair.
 */
package com.fentador;

public interface OnValueChangeListener {
    void onValueChanged(int rowCode, int senderCode, int index, int value);

    void onTextValueChanged(int rowCode, int senderCode, int index, String value);

    void onPairValueChanged(int rowCode, int senderCode, int index, String key, String value);

    void onPairValueRemoved(int rowCode, int senderCode, int index, String key, String value);
}
