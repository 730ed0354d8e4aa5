/*
 * Binds each DesignWiseJobslipModel to a dashboard job-slip card. The received flag decides
 * whether the card reads sentList or recievelist. The job number, work type, worker name, date
 * header, manual challan number and expected date come from the first entry of the chosen list.
 * The whole list fills the nested rv_unit_detail through a sent or received dress-type adapter.
 * Three typeface spans are built once per adapter and reused across all rows. Every date field is
 * parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss".
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.DesignWiseJobslipModel
import com.fentador.model.RecieveJobslipModel
import com.fentador.model.SentJobslipModel
import com.fentador.utils.Utility
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

/**
 * The received flag is fixed for the adapter's lifetime, so every row uses the same branch in
 * convert.
 */
class DesignWiseJobslipAdapter2(
    context: Context,
    data: List<DesignWiseJobslipModel>,
    private val received: Boolean
) : BaseQuickAdapter<DesignWiseJobslipModel, BaseViewHolder>(R.layout.raw_dashboard_job_slip, data) {

    /**
     * Each span loads its typeface from app assets once, with the asset path read from a string
     * resource. The same span objects are then used in every bound row.
     */
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))

    /**
     * Gives a newly inflated holder's nested list a LinearLayoutManager and an empty sent adapter.
     * The value returned comes from a second call to the base method.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)

        val listMsq = viewHolder.getView<RecyclerView>(R.id.rv_unit_detail)
        listMsq.layoutManager = LinearLayoutManager(mContext)

        val adapter = SentJobslipDressTypeAdapter(mContext, ArrayList<SentJobslipModel>(), false)
        listMsq.adapter = adapter
        return super.onCreateDefViewHolder(parent, viewType)
    }

    /**
     * Visibility is set on every bind because views are recycled. The flags leave the unit list
     * and its container shown and hide the bottom line, call footer, design number, piece detail,
     * unit header and content container.
     */
    override fun convert(helper: BaseViewHolder, jobSlipModel: DesignWiseJobslipModel) {
        val item = helper.getView<CardView>(R.id.card_main)

        // Only the bottom margin is set, to 2, in pixels. The card's other margins become 0.
        setViewMargins(item, 0, 0, 0, 2)
        helper.setVisible(R.id.img_btm_line, false)
        helper.setVisible(R.id.raw_call_bottom, false)
        helper.setVisible(R.id.txt_design_no, false)
        helper.setVisible(R.id.txt_pcs_detail, false)
        helper.setVisible(R.id.rv_unit_detail, true)
        helper.setVisible(R.id.raw_jobslip_unit_header, false)
        helper.setVisible(R.id.lnr_unit_detail, true)
        helper.setVisible(R.id.content_container, false)

        // The nested list is reset to an empty sent adapter here, and each branch below then
        // replaces it with one holding the row's data.
        val listMsq = helper.getView<RecyclerView>(R.id.rv_unit_detail)
        listMsq.layoutManager = LinearLayoutManager(mContext)
        val adapter = SentJobslipDressTypeAdapter(mContext, ArrayList<SentJobslipModel>(), false)
        listMsq.adapter = adapter

        helper.setText(R.id.txt_unit_name, R.string.unit)

        // The chosen list must have at least one entry, because index 0 is read without a check
        // and an empty list throws.
        if (!received) {
            helper.setText(R.id.txt_job_no, jobSlipModel.sentList[0].jobslipNo)
            helper.setText(R.id.txt_work_type, jobSlipModel.sentList[0].jobName)
            helper.setText(R.id.txt_report, jobSlipModel.sentList[0].karigarName)

            val list = helper.getView<RecyclerView>(R.id.rv_unit_detail)
            list.layoutManager = LinearLayoutManager(mContext)
            val adapter = SentJobslipDressTypeAdapter(mContext, jobSlipModel.sentList, false)
            list.adapter = adapter
            // setNewData is given the same list the adapter was just built with.
            val sentPieceAdapter = list.adapter as SentJobslipDressTypeAdapter
            sentPieceAdapter.setNewData(jobSlipModel.sentList)

            // The header shows the month abbreviation upper-cased in the default locale, with the
            // two-digit day on a second line, both built by buildBlueTwoLineText with regular and
            // bold spans.
            helper.setText(
                R.id.txt_date_hdr,
                Utility.buildBlueTwoLineText(
                    mContext,
                    Utility.changeDateformat(jobSlipModel.sentList[0].jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()),
                    Utility.changeDateformat(jobSlipModel.sentList[0].jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                    regularSpan,
                    boldSpan
                )
            )

            // Shows the label, then the manual slip number in accent colour, or "-" when
            // StringUtils reports it empty.
            helper.setText(
                R.id.txt_lot_no, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        mContext.resources.getString(R.string.manual_challan_no) + ": ",
                        R.color.content_text_color,
                        regularSpan
                    ),
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(jobSlipModel.sentList[0].manualslipNo))
                            "-" else jobSlipModel.sentList!![0].manualslipNo,
                        R.color.colorAccent,
                        mediumSpan
                    )
                )
            )

            // A non-empty expected date is reformatted to "dd MMM, yyyy". An empty one shows "-".
            helper.setText(
                R.id.txt_expected_date, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        mContext.resources.getString(R.string.expected_date) + ": ",
                        R.color.content_text_color,
                        regularSpan
                    ),
                    Utility.buildColoredSpan(
                        mContext,
                        if (!StringUtils.isEmpty(jobSlipModel.sentList[0].expectedDate)) Utility.changeDateformat(
                            jobSlipModel.sentList!![0].expectedDate,
                            "yyyy-MM-dd'T'HH:mm:ss",
                            "dd MMM, yyyy"
                        ) else "-",
                        R.color.colorAccent,
                        mediumSpan
                    )
                )
            )
        } else {
            // The received branch mirrors the sent one but reads recievelist and uses
            // ReceivedJobslipDressTypeAdapter for the nested list.
            helper.setText(R.id.txt_job_no, jobSlipModel.recievelist[0].jobslipNo)
            helper.setText(R.id.txt_work_type, jobSlipModel.recievelist[0].jobName)
            helper.setText(R.id.txt_report, jobSlipModel.recievelist[0].karigarName)

            val list = helper.getView<RecyclerView>(R.id.rv_unit_detail)
            list.layoutManager = LinearLayoutManager(mContext)
            val adapter = ReceivedJobslipDressTypeAdapter(mContext, jobSlipModel.recievelist, false)
            list.adapter = adapter
            val recievePieceAdapter = list.adapter as ReceivedJobslipDressTypeAdapter
            recievePieceAdapter.setNewData(jobSlipModel.recievelist)

            // Builds the same month-over-day header by hand. It joins two coloured spans, with
            // "\n" placed before the day.
            helper.setText(
                R.id.txt_date_hdr, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        Utility
                            .changeDateformat(jobSlipModel.recievelist[0].jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()),
                        R.color.content_text_color, regularSpan
                    ),
                    Utility.buildColoredSpan(
                        mContext, "\n" + Utility.changeDateformat(jobSlipModel.recievelist[0].jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd")
                        , R.color.colorAccent, boldSpan
                    )
                )
            )

            helper.setText(
                R.id.txt_lot_no, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        mContext.resources.getString(R.string.manual_challan_no) + ": ",
                        R.color.content_text_color,
                        regularSpan
                    ),
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(jobSlipModel.recievelist[0].manualslipNo))
                            "-" else jobSlipModel.recievelist[0].manualslipNo,
                        R.color.colorAccent,
                        mediumSpan
                    )
                )
            )

            helper.setText(
                R.id.txt_expected_date, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        mContext.resources.getString(R.string.expected_date) + ": ",
                        R.color.content_text_color,
                        regularSpan
                    ),
                    Utility.buildColoredSpan(
                        mContext,
                        if (!StringUtils.isEmpty(jobSlipModel.recievelist[0].expectedDate)) Utility.changeDateformat(
                            jobSlipModel.recievelist[0].expectedDate,
                            "yyyy-MM-dd'T'HH:mm:ss",
                            "dd MMM, yyyy"
                        ) else "-",
                        R.color.colorAccent,
                        mediumSpan
                    )
                )
            )
        }
    }

    /**
     * Changes nothing when the view's layout params are not MarginLayoutParams. Otherwise it sets
     * all four margins and requests a layout so they take effect.
     */
    fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            v.requestLayout()
        }
    }
}
