/*
 * Binds JobSlipModel items to job-card rows, filling identity fields, dates, and piece, meter and
 * quantity totals as plain text. Every numeric total goes through the same format, parse and
 * BigDecimal round trip, so no value renders in exponent form. Only the job number is registered
 * for child clicks, and the hosting screen handles what a tap does.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.util.List;

public class JobSlipAdapter2 extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {

    public JobSlipAdapter2(Context context, List<JobSlipModel> jobSlipModels) {
        super(R.layout.raw_design_jobcard, jobSlipModels);
    }

    @Override
    protected void convert(BaseViewHolder view, JobSlipModel item) {

        view.setText(R.id.txt_process, item.getJobName());
        view.setText(R.id.txt_report, item.getKarigarName());

        view.setText(R.id.txt_job_no, String.valueOf(item.getJobslipNo()));
        // Empty dates show '-'; the empty-string prefix turns the value into a String.
        view.setText(R.id.txt_job_date, StringUtils.isEmpty(item.getJobslipDate()) ? "-" : "" + item.getJobslipDate());
        view.setText(R.id.txt_received_date, StringUtils.isEmpty(item.getExpectedReceiveDate()) ? "-" : "" + item.getExpectedReceiveDate());
        // Each total is formatted by formatDecimalTwo, parsed back to double and printed with
        // BigDecimal.toPlainString, so 1.0E7 prints as 10000000. The double round trip drops extra
        // trailing zeros: '12.50' shows as '12.5' and '3.00' as '3.0'. The formatted text must
        // parse with Double.parseDouble, or a NumberFormatException leaves convert.
        view.setText(R.id.txt_top_pcs, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTop()))).toPlainString());
        view.setText(R.id.txt_bottom_pcs, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getBottom()))).toPlainString());
        view.setText(R.id.txt_dupatta_pcs, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getDupatta()))).toPlainString());
        view.setText(R.id.txt_top_mtr, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getMeterTop()))).toPlainString());
        view.setText(R.id.txt_bottom_mtr, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getMeterBottom()))).toPlainString());
        view.setText(R.id.txt_dupatta_mtr, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getMeterDupatta()))).toPlainString());
        view.setText(R.id.txt_total_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalQuantity()))).toPlainString());
        view.setText(R.id.txt_material_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalMaterialQuantity()))).toPlainString());
        view.setText(R.id.txt_remaining_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalRemainingQuantity()))).toPlainString());
        view.setText(R.id.txt_received_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalReceivedQuantity()))).toPlainString());

        // Received and remaining material totals use the same conversion.
        view.setText(R.id.txt_material_rec_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalReceivedMaterialQuantity()))).toPlainString());
        view.setText(R.id.txt_material_rem_qnty, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalRemainingMaterialQuantity()))).toPlainString());

        // Settled quantities, split into pieces and meters, use the same conversion too.
        view.setText(R.id.txt_settle_qnty_pcs, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalSettleQuantityPcs()))).toPlainString());
        view.setText(R.id.txt_settle_qnty_meter, BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(item.getTotalSettleQuantityMeter()))).toPlainString());
        // A tap on the job number goes to the adapter's child-click listener.
        view.addOnClickListener(R.id.txt_job_no);
    }
}
