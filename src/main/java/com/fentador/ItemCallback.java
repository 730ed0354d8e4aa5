/*
 * Callback for moving, toggling and range-updating items, given by int positions and counts.
 */
package com.fentador;

public interface ItemCallback {
    void onItemMoved(int fromPosition, int toPosition);
    void onItemToggled(int position, boolean active);
    void onItemRangeMoved(int oldPosition, int newPosition, int itemCount);
    void onItemRangeUpdated(int start, int last, int count);
}
