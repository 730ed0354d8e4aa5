/*
 * Binds each color entry of a design to the shared raw_material_preview row as a read-only
 * preview. Each row shows a 1-based index, the color name (with its dress type in parentheses when
 * one is set), the size text when present, and the received and color quantities with a unit. The
 * constructor hands the list to BaseQuickAdapter, which calls convert once for each visible row.
 * Parts of the row that colors don't use are hidden on every bind, so a recycled view never keeps
 * them.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import kotlin.text.StringsKt;

import java.util.List;

public final class ColorPreviewAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {
    private final Context context;

    public ColorPreviewAdapter(Context context, List<? extends ColorExpandableItem> data) {
        super(R.layout.raw_material_preview, (List<ColorExpandableItem>) data);
        this.context = context;
        // the font spans are built here but not kept
        Typeface type = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular));
        CustomTypefaceSpan span = new CustomTypefaceSpan("", type);
        Typeface typeHeading = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_medium));
        CustomTypefaceSpan spanHeading = new CustomTypefaceSpan("", typeHeading);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem item) {
        // Layout position is zero-based, so the first row shows "1".
        helper.setText(R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1));
        // For example, color "Red" with dress type "Kurti" shows "Red(Kurti)", and an empty dress
        // type shows just "Red".
        if (!StringUtils.isEmpty(item.getColor().getDressTypeName())) {
            helper.setText(R.id.txt_lable, item.getColor().getColorName() + "(" + item.getColor().getDressTypeName() + ")");
        } else {
            helper.setText(R.id.txt_lable, item.getColor().getColorName());
        }
        // In this library setGone(id, true) makes a view VISIBLE and false makes it GONE, so these
        // calls remove views, and txt_size_data shows only when the size data is non-empty.
        helper.setGone(R.id.rv_color, false);
        helper.setGone(R.id.txt_size_data, !StringUtils.isEmpty(item.getColor().getSizeData()));
        helper.setGone(R.id.txt_quantity, false);
        helper.setGone(R.id.txt_pi, false);
        // setVisible(false) makes the menu INVISIBLE, so it keeps its space in the row.
        helper.setVisible(R.id.rel_right_menu, false);
        View mViewLabel = helper.getView(R.id.txt_label1);
        AppUtils.setPaddingCompat(mViewLabel, 16, 0, 0, 0);
        helper.setText(R.id.txt_size_data, item.getColor().getSizeData());
        String unitName = item.getColor().getUnitName();
        String s = "Mtr";
        // Only a unit exactly equal to "Meter" (case-sensitive) is shortened to "Mtr"; any other
        // unit, null included, takes the else branch and is shown as stored.
        if (StringsKt.equals(unitName, "Meter", false)) {
            s = "Mtr";
        } else {
            s = item.getColor().getUnitName();
        }
        helper.setText(R.id.txt_label1, AppUtils.formatDecimalThree(item.getColor().getReceivedQuantity()) + " " + s);
        String unitName1 = item.getColor().getUnitName();
        String s2 = "Mtr";
        if (!StringsKt.equals(unitName1, "Meter", false)) {
            s2 = item.getColor().getUnitName();
        }
        helper.setText(R.id.txt_label2, AppUtils.formatDecimalThree(item.getColor().getColorQuantity()) + " " + s2);
        // -1 is the ARGB int 0xFFFFFFFF, an opaque white background.
        helper.setBackgroundColor(R.id.lnr_hdr, -1);
    }
}
