/*
 * Binds the innermost level of the suggestion list, one row per design line. Each row shows a
 * title, packed and ordered quantities, suggested quantity and price. The title format comes from
 * the item's own isSizeAvailable and isColorWise, while the flags passed to setDisplayFlags are
 * only logged.
 */
package com.fentador.packingslip;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SmartPackingSlipSuggestedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class SmartPackingSlipDesignAdapter extends BaseQuickAdapter<SmartPackingSlipSuggestedModel, BaseViewHolder> {
    private boolean colorWise, sizeAvailable;
    private final TypefaceSpan mediumSpan;
    private final TypefaceSpan boldSpan;

    public SmartPackingSlipDesignAdapter(Context context, List<SmartPackingSlipSuggestedModel> data) {
        super(R.layout.raw_smart_dc_preview, data);


        TypefaceSpan regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }

    @Override
    protected void convert(BaseViewHolder helper, SmartPackingSlipSuggestedModel smartPackingSlipSuggestedModel) {
        // With both size and color on, the title is the color followed by the size in brackets, so
        // color "Red" and size "XL" give "Red (XL)". An empty color becomes the no-color string,
        // and an empty size becomes the default-design string.
        if (smartPackingSlipSuggestedModel.isSizeAvailable() && smartPackingSlipSuggestedModel.isColorWise()) {
            CharSequence name;
            // The size part carries its own leading space and brackets, so it can be appended
            // straight after the color.
            String size = " (" + (StringUtils.isEmpty(smartPackingSlipSuggestedModel.getSize()) ? mContext.getString(R.string.default_design) : smartPackingSlipSuggestedModel.getSize()) + ")";
            String color = StringUtils.isEmpty(smartPackingSlipSuggestedModel.getColorName()) ? mContext.getString(R.string.no_color) : smartPackingSlipSuggestedModel.getColorName();
            name = TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext, color, R.color.colorAccent, mediumSpan),
                    AppUtils.buildColoredSpan(mContext, size, R.color.colorAccent, boldSpan));

            helper.setText(R.id.txt_design_name, name);
        } else {
            // Otherwise the design name leads. With sizes on and size "M" the title reads "Shirt
            // (M)", and with sizes on but no size the default-design string goes in brackets. With
            // sizes off only the design name shows, even for a color-wise item.
            if (!StringUtils.isEmpty(smartPackingSlipSuggestedModel.getSize()) && smartPackingSlipSuggestedModel.isSizeAvailable()) {
                helper.setText(R.id.txt_design_name,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, smartPackingSlipSuggestedModel.getDesignName(), R.color.colorAccent, mediumSpan),
                                AppUtils.buildColoredSpan(mContext, " (" + smartPackingSlipSuggestedModel.getSize() + ")", R.color.colorAccent, boldSpan)));
            } else if (StringUtils.isEmpty(smartPackingSlipSuggestedModel.getSize()) && smartPackingSlipSuggestedModel.isSizeAvailable()) {
                helper.setText(R.id.txt_design_name, TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, smartPackingSlipSuggestedModel.getDesignName(), R.color.colorAccent, mediumSpan),
                        AppUtils.buildColoredSpan(mContext, " (" + mContext.getString(R.string.default_design) + ")",
                                R.color.colorAccent, boldSpan)));
            } else {
                helper.setText(R.id.txt_design_name, smartPackingSlipSuggestedModel.getDesignName());
            }
        }

        // The packed quantity comes first, then the ordered quantity, separated by a slash, as in
        // packed 4 of 10 ordered.
        helper.setText(R.id.txt_order_qty, AppUtils.formatDecimalTwo(smartPackingSlipSuggestedModel.getPackedQty())
                + "/" + AppUtils.formatDecimalTwo(smartPackingSlipSuggestedModel.getQuantity()));
        // The suggested quantity and price are shown even when zero, unlike the outer level's
        // total, which hides at zero.
        helper.setText(R.id.txt_suggested_packed_qty, AppUtils.formatDecimalTwo(smartPackingSlipSuggestedModel.getSuggestQty()));
        helper.setText(R.id.txt_price, AppUtils.formatDecimalTwo(smartPackingSlipSuggestedModel.getPrice()));

    }

    public final void setDisplayFlags(boolean sizeAvailable, boolean colorWise) {
        this.sizeAvailable = sizeAvailable;
        this.colorWise = colorWise;
        Logger.logErrorTrace(" isColorWise " + this.colorWise);
        Logger.logErrorTrace(" isSizeAvailable" + this.sizeAvailable);
    }
}
