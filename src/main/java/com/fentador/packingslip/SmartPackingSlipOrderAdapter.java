/*
 * Binds the middle level of the suggestion list. Each row shows an order number, hides its
 * create-challan section and holds a nested list of design lines driven by
 * SmartPackingSlipDesignAdapter. The size and color flags stored by setDisplayFlags are forwarded
 * to each nested adapter when a row binds.
 */
package com.fentador.packingslip;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.SmartPackingSlipSuggestedModel;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class SmartPackingSlipOrderAdapter extends BaseQuickAdapter<SmartPackingSlipSuggestedModel, BaseViewHolder> {
    private boolean sizeAvailable, colorWise;


    public SmartPackingSlipOrderAdapter(Context context, List<SmartPackingSlipSuggestedModel> data) {
        super(R.layout.raw_smart_dc_size_header, data);

        TypefaceSpan regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        TypefaceSpan boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        TypefaceSpan mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }


    @Override
    protected void convert(BaseViewHolder helper, SmartPackingSlipSuggestedModel suggestedModel) {
        // Order rows hide the create-challan section that the outer challan level shows.
        helper.setGone(R.id.rel_create_challan, false);
        helper.setText(R.id.txt_design_name, suggestedModel.getOrderNumber());

        RecyclerView rvSuggestedPackingSlip = helper.getView(R.id.rv_orders);
        rvSuggestedPackingSlip.setVisibility(View.VISIBLE);
        // A fresh layout manager and design adapter are built on each bind from this order's own
        // list, so recycled rows show the right designs.
        rvSuggestedPackingSlip.setLayoutManager(new LinearLayoutManager(mContext));
        List<SmartPackingSlipSuggestedModel> suggestedPackingSlipList = suggestedModel.getSuggestedPackingSlipList();
        final SmartPackingSlipDesignAdapter smartPackingSlipDesignAdapter = new SmartPackingSlipDesignAdapter(mContext, suggestedPackingSlipList);
        smartPackingSlipDesignAdapter.setDisplayFlags(sizeAvailable, colorWise);
        rvSuggestedPackingSlip.setAdapter(smartPackingSlipDesignAdapter);



    }

    /**
     * Call this before rows bind; rows already on screen keep the flags they were bound with.
     */
    public final void setDisplayFlags(boolean sizeAvailable, boolean colorWise) {
        this.sizeAvailable = sizeAvailable;
        this.colorWise = colorWise;

    }

}
