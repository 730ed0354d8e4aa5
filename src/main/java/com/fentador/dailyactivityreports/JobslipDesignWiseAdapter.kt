/*
 * Binds one row per DesignWiseJobslipModel. Each row holds two nested lists of job slips, one sent
 * and one received, and the tab position decides which one shows. onCreateDefViewHolder gives each
 * row view its nested adapters once. convert reuses those adapters for each bind: it casts each
 * RecyclerView's adapter back to its type, loads the item's list for the current tab, and wires
 * the img_view tap to open JobslipDetailsActivity with that slip's master id. karigarMode and
 * tabPosition are read on every bind, but setKarigarMode does not rebind, so rows already on
 * screen keep their old header until the next refresh, such as setTabPosition.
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
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.model.DesignWiseJobslipModel
import com.fentador.utils.CustomTypefaceSpan

class JobslipDesignWiseAdapter(private val context: Context, list: ArrayList<DesignWiseJobslipModel>?) :
    BaseQuickAdapter<DesignWiseJobslipModel, BaseViewHolder>(
        R.layout.raw_jobslip_daily_report,
        list
    ) {
    /**
     * Each typeface loads from assets once per adapter, using a file name held in a string
     * resource.
     */
    private val regularSpan = CustomTypefaceSpan(
        "", Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_regular)
        )
    )
    private val boldspan = CustomTypefaceSpan(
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
    private var karigarMode = false
    /**
     * Only 1 selects the received list; 0 and every other value fall to the sent list.
     */
    private var tabPosition = 0
    override fun onCreateDefViewHolder(parent: ViewGroup?, p1: Int): BaseViewHolder {
        // The nested adapters are made once per row view and start with empty lists, so a recycled
        // row keeps them and convert only swaps their data. The casts in convert rely on
        // rv_jobslip_sent holding SentJobslipDetailAdapter and rv_jobslip_receive holding
        // ReceivedJobslipDetailAdapter.
        val viewHolder = super.onCreateDefViewHolder(parent, p1)
        val rvSentList = viewHolder.getView<View>(R.id.rv_jobslip_sent) as RecyclerView
        rvSentList.layoutManager = LinearLayoutManager(mContext)
        val adapter = SentJobslipDetailAdapter(context, ArrayList())

        rvSentList.adapter = adapter


        val rcvList = viewHolder.getView<View>(R.id.rv_jobslip_receive) as RecyclerView
        rcvList.layoutManager = LinearLayoutManager(mContext)
        val rcvAdapter = ReceivedJobslipDetailAdapter(context, ArrayList())

        rcvList.adapter = rcvAdapter


        return viewHolder
    }

    fun setKarigarMode(mode: Boolean) {
        karigarMode = mode
    }

    fun setTabPosition(position: Int) {
        tabPosition = position
        // Rebinds every row so the sent or received list swaps at once.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DesignWiseJobslipModel?) {

        if (karigarMode == true) {
            // item!! throws if a null item is bound, and both branches assert this. karigarName
            // "K1" with sentJobtype "Cut" gives the header "K1 - Cut".
            holder.setText(R.id.txt_design_no, "${item!!.karigarName} - ${item.sentJobtype}")
            // setGone(id, true) shows the view, so the piece count appears only in karigar mode.
            holder.setGone(R.id.txt_karigar_jobslip_count, true)
            if (tabPosition == 1) {
                holder.setText(
                    R.id.txt_karigar_jobslip_count,
                    "Design Pcs: ${item.totalRecievedPcsJobslips}"
                )
            } else {
                holder.setText(
                    R.id.txt_karigar_jobslip_count,
                    "Design Pcs: ${item.totalPcsJobslips}"
                )
            }

        } else {
            holder.setText(R.id.txt_design_no, item!!.designname)
            holder.setGone(R.id.txt_karigar_jobslip_count, false)
        }

        // Taps on either section container go to this adapter's own item-child click listener,
        // which the caller sets.
        holder.addOnClickListener(R.id.lnr_sent_main)
        holder.addOnClickListener(R.id.lnr_received_main)

        holder.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext, R.color.background))
        holder.setBackgroundColor(R.id.lnr_recv_hdr, ContextCompat.getColor(mContext, R.color.background))


        // These are defaults based on whether each list is empty; the tab branch below sets both
        // containers again.
        holder.setGone(R.id.lnr_sent_main, !item.sentList.isNullOrEmpty())
        holder.setGone(R.id.lnr_received_main, !item.recievelist.isNullOrEmpty())

        val rcvRecycler = holder.getView(R.id.rv_jobslip_receive) as RecyclerView
        // With nested scrolling off, the inner lists do not scroll on their own inside the outer
        // list.
        rcvRecycler.isNestedScrollingEnabled = false
        val sentRecycler = holder.getView(R.id.rv_jobslip_sent) as RecyclerView
        sentRecycler.isNestedScrollingEnabled = false
        when {
            tabPosition == 1 -> {
                val recievedAdapter = rcvRecycler.adapter as ReceivedJobslipDetailAdapter
                recievedAdapter.setNested(karigarMode)
                recievedAdapter.setNewData(item.recievelist)
                // A new listener is set on each bind and replaces the one from the row's previous
                // item, so position indexes the current item's list.
                recievedAdapter.setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.img_view) {
                        val intent =
                            Intent(getActivityContext(this), JobslipDetailsActivity::class.java)
                        intent.putExtra("extra_master_id", recievedAdapter.data[position].jobslipMasterId)
                        getActivityContext(this).startActivity(intent)
                    }
                }

                sentRecycler.visibility = View.GONE
                rcvRecycler.visibility = if (recievedAdapter.data.size > 0) View.VISIBLE else View.GONE

                holder.setGone(2131296702, recievedAdapter.data.size > 0)
                // On the received tab the sent container is always hidden, so an item with no
                // received slips shows only its header.
                holder.setGone(R.id.lnr_sent_main, false)
                holder.setGone(R.id.lnr_received_main, recievedAdapter.data.size > 0)
            }

            else -> {
                val sentAdapter = sentRecycler.adapter as SentJobslipDetailAdapter
                sentAdapter.setNested(karigarMode)
                sentAdapter.setNewData(item.sentList)
                sentAdapter.setOnItemChildClickListener { _, view, position ->

                    if (view.id == R.id.img_view) {
                        val intent =
                            Intent(getActivityContext(this), JobslipDetailsActivity::class.java)
                        intent.putExtra("extra_master_id", sentAdapter.data[position].jobslipMasterId)
                        getActivityContext(this).startActivity(intent)
                    }
                }
                sentRecycler.visibility = if (sentAdapter.data.size > 0) View.VISIBLE else View.GONE
                rcvRecycler.visibility = View.GONE

                holder.setGone(2131296702, sentAdapter.data.size > 0)
                holder.setGone(R.id.lnr_sent_main, sentAdapter.data.size > 0)
                holder.setGone(R.id.lnr_received_main, false)
            }
        }
    }

    /**
     * Supplies the adapter's mContext, which both click listeners use to build and start the
     * detail Intent.
     */
    private fun getActivityContext(c: JobslipDesignWiseAdapter): Context {
        return c.mContext
    }

}
