/*
 * Stand-in for com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
 * (Crystal Range Seekbar 1.1.3, not served by any registry reachable here).
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    /** Called when a thumb is let go, with the selected minimum and maximum. */
    void finalValue(Number minValue, Number maxValue);
}
