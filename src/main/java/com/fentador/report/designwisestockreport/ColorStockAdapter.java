/*
 * Binds one color row of the design-wise stock report: the color name in the accent color, bold or
 * regular per the color's isBoldColor flag, followed by its size list rendered from HTML. Both
 * fonts are loaded from assets once in the constructor and reused for every row. The adapter keeps
 * its own reference to the data list so the bind step can tell whether a row is the last one and
 * hide its divider.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

public final class ColorStockAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {
    private ArrayList<ColorExpandableItem> colorItems;
    private final TypefaceSpan regularSpan;
    private final TypefaceSpan boldSpan;

    public ColorStockAdapter(Context mContext, ArrayList<ColorExpandableItem> data) {
        super(R.layout.raw_design_color_stock_report_new, data);
        this.colorItems = data;
        this.colorItems = data;
        // Typeface.createFromAsset reads the font file named by the string resource; building the
        // spans here means convert does not reload a font for each bound row.
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), 
            mContext.getString(R.string.hind_vadodara_regular)));
        this.boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), 
            mContext.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), 
            mContext.getString(R.string.hind_vadodara_semi_bold)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem colorExpandableItem) {
        PrefsStore.getBoolean2("key_is_color", false);
        String colorName = colorExpandableItem.getColor().getColorName();
        Logger.logErrorTrace("ColorName -> " + colorName);
        Logger.logErrorTrace("ColorName is Bold -> " + colorExpandableItem.getColor().isBoldColor);
        CharSequence sizeList = colorExpandableItem.getColor().getStrSizeList();
        boolean isSizeListEmpty = sizeList == null || sizeList.length() == 0;
        // With a null or empty size list, the name and the sizes are cleared for this row.
        if (!isSizeListEmpty) {
            // The name gets a trailing colon and the accent color, and isBoldColor picks between
            // the two cached spans; for example, a bold color named Red shows as "Red:" in the
            // bold font.
            helper.setText(R.id.txt_color_name, AppUtils.buildColoredSpan(this.mContext, colorExpandableItem.getColor().getColorName() + ":",
                R.color.colorAccent, colorExpandableItem.getColor().isBoldColor ? this.boldSpan : this.regularSpan));
        } else {
            helper.setText(R.id.txt_color_name, "");
        }

        sizeList = colorExpandableItem.getColor().getStrSizeList();
        isSizeListEmpty = sizeList == null || sizeList.length() == 0;
        if (!isSizeListEmpty) {
            // The size list is treated as HTML markup; API 24 and up take the flags overload,
            // where 0 is the legacy mode, and older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                helper.setText(R.id.txt_dress_type, Html.fromHtml(colorExpandableItem.getColor().getStrSizeList(), 0));
            } else {
                helper.setText(R.id.txt_dress_type, Html.fromHtml(colorExpandableItem.getColor().getStrSizeList()));
            }

        } else {
            helper.setText(R.id.txt_dress_type, "");
        }


        // No divider under the last row
        if (helper.getLayoutPosition() == this.colorItems.size() - 1) {
            helper.setGone(R.id.line_color, false);

        } else {
            helper.setGone(R.id.line_color, true);
        }

    }
}
