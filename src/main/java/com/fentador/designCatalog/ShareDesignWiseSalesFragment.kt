/*
 * Shows the share settings screen inside ShareDesignSalesListDialog and keeps its switches, title,
 * description and time limit in PrefsStore. onCreateView reads the list string from the arguments.
 * onViewCreated then fills the views from stored preferences, or writes first-run defaults, and
 * only after that attaches the listeners, so restoring the switches does not run them. After that,
 * each switch toggle is written straight to its key, and the spinner tracks whether the count is
 * in hours or days. The done button saves everything, dismisses the parent and passes the list
 * string back to it.
 */
package com.fentador.designCatalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.digi.StringUtils
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import kotlinx.android.synthetic.main.dialog_share_design_wise_sales.*
import kotlinx.android.synthetic.main.dialog_share_design_wise_sales.view.*

import java.util.Objects

class ShareDesignWiseSalesFragment : Fragment() {


    // Selected spinner position: 0 means the count is in hours, otherwise in days
    private var hoursPosition = 0
    /**
     * Count converted to hours: 3 with days selected becomes 72. It is set by the spinner callback
     * and recomputed when done is pressed.
     */
    private var hoursValue = 0f

    /**
     * List string taken from the arguments. It is returned unchanged to the parent dialog on done.
     */
    private var argList=""
    private val listOfRecipients = ArrayList<Any>()
    interface DesignSalesCallback


    companion object {

        private const val ARG_LIST_KEY = "arg_list"
        private const val ARG_IS_DESIGN_DETAIL_KEY = "arg_is_design_detail"

        /**
         * Both values are put in the arguments Bundle, so they come back when the fragment is
         * recreated.
         */
        fun newInstance(list: String,isDesignDetail: Boolean): ShareDesignWiseSalesFragment {
            return ShareDesignWiseSalesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LIST_KEY, list)
                    putBoolean(ARG_IS_DESIGN_DETAIL_KEY,isDesignDetail)
                }
            }
        }
    }


    /**
     * The fragment must be hosted as a child of ShareDesignSalesListDialog, because any other
     * parent makes this cast throw.
     */
    private fun dismissDialog() {
        (parentFragment as ShareDesignSalesListDialog).dismissDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view: View = inflater.inflate(R.layout.dialog_share_design_wise_sales, container, false)
        if (arguments != null) {
            val isDesignDetail = arguments!!.getBoolean(ARG_IS_DESIGN_DETAIL_KEY,false)
            // A Bundle without the list key makes !! throw here. With no Bundle at all, argList
            // stays empty.
            argList = arguments!!.getString(ARG_LIST_KEY)!!
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews sets the switch states before setupSwitchListeners attaches the listeners, so
        // restoring values does not write them back through the listeners.
        setupViews()
        setupSwitchListeners()
    }

    private fun setupViews(){
        requireView().findViewById<TextView>(R.id.title).text=getString(R.string.share_setting)
        requireView().btn_cancel.setOnClickListener {
            AppUtils.logEventWithParam(context, "cancel_click", "Design catalog", "online order pop-up");
            dismissDialog()
        }
        Logger.logInfo(" ISCKEK TRUE KYA ? --" + PrefsStore.getBoolean("key_order_stock_design_remember", false))
        // Remembered settings are restored. Only keys stored as true turn a switch on, and a false
        // key leaves the switch as the layout inflated it.
        if (PrefsStore.getBoolean("key_order_stock_design_remember", false)) {
            requireView().btnRememberMe.isChecked = true
            if (PrefsStore.getBoolean("key_order_images", false)) requireView().switchButtonIncludePic.isChecked = true
            if (PrefsStore.getBoolean("key_order_stock_price", false)) requireView().switchButtonIncludePrice.isChecked = true
            if (PrefsStore.getBoolean("key_order_stock_tags", false)) requireView().switchButtonTags.isChecked = true
            if (PrefsStore.getBoolean("key_order_stock_notes", false)) requireView().switchButtonNotes.isChecked = true
            if (PrefsStore.getBoolean("key_order_otp_verification", false)) requireView().switchOtpVerifcation.isChecked = true
            if (PrefsStore.getBoolean("key_order_is_multiple", false)) requireView().switchMultipleOrder.isChecked = true
            if (PrefsStore.getBoolean("key_stock_restrict", false)) requireView().switchStockRestrict.isChecked = true
            if (PrefsStore.getBoolean("key_advance_note", false)) requireView().switchAdvanceNote.isChecked = true
            if (PrefsStore.getBoolean("key_share_design", false)) requireView().switchShareDesign.isChecked = true
            // The saved count falls back to 7 and is shown with two decimals. The cursor is then
            // moved to the end of the text.
            requireView().edt_count.setText(AppUtils.formatDecimalTwo(PrefsStore.getFloat2("key_hours", 7f).toDouble()))
            if (!StringUtils.isEmpty(edt_count.text.toString())) requireView().edt_count.setSelection(edt_count.text.toString().length)
        } else {
            // First run with nothing remembered: four switches and remember are turned on and
            // their current states are saved at once.
            requireView().switchButtonIncludePic.isChecked = true;
            requireView().switchButtonIncludePrice.isChecked = true;
            requireView().switchOtpVerifcation.isChecked = true;
            requireView().switchMultipleOrder.isChecked = true;
            requireView().btnRememberMe.isChecked = true
            PrefsStore.setBoolean("key_order_images", switchButtonIncludePic.isChecked)
            PrefsStore.setBoolean("key_order_stock_price", switchButtonIncludePrice.isChecked)
            PrefsStore.setBoolean("key_order_otp_verification", switchOtpVerifcation.isChecked)
            PrefsStore.setBoolean("key_order_is_multiple", switchMultipleOrder.isChecked)
            PrefsStore.setBoolean("key_stock_restrict", switchStockRestrict.isChecked)
            PrefsStore.setBoolean("key_advance_note", switchAdvanceNote.isChecked)
            PrefsStore.setBoolean("key_share_design", switchShareDesign.isChecked)
            PrefsStore.setBoolean("key_order_stock_design_remember", btnRememberMe.isChecked)
        }
        requireView().btn_done.setOnClickListener {
            // Cancel only dismisses, but switch toggles were already saved by their listeners, so
            // they remain in PrefsStore either way.
            dismissDialog()
            AppUtils.logEventWithParam(context, "done_click", "Design catalog", "online order pop-up");
            // Empty or unparseable text falls back to 7. A comma is read as a decimal point, so
            // "2,5" parses as 2.5.
            val hours: Float = if (StringUtils.isEmpty(edt_count.text.toString())) 7f
            else edt_count.text.toString().replace(',', '.').toFloatOrNull() ?: 7f
            // Spinner position 0 keeps the count as hours, and any other position multiplies it by
            // 24, so 2 gives 48.
            hoursValue = if (hoursPosition == 0) hours else 24 * hours
            val edtTitle = requireView().edtTitle
            Logger.logInfo("edtTitle = " + edtTitle.text)
            val edtDescription = requireView().edtDescription
            Logger.logInfo("edtDescription = " + edtDescription.text)

            PrefsStore.setString("key_order_title", edtTitle.text.toString())
            PrefsStore.setString("key_order_description", edtDescription.text.toString())

            // key_hours stores the count as typed, which setupViews shows again later. key_minutes
            // stores the value converted to hours.
            PrefsStore.setFloat("key_hours", hours)
            PrefsStore.setFloat("key_minutes", hoursValue)

            PrefsStore.setBoolean("key_order_images", switchButtonIncludePic.isChecked)
            PrefsStore.setBoolean("key_order_stock_price", switchButtonIncludePrice.isChecked)
            PrefsStore.setBoolean("key_order_stock_tags", switchButtonTags.isChecked)
            PrefsStore.setBoolean("key_order_stock_notes", switchButtonNotes.isChecked)

            PrefsStore.setBoolean("key_order_brand_watermark", false) // Don't allow watermarking in order design feature.

            PrefsStore.setBoolean("key_order_otp_verification",switchOtpVerifcation.isChecked )
            PrefsStore.setBoolean("key_order_is_multiple", switchMultipleOrder.isChecked)
            PrefsStore.setBoolean("key_stock_restrict", switchStockRestrict.isChecked)
            PrefsStore.setBoolean("key_advance_note", switchAdvanceNote.isChecked)
            PrefsStore.setBoolean("key_share_design", switchShareDesign.isChecked)

            // The spinner position is saved so setupHoursSpinner can select it again when the
            // screen reopens.
            PrefsStore.setInt("key_hours_pos", hoursPosition)
            Logger.logInfo(" ISCKEK " + btnRememberMe.isChecked)
            PrefsStore.setBoolean("key_order_stock_design_remember", btnRememberMe.isChecked)
            (parentFragment as ShareDesignSalesListDialog).notifyShareDesignIds(getArgList());
        }

    }

    fun getArgList(): String {
        return argList
    }

    private fun setupSwitchListeners() {

        // Every toggle is saved the moment it happens, not only when done is pressed.
        requireView().switchButtonIncludePic.setOnCheckedChangeListener(IncludePicListener)

        requireView().switchButtonIncludePrice.setOnCheckedChangeListener(IncludePriceListener)

        requireView().switchButtonTags.setOnCheckedChangeListener(TagsListener)

        requireView().switchButtonNotes.setOnCheckedChangeListener(NotesListener)

        requireView().switchOtpVerifcation.setOnCheckedChangeListener(OtpListener)

        requireView().switchMultipleOrder.setOnCheckedChangeListener(MultipleOrderListener)

        requireView().switchStockRestrict.setOnCheckedChangeListener(StockRestrictListener)

        requireView().switchAdvanceNote.setOnCheckedChangeListener(AdvanceNoteListener)

        requireView().switchShareDesign.setOnCheckedChangeListener(ShareDesignListener)

        // The spinner is set up last, after the view and its switches are ready.
        setupHoursSpinner()
    }

    private fun setupHoursSpinner(){
        val list =
            resources.getStringArray(R.array.time_size)
        val dataAdapter: ArrayAdapter<*> =
            ArrayAdapter<Any?>(activity!!, android.R.layout.simple_spinner_item, list)
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        requireView().spnr_hrs.adapter = dataAdapter
        // With nothing stored, the spinner starts at position 1, which is the days case, since
        // only position 0 means hours.
        requireView().spnr_hrs.setSelection(PrefsStore.getInt("key_hours_pos", 1))
        requireView().spnr_hrs.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                   // Any exception is swallowed and leaves hoursValue unchanged. For example,
                   // Float.valueOf throws on "2,5" because only the done handler swaps a comma for
                   // a dot.
                   try{
                       if (requireView().spnr_hrs != null ){
                           val selectedItem = requireView().spnr_hrs.selectedItem.toString()
                           // This runs when the spinner reports a selection, so hoursPosition
                           // tracks the shown unit even though the field starts at 0.
                           hoursPosition = position
                           requireView().input_count.hint = "Number of " + selectedItem
                           val hours: Float
                           // Empty text counts as 2 here, while the done handler uses 7. The done
                           // handler recomputes hoursValue from its own parse anyway.
                           hours = if (StringUtils.isEmpty(Objects.requireNonNull(requireView().edt_count.getText()).toString())
                           ) 2.toFloat()
                           else if (StringUtils.isEmpty(requireView().edt_count.getText().toString())) 0.toFloat() else java.lang.Float.valueOf(
                               requireView().edt_count.getText().toString()
                           )
                           // This uses the same conversion as the done handler: any position other
                           // than 0 multiplies by 24.
                           hoursValue =
                               if (position != 0) hours * 24 else hours
                       }
                   }
                   catch (e: Exception){

                   }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * This stateless singleton holds no reference to the fragment. It writes its key on each check
     * change once it is attached.
     */
    private object IncludePicListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_images", isChecked)
        }
    }

    private object IncludePriceListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_stock_price", isChecked)
        }
    }

    private object TagsListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_stock_tags", isChecked)
        }
    }

    private object NotesListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_stock_notes", isChecked)
        }
    }

    private object OtpListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_otp_verification", isChecked)
        }
    }

    private object MultipleOrderListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_order_is_multiple", isChecked)
        }
    }

    private object StockRestrictListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_stock_restrict", isChecked)
        }
    }

    private object AdvanceNoteListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_advance_note", isChecked)
        }
    }

    private object ShareDesignListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.setBoolean("key_share_design", isChecked)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
