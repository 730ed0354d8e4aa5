/*
 * Stand-in for com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
 * (Crystal Range Seekbar 1.1.3, not served by any registry reachable here).
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    /** Called while a thumb moves, with the selected minimum and maximum. */
    void valueChanged(Number minValue, Number maxValue);
}
