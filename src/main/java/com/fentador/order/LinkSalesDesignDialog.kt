/*
 * Shows a dialog listing order designs that the user can tick or untick, then hands the ticked
 * ones back to a registered listener. newInstance puts the list into the fragment arguments as a
 * Serializable, and onCreateView reads it back into designs. onViewCreated styles the window and
 * calls setupDesignList, which wires the RecyclerView adapter, the live selected-count label and
 * the Cancel and Save buttons. Taps flip each item's isCheck flag, and Save filters designs by
 * that flag. setOnDesignSelectedListener must be called before Save is pressed.
 */
package com.fentador.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.fentador.R
import com.fentador.adapter.LinkSalesDesignAdapter
import com.fentador.model.OrderDesignModel

class LinkSalesDesignDialog : DialogFragment() {

    /**
     * Set only through setOnDesignSelectedListener and read only when Save is pressed.
     */
    private var listener: OnDesignSelectedListener? = null
    /**
     * Running tally shown in the label, moved up or down by one on each toggle rather than
     * recounted from the list.
     */
    private var selectedCount: Int = 0

    /**
     * Stays an empty list when the arguments carry no list, in which case setupDesignList skips
     * the adapter and label setup.
     */
    var designs = ArrayList<OrderDesignModel>()
        private set

    // ── Interface ─────────────────────────────────────────────────────────────

    interface OnDesignSelectedListener {
        fun onDesignsSelected(selected: ArrayList<OrderDesignModel>)
    }

    // ── Fragment lifecycle ────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_link_sales_design, container, false)
        // Arguments are expected to have been set by newInstance, which always stores the list
        // under ARG_LIST.
        if (arguments!!.getSerializable(ARG_LIST) != null) {
            designs = arguments!!.getSerializable(ARG_LIST)!! as ArrayList<OrderDesignModel>
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Makes the window background transparent so only the inflated layout's own background
            // shows.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: NullPointerException) { }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        setupDesignList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ── Design list setup ─────────────────────────────────────────────────────

    private fun setupDesignList() {
        // Returns if the fragment is no longer attached, which leaves both buttons without click
        // handlers.
        val act = activity ?: return
        val activity = act

        // With an empty list the RecyclerView gets no adapter and the count label keeps its layout
        // visibility.
        if (designs.isNotEmpty()) {
            val layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rv_design).layoutManager = layoutManager

            requireView().findViewById<TextView>(R.id.txt_selected_count).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_selected_count).text =
                "${designs.size} Design Selected"
            // The label and counter start at the full list size, so with 3 designs the label reads
            // "3 Design Selected".
            selectedCount = designs.size

            val adapter = LinkSalesDesignAdapter(activity, designs)
            requireView().findViewById<RecyclerView>(R.id.rv_design).adapter = adapter

            adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    when (view!!.id) {
                        // Any of the three child views in a row toggles that row's selection.
                        R.id.rl_design, R.id.img_design, R.id.lnr_select_design -> {
                            // Guards against a stale position from a click delivered after the
                            // data shrank.
                            if (position < adapter.data.size) {
                                if ((adapter.data[position] as OrderDesignModel).isCheck) {
                                    selectedCount--
                                    (adapter.data[position] as OrderDesignModel).isCheck = false
                                } else {
                                    selectedCount++
                                    (adapter.data[position] as OrderDesignModel).isCheck = true
                                }
                                // Example: with 1 selected, one more tap on a checked row drops
                                // the count to 0 and hides the label.
                                requireView().findViewById<TextView>(R.id.txt_selected_count).visibility =
                                    if (selectedCount > 0) View.VISIBLE else View.GONE
                                requireView().findViewById<TextView>(R.id.txt_selected_count).text =
                                    "$selectedCount Design Selected"
                                // Rebinds only the tapped row so its checked state redraws.
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            })
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            deliverCheckedDesigns(designs)
        }
    }

    /**
     * Collects checked designs in list order, so an empty list or one with nothing checked
     * delivers an empty list. The dialog is dismissed only after the listener returns.
     */
    private fun deliverCheckedDesigns(designs: ArrayList<OrderDesignModel>) {
        val selected = ArrayList<OrderDesignModel>()
        if (designs.isNotEmpty()) {
            for (i in designs.indices) {
                if (designs[i].isCheck) {
                    selected.add(designs[i])
                }
            }
        }
        listener!!.onDesignsSelected(selected)
        dismiss()
    }

    // ── Listener setter ───────────────────────────────────────────────────────

    fun setOnDesignSelectedListener(listener: OnDesignSelectedListener) {
        this.listener = listener
    }

    companion object {
        private val ARG_LIST = "arg_list"

        /**
         * The list must be non-null because it is stored with a non-null assertion.
         */
        fun newInstance(designs: ArrayList<OrderDesignModel>?): LinkSalesDesignDialog {
            val dialog = LinkSalesDesignDialog()
            val args = Bundle()
            args.putSerializable(ARG_LIST, designs!!)
            dialog.arguments = args
            return dialog
        }
    }
}
