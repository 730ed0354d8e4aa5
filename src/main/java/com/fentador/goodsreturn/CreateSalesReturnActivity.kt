package com.fentador.goodsreturn

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter3
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import e.c.d.i_2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Screen for creating a sales return; it acts as the listener for its own adapters, dialogs and
 * pickers.
 */
class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnSelectionListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private var orderNo: kotlin.String = ""
    private var salesReturnId: kotlin.String = ""
    private var customerId: kotlin.String = ""
    private var billNo: kotlin.String = ""
    private var dialogHelper: i_2? = null
    private var imageAdapter: MaterialPhotoAdapter3? = null
    private var timestamp: Long = 0
    private var imageList: java.util.ArrayList<com.fentador.model.ImageModel>? = null
    private var imageRequestCode: Int = 0

    private var progressDialog: android.app.Dialog? = null
    private var materialList: java.util.ArrayList<com.fentador.model.MaterialExpandableItem>? = null

    /**
     * Starts as an empty list rather than null, so reads before any load need no null check.
     */
    private var designList: kotlin.collections.List<com.fentador.model.OrderDesignModel> = java.util.ArrayList()

    private var popupWindow: android.widget.PopupWindow? = null

    private var editPosition: Int = 0
    private var debitNo: String? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var isLoading: Boolean = false
    private var isModified: Boolean = false
    private var isSubmitting: Boolean = false
    private var isRefreshing: Boolean = false
    private var totalQuantity: Double = 0.0
    private var totalAmount: Double = 0.0
    private var itemCount: Int = 0
    private var isPhotoAdded: Boolean = false
    private var isLastPage: Boolean = false
    private var currentPage: Int = 0
    private var isFirstLoad: Boolean = false
    private var isEditMode: Boolean = false
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var imagePosition: Int = 0
    private var isBillDateChanged: Boolean = false
    private var materialAdapter: RawMaterialAdapter? = null
    private var agentParams: i_2? = null
    private var transportParams: i_2? = null
    private var orderModel: OrderModel? = null
    private var isCustomerSelected: Boolean = false
    private var isAgentSelected: Boolean = false
    /**
     * Each request code must stay unique, since replies are told apart by code alone.
     */
    private val customerRequestCode: Int = 12
    private val agentRequestCode: Int = 15
    private val transportRequestCode: Int = 22
    private val billRequestCode: Int = 23
    private val takaRequestCode: Int = 43
    private val cameraRequestCode: Int = 41
    private val galleryRequestCode: Int = 42
    private val designRequestCode: Int = 44
    private val itemRequestCode: Int = 45
    private var isFirstTime: Boolean = true
    /**
     * These indexes start at -1, outside any valid list position.
     */
    private var customerIndex: Int = -1
    private var agentIndex: Int = -1
    private var creditNotePath: String = ""
    private var selectedImages: ArrayList<ImageModel> = ArrayList()
    private var imagePaths: ArrayList<String> = ArrayList()
    private val separator: String = ", "
    private var agentId: String = ""
    private var transportName: String = ""
    private var lrNo: String = ""
    private var transportIndex: Int = -1
    private var unitIndex: Int = -1

    private fun openDatePicker() {
        // Cleared every time the picker opens, so the flag covers only this picker session.
        this.isBillDateChanged = false

        // Falls back to the current date when the field is empty or cannot be parsed
        val date: Date
        if (StringUtils.isEmpty(this.findViewById<EditText>(R.id.edt_date).getText().toString())) {
            date = Date()
        } else {
            // The text must carry the time part as well; a date-only value fails to parse and the
            // picker opens on today.
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            date = try {
                inputFormat.parse(this.findViewById<EditText>(R.id.edt_date).getText().toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        // The picker shows only the date, and its result comes back to this activity as the
        // callback.
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy", this, null)
    }

    private fun resetSearchState() {
        // Skipped in edit mode.
        if (!this.isEditMode) {
            // Focus moves to the root layout first, so no text field keeps the keyboard open once
            // it is hidden.
            this.findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
            StringUtils.hideKeyboard(this)
            // Cleared before the picker opens, so an earlier path never carries over to the new
            // pick.
            this.creditNotePath = ""
            openImagePicker3()
        }
    }

    /**
     * setErrorEnabled(false) also removes the space TextInputLayout keeps for the error text,
     * which setError(null) alone leaves in place.
     */
    private fun clearInputErrors() {
        this.findViewById<TextInputLayout>(R.id.input_customer_name).setError(null)
        this.findViewById<TextInputLayout>(R.id.input_customer_name).setErrorEnabled(false)
        this.findViewById<TextInputLayout>(R.id.input_bill_no).setError(null)
        this.findViewById<TextInputLayout>(R.id.input_bill_no).setErrorEnabled(false)
    }

    /**
     * Fields are disabled but stay visible; the bill, LR and debit rows are set to GONE, so they
     * also free their layout space.
     */
    private fun lockFormFields() {
        this.findViewById<EditText>(R.id.edt_customer_name).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_agent_name).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_dc).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_bill_date).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_date).setEnabled(false)
        this.findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setEnabled(false)
        this.findViewById<RelativeLayout>(R.id.lnr_bill_no).setVisibility(android.view.View.GONE)
        this.findViewById<RelativeLayout>(R.id.lnr_lr_no).setVisibility(android.view.View.GONE)
        this.findViewById<RelativeLayout>(R.id.lnr_debit_no).setVisibility(android.view.View.GONE)
    }
}
