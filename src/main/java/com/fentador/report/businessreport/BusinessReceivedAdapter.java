/*
 * Binds each in-process order into a shared report row layout, showing its job name with fixed
 * captions for type, quantity and the received label. The constructor gives the base adapter the
 * row layout and the data list. The base adapter then calls convert once per row it binds, and
 * convert only switches parts of that layout on or off and fills their text.
 */
package com.fentador.report.businessreport;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.InprocessOrderModel;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * Rows come from the list passed to the constructor, and each is bound through the base adapter's
 * convert callback.
 */
public final class BusinessReceivedAdapter extends BaseQuickAdapter<InprocessOrderModel, BaseViewHolder> {

    public BusinessReceivedAdapter(Context context, List<InprocessOrderModel> data) {
        super(R.layout.raw_business_recieve_unit_data, data);
        // the typefaces are loaded here, the spans themselves are not kept
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(BaseViewHolder holder, InprocessOrderModel inprocessOrderModel) {
        // In this adapter library setGone's flag means visible: true shows the view and false sets
        // it to GONE, so these three lines reveal sections.
        holder.setGone(R.id.lnr_job_type, true);
        holder.setGone(R.id.img_btm_line, true);
        // The raw number is a view id in the row layout, used the same way as the named ids.
        holder.setGone(2131298633, true);
        // The job name is the only per-order value shown; every other text here comes from string
        // resources and is the same on every row.
        holder.setText(R.id.txt_job_no, inprocessOrderModel.getJobName());
        holder.setText(2131299626, mContext.getResources().getString(R.string.type));
        holder.setText(2131299895, mContext.getResources().getString(R.string.quantity_title));
        holder.setText(R.id.txt_bottom_value, mContext.getResources().getString(R.string.title_received));
        // Two views get fixed background colours on every bind, so a recycled row never keeps
        // another row's colours.
        holder.setBackgroundColor(2131298633, ContextCompat.getColor(mContext, R.color.background));
        holder.setBackgroundColor(2131298078, ContextCompat.getColor(mContext, R.color.blue_color));
        // Passing false hides the three business main sections for every row of this report.
        holder.setGone(R.id.lnr_main_business_top, false);
        holder.setGone(R.id.lnr_main_business_bottom, false);
        holder.setGone(R.id.lnr_main_business_dupatta, false);
    }
}
