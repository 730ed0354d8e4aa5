/*
 * Binds one row per material in a daily sales report, and each row holds three nested lists: sent,
 * received and returned orders. The tab position picks which section shows: 1 shows the sent list,
 * 2 the return list, and any other value the received list. onCreateDefViewHolder gives each row
 * view its nested adapters once. convert fills the header captions, counts and totals, recolors
 * the sections, replaces the nested data and hides every section but one. A tap on any nested row
 * calls startDetailActivity, which reads selectedDate, endDate and tabPosition at that moment, so
 * the setters must run before rows are tapped.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.content.Intent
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
import com.fentador.model.MaterialWiseOrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class SalesOrderReportAdapter(private val context: Context, data: MutableList<MaterialWiseOrderModel>) :
    BaseQuickAdapter<MaterialWiseOrderModel, BaseViewHolder>(
        R.layout.raw_sales_daily_report, data
    ) {
    /**
     * regularSpan styles each caption, and boldspan styles the bracketed figure on the line below
     * it.
     */
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_regular)
        )
    )
    private val boldspan: TypefaceSpan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_bold)
        )
    )
    private val mediumspan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_medium)
        )
    )
    /**
     * tabPosition chooses the visible section in convert. It is also sent as extra_trns_type when
     * a detail screen opens.
     */
    private var tabPosition = 0
    /**
     * endDate and selectedDate only feed the detail Intent. They stay empty strings until
     * setEndDate and setSelectedDate are called.
     */
    private var endDate = ""
    private var selectedDate = ""


    fun setSelectedDate(selectedDate: String) {
        this.selectedDate = selectedDate
    }

    /**
     * Note how views and adapters pair up. rv_jobslip_receive holds SentSalesAdapter, and
     * rv_jobslip_sent holds ReceiveSalesAdapter. convert casts on exactly this
     * pairing, so changing one side causes a ClassCastException there.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, p1: Int): BaseViewHolder {
        // Each nested adapter starts with an empty list and is made once per row view, so a
        // recycled row reuses it and convert only replaces its data.
        val viewHolder = super.onCreateDefViewHolder(parent, p1)

        val rcvRecycler = viewHolder.getView<View>(R.id.rv_jobslip_receive) as RecyclerView
        rcvRecycler.layoutManager = LinearLayoutManager(mContext)
        val rcvAdapter = SentSalesAdapter(context, mutableListOf())
        rcvRecycler.adapter = rcvAdapter

        val sentRecycler = viewHolder.getView<View>(R.id.rv_jobslip_sent) as RecyclerView
        sentRecycler.layoutManager = LinearLayoutManager(mContext)
        val sentAdapter = ReceiveSalesAdapter(context, mutableListOf())
        sentRecycler.adapter = sentAdapter

        // The return section pairs by its name: rv_jobslip_return holds ReturnSalesAdapter.
        val returnRecycler = viewHolder.getView<View>(R.id.rv_jobslip_return) as RecyclerView
        returnRecycler.layoutManager = LinearLayoutManager(mContext)
        val returnSalesAdapter = ReturnSalesAdapter(context, mutableListOf())
        returnRecycler.adapter = returnSalesAdapter

        return viewHolder
    }

    /**
     * This only stores the position, and bound rows keep their old tab layout until they are bound
     * again. setTabPositionAndRefresh also calls notifyDataSetChanged().
     */
    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    fun setTabPositionAndRefresh(position: Int) {
        // Rebinds every row so the new tab's section shows at once.
        tabPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MaterialWiseOrderModel) {

        holder.setText(R.id.txt_design_no, item.materialName)

        // sentList, recievelist and orderReturnList are asserted non-null in these three texts, so
        // a null list throws NullPointerException here, before any other text is set. The later
        // .size reads use the same lists. A sentList of 3 entries gives "<total_sent_sales> : 3".
        holder.setText(
            R.id.txt_received_count,
            "${mContext.resources.getString(R.string.total_sent_sales)} : ${item.sentList!!.size}"
        )
        holder.setText(
            R.id.txt_job_no,
            "${mContext.resources.getString(R.string.total_received_sales)} : ${item.recievelist!!.size}"
        )
        holder.setText(
            R.id.txt_return_count,
            "${mContext.resources.getString(R.string.total_sales_return_title)}: ${item.orderReturnList!!.size}"
        )

        // Each of these price captions is later replaced on the same view by an amount text built
        // below.
        holder.setText(R.id.txt_bottom_value, R.string.price_title)
        holder.setText(R.id.txt_bottom_value_rcv, R.string.price_title)
        holder.setText(R.id.txt_bottom_value_return, R.string.price_title)


        // Each header cell joins two spans with TextUtils.concat: a caption in the regular font,
        // then a line break and a bracketed figure in bold, both in colorAccent. A recievelist of
        // 4 entries shows the customers caption with "(4)" beneath it.
        val name_rcv = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.customers_name),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.recievelist.size})",
                R.color.colorAccent,
                boldspan
            )
        )

        // The unsuffixed cells (txt_name, txt_top_value, txt_bottom_value) carry recievelist with
        // the packing totals.
        holder.setText(R.id.txt_name, name_rcv)
        val qty_rcv = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.quantity_title),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalPackingQuantity})",
                R.color.colorAccent,
                boldspan
            )
        )

        holder.setText(R.id.txt_top_value, qty_rcv)
        val name = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.customers_name),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.sentList.size})",
                R.color.colorAccent,
                boldspan
            )
        )

        // The _rcv cells carry sentList with the order totals, which is the reverse of what their
        // names suggest.
        holder.setText(R.id.txt_name_rcv, name)
        val qty = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.quantity_title),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalOrderQuantity})",
                R.color.colorAccent,
                boldspan
            )
        )

        holder.setText(R.id.txt_top_value_rcv, qty)

        val name_return = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.customers_name),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.orderReturnList.size})",
                R.color.colorAccent,
                boldspan
            )
        )

        // The _return cells carry orderReturnList with the return totals.
        holder.setText(R.id.txt_name_return, name_return)
        val qty_return = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.quantity_title),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalReturnQuantity})",
                R.color.colorAccent,
                boldspan
            )
        )

        holder.setText(R.id.txt_top_value_return, qty_return)

        val amount = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.amount),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalPackingPrice})",
                R.color.colorAccent,
                boldspan
            )
        )

        // Replaces the price_title caption set earlier with the packing amount; for example, a
        // totalPackingPrice of 1200 shows as "(1200)" under the amount caption.
        holder.setText(R.id.txt_bottom_value, amount)

        val amount_rcv = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.amount),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalOrderPrice})",
                R.color.colorAccent,
                boldspan
            )
        )
        holder.setText(R.id.txt_bottom_value_rcv, amount_rcv)

        val amount_return = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.amount),
                R.color.colorAccent,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "\n(${item.totalReturnPrice})",
                R.color.colorAccent,
                boldspan
            )
        )

        holder.setText(R.id.txt_bottom_value_return, amount_return)


        // All three header strips share one background color, while each section container gets
        // its own: orange, green or cream.
        holder.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext, R.color.background))
        holder.setBackgroundColor(R.id.lnr_recv_hdr, ContextCompat.getColor(mContext, R.color.background))
        holder.setBackgroundColor(R.id.lnr_return_hdr, ContextCompat.getColor(mContext, R.color.background))

        holder.setBackgroundColor(R.id.lnr_sent_main, ContextCompat.getColor(mContext, R.color.bg_orange))
        holder.setBackgroundColor(R.id.lnr_received_main, ContextCompat.getColor(mContext, R.color.bg_green))
        holder.setBackgroundColor(R.id.lnr_return_main, ContextCompat.getColor(mContext, R.color.bg_cream))

        // These are emptiness defaults that follow the same cross pairing as the text cells.
        // lnr_sent_main follows recievelist and lnr_received_main follows sentList. Each tab
        // branch below sets all three containers again.
        holder.setGone(R.id.lnr_sent_main, !item.recievelist.isNullOrEmpty())
        holder.setGone(R.id.lnr_received_main, !item.sentList.isNullOrEmpty())
        holder.setGone(R.id.lnr_return_main, !item.orderReturnList.isNullOrEmpty())


        val sentRecyclerView = holder.getView(R.id.rv_jobslip_receive) as RecyclerView
        val rcvAdapter = sentRecyclerView.adapter as SentSalesAdapter
        // setNewData replaces the nested rows with this item's sent orders.
        rcvAdapter.setNewData(item.sentList)
        // The listener ignores which nested row was tapped and opens the detail for the whole
        // material. It is replaced on each bind, so it captures the current item.
        rcvAdapter.setOnItemClickListener { _, _, _ ->
            if (item != null) {
                openSalesDetail(this,item)
            }

        }

        val receiveRecyclerView = holder.getView(R.id.rv_jobslip_sent) as RecyclerView
        val saleAdapter = receiveRecyclerView.adapter as ReceiveSalesAdapter
        // The view named rv_jobslip_sent receives the received orders, matching the pairing set up
        // when the view holder was made.
        saleAdapter.setNewData(item.recievelist)
        saleAdapter.setOnItemClickListener { _, _, _ ->
            if (item != null) {
                openSalesDetail(this, item)
            }
        }


        val returnRecyclerView = holder.getView(R.id.rv_jobslip_return) as RecyclerView
        val returnAdapter = returnRecyclerView.adapter as ReturnSalesAdapter
        // The return list follows the same replace-and-rewire step as the other two lists.
        returnAdapter.setNewData(item.orderReturnList)
        returnAdapter.setOnItemClickListener { _, _, _ ->
            if (item != null) {
                openSalesDetail(this,item)
            }
        }


        val shareBtn = holder.getView(R.id.share_pending) as AppCompatImageView
        val printBtn = holder.getView(R.id.print_pending) as AppCompatImageView
        // SRC_ATOP tints the icons' drawn pixels dark blue and keeps their shape. Every tab branch
        // below then hides both icons.
        shareBtn.setColorFilter(
            ContextCompat.getColor(mContext, R.color.dark_text_blue),
            android.graphics.PorterDuff.Mode.SRC_ATOP
        )
        printBtn.setColorFilter(
            ContextCompat.getColor(mContext, R.color.dark_text_blue),
            android.graphics.PorterDuff.Mode.SRC_ATOP
        )

        when {
            tabPosition == 1 -> {
                // Tab 1 shows only the sent orders, which sit in rv_jobslip_receive.
                Logger.logErrorTrace("tabPos  PackingSlip= $tabPosition")


                receiveRecyclerView.visibility = View.GONE
                // On tab 1 the view named rv_jobslip_receive is shown, and it carries the sent
                // list (see the pairing in onCreateDefViewHolder).
                sentRecyclerView.visibility = if (rcvAdapter.data.size > 0) View.VISIBLE else View.GONE
                returnRecyclerView.visibility = View.GONE


                // The raw view id, the list and its container all follow the same non-empty test,
                // so a material with no sent orders shows only its header.
                holder.setGone(2131296702, rcvAdapter.data.size > 0)
                holder.setGone(R.id.rv_jobslip_receive, rcvAdapter.data.size > 0)

                // On this tab the sent orders sit in lnr_received_main, so the other two
                // containers are always hidden.
                holder.setGone(R.id.lnr_sent_main, false)
                holder.setGone(R.id.lnr_received_main, rcvAdapter.data.size > 0)
                holder.setGone(R.id.lnr_return_main, false)

                holder.setGone(R.id.share_pending, false)
                holder.setGone(R.id.print_pending, false)

            }


            // Tab 2 shows only the return list. Its container, the raw view id and the list are
            // visible only when there are returns.
            tabPosition == 2 -> {
                Logger.logErrorTrace("tabPos  Return= $tabPosition")

                receiveRecyclerView.visibility = View.GONE
                sentRecyclerView.visibility = View.GONE
                returnRecyclerView.visibility = if (returnAdapter.data.size > 0) View.VISIBLE else View.GONE

                holder.setGone(R.id.lnr_sent_main, false)
                holder.setGone(R.id.lnr_received_main, false)
                holder.setGone(R.id.lnr_return_main, returnAdapter.data.size > 0)

                holder.setGone(2131296702, returnAdapter.data.size > 0)
                holder.setGone(R.id.rv_jobslip_return, returnAdapter.data.size > 0)

                holder.setGone(R.id.share_pending, false)
                holder.setGone(R.id.print_pending, false)

            }

            else -> {
                Logger.logErrorTrace("tabPos  Order= $tabPosition")


                // The default branch covers 0 and any value other than 1 or 2, and shows the
                // received orders from rv_jobslip_sent.
                receiveRecyclerView.visibility = if (saleAdapter.data.size > 0) View.VISIBLE else View.GONE
                sentRecyclerView.visibility = View.GONE
                returnRecyclerView.visibility = View.GONE

                holder.setGone(2131296702, saleAdapter.data.size > 0)
                holder.setGone(R.id.rv_jobslip_sent, saleAdapter.data.size > 0)

                // Received orders sit in lnr_sent_main, following the cross pairing, so a material
                // with none shows only its header.
                holder.setGone(R.id.lnr_sent_main, saleAdapter.data.size > 0)
                holder.setGone(R.id.lnr_received_main, false)
                holder.setGone(R.id.lnr_return_main, false)

                holder.setGone(R.id.share_pending, false)
                holder.setGone(R.id.print_pending, false)

            }
        }


    }

    private fun startDetailActivity(model: MaterialWiseOrderModel) {
        // The detail screen gets the material id, the material name as its title and a fixed
        // extra_gen_type of 2. It also gets the two stored dates, which are empty if they were
        // never set, and tabPosition as it is at tap time, not as it was when the row was bound.
        val intent = Intent(mContext, DailySalesDetailActivity::class.java)
        intent.putExtra("extra_id", model.materialId)
        intent.putExtra("extra_title", model.materialName)
        intent.putExtra("extra_gen_type", 2)
        intent.putExtra("extra_date", selectedDate)
        intent.putExtra("extra_bill_date", endDate)
        intent.putExtra("extra_trns_type", tabPosition)
        mContext.startActivity(intent)
    }

    fun setEndDate(endDate: String) {
        // Like setSelectedDate, this does not rebind rows, since the value is read only when a
        // detail screen opens.
        this.endDate = endDate
    }

    private fun openSalesDetail(c: SalesOrderReportAdapter, model: MaterialWiseOrderModel) {
        // Each nested click listener passes this adapter in, and the call runs startDetailActivity
        // on it with the tapped row's material.
        c.startDetailActivity(model)
    }

    /** A later load's rows replace the shown ones. */
    fun setItems(items: List<MaterialWiseOrderModel>) = setNewData(items)
}
