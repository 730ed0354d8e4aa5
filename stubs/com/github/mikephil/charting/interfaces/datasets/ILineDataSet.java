/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();
    float getCircleRadius();
    float getCircleHoleRadius();
    int getCircleColor();
    boolean isDrawCirclesEnabled();
    boolean isDrawCircleHoleEnabled();
    boolean isDrawFilledEnabled();
    int getFillColor();
    int getFillAlpha();
    boolean isDashedLineEnabled();
    float[] getDashedLine();
}
