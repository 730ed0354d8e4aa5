/*
 * Binds the outer level of a three-level suggestion list. Each row shows its total suggested
 * quantity and a create-challan action, and holds a nested list driven by
 * SmartPackingSlipOrderAdapter, which in turn nests SmartPackingSlipDesignAdapter. setDisplayFlags
 * stores size and color flags that are handed to the order adapter as each row binds, so they must
 * be set before rows bind. Each bind builds a fresh child adapter from the row model's own list.
 */
package com.fentador.packingslip;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.SmartPackingSlipSuggestedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class SmartPackingSlipDcAdapter extends BaseQuickAdapter<SmartPackingSlipSuggestedModel, BaseViewHolder> {
    /**
     * These flags are read only when a row is bound and are forwarded unchanged to the nested
     * order adapter.
     */
    private boolean sizeAvailable, colorWise;
    private final TypefaceSpan regularSpan;
    private final TypefaceSpan boldSpan;

    public SmartPackingSlipDcAdapter(Context context, List<SmartPackingSlipSuggestedModel> data) {
        super(R.layout.raw_dc_size_header , data);

        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        TypefaceSpan mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }


    @Override
    protected void convert(BaseViewHolder helper, SmartPackingSlipSuggestedModel smartPackingSlipSuggestedModel) {


        helper.setGone(2131298078, false);
        helper.setGone(R.id.rel_create_challan, true);

        // The total line shows only for a positive suggested total; a zero total hides it.
        helper.setGone(R.id.txt_total_suggested_pck_qty, smartPackingSlipSuggestedModel.getTotalSuggestedQty() > 0);

        helper.setText(R.id.txt_total_suggested_pck_qty, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.getString(R.string.total).toString() + ": ", R.color.sub_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(smartPackingSlipSuggestedModel.getTotalSuggestedQty()), R.color.detail_text_color, boldSpan)
        ));

        // Taps on the create-challan section go to this adapter's child-click listener with the
        // row position.
        helper.addOnClickListener(R.id.rel_create_challan);

        ImageView ivCreateChallan = helper.getView(R.id.img_dc_create);

        ivCreateChallan.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

        RecyclerView rvSuggestedPackingslip=helper.getView(R.id.rv_orders);
        rvSuggestedPackingslip.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous row's orders.
        rvSuggestedPackingslip.setLayoutManager(new LinearLayoutManager(mContext));
        List<SmartPackingSlipSuggestedModel> suggestedPackingSlipList=smartPackingSlipSuggestedModel.getSuggestedPackingSlipList();
        final SmartPackingSlipOrderAdapter smartPackingSlipOrderAdapter=new SmartPackingSlipOrderAdapter(mContext,suggestedPackingSlipList);
        smartPackingSlipOrderAdapter.setDisplayFlags(sizeAvailable,colorWise);
        rvSuggestedPackingslip.setAdapter(smartPackingSlipOrderAdapter);

    }

    /**
     * This takes effect only for rows bound after the call; rows already shown keep their old
     * nested flags until they are bound again.
     */
    public final void setDisplayFlags(boolean sizeAvailable, boolean colorWise) {
        this.sizeAvailable = sizeAvailable;
        this.colorWise = colorWise;
    }

}
