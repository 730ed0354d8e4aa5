/*
 * Binds one card per design in a daily sales report, each card holding three nested lists (sent,
 * received and returned sales) with customer, quantity and amount totals. onCreateDefViewHolder
 * attaches an empty child adapter to each nested RecyclerView once per holder. convert then swaps
 * in the item's lists and uses the shared tabPosition to pick which section shows. tabPosition,
 * selectedDate and billDate are set by the host through the setters and read again on every bind
 * or tap; only selectTab forces a redraw. Tapping any row in a nested list starts
 * DailySalesDetailActivity for that design with the current dates and tab.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.DesignWiseSalesModel
import com.fentador.model.RecieveSalesModel
import com.fentador.model.ReturnSalesModel
import com.fentador.model.SentSalesModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.ArrayList

/**
 * The list passed in becomes the adapter's data, and setItems later replaces it as a whole through
 * setNewData.
 */
class DesignWiseSalesAdapter(private val context: Context, list: List<DesignWiseSalesModel>)
    : BaseQuickAdapter<DesignWiseSalesModel, BaseViewHolder>(R.layout.raw_sales_daily_report, list) {

    /**
     * Chooses the visible section in convert and is sent as extra_trns_type: 1 shows the sent
     * list, 2 the return list, and 0 or any other value the received list.
     */
    private var tabPosition = 0
    /**
     * Passed unchanged as extra_bill_date in openDetail and set through setEndDate.
     */
    private var billDate = ""
    private var selectedDate = ""

    /**
     * Only stores the value; it is read when a nested row is tapped, so no refresh is needed for
     * it to apply.
     */
    fun setSelectedDate(selectedDate: String) {
        this.selectedDate = selectedDate
    }

    /**
     * Spans for the label part (regular) and the value in parentheses (bold) of each header; both
     * instances are shared by every bound row.
     */
    private var regularSpan: TypefaceSpan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(
            context.assets, context.getString(R.string.hind_vadodara_regular)
        )
    )
    private var boldSpan: TypefaceSpan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
    )

    init {
        // The medium typeface span is built but not kept
        CustomTypefaceSpan(
            "", Typeface.createFromAsset(
                context.assets, context.getString(R.string.hind_vadodara_medium)
            )
        )
    }

    /**
     * Runs once per new holder, not per bind, so the three child adapters and layout managers are
     * reused across recycled rows. convert casts each RecyclerView's adapter back to exactly these
     * types, so a type changed here must be changed there too.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // The view with id rv_jobslip_receive carries the sent-sales adapter; the id names and the
        // data do not line up, so match views by adapter type.
        val rvJobslipSent = baseViewHolder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        rvJobslipSent.layoutManager = LinearLayoutManager(mContext)
        val sentJobDataAdapter = SentSalesAdapter(context, ArrayList<SentSalesModel>())
        rvJobslipSent.adapter = sentJobDataAdapter

        val rvJobslipReceive = baseViewHolder.getView<RecyclerView>(R.id.rv_jobslip_recv_view)
        rvJobslipReceive.layoutManager = LinearLayoutManager(mContext)
        val receiveJobDataAdapter = ReceiveSalesAdapter(context, ArrayList<RecieveSalesModel>())
        rvJobslipReceive.adapter = receiveJobDataAdapter

        val rvJobslipReturn = baseViewHolder.getView<RecyclerView>(R.id.rv_jobslip_return)
        rvJobslipReturn.layoutManager = LinearLayoutManager(mContext)
        val returnJobDataAdapter = ReturnSalesAdapter(context, ArrayList<ReturnSalesModel>())
        rvJobslipReturn.adapter = returnJobDataAdapter

        return baseViewHolder
    }

    /**
     * Stores the tab without notifying, so rows already bound keep their old section until they
     * are next bound; selectTab redraws at once.
     */
    fun setTabPosition(tabPosition: Int) {
        this.tabPosition = tabPosition
    }

    /**
     * notifyDataSetChanged rebinds every row, so the when block in convert runs again with the new
     * tab.
     */
    fun selectTab(position: Int) {
        this.tabPosition = position
        notifyDataSetChanged()
        Logger.logErrorTrace("tabPos  = $tabPosition")
    }

    /**
     * sentList, recievelist and orderReturnList must be non-null, since each `!!` throws
     * NullPointerException otherwise; an empty list only yields a count of 0 and a hidden section.
     */
    override fun convert(helper: BaseViewHolder, item: DesignWiseSalesModel) {
        helper.setText(R.id.txt_design_no,item.designname)

        var text=mContext.resources.getString(R.string.total_sent_sales)
        // For example, with three entries in sentList this reads the total_sent_sales text
        // followed by ": 3".
        helper.setText(R.id.txt_received_count,"$text: ${item.sentList!!.size}")

        var snt=mContext.resources.getString(R.string.total_received_sales)
        helper.setText(R.id.txt_job_no,"$snt: ${item.recievelist!!.size}")

        var rtn=mContext.resources.getString(R.string.total_sales_return_title)
        helper.setText(R.id.txt_return_count,"$rtn: ${item.orderReturnList!!.size}")

        // Only the bold count is set here, so this header shows a line break and then, for two
        // received entries, "(2)" with no label.
        helper.setText(
            R.id.txt_sent_header, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, "\n(${item.recievelist!!.size})", R.color.colorAccent, boldSpan
                )
            )
        )
        // Each header pairs a regular label with a bold value on the next line; for example, a
        // totalPackingQuantity of 120 shows the quantity title over "(120)".
        helper.setText(
            R.id.txt_prev_quantity_header, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.quantity_title), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalPackingQuantity})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_name_rcv, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.customers_name), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.sentList!!.size})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_top_value_rcv, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.quantity_title), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalOrderQuantity})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_name_return, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.customers_name), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(
                    mContext, "\n(${item.orderReturnList!!.size})", R.color.colorAccent, boldSpan
                )
            )
        )
        helper.setText(
            R.id.txt_top_value_return, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.quantity_title), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalOrderReturnQuantity})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_bottom_value, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.amount), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalPackingPrice})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_bottom_value_rcv, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.amount), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalOrderPrice})", R.color.colorAccent, boldSpan)
            )
        )
        helper.setText(
            R.id.txt_bottom_value_return, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext.resources.getString(R.string.amount), R.color.colorAccent, regularSpan
                ), AppUtils.buildColoredSpan(mContext, "\n(${item.totalOrderReturnPrice})", R.color.colorAccent, boldSpan)
            )
        )
        // All three header strips share one background, while each section body gets its own color
        // so the sections stay apart.
        helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext, R.color.background))
        helper.setBackgroundColor(R.id.lnr_recv_hdr, ContextCompat.getColor(mContext, R.color.background))
        helper.setBackgroundColor(R.id.lnr_return_hdr, ContextCompat.getColor(mContext, R.color.background))
        helper.setBackgroundColor(R.id.lnr_sent_main, ContextCompat.getColor(mContext, R.color.bg_orange))
        helper.setBackgroundColor(R.id.lnr_received_main, ContextCompat.getColor(mContext, R.color.bg_green))
        helper.setBackgroundColor(R.id.lnr_return_main, ContextCompat.getColor(mContext, R.color.bg_cream))

        // In this BaseViewHolder, setGone with true shows the view and false hides it. So each
        // block shows only when the named list has entries: lnr_sent_main follows recievelist, and
        // lnr_received_main follows sentList. The when block below then overrides these for the
        // active tab.
        helper.setGone(R.id.lnr_sent_main, !item.recievelist!!.isEmpty())
        helper.setGone(R.id.lnr_received_main, !item.sentList!!.isEmpty())
        helper.setGone(R.id.lnr_return_main, !item.orderReturnList!!.isEmpty())

        //SentData
        val rv_jobslip_sent = helper.getView<RecyclerView>(R.id.rv_jobslip_receive)
        val sent_send_data_adapter =
            rv_jobslip_sent.adapter as SentSalesAdapter
        // setNewData replaces the child adapter's rows with this item's list, so a recycled holder
        // never keeps a previous design's rows.
        sent_send_data_adapter.setNewData(item.sentList)
        helper.setGone(R.id.rv_jobslip_receive, !item.sentList!!.isEmpty())
        // The listener is reassigned on every bind so the lambda captures the current item; every
        // row opens the same design-level detail, whatever position was tapped.
        sent_send_data_adapter.setOnItemClickListener { adapter, _, _ ->
            openDetail(item)
        }

        //Receive
        val rv_jobslip_receive = helper.getView<RecyclerView>(R.id.rv_jobslip_recv_view)
        val receive_data_adapter =
            rv_jobslip_receive.adapter as ReceiveSalesAdapter
        receive_data_adapter.setNewData(item.recievelist)
        helper.setGone(R.id.rv_jobslip_recv_view, !item.recievelist!!.isEmpty())
        receive_data_adapter.setOnItemClickListener { adapter, _, _ ->
            openDetail(item)
        }

        //Return
        val rv_jobslip_return = helper.getView<RecyclerView>(R.id.rv_jobslip_return)
        val return_data_adapter =
            rv_jobslip_return.adapter as ReturnSalesAdapter
        return_data_adapter.setNewData(item.orderReturnList)
        helper.setGone(R.id.rv_jobslip_return, !item.orderReturnList!!.isEmpty())
        return_data_adapter.setOnItemClickListener { adapter, _, _ ->
            openDetail(item)
        }

        // Both icons are tinted here, but every branch of the when block below hides them.
        val share_btn = helper.getView<AppCompatImageView>(R.id.share_pending)
        val print_btn = helper.getView<AppCompatImageView>(R.id.print_pending)
        share_btn.setColorFilter(ContextCompat.getColor(mContext, R.color.dark_text_blue), PorterDuff.Mode.SRC_ATOP)
        print_btn.setColorFilter(ContextCompat.getColor(mContext, R.color.dark_text_blue), PorterDuff.Mode.SRC_ATOP)

        // Runs last, so its visibility calls win over the earlier ones. Each branch shows only the
        // active tab's nested list and block, and only when that list has rows; the other two are
        // hidden.
        when (tabPosition) {

            // Tab 1 uses the sent data: rv_jobslip_sent (id rv_jobslip_receive) and
            // lnr_received_main follow its size, while the other lists and blocks are hidden. With
            // an empty sentList both are hidden, leaving only the card header.
            1 -> {
                Logger.logErrorTrace("tabPos PackingSlip = $tabPosition")
                rv_jobslip_receive.setVisibility(View.GONE)
                rv_jobslip_sent.setVisibility(if (sent_send_data_adapter.data.size > 0) View.VISIBLE else View.GONE)
                rv_jobslip_return.setVisibility(View.GONE)
                helper.setGone(R.id.txt_order_no, sent_send_data_adapter.data.size > 0)
                helper.setGone(R.id.rv_jobslip_receive, sent_send_data_adapter.data.size > 0)
                helper.setGone(R.id.lnr_sent_main, false)
                helper.setGone(R.id.lnr_received_main, if (sent_send_data_adapter.data.size > 0) true else false)
                helper.setGone(R.id.lnr_return_main, false)
                helper.setGone(R.id.share_pending, false)
                helper.setGone(R.id.print_pending, false)
            }
            // Tab 2 uses the return data: rv_jobslip_return and lnr_return_main show only when
            // orderReturnList has entries.
            2 -> {
                Logger.logErrorTrace("tabPos Return = $tabPosition")
                rv_jobslip_receive.setVisibility(View.GONE)
                rv_jobslip_sent.setVisibility(View.GONE)
                rv_jobslip_return.setVisibility(if (return_data_adapter.data.size > 0) View.VISIBLE else View.GONE)
                helper.setGone(R.id.txt_order_no, return_data_adapter.data.size > 0)
                helper.setGone(R.id.rv_jobslip_return, return_data_adapter.data.size > 0)
                helper.setGone(R.id.lnr_sent_main, false)
                helper.setGone(R.id.lnr_received_main, false)
                helper.setGone(R.id.lnr_return_main, if (return_data_adapter.data.size > 0) true else false)
                helper.setGone(R.id.share_pending, false)
                helper.setGone(R.id.print_pending, false)
            }
            else -> {
                // Tab 0 and any unmapped value use the received data: rv_jobslip_receive (id
                // rv_jobslip_recv_view) and lnr_sent_main show only when recievelist has entries.
                Logger.logErrorTrace("tabPos Order = $tabPosition")
                rv_jobslip_receive.setVisibility(if (receive_data_adapter.data.size > 0) View.VISIBLE else View.GONE)
                rv_jobslip_sent.setVisibility(View.GONE)
                rv_jobslip_return.setVisibility(View.GONE)
                helper.setGone(R.id.txt_order_no, receive_data_adapter.data.size > 0)
                helper.setGone(R.id.rv_jobslip_recv_view, receive_data_adapter.data.size > 0)
                helper.setGone(R.id.lnr_sent_main, if (receive_data_adapter.data.size > 0) true else false)
                helper.setGone(R.id.lnr_received_main, false)
                helper.setGone(R.id.lnr_return_main, false)
                helper.setGone(R.id.share_pending, false)
                helper.setGone(R.id.print_pending, false)
            }
        }
    }

    /**
     * Despite its name, this sets billDate, which openDetail sends as extra_bill_date.
     */
    fun setEndDate(billDate: String) {
        this.billDate = billDate
    }


    /**
     * Builds the intent from the item's id and name plus the adapter's selectedDate, billDate and
     * tabPosition, all read at tap time. extra_gen_type is always 1 from this adapter.
     */
    private fun openDetail(item: DesignWiseSalesModel) {
        val intent = Intent(mContext, DailySalesDetailActivity::class.java)
        intent.putExtra("extra_id", item.designid)
        intent.putExtra("extra_title", item.designname)
        intent.putExtra("extra_gen_type", 1)
        intent.putExtra("extra_date", selectedDate)
        intent.putExtra("extra_bill_date", billDate)
        intent.putExtra("extra_trns_type", tabPosition)
        mContext.startActivity(intent)
    }

    /** A later load's rows replace the shown ones. */
    fun setItems(items: List<DesignWiseSalesModel>) = setNewData(items)
}
