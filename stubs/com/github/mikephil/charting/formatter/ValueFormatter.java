/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/** Turns values into the text drawn on the chart: axis labels and the values above bars/points. */
public abstract class ValueFormatter {
    private static final DecimalFormat DEFAULT = new DecimalFormat("###,###,##0.##");

    public String getFormattedValue(float value) {
        return DEFAULT.format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getBarLabel(BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
