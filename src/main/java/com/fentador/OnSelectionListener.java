/*
 * Callback receiving the position of the item that was selected.
 */
package com.fentador;

public interface OnSelectionListener {
    void onItemSelected(int position);
}
