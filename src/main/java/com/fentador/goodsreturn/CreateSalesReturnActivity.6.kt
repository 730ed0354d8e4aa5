package com.fentador.goodsreturn

import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.logging.Logger
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.packingslip.PackingSlipListActivity
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.utils.RequiredFieldWatcher
import com.fentador.view.StickyNestedScrollView

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    private var designIndex = 0
    private lateinit var salesReturnId: String
    private var orderModel: OrderModel? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var materialAdapter: RawMaterialAdapter? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var designList: List<OrderDesignModel>? = null
    private var isEditAllowed: Boolean = false
    private lateinit var stringList: ArrayList<String>
    private var isEditMode: Boolean = false
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var orderNumber: String? = null
    private var isColorWise: Boolean = false
    private var isColorWise2: Boolean = false
    private val requestCode2: Int

    private fun setupViews() {
        isColorWise = JobCardApplication.database.isColorWiseEnabled()
        isColorWise2 = PrefsStore.getBoolean2("key_is_color", false)
        // isEditMode holds the extra_is_from_connection flag. When true, the photo controls, the
        // save button and the bottom bar are hidden, and the design list is read-only.
        isEditMode = intent.getBooleanExtra("extra_is_from_connection", false)
        Logger.logErrorTrace("isFromBusinessConnection = $isEditMode")
        if (isEditMode) {
            findViewById<ImageView>(R.id.img_photo).setVisibility(View.GONE)
            findViewById<TextView>(R.id.txt_photo).setVisibility(View.GONE)
        }
        unitsList = JobCardApplication.database.getUnitsList("")
        var edt: EditText = findViewById<EditText>(R.id.edt_customer_name)
        edt.setOnFocusChangeListener(this)
        // Nested scrolling is off so these lists scroll with the outer scroll view instead of on
        // their own.
        findViewById<RecyclerView>(R.id.rv_material).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_material).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_design).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_design).setLayoutManager(LinearLayoutManager(this))
        var recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.rv_photo)
        // The photo strip scrolls horizontally, unlike the two vertical lists above.
        recyclerView.setLayoutManager(LinearLayoutManager(this, 0, false))
        recyclerView.setNestedScrollingEnabled(false)
        edt = findViewById<EditText>(R.id.edt_bill_date)
        // Date and picker fields are not focusable in touch mode, so a tap reaches the click
        // listener instead of opening the keyboard.
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_date)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_dc)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_customer_name)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        // Customer name, date and bill date get a RequiredFieldWatcher. Bill number only gets the
        // focus listener.
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_date)
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_bill_date)
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_bill_no)
        edt.setOnFocusChangeListener(this)
        findViewById<TextInputLayout>(R.id.input_transport_name).setVisibility(View.VISIBLE)
        stringList = JobCardApplication.database.transportList
        val arrayAdapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, stringList)
        findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setAdapter(arrayAdapter)
        // A threshold of 1 shows transport suggestions after the first typed character.
        findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setThreshold(1)
        findViewById<EditText>(R.id.edt_customer_name).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                startSupplierSelection()
            }
        })
        findViewById<EditText>(R.id.edt_bill_date).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeBillDateClick()
            }
        })
        findViewById<EditText>(R.id.edt_date).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeDateClick()
            }
        })
        findViewById<Button>(R.id.btn_add_item).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeAddItemClick()
            }
        })
        // The floating button and btn_add_item share invokeAddItemClick, so both paths behave the
        // same.
        val floatingActionButton: FloatingActionButton = findViewById<FloatingActionButton>(R.id.btn_add_item_floating)
        floatingActionButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeAddItemClick()
            }
        })
        findViewById<EditText>(R.id.edt_agent_name).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                this@CreateSalesReturnActivity.onAgentClick()
            }
        })
        findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // Ignore taps that come within one second of the previous one
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime)
                if (isDeletable()) {
                    refreshSaveButton(false)
                    invokeBackAction()
                    return
                }
                AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
            }
        })
        findViewById<ImageView>(R.id.img_photo).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                callSaveBill()
            }
        })
        findViewById<TextView>(R.id.txt_add_credit_photo).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                callSaveBill()
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_challan).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // The current state picks the branch, and each branch flips that state. The next
                // tap therefore takes the other branch, and the label and input type alternate
                // together.
                if (!isPhotoUpdated()) {
                    setDiscountApplied(true)
                    findViewById<EditText>(R.id.edt_credit_note).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_challan).setText(getString(R.string.keyboard123))
                    return
                }
                setDiscountApplied(false)
                findViewById<EditText>(R.id.edt_credit_note).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_challan).setText(getString(R.string.keyboardABC))
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_bill).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                if (!getSaving()) {
                    setEditable(true)
                    findViewById<EditText>(R.id.edt_bill_no).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_bill).setText(getString(R.string.keyboard123))
                    return
                }
                setEditable(false)
                findViewById<EditText>(R.id.edt_bill_no).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_bill).setText(getString(R.string.keyboardABC))
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_lr).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                if (!isReadOnly()) {
                    setPriceEditable(true)
                    findViewById<EditText>(R.id.edt_lr_no).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_lr).setText(getString(R.string.keyboard123))
                    return
                }
                setPriceEditable(false)
                findViewById<EditText>(R.id.edt_lr_no).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_lr).setText(getString(R.string.keyboardABC))
            }
        })
        findViewById<EditText>(R.id.edt_dc).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                StringUtils.hideKeyboard(this@CreateSalesReturnActivity)
                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                callResetForm()
                // callResetForm runs first either way. Once an order is set, the packing-slip
                // picker does not open again.
                if (getOrder() != null) {
                    return
                }
                // A dealer name is required before the packing-slip list can open, because it is
                // passed as extra_id.
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_customer_name).getText().toString())) {
                    findViewById<EditText>(R.id.edt_customer_name).requestFocus()
                    findViewById<EditText>(R.id.edt_customer_name).setFocusableInTouchMode(false)
                    findViewById<TextInputLayout>(R.id.input_customer_name).setErrorEnabled(true)
                    findViewById<TextInputLayout>(R.id.input_customer_name).setError(getString(R.string.error_dealer_name))
                    findViewById<StickyNestedScrollView>(R.id.scrollView).c(33)
                    return
                }
                val intent: Intent = Intent(this@CreateSalesReturnActivity, PackingSlipListActivity::class.java)
                intent.putExtra("extra_id", getSupplierName())
                intent.putExtra("extra_show", true)
                startActivityForResult(intent, getImageRequestCode())
            }
        })
        // This is assigned before the branch so that it is non-null when it reaches the adapter
        // through !! below.
        materialList = ArrayList<MaterialExpandableItem>()
        // There are three entry modes. extra_data holding a full OrderModel takes precedence, then
        // extra_master_id holding only the id, and otherwise a new return is created.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            this.orderModel = getIntent().getSerializableExtra("extra_data") as OrderModel
            // The model from extra_data must carry a non-null return date, or the !! throws before
            // the detail loads.
            this.isEditAllowed = isDateAllowed(30, this.orderModel!!.getOrderReturnDate()!!)
            this.salesReturnId = this.orderModel!!.getOrderReturnId()
            this.orderNumber = this.orderModel!!.getOrderReturnNumber()
            loadSalesReturnDetail()
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            // salesReturnId is lateinit and is assigned only in these two branches. In new mode it
            // stays unset, so reading it there throws.
            this.salesReturnId = getIntent().getStringExtra("extra_master_id")
            loadSalesReturnDetail()
        } else {
            hideRightMenu()
            setTitleText(getString(R.string.add_sales_return))
            findViewById<Button>(R.id.btn_save).setText(getString(R.string.save_sales_goods_return))
            // A new return defaults its date to now, with seconds.
            findViewById<EditText>(R.id.edt_date).setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
        }
        materialAdapter = RawMaterialAdapter(this, this.materialList!!, this)
        materialAdapter!!.setPurchaseOrder(true)
        materialAdapter!!.setShowTotalStock(true)
        materialAdapter!!.setShowNotes(true)
        materialAdapter!!.setFromBusinessConnection(this.isEditMode)
        // Remove is shown if the user holds either the edit or the add right.
        materialAdapter!!.setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
        findViewById<RecyclerView>(R.id.rv_material).setAdapter(materialAdapter)
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        // In new mode designList may still be null here.
        designAdapter = OrderDesignAdapter(this, this.designList, true, false, false, this)
        // View type 2 is used when colour-wise entry is enabled, and 1 otherwise.
        designAdapter!!.setViewType(if (this.isColorWise) 2 else 1)
        designAdapter!!.setPackedQtyVisible(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
        designAdapter!!.setTotalStockVisible(true)
        designAdapter!!.setPriceErrorSkipped(true)
        designAdapter!!.setImageShareEnabled(true)
        designAdapter!!.setNoteVisible(true)
        designAdapter!!.setCopyQuantityEnabled(true)
        // Rows are read-only in connection mode, matching the hidden action buttons.
        designAdapter!!.setReadOnly(this.isEditMode)
        designAdapter!!.setTotalsListener(this)
        designAdapter!!.setActionListener(this)
        findViewById<RecyclerView>(R.id.rv_design).setAdapter(designAdapter)
        findViewById<RecyclerView>(R.id.rv_design).a(object : com.chad.library.a.a.h.a() {
            public override fun a(adapter: com.chad.library.a.a.c_2<*, *>?, view: View?, i: Int) {
                super.a(adapter, view, i)
                // callShowProgress runs for every child click, before the id is checked and before
                // any permission is refused.
                callShowProgress()
                // The !! means a child click must always supply its view.
                when (view!!.getId()) {
                    2131296510 -> {
                        if (isDeletable()) {
                            // The row index is stored before the colour list starts, so the result
                            // is applied to this row.
                            setDesignIndex(i)
                            startColorList()
                            return
                        }
                        AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                        return
                    }
                    // All size-edit controls open SelectSizeActivity with request code 28.
                    // designIndex is set first so the returned sizes go to row i.
                    2131296534, R.id.btn_add_size_order, R.id.btn_edit_size, R.id.img_edit, R.id.lnr_add_size_order -> {
                        if (!isDeletable()) {
                            AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        setDesignIndex(i)
                        val intent: Intent = Intent(this@CreateSalesReturnActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_job_rate", true)
                        intent.putExtra("extra_data", designAdapter!!.f().get(i).getSizeModelData())
                        startActivityForResult(intent, 28)
                        return
                    }
                    R.id.img_copy_quantity -> {
                        if (isDeletable()) {
                            // The pending index is set before copyQuantity for the same row.
                            setPendingSizeIndex(i)
                            copyQuantity(i, true)
                            return
                        }
                        AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                        return
                    }
                    R.id.img_delete -> {
                        if (!isDeletable()) {
                            AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        val model: OrderDesignModel = (adapter!!.f().get(i) as OrderDesignModel)
                        // The detail id is captured before confirmDelete, so the deletion targets
                        // this row's stored detail.
                        salesReturnDetailId = model.orderReturnDetailsId
                        Logger.logErrorTrace("salesReturnDetailId = " + salesReturnDetailId)
                        val model2: OrderDesignModel = (adapter.f().get(i) as OrderDesignModel)
                        val noGenType: Boolean = StringUtils.isEmpty(model2.genTypeId)
                        // Bill number is set from designId only when the row has a non-empty
                        // genTypeId.
                        if (!noGenType) {
                            val model3: OrderDesignModel = adapter.f().get(i) as OrderDesignModel
                            setBillNo(model3.designId)
                        }
                        confirmDelete(i, false)
                        return
                    }
                    R.id.img_notes -> {
                        setColorChecked(i, false, true)
                        return
                    }
                    else -> return
                }
            }

            // Any e callback from the design list marks the form as changed.
            public override fun e(adapter: com.chad.library.a.a.c_2<*, *>, view: View, i: Int) {
                setHasChanges(true)
            }
        })
        findViewById<RecyclerView>(R.id.rv_photo).a(object : com.chad.library.a.a.h.a() {
            public override fun a(adapter: com.chad.library.a.a.c_2<*, *>?, view: View?, i: Int) {
                // Only taps on img_clip react in the photo strip. Other child views are ignored.
                if (view!!.getId() == R.id.img_clip) {
                    invokeSaveAction()
                }
            }

            public override fun e(adapter: com.chad.library.a.a.c_2<*, *>?, view: View?, i: Int) {}
        })
        // Save stays visible only with both can_edit and can_add rights and outside connection
        // mode. Lacking can_edit also hides the bottom bar, and lacking can_add also hides both
        // add buttons.
        if (!AppUtils.hasUserRight("salesorderreturn", "can_edit") || this.isEditMode) {
            findViewById<LinearLayout>(R.id.lnr_btm).setVisibility(View.GONE)
            findViewById<Button>(R.id.btn_save).setVisibility(View.GONE)
        }
        if (!AppUtils.hasUserRight("salesorderreturn", "can_add") || this.isEditMode) {
            findViewById<Button>(R.id.btn_save).setVisibility(View.GONE)
            findViewById<Button>(R.id.btn_add_item).setVisibility(View.GONE)
            findViewById<FloatingActionButton>(R.id.btn_add_item_floating).setVisibility(View.GONE)
        }
        // Delete is shown only with can_delete and outside connection mode.
        if (!AppUtils.hasUserRight("salesorderreturn", "can_delete") || this.isEditMode) {
            setDeleteVisible(false)
        }
        findViewById<StickyNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, i: Int, i1: Int, i2: Int, i3: Int) {
                // The hit rect is rebuilt on every scroll event.
                val rect2 = Rect()
                findViewById<StickyNestedScrollView>(R.id.scrollView).getHitRect(rect2)
                // The floating button follows btn_add_item. One call is made while the inline
                // button is on screen, and the other when it has scrolled away but is still
                // VISIBLE. When it is GONE, neither call is made and the floating button keeps its
                // last state.
                if (findViewById<Button>(R.id.btn_add_item).getLocalVisibleRect(rect2)) {
                    findViewById<FloatingActionButton>(R.id.btn_add_item_floating).a()
                } else if (findViewById<Button>(R.id.btn_add_item).getVisibility() == View.VISIBLE) {
                    findViewById<FloatingActionButton>(R.id.btn_add_item_floating).d()
                }
            }
        })
    }
}
