package com.fentador.goodsreturn

import android.app.Dialog
import android.view.View
import android.widget.PopupWindow
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.OnScrollStateListener
import com.fentador.OnRefreshListener
import com.fentador.OnItemDeleteListener
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.R
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import e.c.d.i_2
import java.util.ArrayList

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener,
        StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
        ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
        AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {


    /**
     * Each request code here has its own value; keep them distinct so one returned result is never
     * taken for another.
     */
    private val requestCode = 12
    private val requestCodeTwo = 15
    private val requestAgent = 22
    private val requestCodeFour = 23
    private val requestCode2 = 16
    private var materialPosition: Int = 0
    private val requestCodeSix = 19
    private var totalAmount: Double = 0.0
    private val requestCodeSeven = 32
    private var purchaseReturnNo: String? = null
    private val requestCode3 = 37
    private val colorRequestCode = 38
    private var designAdapter: OrderDesignAdapter? = null
    private var hasColorSizes: Boolean = false
    private var isUpdating: Boolean = false
    private var isDirty: Boolean = false
    private var popupWindow: PopupWindow? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var addTakaDialog: AddTakaDialogFragment? = null
    private var orderPcsCount: Double = 0.0
    private var billDateClicked: Boolean = false
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var materialAdapter: MaterialOrderAdapter? = null
    private var dialog: Dialog? = null
    private var totalAmount2: Double = 0.0
    private var designCallback: i_2? = null
    private var designItems: i_2? = null
    private var purchaseModel: PurchaseModel? = null
    private var isDataChanged: Boolean = false
    private var isColorWise: Boolean = false
    private var isEditable: Boolean = false
    private var currentMaterial: MaterialMaster? = null
    private var imageIndex: Int = 0
    private var colorPosition: Int = 0

    private var rollCount: Int = 0
    /**
     * -1 means no row is selected, since real list positions start at 0. selectedUnitPosition and
     * editPosition use the same rule.
     */
    private var changeMaterialPosition: Int = -1


    private var canDelete = true
    private var partyId: String = ""
    private var selectedUnitPosition: Int = -1
    private var billNo: String = ""
    private var billDate: String = ""
    private var remarks: String = ""
    private var materialId: String = ""
    private var editPosition: Int = -1
    private var unitName: String = ""
    private var designName: String = ""
    /**
     * Starts empty rather than null, so it can be read before any design is added.
     */
    private var orderDesigns: MutableList<OrderDesignModel> = ArrayList()
    private var imageList: ArrayList<ImageModel> = ArrayList()
    private var selectedImagePosition: Int? = 0


    /**
     * Clears the error state on the customer-name and bill-no fields. Each lookup uses !!, so this
     * throws if the current layout has no view with that id.
     */
    private fun clearInputErrors() {
        findViewById<TextInputLayout>(R.id.input_customer_name)!!.error = null
        // Setting error to null only hides the message. Turning isErrorEnabled off also drops the
        // space kept for the error line, so the field shrinks back to its normal height.
        findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = false

        findViewById<TextInputLayout>(R.id.input_bill_no)!!.error = null
        findViewById<TextInputLayout>(R.id.input_bill_no)!!.isErrorEnabled = false
    }
}
