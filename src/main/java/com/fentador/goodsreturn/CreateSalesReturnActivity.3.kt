package com.fentador.goodsreturn

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemDeleteListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.masters.CustomerListActivity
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

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    private var editPosition: Int = 0
    private var orderNumber: String? = null
    // Shared design adapter; actions operate on its current item via designIndex
    private var designAdapter: OrderDesignAdapter? = null
    private var isColorWise: Boolean = false
    private var isOptionEnabled: Boolean = false
    private var materialIndex: Int = 0
    private var orderId: Long = 0L
    private var isEditMode = false
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var isBillDateChanged: Boolean = false
    private lateinit var materialList: ArrayList<MaterialExpandableItem>
    private lateinit var materialAdapter: RawMaterialAdapter
    private var dialogHelper: i_2? = null
    private var orderModel: OrderModel? = null

    // Request codes; assigned when the activity is constructed
    private val requestCode: Int
    private val colorRequestCode: Int
    private val imageRequestCode: Int
    private val designRequestCode: Int
    private val stockRequestCode: Int

    private var isEditAllowed: Boolean = false
    private lateinit var customerId: String
    private var designIndex = 0
    private lateinit var billNo: String
    private var customerName: String? = null
    private var orderDate: String? = null
    private var designList: List<OrderDesignModel>? = null
    private var pdfFileName: String? = null

    /**
     * Put the screen into update mode; deletion is turned off when the user
     * lacks the delete right or the return is in edit mode.
     */
    private fun setupUpdateMode() {
        val btnSave = findViewById<Button>(R.id.btn_save)!!
        btnSave.text = getString(R.string.update)
        refreshSaveButton(true)
        setSubmitting(true)
        setupDesignList()
        setPrintEnabled(true)

        setRightMenuIcon(R.drawable.ic_print_black_24dp)

        // This check must stay after the earlier setSubmitting(true) call, because the later call
        // decides the final state.
        if (!AppUtils.hasUserRight("salesorderreturn", "can_delete") || isEditMode)
            setSubmitting(false)

        // A null or empty order number gives the generic add title.
        if (StringUtils.isEmpty(orderNumber))
            setTitleText(getString(R.string.add_sales_return))
        else
            setTitleText(orderNumber)
    }

    private fun printSalesReturn() {
        AppUtils.syncIfNeeded(pdfFileName, this)
    }
    /**
     * Show or hide the design count header, then refresh the totals and
     * images derived from the design list.
     */
    private fun refreshDesignTotal() {
        if (designAdapter!!.mergedList.isNotEmpty()) {
            findViewById<TextView>(R.id.txt_total_design).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_total_design).text = getString(R.string.total_design_qty) + " " + designAdapter!!.mergedList.size.toString()
            findViewById<RelativeLayout>(R.id.lnr_total_item).visibility = View.VISIBLE
        } else if (designAdapter!!.mergedList.isEmpty()) {
            findViewById<TextView>(R.id.txt_total_design).visibility = View.GONE
        }
        // The cast requires mergedList to be an ArrayList at runtime; totals and images are
        // refreshed whether or not the list is empty.
        updateOrderPcsTotal(designAdapter!!.mergedList as ArrayList<OrderDesignModel>)
        updateDesignImages()
    }
    private fun onAddItemClick() {
        if(isEditAllowed)
            openStockActivity("")
        else
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete), "", 3, null, false)
    }
    private fun onBillDateClick() {
        // The flag is set as soon as the picker opens, before any date is chosen.
        isBillDateChanged = true
        // An empty field or text that fails to parse both fall back to the current time, so the
        // picker always gets a date.
        val currentDate = if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString()))
            Date()
        else {
            // This pattern must match the one passed to the picker below, or a previously picked
            // value will not parse back; MMM month names follow the default locale.
            val dateTime = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                dateTime.parse(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString())
            } catch (e: ParseException) {
                val now = Date()
                e.printStackTrace()
                now
            }
        }
        AppUtils.showDatePicker(this, currentDate, "dd-MMM-yyyy HH:mm:ss", this, null)
    }

    private fun onSupplierClick() {
        var intent = Intent(this, CustomerListActivity::class.java)
        intent.putExtra("extra_show", true)
        // The chosen customer comes back through onActivityResult under requestCode.
        startActivityForResult(intent, requestCode)
    }
    private fun openColorList() {
        var intent = Intent(this, SelectColorActivity::class.java)
        // designIndex must be a valid index into the adapter data, and the entry must be an
        // OrderDesignModel, or the cast throws; the same entry is read for id and price.
        intent.putExtra("extra_data", filterColors((designAdapter!!.data[designIndex] as OrderDesignModel).colorList))
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_design_id", (designAdapter!!.data[designIndex] as OrderDesignModel).designId)
        // The same flag drives both the show and selection extras, so they are always equal.
        intent.putExtra("extra_show", isColorWise)
        intent.putExtra("extra_selection", isColorWise)
        // Color-wise designs always send 0.0; otherwise a positive itemPrice passes through (120.5
        // stays 120.5) and zero or negative becomes 0.0.
        intent.putExtra("extra_design_price", if (isColorWise) 0.0 else if ((designAdapter!!.data[designIndex] as OrderDesignModel).itemPrice > 0) (designAdapter!!.data[designIndex] as OrderDesignModel).itemPrice else 0.0)
        startActivityForResult(intent, colorRequestCode)
    }
}
