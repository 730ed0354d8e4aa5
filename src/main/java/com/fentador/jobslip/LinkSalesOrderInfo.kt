/*
 * Lets a user link sales orders to one job slip, stored as rows in the job-slip/order mapping
 * table, and fetch lot figures for the job from the server. onCreate builds the screen, and
 * setupViews loads the orders already mapped to the job id passed in the intent. OrderListActivity
 * returns a new selection to onActivityResult, which replaces orderList and re-renders the joined
 * order numbers through populateOrders. Saving deletes the job's mapping rows, inserts one row per
 * order in orderList, then finishes with RESULT_OK and starts a sync. The changed flag decides
 * whether leaving the screen reports the job and design ids back to the caller.
 */
package com.fentador.jobslip

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.JobslipOrderMappingTable
import com.fentador.logging.Logger
import com.fentador.model.BaseModel
import com.fentador.model.DesignModel
import com.fentador.model.OrderModel
import com.fentador.order.OrderListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.EnhancedSwitch
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen state: orderList is the working selection, and orderNumbers and orderIds are display
 * strings derived from it by populateOrders.
 */
class LinkSalesOrderInfo() : BaseToolbarActivity() {



    /**
     * Set true by a confirmed delete, by any lot response and by an OK result from the order
     * picker; onBackPressed returns a result only when it is true.
     */
    private var changed = false

    private var progressDialog: Dialog? = null
    /**
     * 1 while switch_order is on and 0 while off; sent as the last argument of getJobSlipLot.
     */
    private var orderSwitchState = 0
    /**
     * Comma-joined order ids rebuilt by each populateOrders call, in the same order as
     * orderNumbers.
     */
    private var orderIds = ""
    private var designId = ""
    private var jobId = ""
    /**
     * Text for edt_order; when empty it also hides the clear-order icon.
     */
    private var orderNumbers = ""
    /**
     * Only its emptiness is read: an empty value hides the clear-lot icon.
     */
    private var lotNumber = ""

    private var orderModel = OrderModel()
    /**
     * Its designId is the value sent to getJobSlipLot whenever designId is empty.
     */
    private var design = DesignModel()


    /**
     * Routes the toolbar's left menu through onBackPressed, so it reports changes the same way as
     * the back key.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Must run after setContentView, since every step looks up views; designNumber falls back to
     * an empty string when extra_design is missing.
     */
    private fun setupViews() {
        jobId = intent.getStringExtra("extra_job_id")
        designNumber = if (intent.getStringExtra("extra_design") != null) {
            intent.getStringExtra("extra_design")
        } else {
            ""
        }

        // Orders already mapped to this job are loaded first, so populateOrders fills orderNumbers
        // before the field text is set at the end of this method.
        orderList =
            JobCardApplication.database.getOrdersMapped(jobId)
        if (orderList != null && orderList!!.size > 0) {
            populateOrders(orderList);
        }
        findViewById<EditText>(R.id.edt_lot).setOnClickListener {
            onLotClick()
        }
        findViewById<EditText>(R.id.edt_order).setOnClickListener {
            onOrderClick()
        }


        // Each toggle re-tints the switch, records the new state and fetches lot details from the
        // server again.
        findViewById<EnhancedSwitch>(R.id.switch_order)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    findViewById<EnhancedSwitch>(R.id.switch_order).setCheckedProgrammatically(isChecked)
                    AppUtils.tintSwitchBlue(
                        findViewById<EnhancedSwitch>(R.id.switch_order),
                        isChecked
                    )
                    orderSwitchState = if (isChecked) 1 else 0
                    updateLotDetails()
                }
            })
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            onSaveClick()
        }

        // Without the can_edit right the Save button is hidden, so the screen can be viewed but
        // not saved.
        if (!AppUtils.hasUserRight(
                "jobslips",
                "can_edit"
            )
        ) findViewById<Button>(R.id.btn_save).visibility = View.GONE
        else
            findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE

        // The clear-order icon shows only when orders are listed and the user has can_delete;
        // populateOrders repeats this check after each change of the list.
        if (StringUtils.isEmpty(orderNumbers) || !AppUtils.hasUserRight(
                "jobslips",
                "can_delete"
            )
        ) {
            findViewById<ImageView>(R.id.img_clear_order).visibility = View.GONE
        } else
            findViewById<ImageView>(R.id.img_clear_order).visibility = View.VISIBLE

        if (StringUtils.isEmpty(lotNumber)) {
            findViewById<ImageView>(R.id.img_clear_lot).visibility = View.GONE
        } else
            findViewById<ImageView>(R.id.img_clear_lot).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.img_clear_order).setOnClickListener {
            Logger.logErrorTrace("img_clear")
            showDeleteOrderDialog()
        }

        findViewById<ImageView>(R.id.img_clear_lot).setOnClickListener {
            showDeleteLotDialog()
        }

        // Placed after populateOrders so the field shows the joined order numbers, for example
        // "SO-1, SO-2".
        findViewById<EditText>(R.id.edt_order).setText(orderNumbers)
        findViewById<EditText>(R.id.edt_lot).setText(lotNumber)

    }

    /**
     * Asks for confirmation before clearing the lot field.
     */
    private fun showDeleteLotDialog() {
        val onClickListener =
            object : DialogInterface.OnClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    which: Int
                ) {
                    // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; No only
                    // dismisses the dialog.
                    when (which) {
                        -2 -> dialogInterface.dismiss()
                        -1 -> {
                            dialogInterface.dismiss()
                            this@LinkSalesOrderInfo.changed=true
                            // changed is already true here; with a non-empty jobId only an error
                            // snackbar shows and the lot field is left as is, and the field is
                            // cleared only when jobId is empty.
                            if(!StringUtils.isEmpty(jobId)){
                                AppUtils.showSnackbar(
                                    this@LinkSalesOrderInfo,
                                    findViewById<LinearLayout>(R.id.lnr_main),
                                    resources.getString(R.string.error),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                return
                            }else{
                                this@LinkSalesOrderInfo.findViewById<EditText>(R.id.edt_lot).setText("")
                                this@LinkSalesOrderInfo.findViewById<ImageView>(R.id.img_clear_lot).visibility = View.GONE
                            }
                        }
                    }
                }
            }

        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_order_details), getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true,
            true
        )
    }

    /**
     * Asks for confirmation, then removes the job's stored order mappings and clears the
     * selection.
     */
    private fun showDeleteOrderDialog() {
        val onClickListener =
            object : DialogInterface.OnClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    which: Int
                ) {
                    when (which) {
                        -2 -> dialogInterface.dismiss()

                        -1 -> {
                            dialogInterface.dismiss()
                            this@LinkSalesOrderInfo.changed = true
                            // Database deletes run only when both a job id and orders exist;
                            // otherwise the code goes straight to clearing the screen.
                            if (!StringUtils.isEmpty(jobId) && orderList.size > 0) {

                                // Only orders that carry a mapping id trigger a delete, keyed by
                                // jobSlipMasterKey with this jobId and the order's isLocal value.
                                // A result of 0 or less stops here with an error snackbar, leaving
                                // the field, list and icon untouched.
                                for (i in 0 until orderList.size) {
                                    if (!StringUtils.isEmpty(
                                            orderList[i].jobSlipOrderMappingId
                                        )
                                    ) {
                                        if (JobCardApplication.database.deleteRecord(
                                                JobslipOrderMappingTable.tableName,
                                                JobslipOrderMappingTable.jobSlipMasterKey,
                                                this@LinkSalesOrderInfo.jobId, orderList[i].isLocal
                                            ) <= 0
                                        ) {
                                            AppUtils.showSnackbar(
                                                this@LinkSalesOrderInfo,
                                                findViewById<LinearLayout>(R.id.lnr_main),
                                                resources.getString(R.string.error),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return
                                        }
                                    }
                                }
                            }

                            // After the deletes succeed, the field, list and icon are reset, and a
                            // sync is started for the removal.
                            findViewById<EditText>(R.id.edt_order).setText("")
                            orderList = arrayListOf<OrderModel>()
                            findViewById<ImageView>(R.id.img_clear_order).visibility = View.GONE
                            AppUtils.startSyncData(this@LinkSalesOrderInfo)

                        }
                    }
                }
            }

        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_order_mapped_msg), getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true,
            true
        )
    }

    /**
     * Fetches lot figures for the job and design and shows or hides the lot panel to match the
     * switch.
     */
    private fun updateLotDetails() {
        // Without a network connection only a snackbar is shown and no request is made.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        if (design == null && StringUtils.isEmpty(designId)) {
            return
        }

        // The progress dialog opens before the request, and the callback closes it for every
        // outcome.
        showProgress(true)
        ApiClient.enqueue(
            "update_lot", JobCardApplication.getApiClient()
                .getJobSlipLot(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jobId.toString(), if (StringUtils.isEmpty(designId)) design.designId else designId, orderSwitchState
                ), object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // Any response, error included, marks the screen as changed.
                    this@LinkSalesOrderInfo.changed = true
                    showProgress(false)
                    if (error != null) {

                        AppUtils.showSnackbar(
                            this@LinkSalesOrderInfo,
                            findViewById<LinearLayout>(R.id.lnr_main),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response?.data != null) {
                        Logger.logError("response", " = $response")
                        var data: JSONObject?
                        try {
                            // The payload is re-parsed from its string form; optString gives an
                            // empty string for a missing key, so a missing field blanks its text
                            // view instead of failing.
                            data = JSONObject(response.data?.toString())
                            // Reads the switch as it stands when the response arrives, not
                            // orderSwitchState at request time.
                            if (findViewById<EnhancedSwitch>(R.id.switch_order).isChecked) {
                                AppUtils.expandViewWithArrow(
                                    findViewById<RelativeLayout>(R.id.rel_lot),
                                    null
                                )

                                findViewById<com.digi.TextView>(R.id.txt_lot).text =
                                    data.optString("design_lot")
                                findViewById<com.digi.TextView>(R.id.txt_over_lot).text =
                                    data.optString("overall_lot")
                            } else {
                                AppUtils.collapseView(
                                    findViewById<RelativeLayout>(R.id.rel_lot),
                                    null
                                )
                            }

                        } catch (e: JSONException) {
                            // Malformed JSON is only printed: no message shows and the lot panel
                            // keeps its state.
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@LinkSalesOrderInfo,
                            findViewById<LinearLayout>(R.id.lnr_main),
                            this@LinkSalesOrderInfo.getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }


            })
    }

    private fun onLotClick() {
        // no action for the lot field
    }

    /**
     * Opens the order picker filtered to this design; its result arrives in onActivityResult under
     * request code 18.
     */
    private fun onOrderClick() {
        StringUtils.hideKeyboard(this)
        val intent = Intent(this, OrderListActivity::class.java)
        intent.putExtra("extra_design_id", designId)
        // The status filter "1,2,3" is passed as one comma-separated string.
        intent.putExtra("extra_status", "1,2,3")
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_design", designNumber)
        // The current selection is passed only when it is non-empty, so a first pick starts with
        // nothing selected.
        if (orderList != null && orderList!!.size > 0) {
            intent.putExtra(
                "extra_order",
                orderList
            )
        }
        startActivityForResult(intent, 18)
    }

    /**
     * Writes orderList to the mapping table, then closes the screen with RESULT_OK.
     */
    private fun onSaveClick() {

        // The first pass removes the job's existing mapping rows; every call uses the same jobId
        // key, and only the isLocal argument varies per order.
        if (orderList != null && orderList!!.size > 0) {
            for (i in 0 until orderList!!.size) {
                val model: BaseModel = orderList!![i]
                JobCardApplication.database.deleteRecord(
                    JobslipOrderMappingTable.tableName,
                    JobslipOrderMappingTable.jobSlipMasterKey,
                    jobId, model.isLocal
                )
            }
        }

        // The second pass fills the mapping fields on each OrderModel and inserts it as a row.
        if (orderList != null && orderList!!.size > 0) {
            for (i in 0 until orderList!!.size) {
                val model = orderList!![i]

                model.jobslipMasterId = this.jobId
                model.salesOrderId = orderList!![i].orderId.toString()
                model.orderNumber = orderList!![i].orderNumber

                // An order without a mapping id is new: it gets a timestamp key, creation time and
                // user, referenceId 0 and recordStatus 1, while saved orders keep their id.
                if (StringUtils.isEmpty(model.jobSlipOrderMappingId)) {
                    model.jobSlipOrderMappingId = AppUtils.buildTimestampKey(this)
                    model.createdDateTime = AppUtils.getCurrentIsoTime()
                    model.createdBy = AppUtils.getUserId()
                    model.referenceId = 0
                    model.recordStatus = 1
                }
                // Every saved row gets isLocal = 1 and a fresh modified time and user. A missing
                // created time is filled in.
                if (StringUtils.isEmpty(model.createdDateTime)) model.createdDateTime = AppUtils.getCurrentIsoTime()
                model.isLocal = 1
                model.modifiedDateTime = AppUtils.getCurrentIsoTime()
                model.modifiedBy = AppUtils.getUserId()

                // A failed insert shows an error and returns, so later orders are not inserted,
                // rows deleted in the first pass stay deleted and the screen stays open.
                if (JobCardApplication.database.insertRecord(
                        JobslipOrderMappingTable.tableName,
                        model.contentValue, JobslipOrderMappingTable.primaryKey
                    ) <= 0
                ) {
                    AppUtils.showSnackbar(
                        this,
                        findViewById(R.id.lnr_main),
                        getString(R.string.error),
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
            }
        }
        AppUtils.showSnackbar(
            this,
            findViewById(R.id.lnr_main),
            getString(R.string.success_save),
            "",
            2,
            null,
            false
        )
        // The result, sync and finish run 500 ms after the success snackbar appears, so the
        // message is visible for that time before the screen closes.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent()
                this@LinkSalesOrderInfo.setResult(-1, intent)
                AppUtils.startSyncData(this@LinkSalesOrderInfo)
                this@LinkSalesOrderInfo.finish()
            }
        }, 500)

    }

    /**
     * Each call with true stores a new dialog in progressDialog, and a call with false dismisses
     * only the last one stored, so calls need to come in pairs.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Working selection; it is replaced rather than mutated by the picker result and by a
     * confirmed delete.
     */
    private var orderList: ArrayList<OrderModel> = arrayListOf();
    fun getOrderList(): ArrayList<OrderModel> {
        return this.orderList
    }

    fun setOrderList(list: ArrayList<OrderModel>) {
        this.orderList = list
    }

    /**
     * Used both to join the values in populateOrders and to strip the trailing copy after the last
     * one.
     */
    private val separator = ", "
    /**
     * Read from extra_design and forwarded unchanged to the order picker.
     */
    private var designNumber = ""

    /**
     * Takes the order picker's selection and marks the screen changed on any OK result.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // -1 is Activity.RESULT_OK; a canceled picker leaves the list and changed as they were.
        if (resultCode == -1) {
            changed = true
            if (requestCode == 18 && intent?.getSerializableExtra("extra_data") != null) {
                // The extra is cast unchecked to ArrayList<OrderModel>, so the picker must return
                // that type under extra_data.
                orderList =
                    intent.getSerializableExtra("extra_data") as ArrayList<OrderModel>
                populateOrders(orderList)

                // Set after populateOrders so the field reflects the new list.
                findViewById<EditText>(R.id.edt_order).setText(orderNumbers)
            }
        }
    }

    /**
     * Only when something changed does the caller receive RESULT_OK with the job and design ids;
     * otherwise no result is set.
     */
    override fun onBackPressed() {
        if (changed) {
            val intent = Intent()
            intent.putExtra("extra_job_id", this.jobId)
            intent.putExtra("extra_design_id", this.designId)
            setResult(-1, intent)
        }
        super.onBackPressed()
    }

    /**
     * setContentView must come before bindViews, bindErrorViews and setupViews, because they look
     * up views in this layout.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_link_sales_order_info)
        bindViews()
        setBackArrowIcon()
        setTitleText(getString(R.string.link_jobslip_title))
        setRightMenuIcon(R.drawable.ic_print_black_24dp)
        collapseRightMenu()
        bindErrorViews()
        setupViews()
    }

    /**
     * Rebuilds orderNumbers and orderIds from the list, then refreshes the clear icons and their
     * listeners.
     */
    private fun populateOrders(list: ArrayList<OrderModel>?) {
        val order = StringBuilder()
        orderNumbers = ""
        orderIds = ""
        if (list != null && list.size > 0) {
            for (i in 0 until list.size) {
                val text = list[i].orderNumber
                val length: Int = text.length
                var start = 0
                var end = length - 1
                var startFound = false
                // trim leading and trailing whitespace
                while (start <= end) {
                    // Trace for " A1 ": start moves from 0 to 1, 'A' sets startFound, end drops
                    // from 3 to 2 and '1' stops the loop, giving subSequence(1, 3) = "A1". Any
                    // char at or below ' ' counts as whitespace.
                    val c = text[if (!startFound) start else end]
                    val isWhitespace = c <= ' '
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isWhitespace) {
                        break
                    } else {
                        end--
                    }
                }
                // An all-blank or empty number trims to "", yet a separator is still appended
                // after it, so it shows as an empty entry between commas.
                order.append(text.subSequence(start, end + 1).toString())
                order.append(separator)
            }
        }
        orderNumbers = order.toString()
        // Removes the final separator, so ["SO-1 ", " SO-2"] becomes "SO-1, SO-2", and an empty or
        // null list leaves an empty string.
        if (orderNumbers.endsWith(separator)) {
            orderNumbers = orderNumbers.substring(
                0,
                orderNumbers.length - separator.length
            )
        }
        Logger.logErrorTrace("orderNo : $orderNumbers")

        val order1 = StringBuilder()
        if (list != null && list.size > 0) {
            for (i in 0 until list.size) {
                // The id is turned into text and trimmed and joined the same way as the order
                // numbers.
                val text = list[i].orderId.toString()
                val length: Int = text.length
                var start = 0
                var end = length - 1
                var startFound = false
                // trim leading and trailing whitespace
                while (start <= end) {
                    val c = text[if (!startFound) start else end]
                    val isWhitespace = c <= ' '
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isWhitespace) {
                        break
                    } else {
                        end--
                    }
                }
                order1.append(text.subSequence(start, end + 1).toString())
                order1.append(separator)
            }
        }
        orderIds = order1.toString()
        if (orderIds.endsWith(separator)) {
            orderIds = orderIds.substring(
                0,
                orderIds.length - separator.length
            )
        }
        Logger.logErrorTrace("orderId  : $orderIds")

        // Repeats the visibility rules from setupViews so the icons follow the new list.
        if (StringUtils.isEmpty(orderNumbers) || !AppUtils.hasUserRight(
                "jobslips",
                "can_delete"
            )
        ) {
            findViewById<ImageView>(R.id.img_clear_order).visibility = View.GONE
        } else
            findViewById<ImageView>(R.id.img_clear_order).visibility = View.VISIBLE

        if (StringUtils.isEmpty(lotNumber)) {
            findViewById<ImageView>(R.id.img_clear_lot).visibility = View.GONE
        } else
            findViewById<ImageView>(R.id.img_clear_lot).visibility = View.VISIBLE

        // Setting the listeners again replaces those from setupViews, with the same behavior.
        findViewById<ImageView>(R.id.img_clear_order).setOnClickListener {
            Logger.logErrorTrace("img_clear")
            showDeleteOrderDialog()
        }

        findViewById<ImageView>(R.id.img_clear_lot).setOnClickListener {
            showDeleteLotDialog()
        }

    }
}
