/*
 * Callback receiving the position of an item that was deleted.
 */
package com.fentador;

public interface OnItemDeleteListener {

    void onItemDeleted(int position);

}
