/*
 * Binds each SizeModel to a row that shows a size label and its current stock. The label text is
 * chosen by the editable flag given at construction. Editable rows combine the piece or color name
 * with the unit name. Read-only rows use the piece name, the key_is_color preference and the size
 * name, falling back to the default design string when the size name is empty.
 */
package com.fentador.stock;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public final class SizeStockAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {

    CustomTypefaceSpan regularText;
    CustomTypefaceSpan boldText;
    CustomTypefaceSpan mediumText;

    /**
     * Fixed at construction; selects which label rules convert applies.
     */
    private boolean editable = false;

    public SizeStockAdapter(Context context, List<? extends SizeModel> data, boolean editable) {
        super(R.layout.raw_jobtype_unit_data, (List<SizeModel>) data);
        this.editable = editable;
        regularText = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(), context
                        .getString(R.string.hind_vadodara_regular)));
        boldText = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),context
                        .getString(R.string.hind_vadodara_bold)));
        mediumText = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),context
                        .getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(BaseViewHolder holder, SizeModel sizeModel) {
        holder.setBackgroundColor(R.id.lnr_hdr, -1);
        // Editable rows are labelled by unit name, prefixed in brackets by the piece name or,
        // without one, by the color name when a color id is set.
        if (editable) {
            if (!StringUtils.isEmpty(sizeModel.getPieceName())) {
                // for inner pieces, show piece name & unit name
                holder.setText(R.id.txt_size, "(" + sizeModel.getPieceName() + ") " + sizeModel.getUnitName());
            } else if (!StringUtils.isEmpty(sizeModel.getColorId())) {
                // for colors
                if ("".equals(sizeModel.getColorId())) {
                    holder.setText(R.id.txt_size, "(No Color) " + sizeModel.getUnitName());
                } else {
                    holder.setText(R.id.txt_size, "(" + sizeModel.getColorName() + ") " + sizeModel.getUnitName());
                }
            } else {
                // otherwise the unit name only
                holder.setText(R.id.txt_size, sizeModel.getUnitName());
            }
        } else {
            // Read-only rows use the size name, or the default design string when it is empty,
            // prefixed by the piece name in brackets when one is present.
            if (!StringUtils.isEmpty(sizeModel.getPieceName())) {
                holder.setText(R.id.txt_size, "(" + sizeModel.getPieceName() + ") " + (
                        StringUtils.isEmpty(sizeModel.getSizeName()) ? mContext.getResources().getString(R.string.default_design) : sizeModel.getSizeName()));
            } else {
                // with colors enabled, prefix the color name
                if (PrefsStore.getBoolean2("key_is_color", false)) {
                    holder.setText(R.id.txt_size, sizeModel.getColorName() + " (" + (
                            StringUtils.isEmpty(sizeModel.getSizeName()) ? mContext.getResources().getString(R.string.default_design) : sizeModel.getSizeName()) + ")");
                } else {
                    holder.setText(R.id.txt_size, StringUtils.isEmpty(sizeModel.getSizeName()) ? mContext.getResources().getString(R.string.default_design) : sizeModel.getSizeName());
                }
            }
        }

        // Stock is shown in every label branch, formatted by AppUtils.formatDecimalTwo.
        holder.setText(R.id.txtStock, AppUtils.formatDecimalTwo(sizeModel.getCurrentStockQuantity()));
    }
}
