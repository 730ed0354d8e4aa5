/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.components;

/** The small text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public Description() {
        mTextSize = 8f;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
