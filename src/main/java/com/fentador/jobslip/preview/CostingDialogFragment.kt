/*
 * Shows a dialog that lists the designs passed in as a serialized list, lets the user pick one and
 * enter a packing cost and an extra cost per piece, and hands the result to a CostingListener when
 * Share or Print is pressed. newInstance puts the list into the arguments, onCreateView reads it
 * back into designs, and onViewCreated then calls initViews, which wires the list adapter, the two
 * DecimalTextWatchers and the buttons. The selection fields are shared by the adapter's click
 * callback and both button handlers. Costs are prefilled from PrefsStore, and saveCosting writes
 * them back before notifying the listener, so setListener must be called before either button is
 * tapped.
 */
package com.fentador.jobslip.preview

import com.chad.library.adapter.base.BaseQuickAdapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.R
import com.fentador.adapter.JobslipCostingSelectionAdapter
import com.fentador.jobslip.DesignInfoModel
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import kotlinx.android.synthetic.main.dialog_link_sales_design.*

class CostingDialogFragment : DialogFragment() {

    // Set through setListener; saveCosting dereferences it with !!, so a button tap with no
    // listener set throws.
    private var costingListener: CostingListener? = null
    // Selection state read by both button handlers; initViews resets it to the first design, and
    // with an empty list it stays 0 and two empty strings, which are then submitted as is.
    private var selectedPosition = 0
    private var selectedDesignId = ""
    private var selectedPieceId = ""
    // Replaced in onCreateView from the arguments bundle; the private setter keeps outside code
    // from swapping the list that the adapter was built with.
    var designs: ArrayList<DesignInfoModel> = ArrayList()
        private set
    // Used by newInstance to write the bundle and by onCreateView to read it; both use this same
    // literal, so the key matches across instances.
    private val ARG_LIST_KEY = "arg_list"

    // Nothing happens until setEditText is called, because a null editText skips the check in
    // onTextChanged.
    inner class DecimalTextWatcher : TextWatcher {

        private var editText: EditText? = null

        fun setEditText(view: EditText) {
            this.editText = view
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            editText?.let {
                val str = editText!!.text!!.toString()
                // A lone "." is turned into "0." with the cursor placed at the end
                if (str.trim { it <= ' ' }.equals(".", true)) {
                    // setText fires onTextChanged again on this same watcher, but "0." no longer
                    // trims to ".", so the second pass does nothing. Whitespace is trimmed before
                    // the check, so " . " is caught as well.
                    editText!!.setText("0.")
                    editText!!.setSelection(editText!!.text!!.toString().trim { it <= ' ' }.length)
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    // One watcher per cost field, since each one holds the single EditText it rewrites.
    private val packingCostWatcher = DecimalTextWatcher()
    private val extraCostWatcher = DecimalTextWatcher()

    private fun initViews() {
        // When activity is null nothing is wired: no watchers, no click listeners and no prefilled
        // costs.
        if (activity == null) return
        // The prefill setText calls further down pass through these watchers, which by then
        // already hold their fields.
        edt_packing_cost_per_peice.addTextChangedListener(packingCostWatcher)
        edt_extra_cost_per_peice.addTextChangedListener(extraCostWatcher)
        packingCostWatcher.setEditText(edt_packing_cost_per_peice)
        extraCostWatcher.setEditText(edt_extra_cost_per_peice)

        if (designs.isNotEmpty()) {

            val mLayoutManager = LinearLayoutManager(activity)
            rv_design.layoutManager = mLayoutManager
            txt_selected_count.visibility = View.VISIBLE
            designs.size

            // activity was checked for null at the top of this method.
            val adapter = JobslipCostingSelectionAdapter(activity!!, designs)
            selectedPosition = 0
            rv_design.adapter = adapter
            adapter.setSelectedPosition(selectedPosition)
            // designId and pieceId are asserted non-null, so a null in the first design throws
            // here.
            selectedDesignId = designs[selectedPosition].designId!!
            selectedPieceId = designs[selectedPosition].pieceId!!

            adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                        baseAdapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>?,
                        view: View?,
                        position: Int
                ) {
                    when (view!!.id) {
                        R.id.btn_selection,
                        R.id.txt_completion_date,
                        R.id.lnr_select_design,
                        R.id.cord_select -> {
                            // Ignores positions beyond the adapter's data; for example, a callback
                            // with a position equal to the list size changes nothing.
                            if (position < adapter.getData().size) {
                                selectedPosition = position
                                selectedDesignId = designs[position].designId!!
                                selectedPieceId = designs[position].pieceId!!
                                adapter.setSelectedPosition(position)
                                // Only the tapped row is refreshed here.
                                adapter.notifyItemChanged(position)
                            }
                        }
                        else -> {
                        }
                    }
                }
            })


        }

        // Prefills the values that saveCosting stored last time, so reopening the dialog shows the
        // previous costs; an empty stored value leaves the field blank.
        edt_packing_cost_per_peice.setText(
                if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("extra_costing_packing_cost_per_piece")))
                    PrefsStore.getStringOrEmpty("extra_costing_packing_cost_per_piece")
                else ""
        )

        edt_extra_cost_per_peice.setText(
                if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("extra_costing_extra_cost_per_piece")))
                    PrefsStore.getStringOrEmpty("extra_costing_extra_cost_per_piece") else ""
        )

        // btn_cancel is relabeled Share and btn_save is relabeled Print, and their handlers below
        // pass isShare or isPrint to match.
        btn_cancel.text = getString(R.string.share)
        btn_save.text = getString(R.string.print)

        // This runs after the list branch, so the count view ends up hidden even when designs is
        // non-empty.
        txt_selected_count.visibility = View.GONE
        card_job_costing.visibility = View.VISIBLE
        imv_close_dialog.visibility = View.VISIBLE
        imv_close_dialog.setOnClickListener {
            dismiss()
        }
        btn_cancel.setOnClickListener {
            saveCosting(
                    selectedPosition,
                    selectedDesignId,
                    edt_packing_cost_per_peice.text.toString(),
                    edt_extra_cost_per_peice.text.toString(),
                    true,
                    false,
                    selectedPieceId
            )
        }

        txt_top_title.text = getString(R.string.calculate_costing)

        btn_save.setOnClickListener {
            saveCosting(
                    selectedPosition,
                    selectedDesignId,
                    edt_packing_cost_per_peice.text.toString(),
                    edt_extra_cost_per_peice.text.toString(),
                    false,
                    true,
                    selectedPieceId
            )
        }
    }

    fun newInstance(
            list: ArrayList<DesignInfoModel>?
    ): CostingDialogFragment {
        val fragment = CostingDialogFragment()
        val b = Bundle()
        b.putSerializable(ARG_LIST_KEY, list!!)
        fragment.setArguments(b)
        return fragment
    }

    fun setListener(listener: CostingListener) {
        this.costingListener = listener
    }

    private fun saveCosting(
            position: Int,
            designId: String,
            packingCost: String,
            extraCost: String,
            isShare: Boolean,
            isPrint: Boolean,
            pieceId: String
    ) {

        val packingCost1: String = if (!StringUtils.isEmpty(packingCost))
            Utility.formatDecimalTwo(packingCost.toDouble()).toString() else ""
        val extraCost1: String = if (!StringUtils.isEmpty(extraCost))
            Utility.formatDecimalTwo(extraCost.toDouble()).toString() else ""
        // The prefs get the formatDecimalTwo output, but the listener receives the field text as
        // typed. Both are written before the listener runs and before dismiss().
        PrefsStore.setString("extra_costing_packing_cost_per_piece", packingCost1)
        PrefsStore.setString("extra_costing_extra_cost_per_piece", extraCost1)
        costingListener!!.onCostingSubmitted(
                position,
                designId,
                packingCost,
                extraCost,
                isShare,
                isPrint,
                pieceId
        )
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // style 2 is the frameless dialog style
        setStyle(2, android.R.style.Theme)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_link_sales_design, container, false)
        // requireArguments throws IllegalStateException when no bundle was set; with a bundle but
        // no list, designs keeps its empty default.
        if (requireArguments().getSerializable(ARG_LIST_KEY) != null) {
            designs = requireArguments().getSerializable(ARG_LIST_KEY)!! as ArrayList<DesignInfoModel>
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A NullPointerException is swallowed here only. The requireDialog() call below is not guarded.
            requireDialog().window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        } catch (e1: NullPointerException) {
        }

        // initViews runs here and not in onCreateView because the synthetic view lookups go
        // through the fragment's view, which is only set once onCreateView has returned.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews()

    }

    override fun onStart() {
        super.onStart()
    }

    // Implemented by the caller and registered with setListener. From the two buttons, exactly one
    // of isShare and isPrint is true, and the cost strings are the raw field text.
    interface CostingListener {
        fun onCostingSubmitted(
                position: Int,
                designId: String,
                packingCost: String,
                extraCost: String,
                isShare: Boolean,
                isPrint: Boolean,
                pieceId: String
        )
    }


}
