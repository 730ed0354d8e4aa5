/*
 * Binds one card per customer for a daily sales report. Each card holds three nested lists, fed
 * from the row's packing slips, orders and return orders, with an item count, quantity and amount
 * for each. onCreateDefViewHolder installs an empty child adapter in each nested RecyclerView once
 * per holder, and convert casts and refills those adapters on every bind. The selectedTab field,
 * set through setSelectedTab or setSelectedTabAndRefresh, decides which of the three sections a
 * card shows. The selected date, bill date and tab are stored by setters and read only when a
 * nested item is tapped, where they go into the intent that opens DailySalesDetailActivity.
 */
package com.fentador.dailyactivityreports

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.DailySalerOrderReportModel
import com.fentador.model.RecieveSalesModel
import com.fentador.model.ReturnSalesModel
import com.fentador.model.SentSalesModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.buildColoredSpan

/**
 * The constructor's context is used only to load the fonts in the field initialisers; binding and
 * navigation use the base class's mContext instead.
 */
class DailySalesReportAdapter(private val context: Context, data: List<DailySalerOrderReportModel>) :
    BaseQuickAdapter<DailySalerOrderReportModel, BaseViewHolder>(R.layout.raw_sales_daily_report, data) {

    /**
     * Built once per adapter and shared by every bound row, so the font asset is read once rather
     * than on each bind; regularSpan styles the label half and boldSpan the number half of each
     * two-line cell.
     */
    private val regularSpan = CustomTypefaceSpan(
        "",
        Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
    )
    private val boldSpan = CustomTypefaceSpan(
        "",
        Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
    )

    init {
        // The medium span is created but never kept or used.
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))
        )
    }

    /**
     * Tab index read by convert: 1 picks the sent section, 2 the return section, and any other
     * value, including the default 0, falls to the else branch.
     */
    private var selectedTab = 0
    /**
     * Stays empty until setSelectedDate is called, so a tap before that sends an empty date extra.
     */
    private var selectedDate = ""
    private var billDate = ""

    /**
     * Every nested list's item click lands here with the outer row's model, so the detail screen
     * opens for the customer as a whole, not for the tapped child item. The date, bill date and
     * tab are read at tap time, so setter calls made after binding still affect the next tap
     * without any rebind.
     */
    private fun startDetailActivity(model: DailySalerOrderReportModel) {
        val intent = Intent(mContext, DailySalesDetailActivity::class.java)
        intent.putExtra("extra_id", model.customerOrgId)
        intent.putExtra("extra_title", model.customerName)
        intent.putExtra("extra_is_customer_report", true)
        intent.putExtra("extra_date",selectedDate)
        intent.putExtra("extra_bill_date",billDate)
        intent.putExtra("extra_trns_type",selectedTab)
        mContext.startActivity(intent)
    }

    companion object {
        /**
         * Called from the listener lambdas in convert, which pass the outer adapter: inside also
         * the child adapter is it, so this still refers to DailySalesReportAdapter.
         */
        fun handleItemClick(adapter: DailySalesReportAdapter, selectedItem: DailySalerOrderReportModel) {
            adapter.startDetailActivity(selectedItem)
        }
    }
    /**
     * Each nested RecyclerView gets its layout manager and an empty child adapter once, when the
     * holder is created, so convert can cast and refill it on every bind instead of building new
     * adapters while scrolling; the casts in convert fail if the adapter types are changed here
     * but not there.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)

        val rvJobslipReceive = holder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        rvJobslipReceive.layoutManager = LinearLayoutManager(mContext)
        rvJobslipReceive.adapter = SentSalesAdapter(mContext, arrayListOf<SentSalesModel>())

        val rvJobslipProduction = holder.getView<RecyclerView>(R.id.rv_jobslip_production)
        rvJobslipProduction.layoutManager = LinearLayoutManager(mContext)
        rvJobslipProduction.adapter = ReceiveSalesAdapter(mContext, arrayListOf<RecieveSalesModel>())

        val rvJobslipReturn = holder.getView<RecyclerView>(R.id.rv_jobslip_return)
        rvJobslipReturn.layoutManager = LinearLayoutManager(mContext)
        rvJobslipReturn.adapter = ReturnSalesAdapter(mContext, arrayListOf<ReturnSalesModel>())

        return holder
    }

    /**
     * Only stores the tab; rows already on screen keep their old section until they are bound
     * again.
     */
    fun setSelectedTab(selectedTab: Int) {
        this.selectedTab = selectedTab
    }

    /**
     * Rebinds every row, since the tab changes which views each card shows and no single row can
     * be targeted.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedTabAndRefresh(selectedTab: Int) {
        this.selectedTab = selectedTab
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, selectedItem: DailySalerOrderReportModel) {
        holder.setText(R.id.txt_design_no, selectedItem.customerName)
        // Summary lines are built as label, colon and value, so a totalPackingslip of 4 gives the
        // sent-sales label followed by ": 4".
        holder.setText(
            R.id.txt_received_count,
            "${mContext.resources.getString(R.string.total_sent_sales)}: ${selectedItem.totalPackingslip}"
        )
        holder.setText(R.id.txt_job_no, "${mContext.resources.getString(R.string.total_received_sales)}: ${selectedItem.totalOrder}")
        holder.setText(
            R.id.txt_return_count,
            "${mContext.resources.getString(R.string.total_sales_return_title)}: ${selectedItem.totalReturn}"
        )

        // Each of the nine cells below is a label on one line and a bracketed number on the next,
        // both in the accent colour; with three entries in ordersList this cell reads the item
        // header, a line break, then "(3)". The plain ids take ordersList totals, the _rcv ids
        // packingSlipsList totals and the _return ids returnOrderList totals.
        holder.setText(
            R.id.txt_name,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.item_header),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.ordersList.size})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        // Quantities and amounts are inserted as the model holds them, so the cell shows the
        // value's string form inside brackets, with no formatting applied here.
        holder.setText(
            R.id.txt_top_value,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.quantity_title),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalOrderQuantity})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_name_rcv,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.item_header),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.packingSlipsList.size})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_top_value_rcv,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.quantity_title),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalPackingQuantity})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_name_return,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.item_header),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.returnOrderList.size})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_top_value_return,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.quantity_title),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalReturnQuantity})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_bottom_value,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.amount),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalOrderPrice})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_bottom_value_rcv,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.amount),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalPackingPrice})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        holder.setText(
            R.id.txt_bottom_value_return,
            TextUtils.concat(
                mContext.buildColoredSpan(
                    mContext.resources.getString(R.string.amount),
                    R.color.colorAccent,
                    regularSpan
                ),
                mContext.buildColoredSpan(
                    "\n(${selectedItem.totalReturnPrice})",
                    R.color.colorAccent,
                    boldSpan
                )
            )
        )

        // The three header strips share one background colour, while each section body gets its
        // own colour so the sections stay distinguishable.
        holder.setBackgroundColor(
            R.id.lnr_hdr,
            ContextCompat.getColor(mContext, R.color.background)
        )

        holder.setBackgroundColor(
            R.id.lnr_recv_hdr,
            ContextCompat.getColor(mContext, R.color.background)
        )

        holder.setBackgroundColor(
            R.id.lnr_return_hdr,
            ContextCompat.getColor(mContext, R.color.background)
        )

        holder.setBackgroundColor(
            R.id.lnr_sent_main,
            ContextCompat.getColor(mContext, R.color.bg_orange)
        )

        holder.setBackgroundColor(
            R.id.lnr_received_main,
            ContextCompat.getColor(mContext, R.color.bg_green)
        )

        holder.setBackgroundColor(
            R.id.lnr_return_main,
            ContextCompat.getColor(mContext, R.color.bg_cream)
        )

        // These set visibility from whether each list is null or empty, but the when block below
        // sets lnr_sent_main, lnr_received_main and lnr_return_main again in every branch, so its
        // choice is the one that holds.
        holder.setVisible(
            R.id.lnr_sent_main,
            !selectedItem.ordersList.isNullOrEmpty()
        )

        holder.setVisible(
            R.id.lnr_received_main,
            !selectedItem.packingSlipsList.isNullOrEmpty()
        )

        holder.setVisible(
            R.id.lnr_return_main,
            !selectedItem.returnOrderList.isNullOrEmpty()
        )

        // The sent adapter is filled with packingSlipsList, the receive adapter with ordersList
        // and the return adapter with returnOrderList; setShowItemName(true) and a fresh click
        // listener are applied on each bind, so a recycled holder never keeps the previous row's
        // listener.
        val rvJobslipReceive = holder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        val sentAdapter = (rvJobslipReceive.adapter as SentSalesAdapter).also {
            it.setShowItemName(true)
            it.setNewData(selectedItem.packingSlipsList)
            it.onItemClickListener =
                OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int ->
                    selectedItem?.let { selectedItem ->
                        handleItemClick(this, selectedItem)
                    }
                }
        }

        val rvJobslipProduction = holder.getView<RecyclerView>(R.id.rv_jobslip_production)
        val receiveAdapter = (rvJobslipProduction.adapter as ReceiveSalesAdapter).also {
            it.setShowItemName(true)
            it.setNewData(selectedItem.ordersList)
            it.onItemClickListener =
                OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int ->
                    selectedItem?.let { selectedItem ->
                        handleItemClick(this, selectedItem)
                    }
                }
        }

        val rvJobslipReturn = holder.getView<RecyclerView>(R.id.rv_jobslip_return)
        val returnAdapter = (rvJobslipReturn.adapter as ReturnSalesAdapter).also {
            it.setShowItemName(true)
            it.setNewData(selectedItem.returnOrderList)
            it.onItemClickListener =
                OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int ->
                    selectedItem?.let { selectedItem ->
                        handleItemClick(this, selectedItem)
                    }
                }
        }

        // Both icons are tinted on every bind, and every branch of the when below then hides them.
        val sharePending = holder.getView<AppCompatImageView>(R.id.share_pending)
        val printPending = holder.getView<AppCompatImageView>(R.id.print_pending)

        sharePending.setColorFilter(
            ContextCompat.getColor(mContext, R.color.dark_text_blue),
            PorterDuff.Mode.SRC_ATOP
        )
        printPending.setColorFilter(
            ContextCompat.getColor(mContext, R.color.dark_text_blue),
            PorterDuff.Mode.SRC_ATOP
        )

        // Only one section's list and main layout can stay visible per card, and ll_hdr follows
        // that same section; each is shown only when that section's adapter holds at least one
        // item. For example, on tab 2 with an empty returnOrderList, the return list, ll_hdr and
        // lnr_return_main are all hidden.
        when (selectedTab) {
            // Tab 1 shows the list backed by sentAdapter and ties lnr_received_main, not
            // lnr_sent_main, to that list's size.
            1 -> {
                rvJobslipReceive.visibility =
                    if (sentAdapter.data.size > 0) View.VISIBLE else View.GONE
                rvJobslipProduction.visibility = View.GONE
                rvJobslipReturn.visibility = View.GONE

                holder.setVisible(
                    R.id.ll_hdr,
                    sentAdapter.data.size > 0
                )
                holder.setVisible(R.id.lnr_sent_main, false)
                holder.setVisible(
                    R.id.lnr_received_main,
                    sentAdapter.data.size > 0
                )
                holder.setVisible(R.id.lnr_return_main, false)

                holder.setVisible(R.id.share_pending, false)
                holder.setVisible(R.id.print_pending, false)
            }

            // Tab 2 shows only the return list and lnr_return_main, both tied to returnAdapter's
            // size.
            2 -> {
                rvJobslipReceive.visibility = View.GONE
                rvJobslipProduction.visibility = View.GONE
                rvJobslipReturn.visibility =
                    if (returnAdapter.data.size > 0) View.VISIBLE else View.GONE
                holder.setVisible(
                    R.id.ll_hdr,
                    returnAdapter.data.size > 0
                )

                holder.setVisible(R.id.lnr_sent_main, false)
                holder.setVisible(R.id.lnr_received_main, false)
                holder.setVisible(
                    R.id.lnr_return_main,
                    returnAdapter.data.size > 0
                )

                holder.setVisible(R.id.share_pending, false)
                holder.setVisible(R.id.print_pending, false)
            }

            else -> {
                // For tab 0 or any unmatched value, the list backed by receiveAdapter, which holds
                // ordersList, is shown, and lnr_sent_main follows its size.
                rvJobslipReceive.visibility = View.GONE
                rvJobslipProduction.visibility =
                    if (receiveAdapter.data.size > 0) View.VISIBLE else View.GONE
                rvJobslipReturn.visibility = View.GONE

                holder.setVisible(
                    R.id.ll_hdr,
                    receiveAdapter.data.size > 0
                )
                holder.setVisible(
                    R.id.lnr_sent_main,
                    receiveAdapter.data.size > 0
                )

                holder.setVisible(R.id.lnr_received_main, false)
                holder.setVisible(R.id.lnr_return_main, false)

                holder.setVisible(R.id.share_pending, false)
                holder.setVisible(R.id.print_pending, false)
            }
        }
        // Registers both icons as child views so their taps reach the adapter's item-child click
        // listener; while hidden by the branches above they receive no taps.
        holder.addOnClickListener(R.id.share_pending)
        holder.addOnClickListener(R.id.print_pending)
    }

    /**
     * Stored only for the detail intent as extra_date; it does not trigger a rebind.
     */
    fun setSelectedDate(date:String){
        selectedDate = date
    }
    /**
     * Like selectedDate, this is read when a nested item is tapped and sent as extra_bill_date.
     */
    fun setBillDate(date:String){
        billDate = date
    }

    /** A later load's rows replace the shown ones. */
    fun setItems(items: List<DailySalerOrderReportModel>) = setNewData(items)
}
