/*
 * Shows one row per design-wise jobslip entry, each holding a nested list of sent pieces, and
 * narrows the rows by text search. search stores the text and runs the Filter, which matches
 * against allItems, the list given at construction, and swaps the shown data through setNewData.
 * An empty query brings back allItems. convert fills each row's header according to customerView,
 * then rebinds the nested SentJobslipDressTypeAdapter that onCreateDefViewHolder created once per
 * holder. Tapping a sent piece's pcs text opens JobslipDetailsActivity for that jobslip's master
 * id.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.model.DesignWiseJobslipModel
import com.fentador.model.RecieveJobslipModel
import com.fentador.model.SentJobslipModel
import com.fentador.utils.CustomTypefaceSpan
import java.util.ArrayList
import java.util.Locale

class DesignWiseJobslipAdapter(private val context: Context, data: ArrayList<DesignWiseJobslipModel?>?) : BaseQuickAdapter<DesignWiseJobslipModel?, BaseViewHolder>(R.layout.raw_jobslip_daily_report, data), Filterable {

    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Read in convert for the header text and passed to the nested adapter as its showDesign flag.
     */
    private var customerView: Boolean = false
    private var searchText: String? = null
    /**
     * Every filter pass starts from this constructor list, so narrowing twice in a row never
     * filters an already filtered list.
     */
    private val allItems: List<DesignWiseJobslipModel?>? = data

    /**
     * The nested adapters are created once per holder and reused on every bind. Binding casts
     * rv_card's adapter back to SentJobslipDressTypeAdapter, so the two places must use the
     * same type.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val rvSentJobslip = baseViewHolder.getView<RecyclerView>(R.id.rv_card)
        rvSentJobslip.layoutManager = LinearLayoutManager(mContext)
        // Only setShowDesign is reapplied on each bind, because customerView can change. This flag
        // is set once here.
        rvSentJobslip.adapter = SentJobslipDressTypeAdapter(context, ArrayList<SentJobslipModel>()).apply {
            setUseDesignNumber(true)
        }
        val rvReceiveJobslip = baseViewHolder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        rvReceiveJobslip.layoutManager = LinearLayoutManager(mContext)
        rvReceiveJobslip.adapter = ReceivedJobslipDetailAdapter(context, ArrayList<RecieveJobslipModel>())
        return baseViewHolder
    }

    /**
     * A new Filter is built on each call. By the Android Filter contract, performFiltering runs
     * off the main thread and publishResults runs on it.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty constraint clears searchText and returns the full list instead of
                // calling filterDesigns.
                val filtered = if (constraint.isEmpty()) {
                    searchText = null
                    allItems
                } else {
                    // Fields are lowercased with the same locale, so matching ignores case: query
                    // "AB" becomes "ab" and matches a designname of "Lab-12".
                    val query = constraint.toString().lowercase(Locale.ROOT)
                    filterDesigns(query)
                }

                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                @Suppress("UNCHECKED_CAST")
                val filtered = results.values as List<DesignWiseJobslipModel?>
                // Replaces the displayed list with the result, leaving allItems untouched for the
                // next search.
                setNewData(filtered)
                notifyDataSetChanged()
            }
        }
    }

    fun getAllItems(): List<DesignWiseJobslipModel?>? {
        return allItems
    }
    /**
     * Checks designname, karigarName, jobslipNo, then materialName, and stops at the first hit, so
     * an item is added at most once. Null items are skipped. A null field that is reached before a
     * hit throws through !!.
     */
    private fun filterDesigns(query: String): List<DesignWiseJobslipModel> {
        val matches =  ArrayList<DesignWiseJobslipModel>()

        // Requires a non-null data list at construction.
        for (artifact in allItems!!) {
            if (artifact == null) {
                continue
            }
            if (artifact.designname!!.lowercase(Locale.ROOT).contains(query)) {
                matches.add(artifact)
            } else if (artifact.karigarName!!.lowercase(Locale.ROOT).contains(query)) {
                matches.add(artifact)
            }else if (artifact.jobslipNo!!.lowercase(Locale.ROOT).contains(query)) {
                matches.add(artifact)
            }else if (artifact.materialName!!.lowercase(Locale.ROOT).contains(query)) {
                matches.add(artifact)
            }
        }
            return matches
        }

    override fun convert(helper: BaseViewHolder, item: DesignWiseJobslipModel?) {
        // In customer view the header reads "karigar - job type", for example "Ravi - Stitching",
        // and the piece total is shown.
        if (customerView) {
            val karigarName = item!!.karigarName
            val sentJobType = item.sentJobtype
            helper.setText(R.id.txt_design_no, "$karigarName - $sentJobType")
            // In this holder's setGone the flag means visible: true shows the view, false hides
            // it.
            helper.setGone(R.id.txt_karigar_jobslip_count, true)
            helper.setText(R.id.txt_karigar_jobslip_count, "Total Pcs: " + item.totalPcsJobslips)
        } else {
            // Item type 2 holds a material instead of a design
            if (item!!.itemType == 2) {
                // For materials
                helper.setText(R.id.txt_design_no, item.materialName)
            } else {
                // Default behavior for designs
                helper.setText(R.id.txt_design_no, item.designname)
            }
            helper.setGone(R.id.txt_karigar_jobslip_count, false)
        }

        // Clicks on these two sections go to the outer adapter's item-child click listener.
        helper.addOnClickListener(R.id.lnr_sent_main)
        helper.addOnClickListener(R.id.lnr_received_main)

        helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext, R.color.background))
        helper.setBackgroundColor(R.id.lnr_recv_hdr, ContextCompat.getColor(mContext, R.color.background))

        fun isEmptyList(list: List<*>?) = list.isNullOrEmpty()

        val sentData = item.stockChildDataList
        // The sent and received sections start out visible only when their lists are non-empty.
        // The calls at the end of convert then set their final visibility.
        helper.setGone(R.id.lnr_sent_main, !isEmptyList(sentData))

        val receivedData = item.recievelist
        helper.setGone(R.id.lnr_received_main, !isEmptyList(receivedData))

        // Nested scrolling is disabled so the inner list scrolls with the outer one.
        val sentList = helper.getView<RecyclerView>(R.id.rv_card).apply {
            isNestedScrollingEnabled = false
        }
        val receiveList = helper.getView<RecyclerView>(R.id.rv_jobslip_receive).apply {
            isNestedScrollingEnabled = false
        }

        (sentList.adapter as SentJobslipDressTypeAdapter).apply {
            setShowDesign(customerView)
            this.setNewData(item.stockChildDataList)
            // A new listener replaces the previous one on each bind. Here position indexes the
            // inner adapter's data, not the outer rows.
            this.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    when (view.id) {
                        R.id.txt_pcs -> {
                            val intent = Intent(this@DesignWiseJobslipAdapter.mContext, JobslipDetailsActivity::class.java)
                            // The master id comes from the tapped inner row, read as a
                            // SentJobslipModel.
                            intent.putExtra("extra_master_id", (this@apply.getData()[position] as SentJobslipModel).jobslipMasterId)
                            this@DesignWiseJobslipAdapter.mContext.startActivity(intent)
                        }
                    }
                }
            })
            // With no sent rows, the inner list, the date-time header and the sent section are all
            // hidden. The received list and section are always hidden.
            sentList.visibility = if (this.getData().size > 0) View.VISIBLE else View.GONE
            receiveList.visibility =  View.GONE
            helper.setGone(R.id.date_time_hdr,this.getData().size > 0)
            helper.setGone(R.id.lnr_sent_main, if (this.getData().size > 0) true else false)
            helper.setGone(R.id.lnr_received_main, false)
        }
    }
    /**
     * Only read during convert, so rows already on screen keep their old header until they are
     * rebound.
     */
    fun setCustomerView(customerView: Boolean) {
        this.customerView = customerView
    }

    /**
     * An empty string restores every item, and a non-empty one narrows by the four fields in
     * filterDesigns.
     */
    fun search(text: String?) {
        searchText = text
        filter.filter(searchText)
    }
}
