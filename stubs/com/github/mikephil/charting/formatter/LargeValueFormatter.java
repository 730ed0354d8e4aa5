/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Short forms for large values: 1200 -> 1.2k, 3500000 -> 3.5m. */
public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIX = new String[]{"", "k", "m", "b", "t"};
    private final DecimalFormat mFormat = new DecimalFormat("###.#");
    private String mText = "";

    public LargeValueFormatter() {
    }

    public LargeValueFormatter(String appendix) {
        mText = appendix == null ? "" : appendix;
    }

    public void setAppendix(String appendix) { mText = appendix == null ? "" : appendix; }

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) {
            v /= 1000.0;
            i++;
        }
        return mFormat.format(v) + SUFFIX[i] + mText;
    }
}
