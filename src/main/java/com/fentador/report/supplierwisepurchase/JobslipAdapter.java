/*
 * Binds each JobslipDataModel to a raw_jobslip_data row in a BaseQuickAdapter list, showing the
 * job slip number, a total quantity label and a used quantity label. The constructor loads three
 * font variants from assets by names held in string resources. convert then fills each row as it
 * is bound, hides the used quantity view when there is nothing to show, and reports taps on
 * ll_measures to whichever child click listener is set on the adapter.
 */
package com.fentador.report.supplierwisepurchase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.JobslipDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class JobslipAdapter extends BaseQuickAdapter<JobslipDataModel, BaseViewHolder> {

    public JobslipAdapter(Context context, List<JobslipDataModel> data) {
        super(R.layout.raw_jobslip_data, data);

        // Each font file name comes from a string resource, so createFromAsset throws at runtime
        // if that name does not match a file in the assets folder.
        Typeface hindVadodaraRegular = Typeface.createFromAsset(context.getAssets(), context.getString(
            R.string.hind_vadodara_regular));
        Typeface hindVadodaraBold = Typeface.createFromAsset(context.getAssets(), context.getString(
            R.string.hind_vadodara_bold));
        Typeface hindVadodaraMedium = Typeface.createFromAsset(context.getAssets(),
            context.getString(R.string.hind_vadodara_medium));

        // The spans are built but not kept.
        new CustomTypefaceSpan("", hindVadodaraRegular);
        new CustomTypefaceSpan("", hindVadodaraBold);
        new CustomTypefaceSpan("", hindVadodaraMedium);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobslipDataModel jobslipDataModel) {

        helper.setText(R.id.txt_job_no, jobslipDataModel.getJobSlipNumber());
        // A quantity of zero or below gives an empty string rather than a "0" label; a positive
        // one gives the total_qty text, then ": ", then the value formatted by
        // AppUtils.formatDecimalTwo.
        helper.setText(R.id.txt_job_total, (jobslipDataModel.getTotalUsedQuantity()) > 0 ? (mContext.getString(R.string.total_qty) + ": " + AppUtils.formatDecimalTwo(
                jobslipDataModel.getTotalUsedQuantity()).toString()) : "");
        helper.setText(R.id.txt_current_quantity, (jobslipDataModel.getCurrentPrQuantity()) > 0 ? (mContext.getString(R.string.used_qty) + ": " + AppUtils.formatDecimalTwo(
                jobslipDataModel.getCurrentPrQuantity()).toString()) : "");
        // The view is visible only when the used quantity is above zero, so a zero quantity leaves
        // no empty gap in the row.
        helper.setGone(R.id.txt_current_quantity, jobslipDataModel.getCurrentPrQuantity() > 0);
        // Taps on ll_measures reach the adapter's item child click listener, which receives this
        // row's position.
        helper.addOnClickListener(R.id.ll_measures);

        // An even helper.getLayoutPosition() gets the background colour resource and an odd one gets plain white.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.rel_parent_layout, ContextCompat.getColor(mContext, R.color.background));
        }
        else {
            helper.setBackgroundColor(R.id.rel_parent_layout, Color.WHITE);
        }

    }

}
