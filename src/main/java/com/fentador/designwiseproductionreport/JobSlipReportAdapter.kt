/*
 * Binds each JobSlipModel into a job-slip row. Each bind sets a fixed pattern of shown and hidden
 * views, fills in the job number and job name, and renders the slip date twice: as a
 * month-over-day badge and as a labelled full date. It also fills a nested RecyclerView from the
 * slip's jobSlipData through a JobslipDataAdapter. The three typeface spans are built once in
 * init, from asset paths held in string resources, and are reused by every bind.
 */
package com.fentador.designwiseproductionreport

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.JobSlipModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils

class JobSlipReportAdapter(context: Context, data: List<JobSlipModel>) :
    BaseQuickAdapter<JobSlipModel, BaseViewHolder>(
        R.layout.raw_jobtype_report_detail,
        data) {
    /**
     * Built once per adapter so that binding rows never reloads font assets.
     */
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

    /**
     * Every visibility flag is set again on each bind because a recycled holder keeps the state
     * left by the previous item.
     */
    override fun convert(holder: BaseViewHolder, item: JobSlipModel) {
        holder.setGone(R.id.img_btm_line, false)
        holder.setGone(R.id.txt_design_no, true)
        holder.setGone(R.id.txt_pcs_detail, false)
        holder.setGone(R.id.rv_unit_detail, true)
        holder.setGone(R.id.raw_jobslip_unit_data, true)
        holder.setGone(R.id.lnr_unit_detail, true)
        holder.setGone(R.id.txt_report, false)
        holder.setGone(2131298163, false)
        holder.setText(R.id.txt_pieces_hdr, R.string.quantity_title)
        holder.setText(R.id.txt_qty_hdr, R.string.received_hdr)

        holder.setText(R.id.txt_job_no, item.jobslipNo)
        holder.setText(R.id.txt_work_type, item.jobName)


        holder.setBackgroundColor(R.id.raw_jobslip_unit_data, ContextCompat.getColor(mContext, R.color.preview_hdr))
        holder.setBackgroundColor(R.id.btm_line, ContextCompat.getColor(mContext, R.color.table_header_line))

        // Parses the same jobslipDate twice with the input pattern yyyy-MM-dd'T'HH:mm:ss. The
        // first part is the month abbreviation, uppercased, in the regular font and content
        // colour. A newline then precedes the two-digit day in bold accent, so day 7 shows as "07"
        // under the month.
        holder.setText(R.id.txt_date_hdr, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, AppUtils.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(), R.color.content_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, "\n" + AppUtils.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), R.color.colorAccent, boldSpan)
        ))

        val rvPieces = holder.getView(R.id.rv_unit_detail) as RecyclerView

        // A fresh layout manager and JobslipDataAdapter are attached on every bind, so the nested
        // list always shows this item's jobSlipData rather than a recycled item's.
        rvPieces.setLayoutManager(LinearLayoutManager(mContext))
        rvPieces.setAdapter(JobslipDataAdapter(mContext, item.jobSlipData))

        // With at least one entry the nested list is shown and lnr_unit_detail gets the flag true;
        // with an empty list the nested list is gone and lnr_unit_detail gets false.
        if (item.jobSlipData.size > 0) {
            rvPieces.visibility = View.VISIBLE
            holder.setGone(R.id.lnr_unit_detail, true)
        } else {
            rvPieces.visibility = View.GONE
            holder.setGone(R.id.lnr_unit_detail, false)
        }


        // An empty jobslipDate, as judged by com.digi.StringUtils.isEmpty, shows "-" and is not
        // passed to changeDateformat. Otherwise the date is reformatted to the pattern dd MMM,
        // yyyy after the localized jobslip_date label.
        holder.setText(R.id.txt_expected_date, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.jobslip_date) + ": ", R.color.content_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, if (com.digi.StringUtils.isEmpty(item.jobslipDate)) "-" else AppUtils.changeDateformat(
                        item.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumSpan)
        ))

        // txt_design_no holds only the karigarName, in the medium font and accent colour.
        holder.setText(R.id.txt_design_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, item.karigarName, R.color.colorAccent, mediumSpan)
        ))

    }


}
