/*
 * Shows a frameless dialog where the user types a rate and picks whether it is taken off or added
 * to MRP. A positive rate and the chosen option index are then handed to an OnRateUpdateListener.
 * initViews wires the view once it is created: the option field opens a popup list, and the pick
 * comes back through onItemLongClick, which updates selectedDiscountPos and the field text.
 * setListener must be called before the user saves a rate above zero; Cancel, or Save with an
 * empty or non-positive value, only dismisses.
 */
package com.fentador.designCatalog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.fragment.app.DialogFragment
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.OnItemLongClickListener
import com.fentador.R
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility

class DesignRateUpdateDialog : DialogFragment(),
    OnItemLongClickListener {
    interface OnRateUpdateListener {
        fun onRateUpdate(rate: Double?, discountType: Int)
    }

    private var listener: OnRateUpdateListener? = null
    /**
     * Index into discountOptions, where 0 is the less-in-MRP option and 1 the add-in-MRP option in
     * the order initViews adds them; it is also the discountType passed to the listener.
     */
    private var selectedDiscountPos = 0

    private var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen base theme with no frame. Together with FEATURE_NO_TITLE and the transparent
        // window background set in onViewCreated, only the inflated layout shows.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_design_rate_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If the dialog or its window is missing, the NullPointerException is swallowed and
            // the default background stays.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        } catch (e: NullPointerException) {
        }

        initViews()
    }

    private fun initViews() {
        PrefsStore.getIntOrZero("key_design_discount_pos")
        // Restores the last option index stored under key_design_discount_pos, giving 0 when
        // nothing is stored.
        selectedDiscountPos = PrefsStore.getIntOrZero("key_design_discount_pos")

        // The rate is always 0.0 here, so the field starts empty and the cursor lands at position
        // 0.
        val rate: Double = 0.0
        requireView().findViewById<EditText>(R.id.edt_rate_value)
            .setText(if (rate > 0) rate.toString() else "")
        requireView().findViewById<EditText>(R.id.edt_rate_value)
            .setSelection(requireView().findViewById<EditText>(R.id.edt_rate_value).text!!.length)
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard and focuses the rate field so typing can start at once.
        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY)
        requireView().findViewById<EditText>(R.id.edt_rate_value).requestFocus()


        // discountOptions is declared further down but is initialised at construction, before any
        // view exists; the order of these two adds fixes the indices.
        discountOptions.add(getString(R.string.less_in_mrp))
        discountOptions.add(getString(R.string.add_in_mrp))
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setText(discountOptions[selectedDiscountPos])
        // Made non-focusable so a tap runs the click handler below instead of opening the
        // keyboard.
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setFocusableInTouchMode(false)
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setCursorVisible(false)
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setFocusable(false)
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    StringUtils.hideKeyboard(activity)
                    popupWindow = Utility.showStringPopup(
                        activity,
                        discountOptions,
                        this@DesignRateUpdateDialog
                    )
                    // Shown below the input layout, shifted up 20 pixels to overlap its bottom
                    // edge.
                    popupWindow!!.showAsDropDown(
                        requireView().findViewById<TextInputLayout>(R.id.input_category_discount_selection),
                        0,
                        -20
                    )
                }
            })

        requireView().findViewById<com.digi.Button>(R.id.btn_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })
        requireView().findViewById<com.digi.Button>(R.id.btn_save)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val value = if (!StringUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.edt_rate_value).text
                                .toString()
                        )
                    ) {
                        Utility.getDecimalString(
                            requireView().findViewById<EditText>(R.id.edt_rate_value).text
                                .toString()
                                .toDoubleOrNull() ?: 0.0
                        ).toDouble()
                    } else {
                        0.0
                    }
                    if (value > 0) {
                        listener!!.onRateUpdate(value, selectedDiscountPos)
                    }
                    dismiss()
                }
            })
    }

    fun setListener(listener: OnRateUpdateListener) {
        this.listener = listener
    }

    companion object {
        /**
         * The Bundle stays empty; the dialog reads nothing from its arguments.
         */
        fun newInstance(): DesignRateUpdateDialog {
            val fragment = DesignRateUpdateDialog()
            val b = Bundle()
            fragment.arguments = b
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private val discountOptions: ArrayList<String> = ArrayList()

    /**
     * The popup built in the option field's click handler was given this dialog as its listener,
     * and the position it reports becomes the selected option and the field text. popupWindow must
     * already have been shown.
     */
    override fun onItemLongClick(position: Int) {
        popupWindow!!.dismiss()
        selectedDiscountPos = position
        if (activity != null) {
            StringUtils.hideKeyboard(activity)
        }
        requireView().findViewById<EditText>(R.id.edt_category_discount_selection)
            .setText(discountOptions[position])
    }
}
