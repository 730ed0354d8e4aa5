/*
 * Lists design recipe job rates, one row per record, each showing the karigar, design, job and
 * rate, with one row optionally marked as selected. The two typeface spans are built once in the
 * constructor from font assets. Every bind reuses them to style the karigar title.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DesignRecipeJobRateModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class JobRateAdapter extends BaseQuickAdapter<DesignRecipeJobRateModel, BaseViewHolder> {
    /**
     * Shared by all rows and created once in the constructor, so the fonts are not reloaded on
     * every bind.
     */
    private TypefaceSpan semiBoldSpan, regularSpan;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public JobRateAdapter(Context mContext, List<DesignRecipeJobRateModel> list) {
        super(R.layout.raw_job_rate_list, list);
        Typeface semiBoldFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_semi_bold));
        Typeface regularFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular));
        semiBoldSpan = new CustomTypefaceSpan("", semiBoldFont);
        regularSpan = new CustomTypefaceSpan("", regularFont);
    }

    /**
     * Stores the index only; callers must refresh the adapter for the selection icon to move.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignRecipeJobRateModel designRecipeJobRateModel) {
        // Joins two spans into one CharSequence. The first is the karigar_name label plus ": " in
        // the detail colour and regular font. The second is the karigar's name in the accent
        // colour and semi-bold font. mContext is the context held by the base adapter.
        CharSequence title =
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext
                                , mContext.getString(R.string.karigar_name) + ": "
                                , R.color.detail_text_color
                                , regularSpan),
                        AppUtils.buildColoredSpan(mContext
                                , designRecipeJobRateModel.getKarigar_name()
                                , R.color.colorAccent
                                , semiBoldSpan));
        helper.setText(R.id.txtKarigarName, title);
        helper.setText(R.id.txtDesignName, designRecipeJobRateModel.getDesign_name());
        helper.setText(R.id.txtJobType, designRecipeJobRateModel.getJob_name());
        helper.setText(R.id.txtJobRate, AppUtils.formatDecimalTwo(designRecipeJobRateModel.getRate()));
        // Only the row at the selected layout position shows imgSelection. Every other row hides
        // it, so recycled views are reset.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.imgSelection, true);
        } else {
            helper.setGone(R.id.imgSelection, false);
        }
    }
}
