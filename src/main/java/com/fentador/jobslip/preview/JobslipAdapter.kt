/*
 * Binds JobSlipModel items into raw_child_jobslip rows. Each row gets a done circle coloured by
 * the item's status, a two-part month and day header built from jobslipDate, a process-days label,
 * and connector lines chosen by the row's position in the list. The adapter-wide status and
 * readOnly flags control the bottom call views and the call and remind controls, and isCheck
 * drives the selected-row styling. Taps on the call and remind views are registered as child
 * clicks for the owner to handle.
 */
package com.fentador.jobslip.preview

import android.content.Context
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.JobSlipModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import com.fentador.view.CircleImageView

class JobslipAdapter(
        mContext: Context,
        data: List<JobSlipModel>,
        private var status: String,
        private var readOnly: Boolean
) : BaseQuickAdapter<JobSlipModel, BaseViewHolder>(R.layout.raw_child_jobslip, data) {

    /**
     * Both spans are built once per adapter from font asset paths held in string resources, and
     * they are reused for every row's date header.
     */
    private val regularFontSpan: TypefaceSpan = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(
                    mContext.assets,
                    mContext.getString(R.string.hind_vadodara_regular)
            )
    )
    private val boldFontSpan: TypefaceSpan =
            CustomTypefaceSpan(
                    "",
                    Typeface.createFromAsset(
                            mContext.assets,
                            mContext.getString(R.string.hind_vadodara_bold)
                    )
            )

    override fun convert(helper: BaseViewHolder, item: JobSlipModel) {

        val imgDone = helper.getView<View>(R.id.img_done) as CircleImageView
        // A per-row status of "4" fills the done circle green, and any other value uses the faded
        // accent colour. This is the item's status, not the adapter's status field used further
        // down.
        if (item.status.equals("4", true)) {
            imgDone.setFillColor(ContextCompat.getColor(mContext, R.color.green))
        } else {
            imgDone.setFillColor(ContextCompat.getColor(mContext, R.color.colorAccent_opacity_12))
        }

        helper.setText(R.id.txt_job_no, item.jobslipNo)
        helper.setText(R.id.txt_name, item.karigarName)
        helper.setText(R.id.txt_work_type, item.jobName)

        val cTxtSize10 = mContext.resources.getDimensionPixelSize(R.dimen.dp_10)
        val cTxtSize18 = mContext.resources.getDimensionPixelSize(R.dimen.dp_18)

        // The header takes two parts of jobslipDate, parsed as yyyy-MM-dd'T'HH:mm:ss: the short
        // month name in upper case at dp_10 size, and the two-digit day at dp_18.
        helper.setText(
                R.id.txt_date_hdr,
                Utility.buildSizedTwoLineText(
                        mContext,
                        cTxtSize10,
                        cTxtSize18,
                        Utility.changeDateformat(
                                item.jobslipDate,
                                "yyyy-MM-dd'T'HH:mm:ss",
                                "MMM"
                        ).toUpperCase(),
                        Utility.changeDateformat(
                                item.jobslipDate,
                                "yyyy-MM-dd'T'HH:mm:ss",
                                "dd"
                        ),
                        regularFontSpan,
                        boldFontSpan
                )
        )


        // Both bottom-call views get a true flag only on the last row, and only when the adapter's
        // status is not "4"; every other row gets false.
        helper.setGone(
                R.id.raw_call_bottom,
                helper.getLayoutPosition() == data.size - 1 && !status.equals("4", true)
        )
        helper.setGone(
                R.id.img_bottom_line,
                helper.getLayoutPosition() == data.size - 1 && !status.equals("4", true)
        )
        // img_child gets a true flag on every row except the last.
        helper.setGone(R.id.img_child, helper.getLayoutPosition() != data.size - 1)

        helper.setText(R.id.txt_slipNo, mContext.getString(R.string.call_karigar))

        // The singular label is used for days of 1 or less: days 1 gives "Process Day: 1" and days
        // 3 gives "Process Days: 3". The next line's flag is true only when days is above 0.
        helper.setText(
                R.id.txt_process_dats,
                "${if (item.days > 1) "Process Days: " else "Process Day: "}${item.days}"
        )
        helper.setGone(R.id.txt_process_dats, item.days > 0)



        // The row position picks the connector lines. A single-item list takes only this first
        // branch, where data.size > 1 is false, so the last-row branch never runs for it.
        if (helper.getLayoutPosition() == 0) {

            helper.setVisible(R.id.img_top_line, false)
            helper.setGone(R.id.img_btm_line, data.size > 1)
            helper.setVisible(
                    R.id.img_btm_line,
                    data.size > 1
            )
        } else if (helper.getLayoutPosition() == data.size - 1) {
            // Reached only for the last row of a list with two or more rows.
            helper.setGone(R.id.img_top_line, true)
            helper.setVisible(R.id.img_btm_line, false)
        } else {
            helper.setGone(R.id.img_top_line, true)
            helper.setGone(R.id.img_btm_line, true)
        }
        // Taps on these five child views reach the adapter's item child click listener along with
        // the row position.
        helper.addOnClickListener(R.id.lnr_call_inner)
        helper.addOnClickListener(R.id.tv_call_karigar)
        helper.addOnClickListener(R.id.lnr_call)
        helper.addOnClickListener(R.id.txt_remind)
        helper.addOnClickListener(R.id.lnr_remind)
        val txtCall: TextView = helper.getView(R.id.tv_call_karigar)
        txtCall.text = mContext.getString(R.string.call_karigar)

        // Read-only mode passes false for lnr_call and txt_remind; lnr_remind is not changed.
        if (readOnly) {
            helper.setGone(R.id.lnr_call, false)
            helper.setGone(R.id.txt_remind, false)
        }
        Logger.logErrorTrace("ISCHECLED " + item.isCheck)
        // Checked rows get a true flag for the selection icon and the list_selected_color card
        // background. Unchecked rows reset both, because recycled holders keep the previous row's
        // state.
        if (item.isCheck) {
            helper.setGone(R.id.img_selection, true)
            helper.setBackgroundColor(
                    R.id.card_order_details,
                    ContextCompat.getColor(mContext, R.color.list_selected_color)
            )
        } else {
            helper.setGone(R.id.img_selection, false)
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white))
        }
    }
}
