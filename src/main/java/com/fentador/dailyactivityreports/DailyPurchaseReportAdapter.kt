/*
 * Binds each DesignWisePurchaseModel as a card with three nested lists (purchase orders, inwards
 * and returns) and shows only the list chosen by transactionType. onCreateViewHolder attaches an
 * empty child adapter to each nested RecyclerView once per holder. convert then casts those
 * adapters back and swaps in the row's data, so both methods must use the same adapter classes.
 * The setters store the report date, bill date, customer-or-item mode and tab, and only
 * setTransactionType redraws the rows. Tapping any child row calls openDetail, which packs these
 * settings into an Intent for DailyPurchaseDetailActivity.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.DesignWisePurchaseInwardModel
import com.fentador.model.DesignWisePurchaseModel
import com.fentador.model.DesignWisePurchaseOrderModel
import com.fentador.model.DesignWisePurchaseReturnModel
import com.fentador.utils.CustomTypefaceSpan

class DailyPurchaseReportAdapter(
    private val context: Context,
    data: MutableList<DesignWisePurchaseModel>
) : BaseQuickAdapter<DesignWisePurchaseModel, BaseViewHolder>(R.layout.raw_sales_daily_report, data) {

    /**
     * End of the date range, forwarded to the detail screen as "extra_bill_date".
     */
    private var billDate: String = ""
    /**
     * Chooses both the row labels in convert and whether openDetail sends a supplier id or an item
     * id.
     */
    private var isCustomerReport: Boolean = false
    private var reportDate: String = ""
    /**
     * 1 shows inwards, 2 shows returns, and any other value, including the default 0, shows
     * orders.
     */
    private var transactionType: Int = 0

    /**
     * Asset paths come from string resources, and each typeface is loaded once per adapter rather
     * than once per row.
     */
    private val hindVadodaraRegularTypeFace = Typeface.createFromAsset(
        context.assets,
        context.getString(R.string.hind_vadodara_regular)
    )
    private val hindVadodaraBoldTypeFace = Typeface.createFromAsset(
        context.assets,
        context.getString(R.string.hind_vadodara_bold)
    )
    private val hindVadodaraMediumTypeFace = Typeface.createFromAsset(
        context.assets,
        context.getString(R.string.hind_vadodara_medium)
    )
    private val poCustomTypefaceSpan = CustomTypefaceSpan("", hindVadodaraRegularTypeFace)
    private val pdcBoldCustomTypefaceSpan = CustomTypefaceSpan("", hindVadodaraBoldTypeFace)
    private val pdcMediumCustomTypefaceSpan = CustomTypefaceSpan("", hindVadodaraMediumTypeFace)

    fun setReportDate(selectedDate: String) {
        this.reportDate = selectedDate
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(group, viewType)

        // Layout manager and adapter are set once per holder, so a rebind only replaces data
        // instead of building new child adapters.
        val rvSent = holder.getView<RecyclerView>(R.id.rv_jobslip_sent)
        rvSent.layoutManager = LinearLayoutManager(mContext)
        rvSent.adapter = JobSlipUnitAdapter(context, mutableListOf<DesignWisePurchaseOrderModel>())

        val rvReceive = holder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        rvReceive.layoutManager = LinearLayoutManager(mContext)
        rvReceive.adapter = JobSlipAdapter(context, mutableListOf<DesignWisePurchaseInwardModel>())

        val rvReturn = holder.getView<RecyclerView>(R.id.rv_jobslip_return)
        rvReturn.layoutManager = LinearLayoutManager(mContext)
        rvReturn.adapter = PackingSlipItemAdapter(context, mutableListOf<DesignWisePurchaseReturnModel>())

        return holder
    }

    fun setTransactionType(type: Int) {
        this.transactionType = type
        // Only this setter refreshes, because section visibility in convert depends on the type.
        // The other setters take effect at the next bind.
        this.notifyDataSetChanged()
    }

    /**
     * Fills labels for the current mode, loads all three child lists, and then hides everything
     * except the selected transaction's section.
     */
    override fun convert(holder: BaseViewHolder, designWisePurchaseModel: DesignWisePurchaseModel) {

        // Customer mode labels the card by supplier and shows the total fields. Item mode labels
        // it by item name and shows the count fields.
        if (isCustomerReport) {
            holder.setText(R.id.txt_design_no, designWisePurchaseModel.supplierName)
            holder.setText(R.id.txt_unit_size, R.string.item_header)
            holder.setText(
                R.id.txt_job_no,
                mContext.resources.getString(R.string.purchase_order) + ": " + designWisePurchaseModel.totalPurchaseOrder.toString()
            )
            holder.setText(R.id.txt_received_count, mContext.resources.getString(R.string.purchase_inward) + ": " + designWisePurchaseModel.totalPurchaseInward.toString())
            holder.setText(R.id.txt_return_count, mContext.resources.getString(R.string.purchase_return) + ": " + designWisePurchaseModel.totalPurchaseReturn.toString())
            holder.setText(R.id.txt_name_rcv, R.string.item_header)
            holder.setText(R.id.txt_name_return, R.string.item_header)
        } else {
            holder.setText(R.id.txt_design_no, designWisePurchaseModel.itemname)
            // itemtype 1 labels the column as size, and any other itemtype labels it as unit.
            holder.setText(
                R.id.txt_unit_size,
                if (designWisePurchaseModel.itemtype == 1) R.string.size_title else R.string.unit
            )
            holder.setText(
                R.id.txt_job_no,
                mContext.resources.getString(R.string.purchase_order) + ": " + designWisePurchaseModel.countPurchaseOrder.toString()
            )
            holder.setText(R.id.txt_received_count, mContext.resources.getString(R.string.purchase_inward) + ": " + designWisePurchaseModel.countPurchaseInward.toString())
            holder.setText(R.id.txt_return_count, mContext.resources.getString(R.string.purchase_return) + ": " + designWisePurchaseModel.countPurchaseReturn.toString())
            holder.setText(
                R.id.txt_name_rcv, if (designWisePurchaseModel.itemtype == 1) R.string.size_title else R.string.unit
            )
            holder.setText(
                R.id.txt_name_return,
                if (designWisePurchaseModel.itemtype == 1) R.string.size_title else R.string.unit
            )
        }

        holder.setText(R.id.txt_top_value_title, R.string.quantity_title)
        holder.setText(R.id.txt_bottom_value, R.string.rate)

        holder.setText(R.id.txt_top_value_rcv, R.string.quantity_title)
        holder.setText(R.id.txt_bottom_value_rcv, R.string.rate)

        holder.setText(R.id.txt_top_value_return, R.string.quantity_title)
        holder.setText(R.id.txt_bottom_value_return, R.string.rate)

        holder.setBackgroundColor(R.id.lnr_sent_main, ContextCompat.getColor(mContext, R.color.bg_orange))
        holder.setBackgroundColor(R.id.lnr_received_main, ContextCompat.getColor(mContext, R.color.bg_green))
        holder.setBackgroundColor(R.id.lnr_return_main, ContextCompat.getColor(mContext, R.color.bg_cream))

        // The "== true" makes a null list count as empty. The when block below resets all three
        // sections anyway.
        holder.setGone(R.id.lnr_sent_main, designWisePurchaseModel.designWiseListOrder?.isNotEmpty() == true)
        holder.setGone(R.id.lnr_received_main, designWisePurchaseModel.designWiseInwardList?.isNotEmpty() == true)
        holder.setGone(R.id.lnr_return_main, designWisePurchaseModel.designWiseReturnList?.isNotEmpty() == true)

        val rvSent = holder.getView<RecyclerView>(R.id.rv_jobslip_sent)
        // The cast depends on the adapter that onCreateViewHolder attached to this view.
        val sentAdapter = rvSent.adapter as JobSlipUnitAdapter
        sentAdapter.setShowCombinedName(isCustomerReport)
        sentAdapter.setNewData(designWisePurchaseModel.designWiseListOrder)
        // The listener is replaced on every bind, so a recycled row opens the model it currently
        // shows rather than the one it showed before.
        sentAdapter.setOnItemClickListener { adapter, view, position ->
            openDetail(designWisePurchaseModel)
        }

        val rvReceive = holder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        val rcvAdapter = rvReceive.adapter as JobSlipAdapter
        rcvAdapter.setUnitWise(isCustomerReport)
        rcvAdapter.setNewData(designWisePurchaseModel.designWiseInwardList)
        rcvAdapter.setOnItemClickListener { adapter, view, position ->
            openDetail(designWisePurchaseModel)
        }

        val rvReturn = holder.getView<RecyclerView>(R.id.rv_jobslip_return)
        val returnAdapter = rvReturn.adapter as PackingSlipItemAdapter
        returnAdapter.setShowDetailedName(isCustomerReport)
        returnAdapter.setNewData(designWisePurchaseModel.designWiseReturnList)
        returnAdapter.setOnItemClickListener { adapter, view, position ->
            openDetail(designWisePurchaseModel)
        }

        // Only the section of the selected transaction type is shown
        when (transactionType) {
            1 -> {
                rvSent.visibility = View.GONE
                rvReceive.visibility = if (rcvAdapter.data.size > 0) View.VISIBLE else View.GONE
                rvReturn.visibility = View.GONE

                holder.setGone(R.id.lnr_below_txt, false)
                // The second call decides the outcome: lnr_below_txt shows only when the inward
                // list has rows.
                holder.setGone(R.id.lnr_below_txt, rcvAdapter.data.size > 0)
                holder.setGone(R.id.lnr_sent_main, false)
                holder.setGone(R.id.lnr_received_main, rcvAdapter.data.size > 0)
                holder.setGone(R.id.lnr_return_main, false)
            }

            2 -> {
                rvSent.visibility = View.GONE
                rvReceive.visibility = View.GONE
                rvReturn.visibility = if (returnAdapter.data.size > 0) View.VISIBLE else View.GONE

                holder.setGone(R.id.lnr_below_txt, false)
                holder.setGone(R.id.lnr_below_txt, returnAdapter.data.size > 0)
                holder.setGone(R.id.lnr_sent_main, false)
                holder.setGone(R.id.lnr_received_main, false)
                holder.setGone(R.id.lnr_return_main, returnAdapter.data.size > 0)
            }

            else -> {
                // Covers type 0 and any unrecognised type, showing the order list when it has
                // rows.
                rvSent.visibility = if (sentAdapter.data.size > 0) View.VISIBLE else View.GONE
                rvReceive.visibility = View.GONE
                rvReturn.visibility = View.GONE

                holder.setGone(R.id.lnr_below_txt, false)
                holder.setGone(R.id.lnr_below_txt, sentAdapter.data.size > 0)
                holder.setGone(R.id.lnr_sent_main, sentAdapter.data.size > 0)
                holder.setGone(R.id.lnr_received_main, false)
                holder.setGone(R.id.lnr_return_main, false)
            }
        }
    }

    /**
     * No refresh here, so call this before data is bound or follow it with setTransactionType.
     */
    fun setCustomerReport(customerReport: Boolean) {
        isCustomerReport = customerReport
    }

    fun setBillDate(endDate: String) {
        this.billDate = endDate
    }

    /** The fragment's names for the same settings: report tab (0 orders, 1 inward, 2 returns), start and end of the range. */
    fun setReportType(type: Int) = setTransactionType(type)
    /**
     * The start date is stored as reportDate and sent as "extra_date".
     */
    fun setStartDate(startDate: String) = setReportDate(startDate)
    fun setEndDate(endDate: String) = setBillDate(endDate)

    /**
     * Customer mode sends supplierName and supplierId. Item mode sends itemname, itemtypeid and
     * itemtype as a string (1 becomes "1"). Both modes add the dates and the transaction type, so
     * the detail screen opens on the same range and tab.
     */
    private fun openDetail(model: DesignWisePurchaseModel) {
        val intent =
            Intent(mContext, DailyPurchaseDetailActivity::class.java)
        if (isCustomerReport) {
            intent.putExtra("extra_title", model.supplierName)
            intent.putExtra("extra_id", model.supplierId)
            intent.putExtra("extra_is_customer_report", true)
        } else {
            intent.putExtra("extra_title", model.itemname)
            intent.putExtra("extra_id", model.itemtypeid)
            intent.putExtra("extra_index", "" + model.itemtype)
            intent.putExtra("extra_is_customer_report", false)
        }
        intent.putExtra("extra_date", reportDate)
        intent.putExtra("extra_bill_date", billDate)
        intent.putExtra("extra_trns_type", transactionType)
        mContext.startActivity(intent)
    }
}
