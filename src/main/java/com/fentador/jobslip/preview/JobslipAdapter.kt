package com.fentador.jobslip.preview

import android.content.Context
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.a
import com.chad.library.a.a.c_2
import com.chad.library.a.a.d_2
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
) : c_2<JobSlipModel, d_2>(R.layout.raw_child_jobslip, data) {

    /**
     * Both typefaces are loaded from assets once per adapter, not on every bind.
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

    override fun a(helper: d_2, item: JobSlipModel) {

        val imgDone = helper.d<View>(R.id.img_done) as CircleImageView
        if (item.status.equals("4", true)) {
            imgDone.setFillColor(a.a(C, R.color.green))
        } else {
            imgDone.setFillColor(a.a(C, R.color.colorAccent_opacity_12))
        }

        helper.a(R.id.txt_job_no, item.jobslipNo)
        helper.a(R.id.txt_name, item.karigarName)
        helper.a(R.id.txt_work_type, item.jobName)

        val cTxtSize10 = C.resources.getDimensionPixelSize(R.dimen.dp_10)
        val cTxtSize18 = C.resources.getDimensionPixelSize(R.dimen.dp_18)

        // jobslipDate must match "yyyy-MM-dd'T'HH:mm:ss". It renders as an upper-cased month
        // abbreviation over the two-digit day.
        helper.a(
                R.id.txt_date_hdr,
                Utility.buildSizedTwoLineText(
                        C,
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


        // The call row and bottom line appear only on the last row, and only while the
        // adapter-level status is not "4".
        helper.c(
                R.id.raw_call_bottom,
                helper.i() == f().size - 1 && !status.equals("4", true)
        )
        helper.c(
                R.id.img_bottom_line,
                helper.i() == f().size - 1 && !status.equals("4", true)
        )
        helper.c(R.id.img_child, helper.i() != f().size - 1)

        helper.a(R.id.txt_slipNo, C.getString(R.string.call_karigar))

        // A value of 1 reads "Process Day: 1" and 3 reads "Process Days: 3". The label is hidden
        // when days ≤ 0.
        helper.a(
                R.id.txt_process_dats,
                "${if (item.days > 1) "Process Days: " else "Process Day: "}${item.days}"
        )
        helper.c(R.id.txt_process_dats, item.days > 0)



        // These are timeline connectors. The first row has no top line and gets a bottom line only
        // when more rows follow, and a single row therefore shows neither. The last row has only a
        // top line, and middle rows have both.
        if (helper.i() == 0) {

            helper.d(R.id.img_top_line, false)
            helper.c(R.id.img_btm_line, f().size > 1)
            helper.d(
                    R.id.img_btm_line,
                    f().size > 1
            )
        } else if (helper.i() == f().size - 1) {
            helper.c(R.id.img_top_line, true)
            helper.d(R.id.img_btm_line, false)
        } else {
            helper.c(R.id.img_top_line, true)
            helper.c(R.id.img_btm_line, true)
        }
        helper.c(R.id.lnr_call_inner)
        helper.c(R.id.tv_call_karigar)
        helper.c(R.id.lnr_call)
        helper.c(R.id.txt_remind)
        helper.c(R.id.lnr_remind)
        val txtCall: TextView = helper.d(R.id.tv_call_karigar)
        txtCall.text = C.getString(R.string.call_karigar)

        // This runs after the visibility defaults above, so readOnly overrides them.
        if (readOnly) {
            helper.c(R.id.lnr_call, false)
            helper.c(R.id.txt_remind, false)
        }
        Logger.logErrorTrace("ISCHECLED " + item.isCheck)
        // Both branches set the tick and the background, so a recycled row never keeps the
        // previous item's selection look.
        if (item.isCheck) {
            helper.c(R.id.img_selection, true)
            helper.b(
                    R.id.card_order_details,
                    a.a(C, R.color.list_selected_color)
            )
        } else {
            helper.c(R.id.img_selection, false)
            helper.b(R.id.card_order_details, a.a(C, R.color.white))
        }
    }
}
