/*
 * A chart marker that shows the highlighted entry's Y value in a small box and colours the box by
 * the data set the highlight belongs to. The constructor inflates the given layout through
 * MarkerView and keeps its text and background views. refreshContent updates both each time a
 * value is highlighted.
 */
package com.fentador.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.fentador.R;
import com.fentador.logging.Logger;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {

    private TextView valueText;
    private RelativeLayout markerLayout;


    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = findViewById(R.id.txt_qty);
        markerLayout = findViewById(R.id.rel_qty);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {

        Logger.logErrorTrace("highlight.getDataIndex12()" + highlight.getDataSetIndex());
        // Data set 0 gets one background colour, and every other data set shares a second colour.
        if (highlight.getDataSetIndex() == 0) {
            markerLayout.setBackgroundColor(Color.parseColor("#0191D0"));
        } else {
            markerLayout.setBackgroundColor(Color.parseColor("#707a85"));
        }
        valueText.setText(String.format("%s", AppUtils.formatDecimalTwo(entry.getY())));
        // The superclass call comes after the updates, so the marker is measured and laid out with
        // the new text.
        super.refreshContent(entry, highlight);
    }

}
