/*
 * Callback receiving an item count together with the current position.
 */
package com.fentador;

public interface OnPositionChangeListener {
    void onPositionChanged(int itemCount, int currentPosition);
}
