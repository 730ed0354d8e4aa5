package com.fentador.designwiseproductionreport

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.a.a.c_2
import com.chad.library.a.a.d_2
import com.fentador.R
import com.fentador.model.JobSlipModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility

class JobSlipReportAdapter(context: Context, data: List<JobSlipModel>) :
    c_2<JobSlipModel, d_2>(
        R.layout.raw_jobtype_report_detail,
        data) {
    private val regularSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan

    init {
        val mTfRegular = Typeface.createFromAsset(context.assets,
                context.getString(R.string.hind_vadodara_regular))
        val mTfBold = Typeface.createFromAsset(context.assets,
                context.getString(R.string.hind_vadodara_bold))
        regularSpan = CustomTypefaceSpan("", mTfRegular)
        boldSpan = CustomTypefaceSpan("", mTfBold)
        mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets,
                context.getString(R.string.hind_vadodara_medium)))
    }

    override fun a(holder: d_2, item: JobSlipModel) {
        holder.c(R.id.img_btm_line, false)
        holder.c(R.id.txt_design_no, true)
        holder.c(R.id.txt_pcs_detail, false)
        holder.c(R.id.rv_unit_detail, true)
        holder.c(R.id.raw_jobslip_unit_data, true)
        holder.c(R.id.lnr_unit_detail, true)
        holder.c(R.id.txt_report, false)
        holder.c(2131298163, false)
        holder.e(R.id.txt_pieces_hdr, R.string.quantity_title)
        holder.e(R.id.txt_qty_hdr, R.string.received_hdr)

        holder.a(R.id.txt_job_no, item.jobslipNo)
        holder.a(R.id.txt_work_type, item.jobName)


        holder.b(R.id.raw_jobslip_unit_data, ContextCompat.getColor(mContext, R.color.preview_hdr))
        holder.b(R.id.btm_line, ContextCompat.getColor(mContext, R.color.table_header_line))

        holder.a(R.id.txt_date_hdr, TextUtils.concat(
                Utility.buildColoredSpan(mContext, Utility.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(), R.color.content_text_color, regularSpan),
                Utility.buildColoredSpan(mContext, "\n" + Utility.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), R.color.colorAccent, boldSpan)
        ))

        val rvPieces = holder.d(R.id.rv_unit_detail) as RecyclerView

        rvPieces.setLayoutManager(LinearLayoutManager(mContext))
        rvPieces.setAdapter(JobslipDataAdapter(mContext, item.jobSlipData))

        if (item.jobSlipData.size > 0) {
            rvPieces.visibility = View.VISIBLE
            holder.c(R.id.lnr_unit_detail, true)
        } else {
            rvPieces.visibility = View.GONE
            holder.c(R.id.lnr_unit_detail, false)
        }


        holder.a(R.id.txt_expected_date, TextUtils.concat(
                Utility.buildColoredSpan(mContext, mContext.resources.getString(R.string.jobslip_date) + ": ", R.color.content_text_color, regularSpan),
                Utility.buildColoredSpan(mContext, if (com.digi.StringUtils.isEmpty(item.jobslipDate)) "-" else Utility.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumSpan)
        ))

        holder.a(R.id.txt_design_no,TextUtils.concat(
                Utility.buildColoredSpan(mContext, item.karigarName, R.color.colorAccent, mediumSpan)
        ))

    }


}
