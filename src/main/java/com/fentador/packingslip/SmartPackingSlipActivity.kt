/*
 * Runs the smart packing-slip screen: a filter form (date mode and date, parcel quantity,
 * per-design quantity range, priority, customers and designs with exclude switches) and a paged
 * list of suggested slips grouped per customer. On open it either asks the server for the
 * generation status as request 0 or, when launched with extra_is_from_dashboard, loads the
 * suggestions at once; status replies then load the list, raise an alert through showAlert, or
 * show the error state. Apply validates the quantities, turns the dates into milliseconds and
 * sends the filter as request 1, while the toolbar refresh icon sends a regenerate as request 29;
 * both replies finish the screen with the server message in extra_name. Choosing a card turns it
 * into JSON off the main thread and opens CreateDirectPackingSlipActivity, whose OK result sets
 * created and asks for the status again. The list pages through fetchSmartDc, guarded by the
 * loading flag, and merges a customer that spans two pages into one row.
 */
package com.fentador.packingslip

import android.content.DialogInterface
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils.convertDate
import com.digi.StringUtils.dismissDialog
import com.digi.StringUtils.getCurrentDate
import com.digi.StringUtils.hideKeyboard
import com.digi.StringUtils.isEmpty
import com.digi.StringUtils.isNetworkAvailable
import com.digi.StringUtils.showProgressDialog
import com.digi.TextView
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.CustomerChipAdapter
import com.fentador.adapter.DesignChipAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SmartPackingSlipRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.preview.groupByOrder
import com.fentador.jobslip.preview.groupByOrderAndGenType
import com.fentador.jobslip.preview.groupSuggestedSlipsByGenType
import com.fentador.logging.Logger
import com.fentador.masters.CustomerListActivity
import com.fentador.model.CustomerModel
import com.fentador.model.DesignModel
import com.fentador.model.SmartPackingSlipModel
import com.fentador.model.SmartPackingSlipSuggestedModel
import com.fentador.report.designwisestockreport.StringSelectionAdapter
import com.fentador.stock.StockActivity
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import com.fentador.view.CircleImageView
import kotlinx.android.synthetic.main.activity_smart_dc.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Dismisses the dialog when its positive or negative button is pressed.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    /**
     * Any other button, such as neutral, leaves the dialog open.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
        }
    }
}

class SmartPackingSlipActivity : BaseToolbarActivity(), ApiCallbacks, StringCallback, OnValuesChangedListener,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnDismissListener, DatePickerDialog.OnDateSetListener {
    /**
     * Read from the key_is_color preference; together with sizeAvailable it decides how each
     * card's entries are grouped and whether colour fields go into the suggestion JSON.
     */
    private var colorWise: Boolean = false

    private var priorities = ArrayList<String>()

    private var customers = ArrayList<CustomerModel>()
    private var designIds = ArrayList<String>()
    private var designs = ArrayList<DesignModel>()
    /**
     * Customer rows shown in the list; pages are appended here, and the sticky header and the
     * load-more check read it by position.
     */
    private var smartDcList = ArrayList<SmartPackingSlipModel>()
    /**
     * Set after a slip is created from a suggestion; it changes how status replies 3 and 5 are
     * handled, and the apply-new-filter button clears it.
     */
    private var created: Boolean = false
    /**
     * Holds the picked date as dd-MMM-yyyy text; onSaveClick turns it into milliseconds only for
     * the request and then restores the text.
     */
    private var startDate = ""
    private var endDate = ""
    private lateinit var controller: ApiRequestPresenter
    private val customerRequestCode = 21
    private val designRequestCode = 22
    private val createRequestCode = 23
    /**
     * Time of the last accepted design-picker tap, from SystemClock.elapsedRealtime, used for the
     * one-second guard.
     */
    private var lastClickTime: Long = 0
    private var popupWindow: PopupWindow? = null
    private var progressDialog: Dialog? = null
    private var sizeAvailable: Boolean? = false
    private lateinit var customerAdapter: CustomerChipAdapter
    private lateinit var designAdapter: DesignChipAdapter
    private var smartDcAdapter: SmartPackingSlipAdapter? = null
    /**
     * Type handed to onValuesChanged by the popup's item click; createPriorityPopup sets it before
     * building the list.
     */
    private var selectionType = 0
    /**
     * 0, 1 or 2 from the date radio group; it picks the picker in showDatePicker and the
     * conversion in onSaveClick.
     */
    private var dateRangeMode: Int = 0
    /**
     * 0 for a single parcel quantity field, 1 for a min and max pair; set from the parcel radio
     * group.
     */
    private var parcelQtyMode = 0
    /**
     * 1 when the matching exclude switch is on, else 0; excludeDesign below works the same way,
     * and both go into the request as they are.
     */
    private var excludeCustomer: Int = 0
    private var excludeDesign = 0
    /**
     * Read each time a popup is built, so the dropdown matches the priority field's current width.
     */
    private val popupWidth get() = edt_priority_selection.width
    /**
     * Index of the chosen priority in priorities; sent as the request's sorting type.
     */
    private var priorityMode = 0
    /**
     * Set when a new page is merged into the last customer row; the list is then fully redrawn and
     * this goes back to -1.
     */
    private var pendingScrollPosition = -1

    /**
     * Joins the ids of the design chips with commas, so chips 3, 8 and 11 give "3,8,11"; no chips
     * give an empty string.
     */
    private fun buildDesignIds(): String {
        val stringBuilder = StringBuilder()
        if (designAdapter.data.size > 0) {
            for (i in designAdapter.data.indices) {
                stringBuilder.append((designAdapter.data[i] as DesignModel).designId)
                if (i < designAdapter.data.size - 1) {
                    stringBuilder.append(",")
                }
            }
        }
        var str = stringBuilder.toString()
        // A trailing comma can remain only when the last id is itself empty, as "3," from ids 3
        // and an empty one; it is cut off here.
        if (!isEmpty(str) && str.endsWith(",")) {
            str = str.substring(0, str.length - 1)
        }
        Logger.logErrorTrace("Ids $str")
        return str
    }

    private fun dismissPopup() {
        popupWindow?.let {
            it.dismiss()
        }
    }

    /**
     * Last successful list response; onLoadMoreRequested reads its page info to decide on and
     * request the next page.
     */
    private var baseResponse: BaseResponse? = null

    /**
     * True while a list request is in flight, so reaching the end of the list does not start a
     * second one; cleared when the response arrives.
     */
    private var loading: Boolean = false

    /**
     * Joins the customerOrgId of each customer chip with commas, skipping empty ids, so ids 12,
     * empty and 15 give "12,15".
     */
    private fun buildCustomerIds(): String {
        var imp = ""
        if (customerAdapter.data.size > 0) {
            val stringBuilder = StringBuilder()
            val data = customerAdapter.data
            if (data.size > 0) {
                for (i in data.indices) {
                    if (!isEmpty((data[i] as CustomerModel).customerOrgId)) {
                        stringBuilder.append((data[i] as CustomerModel).customerOrgId)
                        stringBuilder.append(",")
                    }
                }
                imp = stringBuilder.toString()
                if (!isEmpty(imp) && imp.endsWith(",")) {
                    imp = imp.substring(0, imp.length - 1)
                }
            }
        }
        Logger.logErrorTrace("IDSSSS " + imp)
        return imp
    }

    /**
     * Quantities are sent as the raw field text, the priority as its index (shortingType), and each exclude
     * flag is 0 or 1.
     */
    private fun buildSmartPackingSlipRequest(): SmartPackingSlipRequest {

        val minParcelQty = edt_parcel_qty_min.text.toString()
        val maxParcelQty = edt_parcel_qty_max.text.toString()
        val minQtyPerDesign = edt_min_design_per_qty.text.toString()
        val maxQtyPerDesign = edt_max_per_design_qty.text.toString()
        val customerIds = buildCustomerIds()
        val exclude_customer = excludeCustomer
        val designIds = buildDesignIds()
        val exclude_design = excludeDesign
        val shorting_type = priorityMode
        val from_date = startDate
        val to_date = endDate


        // Arguments are positional and must stay in the constructor's order; the dates are
        // whatever startDate and endDate hold at this moment, which onSaveClick sets to
        // milliseconds first.
        val smartPackingSlipRequest = SmartPackingSlipRequest(
                minParcelQty, maxParcelQty, minQtyPerDesign,
                maxQtyPerDesign, customerIds, exclude_customer,
                designIds, exclude_design, shorting_type, from_date,
                to_date
        )
        return smartPackingSlipRequest

    }

    private var customers2: ArrayList<Any> = ArrayList()
    private var designs2: ArrayList<Any> = ArrayList()
    /**
     * Reads the size and colour settings first, since fetchSmartDc, which loadInitialData can
     * start right after, uses both when it parses cards; then wires every filter control.
     */
    private fun setupListeners() {
        sizeAvailable = JobCardApplication.database.isSizeEnabled()
        colorWise = PrefsStore.getBoolean2("key_is_color", false)

        setupDateRange()
        setupParcelRadio()
        setupPriorityField()
        setupRecyclerViews()

        edt_customers_name.setOnClickListener {onCustomerClick() }
        lnr_add_customer.setOnClickListener {onCustomerClick() }
        edt_design_name.setOnClickListener { openStockPicker() }
        lnr_add_design.setOnClickListener { openStockPicker() }
        edt_date_range_from.setOnClickListener {showDatePicker() }
        btn_cancel.setOnClickListener { onBackPressed() }

        // After the filter cards are shown, the form scrolls to the bottom 300 ms later, once the
        // new cards are laid out.
        btn_add_filter.setOnClickListener {
            btn_add_filter.visibility = View.GONE
            card_filter_date.visibility = View.VISIBLE
            card_filter_details.visibility = View.VISIBLE
            scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 300)
        }

        img_exclude_customer_info.setOnClickListener {
            showInfoDialog(
                    getString(R.string.exclude_customer),
                    getString(R.string.exclude_customer_msg)
            )
        }

        img_exclude_design_info.setOnClickListener {
            showInfoDialog(
                    getString(R.string.exclude_design),
                    getString(R.string.exclude_design_msg)
            )
        }
        // Acts only when the button reads apply_new_filter, which the status-5 branch sets after a
        // created slip; it hides the error state and brings back the filter form.
        btn_try.setOnClickListener {
            if (retryButton.text.toString().equals(getString(R.string.apply_new_filter), ignoreCase = true)) {
                lnrError.visibility = View.GONE
                created = false
                setListVisibility(false, true)
            }
        }

        // Sets the switch state again programmatically and tints it for the checked state before
        // storing the flag.
        eswitch_exclude_customer.setOnCheckedChangeListener { buttonView, isChecked ->
            eswitch_exclude_customer.setCheckedProgrammatically(isChecked)
            Utility.tintSwitchWhitelabel(this, eswitch_exclude_customer, isChecked)
            excludeCustomer = if (isChecked) 1 else 0
        }
        eswitch_exclude_design.setOnCheckedChangeListener { buttonView, isChecked ->
            eswitch_exclude_design.setCheckedProgrammatically(isChecked)
            Utility.tintSwitchWhitelabel(this, eswitch_exclude_design, isChecked)
            excludeDesign = if (isChecked) 1 else 0
        }
    }

    /**
     * The presenter must exist before setupListeners and loadInitialData run, because the first
     * status request goes through it.
     */
    private fun setupViews() {
        controller = ApiRequestPresenter(this, this)
        setInfoIcon(R.drawable.ic_refresh_24dp)
        setupListeners()
        loadInitialData()
        // Moves focus off the edited field and closes the keyboard, then runs validateQuantities,
        // which calls onSaveClick only when every check passes.
        btn_apply.setOnClickListener {
            lnr_main.requestFocus()
            hideKeyboard(this)
            validateQuantities()
        }
    }

    /**
     * Shows an alert with a single OK button; either button value dismisses it.
     */
    fun showInfoDialog(
        title: String,
        message: String
    ) {
        Utility.showAlertDialog(
                this, title,
                message,
                getString(R.string.ok),
                "",
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss()
                    }
                },
                true,
                true
        )
    }

    /**
     * Turns the picked dates into the request's values; with a start of T ms, mode 0 sends an
     * empty start and an end of T + 86400000, mode 1 sends start T and an empty end, and mode 2
     * sends start T and the picked end plus 86400000.
     */
    private fun onSaveClick() {
        val pickedStart = startDate
        val pickedEnd = endDate
            // Dates are sent as milliseconds; the end bound is moved one day forward to include that day
            when (dateRangeMode) {
                0 -> {
                    startDate = Utility.getDateInLong(
                        "dd-MMM-yyyy",
                        startDate
                    )
                    endDate = (startDate.toLong() + 86400000L).toString() + ""
                    startDate = ""
                }
                1 -> {
                    startDate = Utility.getDateInLong(
                        "dd-MMM-yyyy",
                        startDate
                    )
                    endDate = ""
                }
                2 -> {
                    startDate = Utility.getDateInLong(
                        "dd-MMM-yyyy",
                        startDate
                    )
                    endDate = Utility.getDateInLong(
                        "dd-MMM-yyyy",
                        endDate
                    )
                    endDate = (endDate.toLong() + 86400000L).toString() + ""
                }
            }
        Logger.logErrorTrace("STARTDATE$startDate")
        Logger.logErrorTrace("ENDDATE$endDate")
        progressDialog = null
        val request = buildSmartPackingSlipRequest()
        // The picked text is kept in the fields so a repeated apply parses it again.
        startDate = pickedStart
        endDate = pickedEnd
        // The reply arrives in onSuccess as request type 1.
        controller.applySmartPackingSlip(request, 1)
    }

    /**
     * The field is tapped, not typed into; its text starts as the first priority, matching
     * priorityMode's starting value of 0.
     */
    private fun setupPriorityField() {
        edt_priority_selection.isFocusableInTouchMode = false
        edt_priority_selection.isCursorVisible = false
        val strArray = resources.getStringArray(R.array.select_priority_category)
        edt_priority_selection.setText(strArray[0])
        priorities = ArrayList(Arrays.asList(*Arrays.copyOf(strArray, strArray.size)))
        edt_priority_selection.setOnClickListener {
            lnr_main.requestFocus()
            hideKeyboard(this)
            // Type 2 routes the popup's pick to the priority branch of onValuesChanged.
            popupWindow = createPriorityPopup(this, priorities, this, 2)
            popupWindow!!.showAsDropDown(edt_priority_selection, 0, -20)
        }
    }

    /**
     * Both chip lists use two-column staggered grids; tapping a chip removes it, and removing the
     * last one brings back the empty name field and hides the add and exclude rows.
     */
    private fun setupRecyclerViews() {
        rv_smart_dc.layoutManager = LinearLayoutManager(this)
        rv_smart_dc.isNestedScrollingEnabled = false

        rv_customer.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_customer.isNestedScrollingEnabled = false
        customerAdapter = CustomerChipAdapter(this, customers)
        rv_customer.adapter = customerAdapter
        customerAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            customerAdapter.data.removeAt(position)
            customerAdapter.notifyItemRemoved(position)
            if (customerAdapter.data.size == 0) {
                edt_customers_name.visibility = View.VISIBLE
                lnr_add_customer.visibility = View.GONE
                lnr_exclude_customer.visibility = View.GONE
            }
        })


        rv_design.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_design.isNestedScrollingEnabled = false
        designAdapter = DesignChipAdapter(this, designs)
        rv_design.adapter = designAdapter
        // The id is read from the adapter data at the same position as the removed chip.
        designAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            designIds.remove((designAdapter.data[position] as DesignModel).designId)
            designAdapter.data.removeAt(position)
            designAdapter.notifyItemRemoved(position)
            if (designAdapter.data.size == 0) {
                edt_design_name.visibility = View.VISIBLE
                lnr_add_design.visibility = View.GONE
                lnr_exclude_design.visibility = View.GONE
            }
        })
    }

    private fun onLoadComplete() {}

    /**
     * Loads the next page when the last row becomes visible and no request is running, and keeps
     * the sticky header on the first visible customer.
     */
    private fun setupScrollLoading() {
        rv_smart_dc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!loading && layoutManager != null && layoutManager.findLastVisibleItemPosition() == smartDcList.size - 1) {
                    onLoadMoreRequested()
                    loading = true
                }

                // Keep the sticky header in sync with the first visible customer
                val firstVisible = layoutManager!!.findFirstVisibleItemPosition()
                // Only positions inside smartDcList update the header.
                if (firstVisible < smartDcList.size) {
                    val currentName = rel_list.findViewById<TextView>(R.id.txt_customer_name).text.toString()
                    // The name and photo change only when the customer differs, so scrolling
                    // within one customer does not reload the image.
                    if (currentName != smartDcList[firstVisible].customerName) {
                        rel_list.findViewById<TextView>(R.id.txt_customer_name).text = smartDcList[firstVisible].customerName
                        Utility.loadCircleImage(
                            this@SmartPackingSlipActivity,
                            smartDcList[firstVisible].photo,
                            rel_list.findViewById<CircleImageView>(R.id.img_customer),
                            R.drawable.ic_blank_state_customers
                        )
                    }
                }
            }
        })
    }

    /**
     * radbtnEqual selects mode 0, one parcel quantity; any other button selects mode 1, a min and
     * max pair.
     */
    private fun setupParcelRadio() {
        radio_group_parcel.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radbtnEqual) {
                onValuesChanged(0, 1)
            } else {
                onValuesChanged(1, 1)
            }
        }
    }

    /**
     * The date starts as today in dd-MMM-yyyy; the first radio button gives mode 0, the second
     * mode 1 and any other mode 2.
     */
    private fun setupDateRange() {
        startDate = getCurrentDate("dd-MMM-yyyy")
        edt_date_range_from.setText(startDate)
        radio_group_date.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radbtnbefore -> onValuesChanged(0, 0)
                R.id.radbtnafter -> onValuesChanged(1, 0)
                else -> onValuesChanged(2, 0)
            }
        }
    }

    /**
     * The scroll listener is added before the first load; a launch flagged extra_is_from_dashboard
     * skips the status check and loads the list at once.
     */
    private fun loadInitialData() {
        setupScrollLoading()
        if (!intent.getBooleanExtra("extra_is_from_dashboard", false)) {
            controller.getSmartDcStatus2(0)
        } else {
            fetchSmartDc(null, null, true)
        }
    }

    /**
     * Modes 0 and 1 open a single-date picker with this activity as listener, starting at the
     * current startDate, or at today when it is empty or fails to parse.
     */
    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        var defControlDate: Date = Date()
        when (dateRangeMode) {
            0, 1 -> {
                if (!isEmpty(startDate)) {
                    val format = SimpleDateFormat("dd-MMM-yyyy")
                    try {
                        defControlDate = format.parse(startDate)
                    } catch (e: ParseException) {
                        defControlDate=Date()
                        e.printStackTrace()
                    }
                }
                Utility.showDateRangePicker(this, defControlDate,"dd-MMM-yyyy HH:mm:ss",this,null,Date())
            }
            2 -> {
                // Mode 2 opens a range picker preset from 30 days ago to today; its result comes
                // back in onDateSet.
                cal.add(Calendar.DATE, -30)
                val dpd = DatePickerDialog.newInstance(
                    this,
                    cal[Calendar.YEAR],
                    cal[Calendar.MONTH],
                    cal[Calendar.DAY_OF_MONTH],
                    cal2[Calendar.YEAR],
                    cal2[Calendar.MONTH],
                    cal2[Calendar.DAY_OF_MONTH]
                )
                dpd.show(supportFragmentManager, "Datepickerdialog")
            }
        }
    }

    /**
     * Turns the picked day, month and year of each end into milliseconds; the picker's month is
     * zero-based, hence month + 1.
     */
    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        month: Int,
        day: Int,
        yearEnd: Int,
        monthEnd: Int,
        dayEnd: Int
    ) {
        var date = convertDate(
            "$day-${month + 1}-$year",
            "dd-MM-yyyy",
            "dd MMM, yyyy"
        )
        date = Utility.getDateInLong(
            "dd MMM, yyyy",
            date
        )
        var date2 = convertDate(
            "$dayEnd-${monthEnd + 1}-$yearEnd",
            "dd-MM-yyyy",
            "dd MMM, yyyy"
        )
        date2 = Utility.getDateInLong(
            "dd MMM, yyyy",
            date2
        )
        // A start after the end is rejected with a snackbar and the earlier dates stay.
        if (date.toLong() > date2.toLong()) {
            Utility.showSnackbar(
                this, lnr_main, getString(R.string.error_date_range),
                "", 3, null, false
            )
            return
        }
        // Both dates are stored as dd-MMM-yyyy and shown together as "start - end"; onSaveClick
        // later parses each of them again.
        val format = SimpleDateFormat("dd-MMM-yyyy")
        startDate = format.format(date.toLong())
        endDate = format.format(date2.toLong())
        edt_date_range_from.setText("$startDate - $endDate")
    }

    /**
     * Passes the current chips to the customer picker; its result replaces them in
     * onActivityResult.
     */
    fun onCustomerClick() {
        val intent = Intent(this, CustomerListActivity::class.java)
        intent.putExtra("extra_smart_packing_slip", true)
        intent.putExtra("extra_data", customerAdapter.data as ArrayList<CustomerModel>)
        startActivityForResult(intent, customerRequestCode)
    }

    fun openStockPicker() {
        // A second tap within 1000 ms of the last accepted one is ignored, so the picker does not
        // open twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        val intent = Intent(this, StockActivity::class.java)
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_is_settings", true)
        // The current design ids go out under extra_design, the same key the result is read back
        // from.
        intent.putExtra("extra_design", designIds)
        intent.putExtra("extra_smart_packing_slip", true)
        startActivityForResult(intent, designRequestCode)
    }

    override fun showNoConnectivity() {
        Utility.showSnackbar(
                this, lnr_main, getString(R.string.error_internet),
                getString(R.string.retry), 1, null, false
        )
    }

    override fun showMessage(message: String?) {
        Utility.showSnackbar(this, lnr_main, message, "", 1, null, false)
    }

    /**
     * Handles replies by request type: 0 is the status check, 1 the filter apply and 29 the
     * regenerate; a response without data is ignored.
     */
    override fun onSuccess(response: BaseResponse?, requestType: Int) {
        if (response?.data != null) {
            when (requestType) {
                0 -> {
                    val jsonObject = JSONObject(response.data.toString())
                    val message = jsonObject.optString("message")
                    when (val status = jsonObject.optInt("smartDcStatus")) {
                        // Status 1 needs no action.
                        1 -> {
                        }
                        2 -> {
                            showAlert(status, message)
                        }
                        // Status 3 reloads the list directly after a created slip; otherwise it
                        // asks first, and Yes reloads it.
                        3 -> {
                            if (created){
                                fetchSmartDc(null, null, true)
                            }else {
                                showAlert(status, message)
                            }
                        }
                        4 -> {
                            showAlert(status, message)
                        }
                        // Status 5 after a created slip shows the error state with an
                        // apply-new-filter button; otherwise it shows an alert whose Yes only
                        // dismisses it.
                        5 ->{
                            if (created) {
                                showErrorState(message, "", R.drawable.ic_packing_blank_state, "")
                                lnrError.visibility = View.VISIBLE
                                retryButton.visibility = View.VISIBLE
                                retryButton.text = getString(R.string.apply_new_filter)
                            }else {
                                showAlert(status, message)
                            }
                        }
                    }
                }
                // The message goes back to the caller as extra_name after 500 ms; a reply that is
                // not a JSON object is only logged and the screen stays open.
                1 -> {
                    try {
                        val jsonObject = JSONObject(response.data.toString())
                        val message = jsonObject.optString("message")
                        Handler().postDelayed({
                            val intent = Intent()
                            intent.putExtra("extra_name", message)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }, 500)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Same as type 1, but after 200 ms.
                29 -> {
                    try {
                        val jsonObject = JSONObject(response.data.toString())

                        Handler().postDelayed({
                            val intent = Intent()
                            intent.putExtra("extra_name", jsonObject.optString("message"))
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }, 200)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }

        }

    }

    /**
     * Shows the error message in a snackbar; errorResponse must not be null.
     */
    override fun onError(errorResponse: ErrorResponse?, requestType: Int) {
        Utility.showSnackbar(
                this,lnr_main,errorResponse!!.message,"",1,null,false)
    }

    /**
     * Loads the models for the picked design ids off the main thread, then rebuilds the design
     * chips; an empty id list keeps the current designs.
     */
    inner class DesignLoadTask : AsyncTask<ArrayList<String>, String, String>() {
        override fun doInBackground(vararg params: ArrayList<String>?): String {
            val ids = DialogImageUtils.joinQuotedNames(params[0])
            if (!isEmpty(ids)) {
                designs = JobCardApplication.database.getDesignsByIds(ids)
            }
            return ""
        }

        /**
         * Runs on the main thread: replaces the chips, switches between the empty name field and
         * the add and exclude rows, and closes the progress dialog opened in onActivityResult.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            designAdapter.data.clear()
            designAdapter.addData(designs)
            designAdapter.notifyDataSetChanged()
            if (designAdapter.data.size == 0) {
                edt_design_name.visibility = View.VISIBLE
                lnr_add_design.visibility = View.GONE
                lnr_exclude_design.visibility = View.GONE
            } else {
                edt_design_name.visibility = View.GONE
                lnr_add_design.visibility = View.VISIBLE
                lnr_exclude_design.visibility = View.VISIBLE
            }
            buildDesignIds()
            showProgress(false)
        }

    }

    /**
     * setupViews must run last, after the views and error views are bound, since it uses them and
     * may start the first request.
     */
    override fun onCreate(savedInstanceSate: Bundle?) {
        super.onCreate(savedInstanceSate)
        setContentView(R.layout.activity_smart_dc)
        bindViews()
        setTitleText(getString(R.string.smart_dc_title))
        setBackArrowIcon()
        collapseRightMenu()
        bindErrorViews()
        setupViews()

    }

    /**
     * Back asks for confirmation through confirmLeave instead of closing at once.
     */
    override fun onBackPressed() {
        confirmLeave(true, getString(R.string.smart_dc_title))
    }

    /**
     * Only RESULT_OK replies are handled; a cancelled picker leaves the filters as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> {
                when (requestCode) {
                    customerRequestCode -> {
                        if (data != null) {
                            customerAdapter.data.clear()
                            // The picker's list replaces every chip; an empty list restores the
                            // empty name field and hides the add and exclude rows.
                            customerAdapter.addData(data.getSerializableExtra("extra_data") as ArrayList<CustomerModel>)
                            if (customerAdapter.data.size == 0) {
                                edt_customers_name.visibility = View.VISIBLE
                                lnr_add_customer.visibility = View.GONE
                                lnr_exclude_customer.visibility = View.GONE
                            } else {
                                edt_customers_name.visibility = View.GONE
                                lnr_add_customer.visibility = View.VISIBLE
                                lnr_exclude_customer.visibility = View.VISIBLE
                            }
                        }
                    }
                    designRequestCode -> {
                        if (data != null) {
                            // The progress dialog stays up until DesignLoadTask finishes.
                            showProgress(true)
                            designIds = data.getSerializableExtra("extra_design") as ArrayList<String>
                            DesignLoadTask().execute(designIds)
                        }
                    }
                    // A slip was created from a suggestion, so the status is asked again and the
                    // created flag shapes how the reply is shown.
                    createRequestCode -> {
                        Logger.logErrorTrace("CRETED SUCESS ")
                        created=true
                        controller.getSmartDcStatus2(0)
                    }

                }
            }
        }
    }

    /**
     * Stores the single picked date as dd-MMM-yyyy text and shows it in the date field.
     */
    override fun onValueChanged(s: String?) {
        startDate = Utility.formatDate(
                s, "dd-MMM-yyyy",
                "dd-MMM-yyyy"
        )
        edt_date_range_from.setText(startDate)

    }

    /**
     * One entry point for three choices keyed by type: 0 date mode, 1 parcel mode, 2 priority
     * index; any open popup is closed afterwards.
     */
    override fun onValuesChanged(value: Int, type: Int) {
        when (type) {
            0 -> {
                dateRangeMode = value
                // Mode 0 resets the date to today; modes 1 and 2 keep the current text and only
                // change the hint.
                if (value == 0) {
                    input_date_range_from.hint = getString(R.string.from)
                    startDate = getCurrentDate("dd-MMM-yyyy")
                    edt_date_range_from.setText(startDate)
                } else if (value == 1) {
                    input_date_range_from.hint = getString(R.string.from)
                } else if (value == 2) {
                    input_date_range_from.hint = getString(R.string.from_date_to_date)
                }
            }
            1 -> {
                parcelQtyMode = value
                // Mode 0 hides the max field and labels the min field as the single parcel
                // quantity.
                if (value == 0) {
                    input_parcel_qty_min.hint = getString(R.string.parcel_qty)
                    input_parcel_qty_max.visibility = View.GONE
                } else if (value == 1) {
                    input_parcel_qty_min.hint = getString(R.string.min_parcel_qty)
                    input_parcel_qty_max.hint = getString(R.string.max_parcel_qty)
                    input_parcel_qty_max.visibility = View.VISIBLE
                }
            }
            2 -> {
                priorityMode = value
                edt_priority_selection.setText(priorities[value])

            }
        }
        dismissPopup()

    }

    /**
     * The toolbar's speech-search action acts as a second back button.
     */
    override fun onSpeechSearchClick() {
        super.onSpeechSearchClick()
        onBackPressed()
    }

    /**
     * The toolbar info action, shown as a refresh icon, asks the server to regenerate the
     * suggestions; the reply arrives as request type 29.
     */
    override fun onInfoClick() {
        super.onInfoClick()
            controller.regenerateSmartDc(29)
    }

    /**
     * Builds a focusable white dropdown listing selectionList, as wide as the priority field,
     * whose item clicks report the position and type to listener.
     */
    fun createPriorityPopup(
            context: Context,
            selectionList: ArrayList<String>,
            listener: OnValuesChangedListener?, type: Int
    ): PopupWindow {
        selectionType = type
        val pw = PopupWindow(context)
        val adapter = StringSelectionAdapter(context, selectionList)
        val lstView = ListView(context)
        lstView.dividerHeight = 0
        lstView.adapter = adapter
        // The type is read from selectionType when an item is clicked, not when the popup is
        // built.
        lstView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id -> listener?.onValuesChanged(position, selectionType) }
        pw.isFocusable = true
        pw.width = popupWidth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) pw.elevation = 8.0f
        pw.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        pw.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pw.contentView = lstView
        return pw
    }

    override fun onDismiss() {

    }

    /**
     * Only the card model is used; it is turned into JSON in the background and then opened in
     * CreateDirectPackingSlipActivity.
     */
    fun uploadSuggestion(group_position: Int, child_position: Int, second: SmartPackingSlipSuggestedModel) {
        SuggestionSubmitTask().execute(second)
    }

    private inner class SuggestionSubmitTask : AsyncTask<SmartPackingSlipSuggestedModel, String, String>() {
        override fun doInBackground(vararg model: SmartPackingSlipSuggestedModel?): String {
            try {
                // The mongo id comes from the first entry of the card's suggested list; an empty
                // list leaves it empty.
                if (model[0]!!.suggestedPackingSlipList.isNotEmpty()) {
                    mongoId = model[0]?.suggestedPackingSlipList?.get(0)?.mongo_id!!
                }
                Logger.logErrorTrace("mongo_id  $mongoId")

                // Any failure here is logged and the JSON stays as it was, empty on a fresh task,
                // so the next screen still opens.
                suggestionJson = buildSuggestionJson(model[0]!!)
            } catch (e: Exception) {
                Logger.logErrorTrace("IdEXCEPTION s $e")
            }

            return suggestionJson
        }


        override fun onPreExecute() {
            super.onPreExecute()
            runOnUiThread { showProgress(true) }
        }

        /**
         * Opens the create screen with whatever JSON and mongo id the background step produced.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            runOnUiThread { showProgress(false) }
            openCreateDirectSlip(result!!, mongoId)

        }

        var suggestionJson = ""
        var mongoId = ""

    }

    /**
     * Builds {"data": {...}} with the card's customer and one design entry per gen-type group;
     * each group's entries become size_data rows carrying order, size, ordered, suggested and
     * packed quantities and a settle quantity of 0.
     */
    @Throws(JSONException::class)
    private fun buildSuggestionJson(second: SmartPackingSlipSuggestedModel): String {
        val rootObject = JSONObject()
        rootObject.put("org_name", "")
        rootObject.put("contact_number", "")
        rootObject.put("customer_org_id", second.fk_customerOrgID)
        rootObject.put("customer_name", second.customerName)
        rootObject.put("created_by_user", "")
        rootObject.put("modified_by_user", "")
        rootObject.put("organization_names", "")
        val array = JSONArray()
        val materialArray = JSONArray()
        // The card's list holds groups whose own lists hold the entries; they are flattened here
        // and regrouped by gen type.
        val suggestList = arrayListOf<SmartPackingSlipSuggestedModel>()
        for (i in second.suggestedPackingSlipList) {
            for (j in i.suggestedPackingSlipList) {
                suggestList.add(j)
            }
        }
        val genTypeList = groupSuggestedSlipsByGenType(suggestList) as ArrayList<SmartPackingSlipSuggestedModel>
        for (genType in genTypeList) {
            val object1 = JSONObject()
            // design_id carries the group's genTypeID, while gen_type_id is sent empty.
            object1.put("design_id", genType.genTypeID)
            object1.put("design_name", genType.designName)
            object1.put("design_number", genType.designNumber)
            object1.put("gen_type_id", "")
            object1.put("image_name", genType.designImagePic)
            val sizeDataArray = JSONArray()
            for (sizeData in genType.suggestedPackingSlipList) {
                val object4 = JSONObject()
                object4.put("order_id", sizeData.pk_orderID)
                object4.put("order_number", sizeData.orderNumber)
                object4.put("size_name", sizeData.size)
                object4.put("size_id", sizeData.fk_sizeMasterID)
                object4.put("ordered_quantity", sizeData.quantity)
                object4.put("price", sizeData.price)
                object4.put("packed_quantity", sizeData.suggestQty)
                object4.put("packaged_quantity", sizeData.packedQty)
                // Colour fields are added only for entries parsed with colour mode on; an empty
                // colour id or name is replaced by a fixed default id and the no_color text.
                if (sizeData.colorWise!!){
                    object4.put("color_id", if (isEmpty(sizeData.fk_colorID)) "701" else sizeData.fk_colorID)
                    object4.put("color_name", if (isEmpty(sizeData.colorName)) getString(R.string.no_color) else sizeData.colorName)
                }
                object4.put("settle_quantity", "0")
                sizeDataArray.put(object4)
            }
            object1.put("size_data", sizeDataArray)
            array.put(object1)
        }
        rootObject.put("design", array)
        // material is always sent as an empty array.
        rootObject.put("material", materialArray)
        val jsonObject = JSONObject()
        jsonObject.put("data", rootObject)
        return jsonObject.toString()
    }

    override fun onRefresh() {

    }

    override fun onValueSelected(value: String?) {

    }


    /**
     * visible1 shows the list; visible2 shows the filter form and bottom buttons, and the refresh
     * icon is shown only when the form is hidden.
     */
    private fun setListVisibility(visible1: Boolean, visible2: Boolean) {
        lnr_smart_dc_list.visibility = if (visible1) View.VISIBLE else View.GONE
        setInfoVisible(!visible2)
        lnr_filter.visibility = if (visible2) View.VISIBLE else View.GONE
        lnr_btm.visibility = if (!visible2) View.GONE else View.VISIBLE
    }

    /**
     * Loads one page of suggestions; isRefresh true replaces the list and false appends to it, and
     * fromDate carries the page value from onLoadMoreRequested or null for the first page.
     */
    private fun fetchSmartDc(fromDate: Long?, toDate: Long?, isRefresh: Boolean) {

        if (!isNetworkAvailable(this)) {
            Utility.showSnackbar(
                this, lnr_main, getString(R.string.error_internet),
                getString(R.string.retry), 1,
                null, false
            )
        }

        // The list view replaces the filter form before the request goes out.
        setListVisibility(true, false)
        progressDialog = null
        // A refresh turns off the adapter's own load-more; paging is driven by the scroll
        // listener.
        if (smartDcAdapter != null && isRefresh) {
            smartDcAdapter!!.setEnableLoadMore(false)
        }
        loading = true
        // The blocking dialog shows only on a refresh while the inline progress view is hidden; a
        // page load passes false instead.
        showProgress(isRefresh && progress.visibility == View.GONE)
        ApiClient.enqueue(
            "print-report",
                JobCardApplication.getApiService().getSmartDC(Utility.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), fromDate)
            , object : ApiCallback{
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                showProgress(false)
                progress.visibility = View.GONE
                // On error, load-more stays off and the list keeps the rows it has.
                if (errorResponse != null) {
                    loading = false
                    if (smartDcAdapter != null) {
                        smartDcAdapter!!.setEnableLoadMore(false)
                    }
                    if (smartDcList.isNotEmpty()) {

                    }
                } else {
                    // Kept for onLoadMoreRequested, which reads the page info from it.
                    this@SmartPackingSlipActivity.baseResponse = baseResponse
                    val smartDCList1 = ArrayList<SmartPackingSlipModel>()
                    if (baseResponse?.data != null) {

                        Logger.logError("response", " = $baseResponse")
                        lnrError.visibility = View.GONE
                        try {
                            val arr= baseResponse.data.toString()

                            // data is an array of customers; each may hold dcSuggestion, an array
                            // of cards, and each card is an array of suggested entries.
                            val dcSuggArray = JSONArray(arr)
                                for (i in 0 until dcSuggArray.length()) {
                                    val gson = Gson()
                                    val smartPacking = gson.fromJson(
                                            dcSuggArray.getJSONObject(i).toString(),
                                            SmartPackingSlipModel::class.java
                                    )
                                    val innerDcArray = dcSuggArray.getJSONObject(i).optJSONArray("dcSuggestion")
                                    if (innerDcArray != null) {
                                        val suggestedDcList = ArrayList<SmartPackingSlipSuggestedModel>()
                                        for (j in 0 until innerDcArray.length()) {
                                            val suggestDc = SmartPackingSlipSuggestedModel()
                                            var totalSuggestedQty = 0.0
                                            val suggQtyList = ArrayList<SmartPackingSlipSuggestedModel>()
                                            // Sums suggestQty over the card's entries, so entries
                                            // of 4 and 6 give a card total of 10, and tags each
                                            // entry with the size and colour settings.
                                            for (k in 0 until innerDcArray.getJSONArray(j).length()) {
                                                val model = gson.fromJson(
                                                        innerDcArray.getJSONArray(j).getJSONObject(k)
                                                                .toString(),
                                                        SmartPackingSlipSuggestedModel::class.java
                                                )
                                                totalSuggestedQty +=
                                                        model.suggestQty!!
                                                model.sizeAvailable=sizeAvailable
                                                model.colorWise=colorWise
                                                suggQtyList.add(model)
                                            }
                                            suggestDc.totalSuggestedQty = totalSuggestedQty
                                            // Entries are grouped by order and gen type when both
                                            // size and colour are on, otherwise by order alone.
                                            suggestDc.suggestedPackingSlipList =   if (sizeAvailable!! && colorWise) groupByOrderAndGenType(suggQtyList)!!  else groupByOrder(suggQtyList)!!
                                            suggestDc.fk_customerOrgID = smartPacking.pkCustomerOrgID
                                            suggestDc.customerName = smartPacking.customerName
                                            suggestDc.sizeAvailable=sizeAvailable
                                            suggestedDcList.add(suggestDc)
                                        }
                                        smartPacking.dcSuggestionList = suggestedDcList
                                    }
                                    smartDCList1.add(smartPacking)
                                }
                            // The first page creates the adapter and shows the sticky header;
                            // later pages either replace or append.
                            if (smartDcAdapter == null) {
                                smartDcList.addAll(smartDCList1)
                                smartDcAdapter = SmartPackingSlipAdapter(this@SmartPackingSlipActivity, smartDcList)
                                smartDcAdapter!!.setFlags(sizeAvailable,colorWise)
                                rv_smart_dc.adapter = smartDcAdapter
                                rel_list.visibility = View.VISIBLE

                            } else if (isRefresh) {
                                smartDcAdapter!!.data.clear()
                                smartDcList.clear()
                                smartDcList.addAll(smartDCList1)
                                smartDcAdapter!!.notifyDataSetChanged()
                            } else {
                                // A customer split across pages: append the new page's first cards to the last customer
                                if (smartDcList.size > 0 && smartDCList1.size > 0) {
                                    // When the new page starts with the customer the list ends
                                    // with, that customer's cards join the last row and the page's
                                    // first row is dropped, so the customer keeps a single row.
                                    if (smartDcList[smartDcList.size - 1].pkCustomerOrgID.equals(smartDCList1[0].pkCustomerOrgID)) {
                                        val prevCustomerCardList = smartDcList[smartDcList.size - 1].dcSuggestionList
                                        Logger.logErrorTrace("BEFORE" + smartDcList[smartDcList.size - 1].dcSuggestionList!!.size)
                                        prevCustomerCardList!!.addAll(smartDCList1[0].dcSuggestionList!!)

                                        smartDcList[smartDcList.size - 1].dcSuggestionList = prevCustomerCardList
                                        Logger.logErrorTrace("AFTER" + smartDcList[smartDcList.size - 1].dcSuggestionList!!.size)
                                        // A row changed in place, so a full redraw is needed
                                        // below.
                                        pendingScrollPosition = smartDcList.size - 1

                                        smartDCList1.removeAt(0)
                                    }
                                }
                                smartDcAdapter!!.addData(smartDCList1)
                            }
                            // With no rows the error view is shown; otherwise the list and the
                            // refresh icon are shown.
                            setListVisibility(smartDcList.isNotEmpty(),false)
                            setInfoVisible(smartDcList.isNotEmpty())
                            lnrError.visibility = if (smartDcList.isNotEmpty()) View.GONE else View.VISIBLE
                            retryButton.visibility = View.GONE
                            if (pendingScrollPosition != -1) {
                                smartDcAdapter!!.notifyDataSetChanged()
                                pendingScrollPosition = -1
                            }
                            } catch (e: JSONException) {
                                Logger.logErrorTrace("EXP--> $e")
                            e.printStackTrace()
                        }
                    } else {
                        // A response with no data shows the no-suggestion message, visible only
                        // while the list is empty.
                        showErrorState(
                                getString(R.string.no_smart_dc_suggestion_msg),
                                "", R.drawable.ic_packing_blank_state, ""
                        )
                        lnrError.visibility = if (smartDcList.isNotEmpty()) View.GONE else View.VISIBLE
                        retryButton.visibility = View.GONE
                    }

                }

                // Cleared on every response, success or error, so scrolling can request the next
                // page.
                loading = false
            }

        }  )
    }

    /**
     * Asks for the next page only when no request is running and the last response reports one;
     * its nextPage and datetime values go in as the two date arguments.
     */
    override fun onLoadMoreRequested() {
        if (!loading) {
            if (baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
                fetchSmartDc(baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
                return
            }
        }
        onLoadComplete()
    }

    override fun showLoading(loading: Boolean) {
        showProgress(loading)
    }

    /**
     * Each show replaces progressDialog with a new dialog and each hide dismisses the current one;
     * any exception is ignored.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = showProgressDialog(this, false)
            } else {
                dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Checks the quantities in order and stops at the first failure, putting its error on that
     * field; onSaveClick runs only when all checks pass.
     */
    private fun validateQuantities() {
        clearQuantityErrors()

        when (parcelQtyMode) {
            0 -> {
                // Mode 0 empties the max field so it cannot reach the request.
                edt_parcel_qty_max.setText("")
                val validQty = edt_parcel_qty_min.text.toString()
                if (isEmpty(validQty.trim())) {
                    input_parcel_qty_min.isErrorEnabled = true
                    input_parcel_qty_min.error = getString(R.string.error_valid_quantity)
                    return
                }
            }
            // Mode 1 needs both values and a min no larger than the max, so min 20 with max 10
            // fails on the min field.
            1 -> {
                val minQty = edt_parcel_qty_min.text.toString()
                if (isEmpty(minQty.trim())) {
                    input_parcel_qty_min.isErrorEnabled = true
                    input_parcel_qty_min.error = getString(R.string.error_enter_min_parcel_qty)
                    return
                }

                val maxQty = edt_parcel_qty_max.text.toString()
                if (isEmpty(maxQty.trim())) {
                    input_parcel_qty_max.isErrorEnabled = true
                    input_parcel_qty_max.error = getString(R.string.error_enter_max_parcel_qty)
                    return
                }

                val min = edt_parcel_qty_min.text.toString().trim().toInt()
                val max = edt_parcel_qty_max.text.toString().trim().toInt()
                Logger.logErrorTrace("min$min")
                Logger.logErrorTrace("max$max")
                if (min > max) {
                    input_parcel_qty_min.isErrorEnabled = true
                    input_parcel_qty_min.error = getString(R.string.error_min_is_grether_than_max)
                    return
                }

            }
        }

        // A maximum per design needs a minimum per design.
        val maxPerDesignQty = edt_max_per_design_qty.text.toString()
        if (!isEmpty(maxPerDesignQty.trim())){
            val max = edt_max_per_design_qty.text.toString().trim().toInt()

            val validMinQty = edt_min_design_per_qty.text.toString()
            if (isEmpty(validMinQty.trim())){
                input_min_per_design_qty.isErrorEnabled = true
                input_min_per_design_qty.error = getString(R.string.error_valid_quantity)
                return
            }
        }

        // A minimum per design needs a maximum, must not exceed it, and neither may exceed the
        // parcel quantity.
        val minPerDesignQty = edt_min_design_per_qty.text.toString()
        if (!isEmpty(minPerDesignQty.trim())) {
            val min = edt_min_design_per_qty.text.toString().trim().toInt()
            val maxPerDesignQty2 = edt_max_per_design_qty.text.toString()
            if (isEmpty(maxPerDesignQty2.trim())) {
                input_max_per_design_qty.isErrorEnabled = true
                input_max_per_design_qty.error = getString(R.string.error_valid_quantity)
                return
            }

            val max = edt_max_per_design_qty.text.toString().trim().toInt()
            if (min > max) {
                input_min_per_design_qty.isErrorEnabled = true
                input_min_per_design_qty.error = getString(R.string.error_min_is_grether_than_max)
                return
            }

            when (parcelQtyMode) {
                // Mode 0 compares with the single parcel quantity: with a parcel of 50, a
                // per-design min of 10 and max of 60 fails on the max field.
                0 -> {
                    val qty = edt_parcel_qty_min.text.toString()
                    if (min > qty.trim().toInt()) {
                        input_min_per_design_qty.isErrorEnabled = true
                        input_min_per_design_qty.error = String.format(
                            getString(R.string.error_quantity_grether_than_parcel),
                            ""
                        )
                        return
                    }
                    val qty2 = edt_parcel_qty_min.text.toString()
                    if (max > qty2.trim().toInt()) {
                        input_max_per_design_qty.isErrorEnabled = true
                        input_max_per_design_qty.error = String.format(
                            getString(R.string.error_quantity_grether_than_parcel),
                            ""
                        )
                        return
                    }
                }
                // Mode 1 compares with the max parcel quantity and fills "Max" into the message.
                1 -> {

                    val qty = edt_parcel_qty_max.text.toString()

                    if (min > qty.trim().toInt()) {
                        input_min_per_design_qty.isErrorEnabled = true
                        input_min_per_design_qty.error = String.format(
                            getString(R.string.error_quantity_grether_than_parcel),
                            "Max"
                        )
                        return
                    }
                    val qty2 = edt_parcel_qty_max.text.toString()
                    if (max > qty2.trim().toInt()) {
                        input_max_per_design_qty.isErrorEnabled = true
                        input_max_per_design_qty.error = String.format(
                            getString(R.string.error_quantity_grether_than_parcel),
                            "Max"
                        )
                        return
                    }
                }
            }
        }

        onSaveClick()
    }

    /**
     * Clears the error on all four quantity fields so only the current check's error shows.
     */
    private fun clearQuantityErrors() {
        input_parcel_qty_min.error = null
        input_parcel_qty_min.isErrorEnabled = false
        input_parcel_qty_max.error = null
        input_parcel_qty_max.isErrorEnabled = false
        input_min_per_design_qty.error = null
        input_min_per_design_qty.isErrorEnabled = false
        input_max_per_design_qty.error = null
        input_max_per_design_qty.isErrorEnabled = false

    }

    /**
     * result is the suggestion JSON; the mongo id goes in extra_mango_id only when non-empty, and
     * the OK result comes back through createRequestCode.
     */
    fun openCreateDirectSlip(result: String, mongo_id: String) {
        val intent = Intent(this, CreateDirectPackingSlipActivity::  class.java)
        intent.putExtra("extra_data", result)
        if (!isEmpty(mongo_id)){
            intent.putExtra("extra_mango_id", mongo_id)
        }
        intent.putExtra("key_smart_dc",true)
        startActivityForResult(intent,createRequestCode)
    }

    /**
     * Shows a Yes alert for a status reply, and status 3 also gets a No button; Yes then acts per
     * status: 2 shows the error state with the message, 3 reloads the list, 6 closes the screen
     * after 100 ms, and 4 and 5 only dismiss.
     */
    fun showAlert(status: Int, mesg: String) {
        val listener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        when (status) {
                            2 -> {

                                lnrError.visibility = View.VISIBLE
                                retryButton.visibility = View.GONE
                                showErrorState(mesg, "", R.drawable.ic_packing_blank_state, "")
                            }
                            3 -> {
                                fetchSmartDc(null, null, true)

                            }
                            4 -> {}
                            5 -> {}
                            6 -> {

                                Handler().postDelayed({
                                    finish()
                                }, 100)
                            }
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }

        val no = if (status == 3) "No" else ""
        // Skips the alert once the activity is destroyed.
        if (!isDestroyed) {
            Utility.showAlertDialog(
                this,
                getString(R.string.alert),
                mesg,
                getString(R.string.yes),
                no,
                listener,
                false,
                true
            )
        }
    }

}
