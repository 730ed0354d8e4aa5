/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    void calcMinMax();
    int getColor();
    int getValueTextColor();
    float getValueTextSize();
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    boolean isHighlightEnabled();
    void setHighlightEnabled(boolean enabled);
    boolean isVisible();
    YAxis.AxisDependency getAxisDependency();
    ValueFormatter getValueFormatter();
    void setValueFormatter(ValueFormatter formatter);
}
