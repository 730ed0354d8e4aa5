/*
 * Fills one raw_jobtype_unit_data row per JobslipDataModel with the sent quantity and the net
 * received quantity, each followed by the unit name.
 */
package com.fentador.designwiseproductionreport;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.JobslipDataModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class JobslipDataAdapter extends BaseQuickAdapter<JobslipDataModel, BaseViewHolder> {

    public JobslipDataAdapter(Context context, List<JobslipDataModel> list) {
        super(R.layout.raw_jobtype_unit_data, list);
    }

    @Override
    // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder baseViewHolder, JobslipDataModel jobslipDataModel) {
        // -1 as an ARGB int has every bit set, which is opaque white.
        baseViewHolder.setBackgroundColor(R.id.lnr_hdr, -1);
        baseViewHolder.setText(R.id.txt_name, AppUtils.formatDecimalTwo(jobslipDataModel.getSend()) + " " + jobslipDataModel.getUnitName());
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Net quantity is received minus returned, and only a positive result is formatted with
        // the unit. Received 12 and returned 12 give 0 and show "-", as does any return larger
        // than the receipt.
        sb.append(jobslipDataModel.getReceivedQuantity() - jobslipDataModel.getReturnQuantity() > 0 ? AppUtils.formatDecimalTwo(jobslipDataModel.getReceivedQuantity() - jobslipDataModel.getReturnQuantity()) + " " + jobslipDataModel.getUnitName() : "-");
        baseViewHolder.setText(R.id.txt_quantity, sb.toString());
    }
}
