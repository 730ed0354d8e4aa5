/*
 * Callback receiving the position of an item that was long-clicked.
 */
package com.fentador;

public interface OnItemLongClickListener {
    void onItemLongClick(int position);
}
