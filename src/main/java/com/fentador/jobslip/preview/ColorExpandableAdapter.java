/*
 * Renders one row per color of a job slip material, reusing the parent's row layout with the
 * purchase line, top divider and note badge hidden and the color name in the main text. The caller
 * fixes the row background in the constructor and may call setRemainingMode before attaching.
 * convert reads that flag on every bind to choose the quantity and to show or hide the total and
 * right menu.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class ColorExpandableAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    private Context context;
    /**
     * ARGB color painted on every row's header, so all colors of one material share the parent
     * row's shading.
     */
    private int backgroundColor;
    private final TypefaceSpan regularSpan;
    /**
     * False until setRemainingMode(true) is called; rows bound earlier keep their state until they
     * are bound again.
     */
    private boolean remaining;

    public ColorExpandableAdapter(Context context, List<? extends ColorExpandableItem> data, int backgroundColor) {
        super(R.layout.raw_material_preview, (List<ColorExpandableItem>) data);
        this.context = context;
        this.backgroundColor = backgroundColor;
        new CustomTypefaceSpan("", Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular)));
    }

    public final void setRemainingMode(boolean remainingMode) {
        this.remaining = remainingMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem item) {
        helper.setText(R.id.txt_index, "");
        // setGone takes a visible flag, so the total and the right menu appear only in remaining
        // mode.
        helper.setGone(R.id.txt_total, !remaining);
        helper.setGone(R.id.rel_right_menu, !remaining);

        TextView textView = (TextView) helper.getView(2131299878);
        textView.setPadding(16, 0, 8, 0);
        helper.setText(2131299878, item.getColor().getColorName());

        helper.setGone(R.id.txt_pi, false);

        helper.setGone(R.id.img_line_top, false);
        helper.setGone(R.id.img_line_detail, true);
        helper.setVisible(R.id.img_note, false);
        helper.setGone(R.id.txt_notif_count, false);

        textView = (TextView) helper.getView(R.id.txt_taka);
        textView.setPadding(16, 0, 8, 0);
        // Shown only when the color has taka data. The text below is built either way, so an empty
        // value yields the label followed by a single space.
        helper.setGone(R.id.txt_taka, !StringUtils.isEmpty(item.getColor().getTakaData()));
        helper.setText(R.id.txt_taka, TextUtils.concat(
                AppUtils.buildColoredSpan(
                        context,
                        context.getResources().getString(R.string.taka_info),
                        R.color.content_text_color,
                        regularSpan),
                AppUtils.buildColoredSpan(context,
                        " " + item.getColor().getTakaData(),
                        R.color.colorAccent,
                        regularSpan)
        ));

        // The unit name "Meter", matched case-sensitively, is shortened to "Mtr", and any other
        // unit is shown as is. For example, 25 received with unit "Meter" shows the formatted 25
        // followed by " Mtr".
        helper.setText(R.id.txt_total, AppUtils.formatDecimalTwo(item.getColor().getReceivedQuantity()) + " " + (kotlin.text.StringsKt.equals(item.getColor().getUnitName(), "Meter", false) ? "Mtr" : item.getColor().getUnitName()));

        // The remaining quantity replaces the color quantity only in remaining mode and only when
        // it is above zero. A zero or negative remainder falls back to the full quantity.
        if (remaining && item.getColor().getColorRemainingQty() > 0) {
            helper.setText(R.id.txt_rate, AppUtils.formatDecimalTwo(item.getColor().getColorRemainingQty()) + " " + (kotlin.text.StringsKt.equals(item.getColor().getUnitName(), "Meter", false) ? "Mtr" : item.getColor().getUnitName()));
        } else {
            helper.setText(R.id.txt_rate, AppUtils.formatDecimalTwo(item.getColor().getColorQuantity()) + " " + (kotlin.text.StringsKt.equals(item.getColor().getUnitName(), "Meter", false) ? "Mtr" : item.getColor().getUnitName()));
        }

        helper.setBackgroundColor(R.id.lnr_hdr, backgroundColor);

    }

}
