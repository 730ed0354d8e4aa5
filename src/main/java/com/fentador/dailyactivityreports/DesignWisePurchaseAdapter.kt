/*
 * Binds purchase rows for one design into the raw_order layout, in one of three modes chosen at
 * construction: purchase order, purchase return or purchase inward. The constructor loads three
 * typefaces once and wraps them in spans that every row reuses. Each bind in convert reads only
 * the first entry of the list that matches the mode and builds styled text through AppUtils
 * helpers. Order mode wins whenever orderMode is true; returnMode only picks between return and
 * inward when it is false.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.DesignWisePurchaseInwardModel
import com.fentador.model.DesignWisePurchaseModel
import com.fentador.model.DesignWisePurchaseReturnModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

/**
 * design_work_list becomes the adapter's data, so each DesignWisePurchaseModel is one row.
 */
class DesignWisePurchaseAdapter(context: Context, design_work_list: List<DesignWisePurchaseModel>, private var orderMode: Boolean,
                                private var returnMode: Boolean) :
    BaseQuickAdapter<DesignWisePurchaseModel, BaseViewHolder>(R.layout.raw_order, design_work_list)
{
    /**
     * Built once in init and shared by every row, so binding never loads typeface assets.
     */
    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan

    init
    {
        // Font asset paths come from string resources, so each createFromAsset call needs a
        // matching file in the app's assets.
        val typefaceRegular = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
        val typefaceBold = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
        val typefaceMedium = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))
        this.regularSpan = CustomTypefaceSpan("", typefaceRegular)
        this.boldSpan = CustomTypefaceSpan("", typefaceBold)
        this.mediumSpan = CustomTypefaceSpan("", typefaceMedium)
    }

    /**
     * Called by BaseQuickAdapter for each visible row. When the list for the current mode is null
     * or empty, only the visibility and click setup at the top runs, and the row's text views keep
     * whatever text they already had.
     */
    override fun convert(holder: BaseViewHolder, purchase_model: DesignWisePurchaseModel)
    {
        holder.setGone(R.id.txt_work_type, false)
        holder.setGone(R.id.txt_design_no, false)
        holder.setGone(R.id.raw_call_bottom, false)
        holder.setGone(R.id.img_bottom_line, false)
        // The same flag value is passed again to txt_manual_no in return and inward modes, but the
        // opposite value is passed to it in order mode.
        holder.setGone(R.id.txt_expected_date, true)
        // Taps on lnr_order_details go to the adapter's child-click listener, not to its
        // item-click listener.
        holder.addOnClickListener(R.id.lnr_order_details)
        // The row shows the first order, return or inward entry, depending on the adapter mode
        if (orderMode)
        {
            // designWiseListOrder is re-read with !! on each use, so it must stay non-null for the
            // whole bind.
            if (purchase_model.designWiseListOrder != null)
            {
                if (!purchase_model.designWiseListOrder!!.isEmpty())
                {
                    holder.setText(R.id.txt_job_no, purchase_model.designWiseListOrder!![0].purchaseOrderNumber)
                    holder.setText(R.id.txt_customer_name, purchase_model.designWiseListOrder!![0].supplierName)
                    holder.setGone(R.id.txt_manual_no, false)
                    // The header splits one timestamp in the "yyyy-MM-dd'T'HH:mm:ss" pattern into
                    // an uppercased month abbreviation and a two-digit day. Unlike the lower line,
                    // it has no empty-string check.
                    holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(purchase_model.designWiseListOrder!![0].purchaseOrderDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()), AppUtils.formatDate(purchase_model.designWiseListOrder!![0].purchaseOrderDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan))
                    // Labelled as the expected date but formatted from purchaseOrderDate, the same
                    // value used in the header, and shown as "-" when that value is empty.
                    holder.setText(R.id.txt_expected_date, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ", R.color.content_text_color, regularSpan), AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(purchase_model.designWiseListOrder!![0].purchaseOrderDate)) "-" else AppUtils.formatDate(purchase_model.designWiseListOrder!![0].purchaseOrderDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumSpan)))
                }
            }
        }
        else
        {
            // Reached only when orderMode is false.
            if (returnMode)
            {
                // The null check comes first, so isEmpty runs only on a non-null list.
                if (purchase_model.designWiseReturnList != null && !purchase_model.designWiseReturnList.isEmpty())
                {
                    holder.setGone(R.id.txt_manual_no, true)
                    // Each read casts element 0 to DesignWisePurchaseReturnModel, so any other
                    // element type throws ClassCastException.
                    holder.setText(R.id.txt_job_no, (purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).purchaseNumber)
                    holder.setText(R.id.txt_customer_name, (purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).supplierName)
                    // Uses the bill_number label with billNo, and falls back to "-" when billNo is
                    // empty.
                    holder.setText(R.id.txt_manual_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.bill_number) + ": ", R.color.content_text_color, regularSpan), AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty((purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).billNo)) "-" else (purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).billNo, R.color.colorAccent, mediumSpan)))
                    holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate((purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()), AppUtils.formatDate((purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan))
                    // The condition is the reverse of the one in order mode, but the result is the
                    // same: the formatted date when purchaseDate is non-empty, otherwise "-".
                    holder.setText(R.id.txt_expected_date, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ", R.color.content_text_color, regularSpan), AppUtils.buildColoredSpan(mContext, if (!StringUtils.isEmpty((purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).purchaseDate)) AppUtils.formatDate((purchase_model.designWiseReturnList[0] as DesignWisePurchaseReturnModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") else "-", R.color.colorAccent, mediumSpan)))
                }
            }
            else
            {
                // Inward mode is the fallback when both orderMode and returnMode are false.
                if (purchase_model.designWiseInwardList != null && !purchase_model.designWiseInwardList.isEmpty())
                {
                    holder.setGone(R.id.txt_manual_no, true)
                    holder.setText(R.id.txt_job_no, (purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).purchaseNumber)
                    holder.setText(R.id.txt_customer_name, (purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).supplierName)
                    // Uses the challan_no label with challanNo in the row's manual-number slot,
                    // with "-" when challanNo is empty.
                    holder.setText(R.id.txt_manual_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.challan_no) + ": ", R.color.content_text_color, regularSpan), AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty((purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).challanNo)) "-" else (purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).challanNo, R.color.colorAccent, mediumSpan)))
                    holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate((purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()), AppUtils.formatDate((purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan))
                    // Uses the purchase_date label instead of expected_date, while the value is
                    // formatted the same way as in the other modes.
                    holder.setText(R.id.txt_expected_date, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.purchase_date) + ": ", R.color.content_text_color, regularSpan), AppUtils.buildColoredSpan(mContext, if (!StringUtils.isEmpty((purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).purchaseDate)) AppUtils.formatDate((purchase_model.designWiseInwardList[0] as DesignWisePurchaseInwardModel).purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") else "-", R.color.colorAccent, mediumSpan)))
                }
            }
        }
    }
}
