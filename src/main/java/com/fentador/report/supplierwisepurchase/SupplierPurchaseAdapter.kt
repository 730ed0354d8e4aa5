/*
 * Binds PurchaseModel rows for the supplier-wise purchase report. A returnMode flag decides
 * whether each row shows purchase-return fields or purchase fields. Three fonts are loaded once in
 * init and wrapped in spans that every row reuses to style its label and value pairs.
 * onCreateViewHolder sets up each row's nested job-slip list once per holder, giving it a layout
 * manager and a touch listener that opens job-slip details. convert then fills that list on every
 * bind, but only in purchase mode. setReturnMode only stores the flag, so rows already bound keep
 * their old look until they are bound again.
 */
package com.fentador.report.supplierwisepurchase

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.model.JobslipDataModel
import com.fentador.model.PurchaseModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils

class SupplierPurchaseAdapter(context: Context, data: List<PurchaseModel>) : BaseQuickAdapter<PurchaseModel, BaseViewHolder>(R.layout.raw_supplierpurchase_detail, data) {
    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan
    private val accentSpan: TypefaceSpan

    /**
     * false means purchase mode; true shows the return number, the bill number and the return
     * quantity.
     */
    private var returnMode = false

    init {
        // The font asset paths come from string resources, so each font file is read once per
        // adapter and not once per row.
        val regularTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
        val boldTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
        val accentTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))

        regularSpan = CustomTypefaceSpan("", regularTypeface)
        boldSpan = CustomTypefaceSpan("", boldTypeface)
        accentSpan = CustomTypefaceSpan("", accentTypeface)
    }

    fun setReturnMode(returnMode: Boolean) {
        this.returnMode = returnMode
    }

    /** setReturnMode under the name the supplier-wise purchase tab calls it by (its return-type tab). */
    fun setReturnType(returnType: Boolean) = setReturnMode(returnType)

    override fun convert(helper: BaseViewHolder, item: PurchaseModel) {

        // Registers the row's detail area as a child view, so the host's item-child-click listener
        // gets taps on it.
        helper.addOnClickListener(R.id.lnr_purchase_detail)

        if (returnMode) {
            helper.setText(R.id.txt_job_no, item.purchaseReturnNo)

            // Return rows get a green card background, which sets them apart from purchase rows.
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.bg_green))

            // The label uses the regular span and the value uses the accent span; an empty bill
            // number shows "-".
            helper.setText(R.id.txt_invoice_no, TextUtils.concat(
                            AppUtils.getStyledText(mContext, mContext.resources.getString(R.string.bill_number) + ": ",
                                    R.color.content_text_color, regularSpan),
                            AppUtils.getStyledText(mContext, if (StringUtils.isEmpty(item.billNo)) "-" else item.billNo,
                                    R.color.colorAccent, accentSpan)))

            // Only a quantity above zero is formatted, so zero or a negative quantity shows "-".
            helper.setText(R.id.txt_manual_no, TextUtils.concat(
                            AppUtils.getStyledText(mContext, mContext.resources.getString(R.string.return_qty) + ": ",
                                    R.color.content_text_color, regularSpan),
                            AppUtils.getStyledText(mContext, if (item.totalPurchasedReturnQuantity > 0) AppUtils.formatQuantity(item.totalPurchasedReturnQuantity).toString() else "-",
                                    R.color.colorAccent, accentSpan)))

            // The header is built from two parts of the same timestamp: the "MMM" month made upper
            // case (for example "Jan" becomes "JAN") and the "dd" day.
            helper.setText(R.id.txt_date_hdr, AppUtils.getDateHeaderText(mContext, AppUtils.changeDateformat(item.purchaseReturnDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                            AppUtils.changeDateformat(item.purchaseReturnDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan))

        } else {
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.table_header_line))

            helper.setText(R.id.txt_job_no, item.purchaseNumber)

            helper.setText(R.id.txt_invoice_no, TextUtils.concat(
                            AppUtils.getStyledText(mContext, mContext.resources.getString(R.string.challan_no) + ": ",
                                    R.color.content_text_color, regularSpan),
                            AppUtils.getStyledText(mContext, if (StringUtils.isEmpty(item.challanNo)) "-" else item.challanNo,
                                    R.color.colorAccent, accentSpan)))

            helper.setText(R.id.txt_manual_no, TextUtils.concat(
                            AppUtils.getStyledText(mContext, mContext.resources.getString(R.string.purchase_qty) + ": ",
                                    R.color.content_text_color, regularSpan),
                            AppUtils.getStyledText(mContext, if (item.totalPurchasedQuantity > 0) AppUtils.formatQuantity(item.totalPurchasedQuantity).toString() else "-",
                                    R.color.colorAccent, accentSpan)))

            helper.setText(R.id.txt_date_hdr, AppUtils.getDateHeaderText(mContext, AppUtils.changeDateformat(item.purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                            AppUtils.changeDateformat(item.purchaseDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan))

            // Only purchase rows give the nested list a new JobslipAdapter over that purchase's
            // job slips.
            val recyclerView = helper.getView(R.id.rcv_jobslip) as RecyclerView
            recyclerView.adapter = JobslipAdapter(mContext, item.jobslipDataList)
        }
    }

    /**
     * Setup that needs to happen once per holder is done here rather than in convert, so each
     * rebind does not add another touch listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)

        val recyclerView = holder.getView(R.id.rcv_jobslip) as RecyclerView

        recyclerView.setLayoutManager(LinearLayoutManager(mContext))

        recyclerView.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The job-slip list is read at tap time from the outer row at
                // holder.layoutPosition, so it matches the row the holder shows at that moment; a
                // null list throws.
                val jobslipDataList: List<JobslipDataModel> =
                    this@SupplierPurchaseAdapter.data[holder.layoutPosition]
                        .getJobslipDataList()!!
                // Only a child view whose id equals this fixed numeric id opens the detail screen;
                // taps on any other view do nothing.
                when (view!!.getId()) {
                    2131296702 -> if (adapter != null) {
                        val intent =
                            Intent(this@SupplierPurchaseAdapter.mContext, JobslipDetailsActivity::class.java)
                        // position is the index in the nested list; that slip's master id is
                        // passed as a string under "extra_master_id".
                        val masterId = jobslipDataList[position].jobslipMasterId!!
                        intent.putExtra("extra_master_id", masterId.toString())
                        this@SupplierPurchaseAdapter.mContext.startActivity(intent)
                    }
                }
            }

            // Plain taps on a nested item do nothing here.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        return holder
    }
}
