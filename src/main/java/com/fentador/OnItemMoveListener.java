/*
 * Callback reporting a move's source and target positions plus a fromCategoy value.
 */
package com.fentador;

public interface OnItemMoveListener {

    void onItemMoved(int fromPos, int toPos, int fromCategoy);

}
