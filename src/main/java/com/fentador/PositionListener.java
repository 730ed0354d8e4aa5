/*
 * One callback receiving a selected position as an int.
 */
package com.fentador;

public interface PositionListener {
    void onPositionSelected(int selectedPos);
}
