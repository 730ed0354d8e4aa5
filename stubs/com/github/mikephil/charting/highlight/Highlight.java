/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.highlight;

/** Which value is selected: its x and y and the index of its data set. */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private int mDataIndex = -1;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this(x, Float.NaN, dataSetIndex);
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getDataIndex() { return mDataIndex; }
    public void setDataIndex(int index) { mDataIndex = index; }

    public boolean equalTo(Highlight h) {
        return h != null && mDataSetIndex == h.mDataSetIndex && mX == h.mX;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex;
    }
}
