/*
 * A calculator dialog that relates a quantity, a total and an average, solving for whichever one
 * the spinner selects. Its starting figures come from the fragment arguments. The quantity and
 * average fields are fed by text watchers into three shared doubles (quantity, total, average),
 * and computeTotal writes the answer into the read-only edt_total field. Each spinner choice
 * relabels the fields, sets mode and refills them through fillFields. The Copy/OK button passes
 * the field texts and mode to a CalculateListener, but only when copying is enabled and a listener
 * is set.
 */
package com.fentador.jobslip.create

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import com.digi.Button
import com.digi.EditText
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.ColorExpandableItem
import com.fentador.utils.AppUtils

/**
 * Callers should build it through newInstance so the argument keys read in onCreateView are
 * present, then call setListener and setDisabled before the view is created.
 */
class CalculateTotalDialog : DialogFragment() {
    /**
     * Holds the list deserialized from ARG_LIST; the shown methods only store it.
     */
    private var colorList: ArrayList<ColorExpandableItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless, full-theme dialog; onViewCreated then makes the window background transparent
        // so only the inflated layout shows.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.calculate_total_dialog, group, false)

        if (arguments != null) {
            // The material id must be present and non-null, or the !! throws while the view is
            // being created.
            val materialId: String = arguments!!.getString(ARG_MATERIAL_ID)!!
            quantity = arguments!!.getDouble(ARG_QUANTITY)
            // total is read from the same ARG_AVGQTY key as avg. The starting average is derived
            // from it: quantity 4 and a passed value of 10 give average 2.5. With quantity 0,
            // average stays 0.0, which avoids a division by zero.
            total = arguments!!.getDouble(ARG_AVGQTY)
            avg = arguments!!.getDouble(ARG_AVGQTY)
            if (quantity > 0) {
                average = total / quantity
            }

            colorList =
                arguments!!.getSerializable(ARG_LIST) as ArrayList<ColorExpandableItem>
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window can be absent, so the NullPointerException is swallowed and the dialog keeps
        // its default background.
        try {
            dialog!!.window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        } catch (ignored: NullPointerException) {
        }

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be dismissed by back or outside touches, so only the close image and
        // the Copy/OK button dismiss it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        setupButtons()
    }

    /**
     * average, total and quantity are the working values shared by the watchers, computeTotal and
     * fillFields. Each watcher edit overwrites one of them, depending on mode.
     */
    var average: Double = 0.0
    var total: Double = 0.0
    private var quantity: Double = 0.0
    private var avg: Double = 0.0

    /**
     * Which value is being solved for: 0 is total (qty x avg), 1 is quantity (total / avg), 2 is
     * average (total / qty), matching MODE_TOTAL, MODE_QTY and MODE_AVG.
     */
    var mode: Int = 0
    private var listener: CalculateListener? = null

    var MODE_TOTAL: Int = 0
    val MODE_QTY: Int = 1
    val MODE_AVG: Int = 2
    /**
     * Read twice: once in setupButtons to choose the button label, and again on each click to
     * decide whether the listener is called.
     */
    var copyEnabled: Boolean = false

    /** A disabled dialog only shows the figures (OK); an enabled one hands them back (Copy). */
    fun setDisabled(disabled: Boolean) {
        copyEnabled = !disabled
    }


    /**
     * Wires the buttons and then the spinner. If the fragment has no activity, it returns before
     * any of them are set up.
     */
    private fun setupButtons() {
        if (activity == null) {
            return
        }

        // Clearing the two input fields goes through their watchers, which zero the matching
        // values so computeTotal empties edt_total.
        requireView().findViewById<Button>(R.id.btn_reset).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edt_avg).setText("")
            requireView().findViewById<EditText>(R.id.edt_qty).setText("")
        }

        requireView().findViewById<ImageView>(R.id.img_close_taka)
            .setOnClickListener {
                dismiss()
            }

        // Outside copy mode, or with no listener, the button only dismisses. The avg text is
        // passed untrimmed, while qty and total are trimmed.
        requireView().findViewById<Button>(R.id.btn_copy).setOnClickListener {
            if (listener != null && copyEnabled) {
                listener!!.onCalculate(
                    requireView().findViewById<EditText>(R.id.edt_avg).text.toString(),
                    requireView().findViewById<EditText>(R.id.edt_qty).text!!.trim().toString(),
                    requireView().findViewById<EditText>(R.id.edt_total).text!!.trim().toString(),
                    mode
                )

            }
            dismiss()
        }

        // The label is fixed when the buttons are set up, so a later setDisabled call changes what
        // a click does but not the label.
        val txt = requireView().findViewById<Button>(R.id.btn_copy)
        if (copyEnabled) {
            txt.text = getString(R.string.copy)
        } else {
            txt.text = this.getString(R.string.ok)
        }
        setupSpinner()
    }

    interface CalculateListener {
        fun onCalculate(avg: String?, qty: String?, total: String?, mode: Int)
    }


    /**
     * The spinner entries come from R.array.calulate_total_avg. Positions 0, 1 and 2 map to modes
     * 2, 1 and 0, so the order of that array decides which calculation each entry runs.
     */
    private fun setupSpinner() {
        val adapter = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.calulate_total_avg)
        )
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_calculate_value)
            .setAdapter(adapter)
        // Android spinners report their initial selection once laid out, so the position-0 branch
        // normally configures the fields when the dialog opens.
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_calculate_value)
            .onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view2: View?,
                    position: Int,
                    l: Long
                ) {
                    if (position == 0) {
                        // Solve-for-average layout: edt_qty holds the total and edt_avg holds the
                        // quantity, and edt_total shows total / quantity. The bottom field is made
                        // unfocusable because it only displays the result.
                        requireView().findViewById<EditText>(R.id.edt_total).setFocusable(false)
                        requireView().findViewById<TextView>(R.id.txt_multiply).text = "/"
                        requireView().findViewById<TextInputLayout>(R.id.input_qty)
                            .setHint(getString(R.string.total))
                        requireView().findViewById<TextInputLayout>(R.id.input_avg)
                            .setHint(getString(R.string.qty))
                        requireView().findViewById<TextInputLayout>(R.id.input_total)
                            .setHint(getString(R.string.avg))
                        requireView().findViewById<EditText>(R.id.edt_qty).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_qty), 2
                            )
                        )
                        requireView().findViewById<EditText>(R.id.edt_avg).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_avg), 2
                            )
                        )

                        // mode must be set before fillFields, because the setText calls in
                        // fillFields fire the watchers just attached, and those route the values
                        // by the current mode.
                        mode = 2
                        fillFields(MODE_AVG)
                    } else if (position == 1) {
                        // Solve-for-quantity layout: edt_qty holds the total and edt_avg holds the
                        // average, and edt_total shows total / average.
                        requireView().findViewById<EditText>(R.id.edt_total).setFocusable(false)
                        requireView().findViewById<TextView>(R.id.txt_multiply).text = "/"
                        requireView().findViewById<TextInputLayout>(R.id.input_qty)
                            .setHint(getString(R.string.total))
                        requireView().findViewById<TextInputLayout>(R.id.input_avg)
                            .setHint(getString(R.string.avg))
                        requireView().findViewById<TextInputLayout>(R.id.input_total)
                            .setHint(getString(R.string.qty))
                        requireView().findViewById<EditText>(R.id.edt_qty).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_qty), 1
                            )
                        )
                        requireView().findViewById<EditText>(R.id.edt_avg).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_avg), 1
                            )
                        )

                        mode = 1
                        fillFields(MODE_QTY)
                    } else if (position == 2) { //total

                        // Solve-for-total layout: edt_qty holds the quantity and edt_avg holds the
                        // average, and edt_total shows their product with an "x" sign.
                        requireView().findViewById<EditText>(R.id.edt_total).setFocusable(false)
                        requireView().findViewById<TextView>(R.id.txt_multiply).text = "x"
                        requireView().findViewById<TextInputLayout>(R.id.input_qty)
                            .setHint(getString(R.string.qty))
                        requireView().findViewById<TextInputLayout>(R.id.input_avg)
                            .setHint(getString(R.string.avg))
                        requireView().findViewById<EditText>(R.id.edt_qty).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_qty), 0
                            )
                        )
                        requireView().findViewById<EditText>(R.id.edt_avg).addTextChangedListener(
                            AmountWatcher(
                                requireView().findViewById<EditText>(R.id.edt_avg), 0
                            )
                        )
                        requireView().findViewById<TextInputLayout>(R.id.input_total)
                            .setHint(getString(R.string.total))
                        mode = 0
                        fillFields(MODE_TOTAL)


                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {

                }

            }

    }


    /**
     * Parses the watched field on every edit into one of the shared values, chosen by the field's
     * id and the dialog's mode at the moment of the edit, then recomputes the result.
     */
    private inner class AmountWatcher(private val view: EditText, i: Int) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            if (view == null) {
                return
            }
            // An empty field counts as 0.0, which makes computeTotal clear the result rather than
            // show a stale one.
            val text = view.text.toString().trim()

            // A lone "." becomes "0." with the cursor moved to the end. That setText re-enters
            // this watcher, and "0." parses as 0.0.
            if (text == ".") {
                view.setText("0.")
                view.setSelection(view.text.toString().trim().length)
            }
            // This local mode stays -1 unless the field is edt_qty or edt_avg and the dialog mode
            // is 0, 1 or 2, so edits in any other state never trigger a recompute.
            var mode = -1
            // In the quantity field, mode 0 stores the quantity, while modes 1 and 2 both store
            // the total, matching the hints set in the spinner branches.
            if (view.id == R.id.edt_qty) {

                if (this@CalculateTotalDialog.mode == 0) {
                    quantity =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                } else if (this@CalculateTotalDialog.mode == 1) {
                    total =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                } else if (this@CalculateTotalDialog.mode == 2) {
                    total =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                }
            }
            // In the average field, modes 0 and 1 store the average, while mode 2 stores the
            // quantity.
            if (view.id == R.id.edt_avg) {
                if (this@CalculateTotalDialog.mode == 0) {
                    average =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                } else if (this@CalculateTotalDialog.mode == 1) {
                    average =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                } else if (this@CalculateTotalDialog.mode == 2) {
                    quantity =
                        if (view.text.toString().trim().length > 0) java.lang.Double.parseDouble(
                            view.text.toString().trim()
                        ) else 0.0
                    mode = this@CalculateTotalDialog.mode
                }
            }
            if (mode != -1) {
                computeTotal(mode)
            }
        }
    }

    /**
     * Writes the answer for the given mode into edt_total, formatted with
     * AppUtils.formatDecimalTwo.
     */
    private fun computeTotal(mode: Int) {
        if (mode == MODE_TOTAL) {
            // Both operands must be positive; otherwise the result field is emptied. For example,
            // quantity 4 and average 2.5 give 10, while quantity 0 gives an empty field.
            if (quantity > 0 && average > 0) {
                val result: Double = quantity * average
                requireView().findViewById<EditText>(R.id.edt_total)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            } else {
                requireView().findViewById<EditText>(R.id.edt_total).setText("")
            }
        } else if (mode == MODE_QTY) {
            // Dividing only when average is above zero avoids a division by zero. For example,
            // total 10 and average 2.5 give quantity 4.
            if (total > 0 && average > 0) {
                val result: Double = total / average
                requireView().findViewById<EditText>(R.id.edt_total)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            } else {
                requireView().findViewById<EditText>(R.id.edt_total).setText("")
            }
        } else if (mode == MODE_AVG) {
            // Total 10 and quantity 4 give an average of 2.5; a zero quantity empties the field
            // instead.
            if (total > 0 && quantity > 0) {
                val result: Double = total / quantity
                requireView().findViewById<EditText>(R.id.edt_total)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            } else {
                requireView().findViewById<EditText>(R.id.edt_total).setText("")
            }
        }
    }

    /**
     * Loads the stored values into the fields for the layout just chosen. Each setText passes
     * through the watchers, so the shared values and the result can be updated again as the fields
     * fill.
     */
    private fun fillFields(mode: Int) {
        // edt_total gets the total first, then edt_avg gets total / quantity. That second setText
        // fires the average watcher, which stores the average and makes computeTotal overwrite
        // edt_total with quantity x average.
        if (mode == MODE_TOTAL) {
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setText(if (quantity > 0) AppUtils.formatDecimalTwo(quantity) else "")
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setSelection(requireView().findViewById<EditText>(R.id.edt_qty).text!!.trim().length)
            requireView().findViewById<EditText>(R.id.edt_total)
                .setText(if (total > 0) AppUtils.formatDecimalTwo(total) else "")

            if (total > 0 && quantity > 0) {
                val result: Double = total / quantity
                requireView().findViewById<EditText>(R.id.edt_avg)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            }
        } else if (mode == MODE_QTY) {
            // edt_qty gets the total, which its watcher stores as total in this mode. edt_total is
            // then prefilled with the stored quantity, and edt_avg with total / quantity.
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setText(if (total > 0) AppUtils.formatDecimalTwo(total) else "")
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setSelection(requireView().findViewById<EditText>(R.id.edt_qty).text!!.trim().length)
            requireView().findViewById<EditText>(R.id.edt_total)
                .setText(if (quantity > 0) AppUtils.formatDecimalTwo(quantity) else "")
            if (total > 0 && quantity > 0) {
                val result: Double = total / quantity
                requireView().findViewById<EditText>(R.id.edt_avg)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            }
        } else if (mode == MODE_AVG) {
            // edt_qty gets the total and edt_avg gets the quantity, both stored back through the
            // watchers. edt_total then shows total / quantity, for example 10 / 4 = 2.5.
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setText(if (total > 0) AppUtils.formatDecimalTwo(total) else "")
            requireView().findViewById<EditText>(R.id.edt_qty)
                .setSelection(requireView().findViewById<EditText>(R.id.edt_qty).text!!.trim().length)
            requireView().findViewById<EditText>(R.id.edt_avg)
                .setText(if (quantity > 0) AppUtils.formatDecimalTwo(quantity) else "")
            if (total > 0 && quantity > 0) {
                val result: Double = total / quantity
                requireView().findViewById<EditText>(R.id.edt_total)
                    .setText(AppUtils.formatDecimalTwo(result).toString() + "")
            }
        }
    }


    /**
     * Without a listener, the Copy button only dismisses the dialog.
     */
    fun setListener(listener: CalculateListener) {
        this.listener = listener
    }

    /**
     * Bundle keys shared by newInstance and onCreateView.
     */
    companion object {
        private const val ARG_MATERIAL_ID: String = "arg_material_id"
        private const val ARG_QUANTITY: String = "arg_quantity"
        private const val ARG_AVGQTY: String = "arg_avgqty"
        private const val ARG_LIST: String = "arg_list"


        fun newInstance(
            materialId: String?,
            quantity: Double?,
            avgQty: Double?,
            colorList: ArrayList<ColorExpandableItem>
        ): CalculateTotalDialog {
            val dialog = CalculateTotalDialog()
            val args = Bundle()
            args.putString(ARG_MATERIAL_ID, materialId)
            // quantity and avgQty must be non-null, or the !! throws before the dialog is built.
            // avgQty is stored under ARG_AVGQTY, which onCreateView reads as both total and avg.
            args.putDouble(ARG_QUANTITY, quantity!!)
            args.putDouble(ARG_AVGQTY, avgQty!!)
            args.putSerializable(ARG_LIST, colorList)
            dialog.arguments = args
            return dialog
        }
    }


}
