/*
 * Binds each size in a design's ratio list into raw_material_preview, showing a 1-based index, the
 * size name and its quantity in txt_label1. On every bind the nested list, pi, quantity and menu
 * views are removed and txt_label2 is made invisible, so only the name and quantity stay.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class SizePreviewAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    private final Context context;

    public SizePreviewAdapter(Context context, List<? extends SizeModel> data) {
        super(R.layout.raw_material_preview, (List<SizeModel>) data);
        this.context = context;
        // the font spans are built here but not kept
        Typeface type = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular));
        CustomTypefaceSpan span = new CustomTypefaceSpan("", type);
        Typeface typeHeading = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_medium));
        CustomTypefaceSpan spanHeading = new CustomTypefaceSpan("", typeHeading);
    }

    @Override
    protected void convert(BaseViewHolder helper, SizeModel item) {
        helper.setText(R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1));
        helper.setText(R.id.txt_lable, item.getSizeName());
        helper.setGone(R.id.rv_color, false);
        helper.setGone(R.id.txt_pi, false);
        helper.setGone(R.id.txt_quantity, false);
        // Unlike the color and material rows, the menu here is GONE rather than INVISIBLE, so it
        // takes no space.
        helper.setGone(R.id.rel_right_menu, false);
        // INVISIBLE rather than GONE keeps txt_label2's space, so the column layout stays the same
        // as in the other preview rows.
        helper.setVisible(R.id.txt_label2, false);
        // No unit is appended, only a trailing space, e.g. quantity 2 shows as the formatted 2
        // followed by " ".
        helper.setText(R.id.txt_label1, AppUtils.formatDecimalThree(item.getQuantity()) + " ");
        helper.setBackgroundColor(R.id.lnr_hdr, -1);
    }
}
