package com.fentador.goodsreturn

import android.content.Intent
import android.graphics.Rect
import android.text.InputType
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.a.a.c_2
import com.chad.library.a.a.h.a
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.R
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.utils.RequiredFieldWatcher
import e.c.d.i_2
import kotlinx.android.synthetic.main.activity_create_purchase_return.*

class CreatePurchaseReturnActivity : BaseToolbarActivity(),
        OnItemChildClickListener,
        OnRefreshListener,
        LoadingListener,
        StringCallback,
        View.OnFocusChangeListener,
        OnItemDeleteListener,
        JobslipActionListener,
        ImagePickerDialogFragment.Listener,
        OnPositionChangeListener,
        OnScrollStateListener,
        OnSelectionListener,
        AddTakaDialogFragment.TakaSaveListener,
        ItemCallback,
        OrderDesignAdapter.OrderTotalsListener {
    private var purchaseReturnNo: String? = null
    private lateinit var designAdapter: OrderDesignAdapter
    private var hasColorSizes: Boolean = false
    private lateinit var unitsList: ArrayList<UnitsMaster>
    private lateinit var materialList: ArrayList<MaterialExpandableItem>
    private lateinit var materialAdapter: MaterialOrderAdapter
    private lateinit var designItems: i_2
    private var purchaseModel: PurchaseModel? = null
    private var isColorWise: Boolean = false
    private var colorPosition: Int = 0

    private var canDelete = true
    private var designIndex: Int = -1
    private var selectedMaterialId: String = ""
    private var filterText: String = ""

    private var agentId = ""
    private var orderDesigns: MutableList<OrderDesignModel> = ArrayList()

    /** Binds the form's views, adapters and the visibility rules from the user's rights. */
    private fun setupViews() {

        val unitsData = JobCardApplication.database.getUnits("")
        unitsList = unitsData

        hasColorSizes = JobCardApplication.database.hasColorSizes()
        isColorWise = PrefsStore.getBoolean2("key_is_color", false)

        edt_supplier_name.onFocusChangeListener = this
        // Nested scrolling is off so these lists don't take scroll gestures themselves.
        rv_material.setNestedScrollingEnabled(false)
        rv_material.layoutManager = LinearLayoutManager(this)
        rv_design.setNestedScrollingEnabled(false)
        rv_design.layoutManager = LinearLayoutManager(this)
        // These fields can't take focus by touch and show no cursor, so a tap reaches their click
        // listeners at once instead of opening the keyboard.
        edt_bill_date.isFocusableInTouchMode = false
        edt_bill_date.isCursorVisible = false
        edt_date.isFocusableInTouchMode = false
        edt_date.isCursorVisible = false
        edt_pr.isFocusableInTouchMode = false
        edt_pr.isCursorVisible = false
        edt_supplier_name.isFocusableInTouchMode = false
        edt_supplier_name.isCursorVisible = false
        // Supplier, date and bill date are each watched by a RequiredFieldWatcher as the text
        // changes.
        edt_supplier_name.addTextChangedListener(RequiredFieldWatcher(edt_supplier_name, this))
        edt_date.addTextChangedListener(RequiredFieldWatcher(edt_date, this))
        edt_bill_date.addTextChangedListener(RequiredFieldWatcher(edt_bill_date, this))
        edt_bill_no.onFocusChangeListener = this
        edt_supplier_name.setOnClickListener { selectSupplier() }
        edt_bill_date.setOnClickListener { pickBillDate() }
        edt_date.setOnClickListener { v: View? -> refreshSizes() }
        btn_add_item.setOnClickListener { addItem() }
        btn_add_item_floating.setOnClickListener { addItem() }
        edt_agent_name.setOnClickListener { onAgentClick() }
        btn_save.setOnClickListener {
            // An expired user is handled before the editable check, so neither the snackbar nor
            // the save runs for them.
            if (!AppUtils.handleExpiredUser(this)) {
                if (!isEditable2) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                    return@setOnClickListener
                }
                updateSaveButton(false)
                refreshItems()
            }
        }
        edt_pr.setOnClickListener { }
        txt_change_input_type_challan.setOnClickListener(View.OnClickListener {
            if (!isLoading) {
                setLoading(true)
                edt_debit_no.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                txt_change_input_type_challan.setText(getString(R.string.keyboard123))
            } else {
                setLoading(false)
                edt_debit_no.inputType = InputType.TYPE_CLASS_NUMBER
                txt_change_input_type_challan.setText(getString(R.string.keyboardABC))
            }
        })
        txt_change_input_type_bill.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isSubmitting) {
                    setDirty(true)
                    edt_bill_no.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    txt_change_input_type_bill.setText(getString(R.string.keyboard123))
                } else {
                    setDirty(false)
                    edt_bill_no.inputType = InputType.TYPE_CLASS_NUMBER
                    txt_change_input_type_bill.setText(getString(R.string.keyboardABC))
                }
            }
        })
        materialList = ArrayList()
        // The return to load is picked from the intent in this order: EXTRA_ORDER_ID if present at
        // all (even empty), then a non-empty extra_master_id, then a serialized PurchaseModel.
        // With none of them the form opens as a new return.
        if (intent.getStringExtra(DatabaseSchema.EXTRA_ORDER_ID) != null) {
            filterText = intent.getStringExtra(DatabaseSchema.EXTRA_ORDER_ID)
            loadPurchaseReturnDetails()
        } else if (!StringUtils.isEmpty(intent.getStringExtra("extra_master_id"))) {
            filterText = intent.getStringExtra("extra_master_id")
            loadPurchaseReturnDetails()
        } else if (intent.getSerializableExtra("extra_data") != null) {
            purchaseModel = intent.getSerializableExtra("extra_data") as PurchaseModel
            // Only this branch changes canDelete; the other paths keep true. The result also
            // becomes the material adapter's editable flag below.
            canDelete = isDateAllowed(29, purchaseModel!!.purchaseReturnDate)
            filterText = purchaseModel!!.purchaseReturnId
            purchaseReturnNo = purchaseModel!!.purchaseReturnNo
            loadPurchaseReturnDetails()
        } else {
            hideRightMenu()
            setTitleText(getString(R.string.add_purchase_return))
            btn_save.setText(getString(R.string.save_goods_return))
            // A new return starts with the current date and time in dd-MMM-yyyy HH:mm:ss.
            edt_date.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
        }


        initImageSelection()

        materialAdapter = MaterialOrderAdapter(this, materialList, this)
        materialAdapter.setPurchaseOrder(true)
        materialAdapter.setPurchaseInward(false)
        materialAdapter.setReceived(true)
        materialAdapter.setEditable(canDelete)
        // Return mode and, below, packed quantity depend on the same rights test: either can_edit
        // or can_add is enough.
        materialAdapter.setFromReturn(AppUtils.hasUserRight("purchasereturn", "can_edit") || AppUtils.hasUserRight("purchasereturn", "can_add"))
        rv_material.adapter = materialAdapter

        lnr_main.requestFocus()

        designAdapter = OrderDesignAdapter(this, orderDesigns, true, false, false, this)
        // View type 2 is used when the database has color sizes, otherwise 1.
        designAdapter.setViewType(if (hasColorSizes) 2 else 1)
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("purchasereturn", "can_edit") || AppUtils.hasUserRight("purchasereturn", "can_add"))
        designAdapter.setTotalsListener(this)
        designAdapter.setImageShareEnabled(true)
        designAdapter.setActionListener(this)
        designAdapter.setDealerCodeEnabled(true)
        designAdapter.setCopyQuantityEnabled(true)
        rv_design.adapter = designAdapter

        // Every child click on a design row must pass the editable check and then the expired-user
        // check before its view id is handled.
        rv_design.a(object : a() {
            override fun a(
                adapter: c_2<*, *>?,
                view: View?,
                position: Int
            ) {
                super.a(adapter, view, position)
                beforeDesignChildClick()
                if (!isEditable2) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                    return
                }
                if (AppUtils.handleExpiredUser(this@CreatePurchaseReturnActivity)) {
                    return
                }
                when (view!!.id) {

                    R.id.img_copy_quantity -> {
                        if (!isEditable2) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        designIndex = position
                        // isEditable is set to true by the e callback below. Once set, a copy tap
                        // toggles the row; before that it asks to copy the design's sizes.
                        if (isEditable) {
                            onItemToggled(position,true)
                        } else {
                            confirmCopyDesignSizes(designAdapter.f()[position])
                        }
                    }
                    R.id.btn_add_size_order,
                    R.id.btn_edit_size,
                    R.id.lnr_add_size_order,
                    R.id.img_edit,
                    R.id.rl_size_main -> {
                        // designIndex records which row the size screen was opened for. The result
                        // comes back under request code 28, which the result handler must match.
                        designIndex = position
                        val intent = Intent(this@CreatePurchaseReturnActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_job_rate", true)
                        intent.putExtra("extra_data", designAdapter.f()[position].sizeModelData)
                        startActivityForResult(intent, 28)
                    }
                    R.id.img_delete -> {
                        // searchText holds the detail id for the delete confirmation.
                        // selectedMaterialId is only updated when the row has a non-empty
                        // genTypeId, otherwise it keeps its previous value.
                        searchText = (adapter!!.f()[position] as OrderDesignModel).purchaseReturnDetailsId
                        if (!StringUtils.isEmpty((adapter.f()[position] as OrderDesignModel).genTypeId)) {
                            selectedMaterialId = (adapter.f()[position] as OrderDesignModel).designId
                        }
                        confirmDeleteDetail(position,false)
                    }
                    R.id.img_color_add -> {
                        if (!isEditable2) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                        } else {
                            designIndex = position
                            callOpenColorList()
                        }
                    }
                }
            }

            override fun e(adapter: c_2<*, *>, view: View, position: Int) {
                isEditable = true
            }
        })

        // Save stays visible only with both can_edit and can_add. Without can_edit the bottom bar
        // goes too; without can_add both add buttons go.
        if (!AppUtils.hasUserRight("purchasereturn", "can_edit")) {
            lnr_btm.visibility = View.GONE
            btn_save.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("purchasereturn", "can_add")) {
            btn_save.visibility = View.GONE
            btn_add_item.visibility = View.GONE
            btn_add_item_floating.visibility = View.GONE
        }
        // Without can_delete the delete action is hidden as well.
        if (!AppUtils.hasUserRight("purchasereturn", "can_delete")) {
            setDeleteVisible(false)
        }
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {

                val scrollBounds = Rect()
                scrollView.getHitRect(scrollBounds)

                // The floating add button stands in for the inline one once it scrolls out of sight
                if (btn_add_item.getLocalVisibleRect(scrollBounds)) {
                    btn_add_item_floating.a()
                } else {
                    // d() is only reached while the inline button is VISIBLE, so when the rights
                    // rules above hid it, scrolling does not bring the floating one in.
                    if (btn_add_item.visibility == View.VISIBLE) btn_add_item_floating.d()
                }
            }
        })
    }
}
