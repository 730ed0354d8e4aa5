/*
 * Two callbacks passing a string: one on selection, one on change.
 */
package com.fentador;

public interface StringCallback {
    void onValueSelected(String selectedItem);
    void onValueChanged(String selectedItem);
}
