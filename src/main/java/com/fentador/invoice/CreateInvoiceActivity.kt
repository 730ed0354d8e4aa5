/*
 * Builds a tax invoice from one or more packing slips, and shows a saved invoice together with its
 * payments. setupViews picks the starting mode from the launching intent. Every load goes through
 * fetchInvoiceData, which fills invoiceModel and then binds either the read-only view
 * (showInvoiceView) or the edit form (populateFields, then bindInvoice). The customer, agent,
 * state, packing-slip, notes and tax-settings pickers return through onActivityResult, which
 * updates the shared fields packingSlipIds, customerOrgId, billId and gstTypeIndex and usually
 * reloads. onSaveClick validates the form before saveInvoice posts insertInvoiceRequest, and a
 * successful save reloads the invoice by its new id.
 */
package com.fentador.invoice

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.NetworkUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.utils.PrefsStore
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.JobCardApplication
import com.fentador.api.ApiClient
import com.fentador.api.ApiCallback
import com.fentador.api.request.InsertInvoiceRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.InvoiceItemModel
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.MenuModel
import com.fentador.model.OrganizationModel
import com.fentador.profile.EditProfileActivity
import com.fentador.utils.AppUtils
import com.fentador.logging.Logger
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject
import android.widget.ArrayAdapter
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.digi.CommonUtils
import com.fentador.masters.AgentListActivity
import com.fentador.masters.CustomerListActivity
import com.fentador.model.PackingSlipModel
import com.fentador.utils.DatabaseSchema
import kotlinx.android.synthetic.main.activity_create_invoice.*
import android.widget.ScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.SelectionActivity
import com.fentador.packingslip.PackingSlipListActivity
import java.util.Objects
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.PullDataIntentService
import com.fentador.setting.TaxSettingsActivity
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import com.fentador.model.NotesModel
import com.fentador.utils.DialogImageUtils
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.fentador.api.JobCardClient
import com.fentador.model.IGSTTaxBreakupModel
import com.fentador.utils.FileDownloader
import androidx.core.content.ContextCompat
import com.fentador.model.InvoiceTaxBreakupModel
import android.os.Handler
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.preview.flattenColorGroups
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.model.UnitsMaster
import java.util.HashMap

/**
 * The activity is the callback target for its own popups, pickers and dialogs: the GST and menu
 * popups call onItemLongClick, the date picker calls onValueSelected, the payment dialog calls
 * onSaved, the selected-challan dialog calls onPackingSlipsLoaded, and the item adapter calls
 * onLoadMoreRequested. Most state lives in the mutable fields below and is shared between these
 * callbacks, so a callback that runs later sees whatever an earlier one left behind.
 */
class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback,
    OnRefreshListener, PackingSlipCallback, BaseQuickAdapter.RequestLoadMoreListener,
    InvoicePaymentFragment.OnSaveListener, JobslipActionListener {

    /**
     * Payment add or edit right, read once when the activity is constructed; either permission is
     * enough. The isLoaded setter can later lower it to false after an invoice loads. Once it is
     * false it never becomes true again while this activity lives. Every form field click, the
     * add-payment button and the payment row actions check it first.
     */
    private var canAddOrEdit: Boolean? =
        AppUtils.hasPermission("taxInvoicePaymentAccess", "can_add") ||
                AppUtils.hasPermission("taxInvoicePaymentAccess", "can_edit")
    /**
     * The delete right alone decides whether the delete icon on a payment row opens
     * confirmDeletePayment or only shows the no-rights snackbar.
     */
    private var canDelete: Boolean? = AppUtils.hasPermission("taxInvoicePaymentAccess", "can_delete")
    /**
     * Required for the Edit entry in menuItems; without it only the status toggle entry can appear
     * in the right-hand menu.
     */
    private var canEditTaxInvoice: Boolean? = AppUtils.hasPermission("taxInvoice", "can_edit")
    private var popupWindow: PopupWindow? = null
    private var taxInvoiceId: String? = null
    private var progressDialog: Dialog? = null
    private var adapter: InvoiceItemAdapter? = null
    private var listAdapter: TaxBreakupAdapter? = null
    private var paymentAdapter: InvoicePaymentAdapter? = null
    private var invoiceModel: InvoiceModel? = null
    private var paymentModel: InvoicePaymentModel? = null
    /**
     * The seven request codes 11 to 17 are all distinct, so the when in onActivityResult can tell
     * which started screen has returned. taxSettingsRequestCode is the same value as
     * REQ_CODE_SEVEN, so results from the tax settings screen land in the REQ_CODE_SEVEN branch.
     */
    private val customerRequestCode: Int = 11
    private val REQ_CODE_TWO: Int = 12
    private val agentRequestCode: Int = 13
    private val stateRequestCode: Int = 14
    private val REQ_CODE_FIVE: Int = 15
    private val REQ_CODE_SIX: Int = 16
    private val REQ_CODE_SEVEN: Int = 17
    /**
     * setupViews sets this to 1 when the local database holds more than one set and to 0
     * otherwise. fetchInvoiceData sends it as "is_set" with a challan item request, and
     * bindInvoice passes it to the item adapter as its view type.
     */
    private var errorCode: Int? = 0
    private var organizations: ArrayList<OrganizationModel>? = null
    /**
     * Both flags are read only once, when the activity is constructed. bindInvoice passes them
     * unchanged to the item adapter's configure call together with the invoice's
     * interstateSupplies value.
     */
    private var isColor: Boolean = PrefsStore.getBoolean2("key_is_color", false)
    private var isNetworkEnabled: Boolean = JobCardApplication.database.isSizeEnabled
    /**
     * Comma-separated packing slip ids; "" means that no slip is chosen yet. Challan picks in
     * onActivityResult merge into it, bindInvoice overwrites it with the ids from the loaded
     * invoice, and a customer change clears it.
     */
    private var packingSlipIds: String? = ""
    private var customerId: String = ""
    /**
     * The chosen agent's id, or "" for none. It is sent as is in insertInvoiceRequest, next to the
     * agent name typed or shown in edtEditAgent.
     */
    private var agentId: String = ""
    private var isEditable: Boolean? = true
    /**
     * GST type labels from the customer_gstType_array resource, appended by loadGstTypes. List
     * positions start at 0, while the invoice's gstType and the picker's extra_gst_type_id start
     * at 1, so readers subtract 1 before indexing into the list.
     */
    private var gstTypes: ArrayList<String?> = ArrayList<String?>()
    private var invoiceItems: ArrayList<InvoiceItemModel> = ArrayList<InvoiceItemModel>()
    /**
     * bindInvoice assigns invoiceItems to this field, so after any bind both fields point to the
     * same list object and always have the same size.
     */
    private var currentItems: ArrayList<InvoiceItemModel> = ArrayList<InvoiceItemModel>()
    private var dueDate: String = ""
    /**
     * The supply state id, sent as "supply_state_id" with challan item requests. It comes from the
     * customer's "extra_bill_id" or from the state picker's integer id turned into a string.
     * openStateSelection passes it back to the picker as the current selection.
     */
    private var billId: String = ""
    /**
     * True only when the activity opened with "extra_id", that is, for an already saved invoice.
     * It hides Done and the bottom bar at start, decides which load runs after tax settings
     * return, and makes bindInvoice take the message flag from the invoice's own config instead of
     * defaulting it to 1.
     */
    private var hasInvoiceConfig: Boolean? = false
    /**
     * Set only in the "extra_is_ids" start mode. It is read through finishOnError, so a load error
     * in that mode closes the screen with the error message instead of showing a snackbar.
     */
    private var isFromIds: Boolean? = false
    /**
     * Passed to confirmLeave when the user goes back. It starts from the "extra_is_from_dc" intent
     * flag and becomes true after a successful save.
     */
    private var canShare: Boolean? = false
    /**
     * Set once a supply state is picked. After the next successful save, populateFields then runs
     * again before the invoice is reloaded.
     */
    private var isCheckboxChecked: Boolean? = false
    private var hasChanges: Boolean? = false
    /**
     * Position in gstTypes, starting at 0; the requests send it plus one. For example, index 2
     * goes out as "3". The GST popup stores the tapped row here directly, while loaded invoices
     * and the customer picker convert their 1-based value by subtracting 1.
     */
    private var gstTypeIndex: Int? = 0
    private var noteCount: Int? = 0
    /**
     * State of the transport message checkbox: 1 when checked and 0 when not. It is sent as
     * "send_trans_msg_active", toggled by checkboxMsg, and reset by bindInvoice.
     */
    private var selectedPosition: Int? = 1
    private var editPosition: Int? = -1
    /**
     * The saved invoice's id, "" until the invoice is saved or opened by id. canProceed requires
     * it before printing. The payment dialog, payment printing and the reload after a payment is
     * deleted all send it.
     */
    private var invoiceId: String = ""
    /**
     * The rows shown in the payment list. Payment row clicks index into this field by adapter
     * position, so it has to stay the same list the adapter shows. loadPaymentTransactions and the
     * notes result both keep it that way.
     */
    private var paymentList: ArrayList<InvoicePaymentModel> = ArrayList<InvoicePaymentModel>()

    /**
     * Needs a connection and an invoice with at least one design or material row. On the way out
     * it disables nothing itself: onSaveClick has already disabled Done, and every branch of the
     * response re-enables it. A successful save reads the new "tax_invoice_id" and reloads the
     * invoice by that id as a tax invoice, which switches the screen to the read-only view.
     */
    private fun saveInvoice() {
        if (!NetworkUtils.isConnected(this)) {
            val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
            AppUtils.showSnackbar(
                this,
                relMainInvoice,
                this.getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        // The local copy is needed for Kotlin's smart cast, because the invoiceModel property is
        // mutable and could change between the null check and its use.
        val invoiceModel = invoiceModel
        if (invoiceModel != null) {
            if (invoiceModel.designList!!.size == 0 && invoiceModel.materialList!!.size == 0) {
                val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
                AppUtils.showSnackbar(
                    this, relMainInvoice, this.getString(R.string.error_no_item_found), "", 1,
                    null, false
                )
                setDoneEnabled(true)
                return
            }
        } else {
            val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
            AppUtils.showSnackbar(
                this, relMainInvoice, this.getString(R.string.error_no_item_found), "", 1, null,
                false
            )
            setDoneEnabled(true)
            return
        }

        // showProgress(true) only creates a dialog while progressDialog is null. Clearing the
        // field first makes sure a new loader appears even if an earlier dialog is still
        // referenced. Every network call in this class repeats this pair of steps.
        progressDialog = null

        showProgress(true)

        // Reading the insertInvoiceRequest property here builds the request from the views and
        // invoiceModel as they are at this moment.
        val apiServices = JobCardApplication.getApiClient().insertInvoiceDetails(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            insertInvoiceRequest
        )
        ApiClient.enqueue(
            "insert-update-invoice",
            apiServices,
            object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    if (error != null) {
                        showProgress(false)
                        setDoneEnabled(true)
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, findViewById<RelativeLayout?>(R.id.relMain), error.message,
                            "", 1, null, false
                        )
                        return
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logErrorTrace(baseResponse.toString())
                        try {
                            canShare = true
                            showProgress(false)
                            setDeleteVisible(true)
                            setShareVisible(true)
                            // optString returns "" when the key is absent, so a response without
                            // the id leaves invoiceId empty. In that case the reload below and any
                            // later print both have no id to work with.
                            invoiceId = JSONObject(baseResponse.data.toString()).optString("tax_invoice_id")
                            lnrError.visibility = View.GONE
                            val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
                            AppUtils.showSnackbar(
                                this@CreateInvoiceActivity, relMainInvoice,
                                getString(R.string.success_save), "", 2, null, false
                            )
                            // populateFields copies the model that was loaded before the save back
                            // into the edit form. This runs only when a supply state was picked
                            // during this session.
                            if (isCheckboxChecked!!) {
                                populateFields()
                            }
                            // Reloads the invoice as a tax invoice with a loader. fetchInvoiceData
                            // then takes the showInvoiceView path and afterwards loads the
                            // payments.
                            applyDeliveryChallans(
                                invoiceId,
                                true, true
                            )
                            AppUtils.startPullData(this@CreateInvoiceActivity)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, relMainInvoice,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                    // This runs after a success and after an empty response, but not after an
                    // error, which returned earlier. So in both cases Done is clickable again.
                    lnrError.visibility = View.GONE
                    showProgress(false)
                    setDoneEnabled(true)
                }
            })
    }

    /**
     * A computed property that is rebuilt on every read. Precondition: invoiceModel and its
     * interstateSupplies, totalItem, supplierStateId, materialList, designList and
     * overallTaxBreakupModel must be non-null, or one of the !! calls throws. saveInvoice checks
     * only that the model exists and that the two lists are not both empty.
     */
    private val insertInvoiceRequest: InsertInvoiceRequest
        get() {
            val taxInvoiceId = if (this.invoiceModel?.taxInvoiceId
                    .isNullOrEmpty()
            ) ""
            else this.invoiceModel?.taxInvoiceId
            // The number typed in edtInvoiceNumber wins. Otherwise the loaded invoice's number is
            // used, and otherwise "".
            val invoiceNumber = if (findViewById<EditText>(R.id.edtInvoiceNumber)
                    .text.toString().length > 0
            ) findViewById<EditText>(R.id.edtInvoiceNumber).text.toString()
            else if (this.invoiceModel?.invoiceNumber.isNullOrEmpty()) ""
            else this.invoiceModel?.invoiceNumber
            val packingSlipIds = this.invoiceModel?.packingslipIds
            val customerOrgId = this.invoiceModel?.customerOrgId
            // When the view lookup or its text is null, these fields send the literal text "null"
            // rather than an empty value.
            val invoiceTime = findViewById<EditText>(R.id.edtInvoiceDate)?.text
                ?.toString() ?: "null"
            val customer = findViewById<EditText>(R.id.edtEditCust)?.text
                ?.toString() ?: "null"
            val agentId: String = this.agentId
            val edtEditAgent = findViewById<EditText>(R.id.edtEditAgent)
                ?.text?.toString() ?: "null"
            val supplyStateId = this.invoiceModel?.supplyStateId
            val supplyStateCode = this.invoiceModel?.supplyStateCode
            val edtEditStateSupply = findViewById<EditText>(R.id.edtEditStateSupply)
                ?.text?.toString() ?: "null"
            val mappedPackingslips = this.invoiceModel?.mappedPackingslips
            val interstateSupplies = this.invoiceModel?.interstateSupplies!!
            val totalItem = this.invoiceModel?.totalItem!!
            val dueDate = this.dueDate
            val edtEditBillDue = findViewById<EditText>(R.id.edtEditBillDue)
                .text.toString()
            // Converts the 0-based index to the 1-based GST type the API takes, for example index
            // 0 becomes "1".
            val gstTypeIndex = (this.gstTypeIndex!! + 1).toString()
            val edtEditEBill = findViewById<EditText>(R.id.edtEditEBill)
                .text.toString()
            // A saved invoice keeps its original creation time. A new one gets the current ISO
            // time at the moment of saving.
            var createdDateTime = this.invoiceModel?.createdDateTime
            createdDateTime =
                if (createdDateTime.isNullOrEmpty()) AppUtils.getCurrentIsoTime() else this.invoiceModel?.createdDateTime
            var financialYear = this.invoiceModel?.financialYear
            // A financial year of 0 means none was set on the invoice, so the current one is used
            financialYear =
                if (financialYear == null || financialYear != 0)
                    this.invoiceModel?.financialYear
                else
                    JobCardApplication.database.financialYear.toInt()
            val transportName = findViewById<AutoCompleteTextView>(R.id.atcTransportName)
                .text.toString()
            // Designs and materials go through the same builder: buildItemParams picks the keys
            // for each row from its itemType, not from the list the row came from.
            val supplierStateId = this.invoiceModel?.supplierStateId!!
            val materialParams: JsonArray =
                buildItemParams(this.invoiceModel?.materialList!!)
            val designParams: JsonArray =
                buildItemParams(this.invoiceModel?.designList!!)
            val taxBreakupParams: JsonObject =
                buildTaxBreakupParams(this.invoiceModel?.overallTaxBreakupModel!!)
            val sendTransParams: JsonObject = buildSendTransMsgParams()
            return InsertInvoiceRequest(
                taxInvoiceId,
                invoiceNumber,
                packingSlipIds,
                customerOrgId,
                invoiceTime,
                customer,
                agentId,
                edtEditAgent,
                supplyStateId,
                supplyStateCode,
                edtEditStateSupply,
                mappedPackingslips,
                interstateSupplies,
                totalItem,
                dueDate,
                edtEditBillDue,
                gstTypeIndex,
                edtEditEBill,
                createdDateTime,
                financialYear,
                transportName,
                supplierStateId,
                materialParams,
                designParams,
                taxBreakupParams,
                sendTransParams
            )
        }

    /**
     * selectedPosition.toString() yields "1" or "0". A null value would be sent as the text
     * "null".
     */
    private fun buildSendTransMsgParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("send_trans_msg_active", selectedPosition.toString())
        return params
    }

    /**
     * Builds at most two entries: id 1 is Edit and id 2 toggles the paid status. With no invoice
     * loaded, the list is empty and onRightMenuClick shows nothing. The chosen id reaches
     * onItemLongClick while canEdit is true, where 1 opens the edit form and 2 calls
     * updateInvoiceStatus2.
     */
    private val menuItems: ArrayList<MenuModel>
        get() {
            val menuModels: ArrayList<MenuModel> = ArrayList<MenuModel>()
            val titles: Array<String?>
            val menuIds: IntArray = intArrayOf(1, 2)
            val edit: String = this.getString(R.string.edit)
            // The toggle's title depends on the status. A status of 1 gives mark_as_full_paid, and
            // any other value, including null, gives mark_as_un_paid.
            titles = arrayOf<String?>(
                edit,
                if (invoiceModel != null) (if (invoiceModel!!.invoiceStatus == null || invoiceModel!!.invoiceStatus!!.toInt() != 1) this.getString(
                    R.string.mark_as_un_paid
                ) else this.getString(R.string.mark_as_full_paid)) else ""
            )
            val ids: IntArray = menuIds
            for (i in titles.indices) {
                val menuModel: MenuModel = MenuModel()
                menuModel.title = titles.get(i)
                menuModel.setId(ids.get(i))
                menuModel.setIcon(0)
                // Edit is offered only for an unpaid invoice without payments, outside edit mode
                if (i == 0) {
                    // Edit needs all of these: a loaded invoice, the edit right, the edit form
                    // hidden (read-only view shown), an invoiceStatus of 1, and no payment rows.
                    // For example, with status 1 and one payment, only the toggle entry is listed.
                    if (invoiceModel != null && canEditTaxInvoice!!) {
                        if (findViewById<View>(R.id.layoutInvoiceCreate).visibility != View.GONE) {
                            continue
                        }
                        if (invoiceModel!!.invoiceStatus == null || invoiceModel!!.invoiceStatus!!.toInt() != 1 || !paymentList.isEmpty()) {
                            continue
                        }
                        menuModels.add(menuModel)
                    }
                }
                // The toggle entry is added whenever an invoice is loaded, whatever the rights and
                // the status.
                if (i == 1 && invoiceModel != null) {
                    menuModels.add(menuModel)
                }
            }
            return menuModels
        }

    /**
     * fetchInvoiceData opens this dialog whenever the "key_org_state" preference is empty, so
     * nothing loads until the organization's state is set. The dialog is not cancelable.
     */
    private fun showUpdateProfileDialog() {
        AppUtils.showAlertDialog(
            this,
            this.getString(R.string.update_profile_title),
            this.getString(R.string.invoice_update_organization_state),
            this.getString(R.string.update),
            this.getString(R.string.not_now),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE ("not now") and closes the whole
                    // screen. -1 is BUTTON_POSITIVE and opens EditProfileActivity for
                    // REQ_CODE_SIX, whose OK result retries the load.
                    if (which == -2) {
                        dialog!!.dismiss()
                        finish()
                    } else if (which == -1) {
                        startActivityForResult(
                            Intent(
                                this@CreateInvoiceActivity,
                                EditProfileActivity::class.java
                            ),
                            REQ_CODE_SIX
                        )
                        dialog!!.dismiss()
                    }
                }
            },
            false,
            true
        )
    }

    /**
     * Any exception from the focus calls is printed and ignored, so callers can run this before
     * every picker or action.
     */
    private fun clearCurrentFocus() {
        try {
            if (getCurrentFocus() != null) {
                getCurrentFocus()!!.clearFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The customer organization. It is required by openPackingSlipList (through !!) and sent as
     * "customer_org_id" with every challan item request. It is set by each start mode, by the
     * customer picker and by bindInvoice.
     */
    private var customerOrgId: String? = null


    /**
     * Runs once from onCreate, after the views are bound. The listeners are wired only after a
     * start-mode fetch has been enqueued, but the response always arrives on a later main-thread
     * turn, after setup has finished.
     */
    private fun setupViews() {
        collapseRightMenu()
        // Loads the GST labels before any fetch can bind data. populateFields and showInvoiceView
        // index into gstTypes and skip the label when the list is empty.
        initFlags()

        recyclerview.layoutManager = LinearLayoutManager(this)
        rvPaymentList.layoutManager = LinearLayoutManager(this)
        rvtaxBreakup.layoutManager = LinearLayoutManager(this)
        // Starts the payment list with extra bottom padding. refreshPaymentList later sets it to
        // 80dp once rows exist.
        rvPaymentList.setPadding(0, CommonUtils.dpToPx(this, 4.0f).toInt(), 0, CommonUtils.dpToPx(this, 120.0f).toInt())

        // Handle intents
        canShare = intent.getBooleanExtra("extra_is_from_dc", false)
        // The count of sets in the local database decides whether challan item requests ask for
        // set rows, and which row layout the item adapter uses.
        errorCode = if (JobCardApplication.database.getSetCount() > 1) 1 else 0

        // The start modes are tried in order and the first match wins: a PackingSlipModel in
        // "extra_data", then a saved invoice id in "extra_id", then comma-separated slip ids in
        // "extra_is_ids", and otherwise a blank invoice. For example, an intent with both
        // "extra_data" and "extra_id" opens as a new invoice for that one slip.
        val packingSlip = if (intent.getSerializableExtra("extra_data") != null)
            intent.getSerializableExtra("extra_data") as PackingSlipModel else null
        when {
            packingSlip != null -> {
                hasInvoiceConfig = false
                customerOrgId = packingSlip.customerOrgId
                packingSlipIds = packingSlip.packingslipId

                // An empty or "0" agent id means no agent
                agentId = packingSlip.agentOrgId?.takeIf { it.isNotEmpty() && it != "0" } ?: ""

                edtEditCust.setText(packingSlip.customerName)
                edtEditAgent.setText(packingSlip.agentName)
                atcTransportName.setText(packingSlip.transportName)

                // The fields filled above come straight from the slip. The fetch then loads that
                // slip's items as a new, unsaved invoice.
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
            // Print and share become visible at once, because a saved invoice already has a server
            // id for printInvoiceDocument.
            !intent.getStringExtra("extra_id").isNullOrEmpty() -> {
                hasInvoiceConfig = true
                setDeleteVisible(true)
                setShareVisible(true)
                invoiceId = intent.getStringExtra("extra_id")
                fetchInvoiceData(invoiceId!!, true, true)
            }
            // The customer id and name come from the intent, so the items for these slips can load
            // without opening the customer picker.
            !intent.getStringExtra("extra_is_ids").isNullOrEmpty() -> {
                hasInvoiceConfig = false
                isFromIds = true
                packingSlipIds = intent.getStringExtra("extra_is_ids")
                customerOrgId = intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""
                edtEditCust.setText(intent.getStringExtra("extra_customer_data") ?: "")
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
            else -> {
                // A blank invoice loads nothing. The date defaults to today in the same
                // "dd-MMM-yyyy" pattern that showDatePicker parses, and an unset organization
                // state opens the profile prompt straight away.
                hasInvoiceConfig = false
                edtInvoiceDate.setText(CommonUtils.getCurrentDate("dd-MMM-yyyy"))
                invalidateOptionsMenu()
                if (CommonUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_state"))) showUpdateProfileDialog()
            }
        }

        // --- SCROLL TO TOP LOGIC ---
        txtScrollToTop.setOnClickListener {
            txtScrollToTop.visibility = View.GONE
            scrollView.smoothScrollTo(0, 0)
        }

        // Passes the previous and the new vertical offset to updateScrollButton, which only
        // compares the two values.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            updateScrollButton(oldScrollY, scrollY)
        })

        val transportList = JobCardApplication.database.getTransportNames()
        // Transport names from the local database feed the suggestions. With a threshold of 1, the
        // AutoCompleteTextView suggests after the first typed character.
        val transportAdapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportList)
        atcTransportName.setAdapter(transportAdapter)
        atcTransportName.threshold = 1

        // A saved invoice starts without Done and the bottom bar. showEditForm brings both back
        // when the user chooses Edit.
        bntDone.visibility = if (hasInvoiceConfig!!) View.GONE else View.VISIBLE
        lnrBtm.visibility = if (!hasInvoiceConfig!!) View.VISIBLE else View.GONE

        // Every form field click checks canAddOrEdit first. Without the right the user gets only
        // the restricted snackbar, and no picker opens.
        edtInvoiceDate.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else showDatePicker(edtInvoiceDate)
        }
        edtEditCust.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else onCustomerClick()
        }
        // The challan field does not open a picker directly: validateForm first requires a
        // customer and a supply state.
        edtEditDC.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else validateForm()
        }
        edtEditStateSupply.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else {
                // A supply state can be chosen only after a customer. An empty customer field gets
                // the error and the view scrolls to the top instead.
                if (CommonUtils.isEmpty(edtEditCust.text!!.toString())) {
                    StringUtils.hideKeyboard(this)
                    edtEditCust.requestFocus()
                    inputEditCust.isErrorEnabled = true
                    inputEditCust.error = this.getString(R.string.error_customer_name_invoic)
                    scrollView.fullScroll(View.FOCUS_UP)
                }
                else openStateSelection()
            }
        }
        edtEditAgent.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else onAgentClick()
        }
        edtEditGstType.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else {
                // Setting canEdit to false switches onItemLongClick into GST mode, so the popup's
                // tapped row index is read as a position in gstTypes.
                canEdit = false
                showGstTypePopup()
            }
        }
        bntEdit.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!) AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else showEditForm()
        }
        bntDone.setOnClickListener {
            clearCurrentFocus()
            onSaveClick()
        }

        // A new empty InvoicePaymentModel opens the payment dialog in add mode. The same dialog
        // also opens for an existing row's edit icon.
        btnAddPayment.setOnClickListener {
            clearCurrentFocus()
            if (!canAddOrEdit!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else showNotesDialog(InvoicePaymentModel())
        }

        checkboxMsg.setOnClickListener {
            clearCurrentFocus()
            // Toggles between 1 and 0. A null value counts as non-zero and becomes 0.
            if (selectedPosition == 0) {
                selectedPosition = 1
                checkboxMsg.setImageResource(R.drawable.ic_checkbox_active)
            } else {
                selectedPosition = 0
                checkboxMsg.setImageResource(R.drawable.ic_checkbox)
            }
        }

        // Gives focus to the root layout and then clears it, so that no input field starts focused
        // after setup.
        relMain.requestFocus()
        clearCurrentFocus()
    }


    /**
     * Opens the agent list in its "extra_show" mode. The agent id and name come back through
     * agentRequestCode. A blocked click, as AppUtils.isClickBlocked reports it, does nothing.
     */
    private fun onAgentClick() {
        clearCurrentFocus()
        if (!AppUtils.isClickBlocked(this)) {
            val intent = Intent(this, AgentListActivity::class.java)
            intent.putExtra("extra_show", true)
            startActivityForResult(intent, agentRequestCode)
        }
    }


    /**
     * Opens the customer list in its "extra_show" mode. The result carries the customer's agent,
     * transport, state and GST type too, and all of them are applied in onActivityResult.
     */
    private fun onCustomerClick() {
        clearCurrentFocus()
        if (!AppUtils.isClickBlocked(this)) {
            val intent = Intent(this, CustomerListActivity::class.java)
            intent.putExtra("extra_show", true)
            startActivityForResult(intent, customerRequestCode)
        }
    }

    private val REQ_STRING_ONE = 0

    /**
     * The mode flag for onItemLongClick. onRightMenuClick sets it to true (menu ids) and the GST
     * field sets it to false (GST index). The payment row actions also require it to be true and
     * otherwise show the restricted snackbar.
     */
    private var canEdit: Boolean? = false

    private var isContactUs: Boolean = false


    /**
     * Checks run in a fixed order: invoice date, customer, challans, supply state, network, then
     * the e-way bill length. Only the first failure is shown, and it re-enables Done. When every
     * check passes, saveInvoice runs and Done stays disabled until its response.
     */
    private fun onSaveClick() {
        if (!AppUtils.isActionBlocked(this)) {
            if (!canAddOrEdit!!) {
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.data_restricted_delete),
                    "",
                    3,
                    this,
                    false
                )
                return
            }
            // Done is disabled before validating, so a second tap cannot start a second save while
            // this one is running.
            setDoneEnabled(false)
            StringUtils.hideKeyboard(this)
            clearErrors()
            clearCurrentFocus()
            if (StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceDate.text).toString())) {
                setDoneEnabled(true)
                edtInvoiceDate.requestFocus()
                inputInvoiceDate.isErrorEnabled = true
                inputInvoiceDate.error = getString(R.string.error_select_invoice_date)
                scrollView.fullScroll(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditCust.text).toString())) {
                setDoneEnabled(true)
                edtEditCust.requestFocus()
                inputEditCust.isErrorEnabled = true
                inputEditCust.error = getString(R.string.error_customer_name_invoic)
                scrollView.fullScroll(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditDC.text).toString())) {
                setDoneEnabled(true)
                edtEditDC.requestFocus()
                inputEditDC.isErrorEnabled = true
                inputEditDC.error = getString(R.string.error_select_dc)
                scrollView.fullScroll(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditStateSupply.text).toString())) {
                setDoneEnabled(true)
                edtEditStateSupply.requestFocus()
                inputEditStateSupply.isErrorEnabled = true
                inputEditStateSupply.error = getString(R.string.error_state_of_supply)
                scrollView.fullScroll(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (!StringUtils.isNetworkAvailable(this)) {
                setDoneEnabled(true)
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.error_internet),
                    getString(R.string.retry),
                    1,
                    this,
                    false
                )
                clearCurrentFocus()
            } else {
                // An e-way bill number is optional, but when given it must be exactly 12 characters.
                if (!StringUtils.isEmpty(Objects.requireNonNull(edtEditEBill.text).toString())
                    && (edtEditEBill.text.toString().length < 12 || edtEditEBill.text.toString().length > 12)
                ) {
                    setDoneEnabled(true)
                    inputEditEBill.requestFocus()
                    inputEditEBill.isErrorEnabled = true
                    inputEditEBill.error = getString(R.string.valid_eway_bill)
                    clearCurrentFocus()
                    return
                }
                // Every check has passed. Done stays disabled until the save request answers.
                saveInvoice()
            }
        }
    }



    /**
     * Ends and disables load-more on the item adapter, so the adapter stops asking for more rows.
     */
    private fun clearAdapterSelection() {
        adapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }


    /**
     * Used by the menu's Edit entry. showEditForm makes the message checkbox row visible, so
     * hiding the row has to come after it.
     */
    private fun resetForm() {
        clearCurrentFocus()
        showEditForm()
        lnrCheckboxMsg.visibility = View.GONE
    }



    /**
     * The popup is as wide as the GST field and drops down 20 pixels higher than the field's
     * bottom edge. Its row taps come back through onItemLongClick in GST mode.
     */
    private fun showGstTypePopup() {
        popupWindow = AppUtils.showStringPopup(this, gstTypes, this)
        popupWindow!!.width = edtEditGstType!!.width
        popupWindow!!.showAsDropDown(edtEditGstType, 0, -20)
    }

    /**
     * Requires a customer and a supply state before any challan selection. Each missing value gets
     * its own error and stops the method.
     */
    private fun validateForm() {
        StringUtils.hideKeyboard(this)
        clearCurrentFocus()
        clearErrors()

        if (StringUtils.isEmpty(edtEditCust!!.text.toString())) {
            edtEditCust!!.requestFocus()
            edtEditCust!!.isFocusableInTouchMode = false
            inputEditCust!!.isErrorEnabled = true
            inputEditCust!!.error = getString(R.string.error_customer_name)

            scrollView!!.fullScroll(ScrollView.FOCUS_UP)
            return
        }
        if (StringUtils.isEmpty(edtEditStateSupply!!.text.toString())) {
            edtEditStateSupply!!.requestFocus()
            edtEditStateSupply!!.isFocusableInTouchMode = false
            inputEditStateSupply!!.isErrorEnabled = true
            inputEditStateSupply!!.error = "Please select customer state."

            scrollView!!.fullScroll(ScrollView.FOCUS_UP)
            return
        }
        // A saved tax invoice that already has packing slips loads those slips instead of opening the list.
        if ((!StringUtils.isEmpty(edtEditDC!!.text.toString()) && !invoiceModel?.taxInvoiceId.isNullOrEmpty())) {
            loadPackingSlips(packingSlipIds)

        }else{
            openPackingSlipList()
        }




    }

    /**
     * Type 1 asks SelectionActivity for a state, with billId passed as the current selection. The
     * picked state returns as an integer "extra_id" and a title.
     */
    private fun openStateSelection() {
        clearCurrentFocus()

        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", 1)
        intent.putExtra("extra_title", getString(R.string.select_state))
        intent.putExtra("extra_id", billId)
        startActivityForResult(intent, stateRequestCode)

    }

    /**
     * Precondition: customerOrgId is set, or the !! throws. The list allows picking several slips,
     * and the ids already chosen are passed so it knows which slips are taken. The picks come back
     * under REQ_CODE_TWO.
     */
    private fun openPackingSlipList() {
        clearCurrentFocus()

        val intent = Intent(this, PackingSlipListActivity::class.java)
        intent.putExtra("extra_id", customerOrgId!!)
        intent.putExtra("extra_multiple_selection", true)
        intent.putExtra("extra_is_ids", packingSlipIds)
        startActivityForResult(intent, REQ_CODE_TWO)
    }

    /**
     * Clears the error text and the error state on all six input layouts. It runs before each
     * validation pass and at the start of bindInvoice.
     */
    private fun clearErrors() {
        inputEditCust!!.error = null
        inputEditCust!!.isErrorEnabled = false
        inputEditDC!!.error = null
        inputEditDC!!.isErrorEnabled = false

        inputEditStateSupply!!.error = null
        inputEditStateSupply!!.isErrorEnabled = false
        inputEditGstType!!.error = null
        inputEditGstType!!.isErrorEnabled = false
        inputInvoiceDate!!.error = null
        inputInvoiceDate!!.isErrorEnabled = false
        inputEditEBill!!.error = null
        inputEditEBill!!.isErrorEnabled = false
    }

    /**
     * Copies invoiceModel into the edit form. Precondition: paymentReminderDays, ewaybillNo,
     * transportName and gstType are non-null, or the !! calls throw.
     */
    private fun populateFields() {
        edtEditDC!!.setText(invoiceModel?.mappedPackingslips)
        packingSlipIds = invoiceModel?.packingslipIds
        customerOrgId = invoiceModel?.customerOrgId
        edtEditCust?.setText(invoiceModel?.customerName)

        // The API date format "yyyy-MM-dd'T'HH:mm:ss" is shown as "dd-MMM-yyyy". A missing date
        // falls back to today.
        edtInvoiceDate?.setText(
            if (invoiceModel?.invoiceDate.isNullOrEmpty()) StringUtils.getCurrentDate(
                "dd-MMM-yyyy"
            ) else AppUtils.formatDate(invoiceModel?.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy")
        )
        edtEditStateSupply?.setText(invoiceModel?.supplyStateName)
        edtEditAgent!!.setText(invoiceModel?.agentName)
        // Fill payment reminder.
        if (StringUtils.isEmpty(edtEditBillDue!!.text.toString())) {
            edtEditBillDue!!.setText(
                if (invoiceModel?.paymentReminderDays!! > 0) invoiceModel?.paymentReminderDays!!.toString() else ""
            )
        }

        if (StringUtils.isEmpty(edtEditEBill!!.text.toString())) {
            edtEditEBill!!.setText(invoiceModel?.ewaybillNo!!.toString())
        }
        if (StringUtils.isEmpty(atcTransportName!!.text.toString())) {
            atcTransportName!!.setText(invoiceModel?.transportName!!.toString())
        }
        // gstType starts at 1. For example, a gstType of 2 selects gstTypes[1], and an index
        // outside the list leaves the field's text unchanged.
        gstTypeIndex = invoiceModel?.gstType!! - 1
        if (gstTypes?.isNotEmpty() == true) {
            if (gstTypeIndex!! >= 0 && gstTypes?.size!! > gstTypeIndex!!) edtEditGstType!!.setText(
                gstTypes!![gstTypeIndex!!]
            )
        }

        lnrData!!.setPadding(0, StringUtils.dpToPx(this, 4f).toInt(), 0, StringUtils.dpToPx(this, 0f).toInt())
    }

    private val taxSettingsRequestCode: Int = REQ_CODE_SEVEN


    /**
     * Appends the resource labels and does not replace what is there. It is called once, from
     * initFlags in setupViews.
     */
    private fun loadGstTypes() {
        if (gstTypes != null) gstTypes?.addAll(resources.getStringArray(R.array.customer_gstType_array))
    }


    /**
     * Starts PullDataIntentService with an ACTION_SYNC intent that carries SYNC=true.
     */
    private fun startPullSync() {
        if (PullDataIntentService.isSyncIdle)
            PullDataIntentService.isSyncIdle = false
        val intent_sync = Intent(Intent.ACTION_SYNC, null, applicationContext, PullDataIntentService::class.java)
        PullDataIntentService.isSyncIdle = true
        intent_sync.putExtra("SYNC", true)
        PullDataIntentService.startSync(this@CreateInvoiceActivity, intent_sync)
    }


    /**
     * The toolbar's delete icon shows a print drawable and prints the invoice. forDirectPrint is
     * true unless the "key_pdf_print_options" preference is 1. For example, a stored value of 1
     * gives forDirectPrint false, which printInvoiceDocument sends as "for_direct_print" "1".
     */
    override fun onDeleteClick() {
        super.onDeleteClick()
        if (!AppUtils.handleExpiredUser(this)) generatePdf(false, !(PrefsStore.getIntOrZero("key_pdf_print_options") == 1), 0)
    }


    /**
     * Opens the tax settings screen. An OK result lands in the REQ_CODE_SEVEN branch, which
     * reloads the invoice so that the new settings apply.
     */
    override fun onInfoClick() {
        super.onInfoClick()
        clearCurrentFocus()
        if (!AppUtils.handleExpiredUser(this)) startActivityForResult(Intent(this, TaxSettingsActivity::class.java), taxSettingsRequestCode)
    }


    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }


    /**
     * Shares the invoice PDF: isShare is true, forDirectPrint is true (sent as "0") and web print
     * is 0. The downloaded file then reaches onActionResult with isShare set.
     */
    override fun onShareClick() {
        super.onShareClick()
        if (!AppUtils.handleExpiredUser(this)) generatePdf(true, true, 0)
    }

  private var selectedPaymentPosition: Int? = null



    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves every field as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            clearCurrentFocus()
            when (requestCode) {

                customerRequestCode -> if (data != null) {
                    // A different customer from the one already set invalidates the chosen
                    // challans, because the challan list is opened per customerOrgId. For example,
                    // changing from "5" to "7" clears the slips and the items, while a first pick
                    // (customerOrgId null) clears nothing. The comparison is case-sensitive.
                    if (!customerOrgId.isNullOrEmpty() && !data.getStringExtra("extra_id").isNullOrEmpty() && !customerOrgId.equals(
                            data.getStringExtra(
                                "extra_id"
                            ), false
                        )
                    ) {
                        packingSlipIds = ""

                        edtEditDC.setText("")
                        if (adapter != null && !adapter?.getData()!!.isNullOrEmpty()) {

                            adapter?.getData()!!.clear()
                            invoiceItems = ArrayList()
                            // invoiceItems was emptied on the line above, so this always hides the
                            // data layout.
                            lnrData.visibility =
                                if (invoiceItems.isNullOrEmpty()) View.GONE
                                else View.VISIBLE
                        }
                    }

                    customerOrgId = data.getStringExtra("extra_id")
                    edtEditCust.setText(data.getStringExtra("extra_title"))
                    if (edtEditCust.text.toString().isNotEmpty()) {
                        inputEditCust.error = ""
                        inputEditCust.isErrorEnabled = false
                    }



                    inputEditStateSupply.error = ""
                    inputEditStateSupply.isErrorEnabled = false
                    // The customer record brings its own agent, transport, supply state and GST
                    // type, and they replace whatever was set before.
                    agentId = data.getStringExtra("extra_agent_id")
                    edtEditAgent.setText(data.getStringExtra("extra_agent_name"))
                    atcTransportName.setText(data.getStringExtra("extra_transporter_name"))
                    if (!data.getStringExtra("extra_bill_id").isNullOrEmpty())
                        billId = data.getStringExtra("extra_bill_id")

                    edtEditStateSupply.setText(data.getStringExtra("extra_state"))
                    // The extra starts at 1, and 0 means the customer has no GST type, in which
                    // case the index stays 0 and the field text is not changed. For example, 3
                    // with four labels gives index 2. A value larger than the list is skipped.
                    gstTypeIndex = data.getIntExtra("extra_gst_type_id", 0)
                    Logger.logErrorTrace("*** $gstTypeIndex")
                    if (gstTypeIndex == 0) {
                        gstTypeIndex = 0

                    } else if (gstTypeIndex!! <= gstTypes!!.size) {
                        gstTypeIndex = gstTypeIndex!! - 1
                        edtEditGstType.setText(gstTypes!![gstTypeIndex!!])

                    }


                    // A missing state or GST type stops this branch before the reload, with the
                    // error shown on that field.
                    if (StringUtils.isEmpty(edtEditStateSupply.text.toString())) {
                        edtEditStateSupply.requestFocus()
                        edtEditStateSupply.isFocusableInTouchMode = false
                        inputEditStateSupply.isErrorEnabled = true
                        inputEditStateSupply.error = getString(R.string.select_customer_state_error)
                        scrollView.fullScroll(View.FOCUS_UP)
                        clearCurrentFocus()
                        return
                    }
                    // Validate customer gst type.
                    if (StringUtils.isEmpty(edtEditGstType.text.toString())) {
                        edtEditGstType.requestFocus()
                        edtEditGstType.isFocusableInTouchMode = false
                        inputEditGstType.isErrorEnabled = true
                        inputEditGstType.error =
                            getString(R.string.selectt_customer_gst_type_error)
                        scrollView.fullScroll(View.FOCUS_UP)
                        return
                    }
                    // When slips are already chosen, their items are loaded again under the new
                    // customer's state and GST type.
                    if (!edtEditDC.text.isNullOrEmpty() && packingSlipIds!!.isNotEmpty()) {

                        fetchInvoiceData(packingSlipIds!!, false, true)
                    }

                }
                // With no slips shown yet, the picked ids replace packingSlipIds. Otherwise the
                // new ids are merged in.
                REQ_CODE_TWO -> if (data != null) {
                    if (edtEditDC.text.isNullOrEmpty()) {
                        packingSlipIds = data.getStringExtra("extra_id")
                    } else {
                        // Append the new packing slip and drop duplicate ids.
                        packingSlipIds += "," + data.getStringExtra("extra_id")
                        // Example: "4,7" plus ",7,9" gives "4,7,7,9", which splits into 4, 7, 7
                        // and 9, keeps 4, 7 and 9, and joins them as "4, 7, 9" with the default ",
                        // " separator.
                        packingSlipIds =
                            packingSlipIds!!.split(",").map { it.trim() }.distinct().joinToString { it.trim() }
                    }
                    // Customer, state and GST type stay editable only while empty, so once
                    // challans are picked the values that came from them are locked.
                    edtEditCust.isEnabled = edtEditCust.text.toString().isEmpty()
                    edtEditStateSupply.isEnabled = edtEditStateSupply.text.toString().isEmpty()
                    edtEditGstType.isEnabled = edtEditGstType.text.toString().isEmpty()
                    fetchInvoiceData(packingSlipIds!!, false, true)


                }
                agentRequestCode -> if (data != null) {
                    agentId = data.getStringExtra("extra_agent_id")
                    edtEditAgent.setText(data.getStringExtra("extra_agent_name"))
                }
                // Setting isCheckboxChecked makes the next successful save run populateFields
                // again.
                stateRequestCode -> if (data != null) {
                    isCheckboxChecked = true
                    // The picker returns the state id as an integer. It is kept as a string
                    // because "supply_state_id" is sent from billId.
                    billId = data.getIntExtra("extra_id", 0).toString()
                    edtEditStateSupply.setText(data.getStringExtra("extra_title"))
                    inputEditStateSupply.isErrorEnabled = false
                    inputEditStateSupply.error = ""
                    if (StringUtils.isEmpty(edtEditGstType.text.toString())) {
                        edtEditGstType.requestFocus()
                        edtEditGstType.isFocusableInTouchMode = false
                        inputEditGstType.isErrorEnabled = true
                        inputEditGstType.error = "Please select customer gst type."
                        scrollView.fullScroll(View.FOCUS_UP)
                        return
                    }

                    if (!edtEditDC.text.isNullOrEmpty() && packingSlipIds!!.isNotEmpty())
                        fetchInvoiceData(packingSlipIds!!, false, true)
                }

                REQ_CODE_FIVE -> {
                    if (data != null) {
                        // A missing notes extra becomes an empty list. The count and the list are
                        // both copied onto the row that selectedPaymentPosition names.
                        noteCount = data.getIntExtra("extra_count", 0)
                        val notes: ArrayList<NotesModel> =
                            if (data.getSerializableExtra("extra_data") != null)
                                data.getSerializableExtra("extra_data") as ArrayList<NotesModel>
                            else
                                ArrayList()
                        Logger.logErrorTrace("SIZE" + notes.size)
                        // Store the returned notes on the selected payment row.
                        if (paymentAdapter != null && !paymentAdapter!!.getData().isNullOrEmpty()) {
                            if (selectedPaymentPosition!! < paymentAdapter?.getData()!!.size) {
                                paymentAdapter?.getData()!![selectedPaymentPosition!!]?.noteCount = noteCount
                                paymentAdapter?.getData()!![selectedPaymentPosition!!]?.taxInvoiceNotes = notes
                                paymentAdapter?.notifyItemChanged(selectedPaymentPosition!!)
                                // The cast keeps the list data returned, so paymentList and the
                                // adapter share the same rows.
                                paymentList = paymentAdapter?.getData()!! as ArrayList<InvoicePaymentModel>
                            }
                        }
                    }
                }
                REQ_CODE_SIX -> {
                    // a blank invoice has no challans to load yet: it asks again only while the state is still unset
                    if (packingSlipIds!!.isNotEmpty() || StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_state")))
                    fetchInvoiceData(packingSlipIds!!, false, true)
                }
                // A saved invoice reloads by its id. A new one reloads its challan items with the
                // current packingSlipIds.
                REQ_CODE_SEVEN -> {
                    if (hasInvoiceConfig!!)
                        fetchInvoiceData(invoiceId!!, true, true)
                    else
                        fetchInvoiceData(packingSlipIds!!, false, true)

                }

            }

        }


    }




    /**
     * Leaving always goes through confirmLeave, with canShare telling it whether an invoice
     * exists.
     */
    override fun onBackPressed() {
        confirmLeave(canShare!!, getString(R.string.create_invoice))


    }


    /**
     * setContentView and bindViews must come before setupViews, which uses the synthetic views.
     * The toolbar is also set up first, because setupViews may show its delete and share actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_invoice)
        bindViews()
      setTitleText(getString(R.string.create_invoice))
      setBackArrowIcon()
      bindErrorViews()
      setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector)
      setInfoIcon(R.drawable.ic_settings_gray_24dp)
      setDeleteIcon(R.drawable.ic_print_black_24dp)
      setInfoVisible(true)
      setupViews()
    }


    /**
     * Setting canEdit to true before showing the popup makes onItemLongClick read the tapped value
     * as a menu id (1 or 2) and not as a GST index.
     */
    override fun onRightMenuClick(view: View) {
        super.onRightMenuClick(view)
        val itemList = menuItems
        // This stays true after the popup closes, until the GST field sets it back to false.
        canEdit = true
        if (!itemList.isNullOrEmpty()) {
            popupWindow = DialogImageUtils.createSelectionPopup(view, itemList, this, this)
            popupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 80, 180);
            popupWindow!!.showAsDropDown(view)
        }


    }

    private var currentPosition: Int? = null

    private var isUpdated: Boolean? = null


    /**
     * The first call creates the adapter and attaches the row touch listener once. Later calls
     * only swap the data, so the listener is never attached twice. Every caller in this class
     * passes the paymentList field, and the row handlers index into that field by adapter
     * position.
     */
    private fun refreshPaymentList(paymentList: ArrayList<InvoicePaymentModel>?) {
        if (paymentAdapter == null) {
            paymentAdapter =
                InvoicePaymentAdapter(this, paymentList!!)
            rvPaymentList.adapter = paymentAdapter

            // Row icons: edit opens the payment dialog, share prints the payment receipt, delete
            // asks for confirmation, and add-more opens the payment's notes. Each first needs
            // canEdit to be true and then its own right.
            rvPaymentList.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    when (view?.id!!) {
                        R.id.imgEdit -> {
                            clearCurrentFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (!canAddOrEdit!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    showNotesDialog(this@CreateInvoiceActivity.paymentList?.get(position)!!)
                                }
                            }
                        }

                        R.id.imgShare -> {
                            clearCurrentFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (!canAddOrEdit!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    // Only the share action checks the position against the list
                                    // size before reading the row.
                                    if (position < this@CreateInvoiceActivity.paymentList!!.size) {
                                        printPaymentInvoice(
                                            this@CreateInvoiceActivity.paymentList?.get(position)!!.taxinvoiceTransId!!
                                        )
                                    }
                                }
                            }
                        }

                        R.id.imgDelete -> {
                            clearCurrentFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (canDelete!!) {
                                    confirmDeletePayment(
                                        position,
                                        this@CreateInvoiceActivity.paymentList?.get(position)!!
                                    )
                                } else {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity, relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                }
                            }
                        }

                        R.id.imgAddMore -> {
                            clearCurrentFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (!canAddOrEdit!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    // Only the add-more action records the tapped row in
                                    // selectedPaymentPosition.
                                    selectedPaymentPosition = position
                                    openPaymentNotes(this@CreateInvoiceActivity.paymentList?.get(position)!!)
                                }
                            }
                        }
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

                }
            })
        } else {
            // Later loads replace the adapter's data with the new list instead of creating another
            // adapter.
            paymentAdapter!!.getData().clear()
            paymentAdapter!!.setNewData(paymentList)
        }

        // The visibility and padding follow the paymentList field, which every caller passes as
        // the parameter.
        rvPaymentList.visibility = if (!this.paymentList.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The bottom padding moves from the data layout to the payment list once it has entries
        if (this.paymentList.isNullOrEmpty()) {
            lnrData.setPadding(
                0, StringUtils.dpToPx(this, 4f).toInt(), 0, StringUtils.dpToPx(this, 80f).toInt()
            )
        } else {
            lnrData.setPadding(
                0, StringUtils.dpToPx(this, 4f).toInt(), 0, StringUtils.dpToPx(this, 0f).toInt()
            )
            rvPaymentList.setPadding(
                0, StringUtils.dpToPx(this, 4f).toInt(), 0, StringUtils.dpToPx(this, 80f).toInt()
            )
        }
    }


    /**
     * With true and no dialog yet it creates one. Every other call, including true while a dialog
     * already exists, goes to dismissDialog. For example, calling showProgress(true) twice without
     * clearing progressDialog dismisses the loader on the second call, which is why callers set
     * the field to null first. Exceptions are printed and ignored.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show && progressDialog == null) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }


    /**
     * Flips the paid status: an invoiceStatus of 1 is sent as "2", and any other value as "1".
     * Precondition: taxInvoiceId and invoiceStatus are non-null. A success returns RESULT_OK to
     * the caller and closes the screen.
     */
    private fun updateInvoiceStatus2(invoiceModel: InvoiceModel?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this@CreateInvoiceActivity, relMain,
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }
        progressDialog = null
        showProgress(true)
        val jsonObject = JsonObject()
        jsonObject.addProperty("tax_invoice_id", invoiceModel?.taxInvoiceId!!.toString())
        // For example, an invoice with status 2 is sent back as "1", and one with status 1 becomes
        // "2".
        jsonObject.addProperty(
            "invoice_status",
            if (invoiceModel!!.invoiceStatus!! == 1) {
                "2"
            } else {
                "1"
            }
        )
        ApiClient.enqueue("update_invoice_status",
            JobCardApplication.getApiClient()
                .updateInvoiceStatus(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jsonObject
                ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, relMain,
                            error.message, "", 1, null, false
                        )
                        return
                    }
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            AppUtils.showSnackbar(
                                this@CreateInvoiceActivity,
                                relMain,
                                getString(R.string.invoice_status_updated_success_msg),
                                "", 2, null, false
                            )
                            // The screen closes on success, so the updated status is never shown
                            // here.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } catch (exp: JSONException) {
                            exp.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, relMain,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                    showProgress(false)
                }

            })
    }


    /**
     * Replaces paymentList with the parsed rows and shows them. With isProgressVisible false, as
     * after fetchInvoiceData's delayed call, it reuses the loader that fetch opened and dismisses
     * it when done. Without a connection it still dismisses that loader before returning.
     */
    private fun loadPaymentTransactions(taxInvoiceId: String, isProgressVisible: Boolean) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this@CreateInvoiceActivity,
                relMain,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            showProgress(false)
            return
        }
        // A new loader is opened only on request. onSaved asks for one, while the delayed
        // follow-up in fetchInvoiceData does not.
        if (isProgressVisible) {
            progressDialog = null
            showProgress(true)
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("tax_invoice_id", taxInvoiceId)
        Logger.logErrorTrace("jsonObject = $jsonObject")
        ApiClient.enqueue("get-invoice-transaction",
            JobCardApplication.getApiClient()
                .getInvoicePaymentTransaction(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jsonObject
                ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, relMain,
                            error.message, "", 1, null, false
                        )
                        return
                    }
                    errorLayout.visibility = View.GONE
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            // The list is replaced and not cleared, so the adapter's previous list
                            // object is left untouched until refreshPaymentList swaps it out.
                            paymentList = ArrayList()
                            errorLayout.visibility = View.GONE
                            val jsonArray = JSONArray(response.data.toString())
                            for (count in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(count)
                                paymentModel = Gson().fromJson(
                                    jsonObject.toString(),
                                    InvoicePaymentModel::class.java
                                )

                                // Each row's paymentTypeList gets the payment mode names from the
                                // resource. Precondition: the parsed paymentTypeList is non-null,
                                // or the trailing !! throws.
                                paymentModel?.paymentTypeList?.let {
                                    it.addAll(resources.getStringArray(R.array.payment_mode_list))
                                }!!
                                paymentList?.add(paymentModel!!)
                            }

                            refreshPaymentList(paymentList)
                            showProgress(false)
                        } catch (exp: JSONException) {
                            showProgress(false)
                            exp.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@CreateInvoiceActivity, relMain,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                }

            })
    }


    /**
     * Drops the shown payments and reloads the saved invoice by invoiceId, which loads the
     * payments again after its delay.
     */
    override fun onRefresh() {
        paymentList = ArrayList()
        fetchInvoiceData(invoiceId!!, true, true)
    }


    /**
     * The picker opens on the date in the field, parsed as "dd-MMM-yyyy". An empty field or text
     * that cannot be parsed opens it on today. The chosen date comes back through onValueSelected.
     * An expired user gets no picker.
     */
    private fun showDatePicker(etInvoiceDate: EditText?) {
        if (AppUtils.handleExpiredUser(this@CreateInvoiceActivity)) {
            return
        }
        StringUtils.hideKeyboard(this)
        var todayDate: Date
        // The !! calls assume the field and its text exist. The caller always passes
        // edtInvoiceDate.
        if (StringUtils.isEmpty(etInvoiceDate!!.text!!.toString())) {
            todayDate = Date()
        } else {
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
            try {
                todayDate = dateFormat.parse(etInvoiceDate.text!!.toString())!!
            } catch (e: ParseException) {
                todayDate = Date()
                e.printStackTrace()
            }
        }
        // The picker receives this activity as its callback, along with the same "dd-MMM-yyyy"
        // pattern that onValueSelected writes into the field.
        AppUtils.showDatePicker(
            this@CreateInvoiceActivity,
            todayDate,
            "dd-MMM-yyyy",
            this@CreateInvoiceActivity,
            null
        )
    }


    /**
     * Shows the download error snackbar when a download is cancelled.
     */
    override fun onCancel2() {
        AppUtils.showSnackbar(
            this@CreateInvoiceActivity, relMain,
            getString(R.string.download_error), "", 1, null, false
        )
    }

	private var invoicePaymentModel: InvoicePaymentModel? = null

	private var otherOrgId: String? = null


	/**
	 * Builds the JSON array of item parameters sent with the invoice request.
	 */
	private fun buildItemParams(invoiceItems: ArrayList<InvoiceItemModel>?): JsonArray {
		val paramsList = JsonArray()

		// A null or empty list gives an empty JSON array, so an invoice with no materials still
		// sends "[]".
		if (invoiceItems == null || invoiceItems.isEmpty())
			return paramsList

		for (i in 0 until invoiceItems.size) {
			val jsonObject = JsonObject()
			val invoiceItem = invoiceItems[i]

			run {
				val type = invoiceItem.itemType
				// An itemType of 1 writes design keys. Every other value, including null, writes
				// material keys. Either way the row also gets item_type and set_value.
				if (type == null || type != 1) {
					jsonObject.addProperty("material_id", invoiceItem.materialId)
					jsonObject.addProperty("item_type", invoiceItem.itemType)
					jsonObject.addProperty("material_name", invoiceItem.materialName)
					jsonObject.addProperty("material_HSNcode", invoiceItem.materialHSNcode)
					jsonObject.addProperty("material_CGST", invoiceItem.CGSTPercent)
					jsonObject.addProperty("material_SGST", invoiceItem.SGSTPercent)
					jsonObject.addProperty("set_value", invoiceItem.setValue)
				} else {
					jsonObject.addProperty("design_id", invoiceItem.designId)
					jsonObject.addProperty("item_type", invoiceItem.itemType)
					jsonObject.addProperty("design_number", invoiceItem.designNumber)
					jsonObject.addProperty("design_HSNcode", invoiceItem.designHSNcode)
					jsonObject.addProperty("design_CGST", invoiceItem.CGSTPercent)
					jsonObject.addProperty("design_SGST", invoiceItem.SGSTPercent)
					jsonObject.addProperty("set_value", invoiceItem.setValue)
				}
			}

			// These keys are written for every row. "color_data" is always sent as "", and each of
			// the three breakups goes through buildTaxParams.
			jsonObject.addProperty("image_name", invoiceItem.imageName)
			jsonObject.addProperty("discount", invoiceItem.discount)
			jsonObject.addProperty("color_data", "")
			jsonObject.addProperty("quantity", invoiceItem.totalQuantity)
			jsonObject.addProperty("taxable_amount", invoiceItem.taxableAmount)
			jsonObject.addProperty("discount_amount", invoiceItem.discountAmount)
			jsonObject.add("IGST_breakup", buildTaxParams(invoiceItem.IGSTBreakup))
			jsonObject.add("SGST_breakup", buildTaxParams(invoiceItem.SGSTBreakup))
			jsonObject.add("CGST_breakup", buildTaxParams(invoiceItem.CGSTBreakup))

			jsonObject.addProperty("sgst_amt", invoiceItem.SGSTAmt)
			jsonObject.addProperty("cgst_amt", invoiceItem.CGSTAmt)
			jsonObject.addProperty("igst_amt", invoiceItem.IGSTAmt)
			jsonObject.addProperty("net_amt", invoiceItem.totalNetAmount)

			paramsList.add(jsonObject)
		}
		return paramsList
	}


	/**
	 * Each breakup becomes an object with "percentage" and "amount", kept in list order. A null
	 * list gives an empty array.
	 */
	private fun buildTaxParams(breakUpsArray: ArrayList<IGSTTaxBreakupModel>?): JsonArray {
		val breakUpArray = JsonArray()

		if (breakUpsArray == null)
			return breakUpArray

		for (item in 0 until breakUpsArray.size) {
			val breakUp = JsonObject()
			val model = breakUpsArray[item]
			breakUp.addProperty("percentage", model.percentage)
			breakUp.addProperty("amount", model.amount)
			breakUpArray.add(breakUp)
		}
		return breakUpArray
	}


	/**
	 * Returns the slips' ids joined with ",". For example, slips with ids 4 and 9 give "4,9", and
	 * a null or empty list gives "".
	 */
	private fun getPackingSlipListAsJson(arrPackingSlip: ArrayList<PackingSlipModel>?): String {
		var ids = StringBuilder()
		var packingslipNumber = StringBuilder()
		if (arrPackingSlip != null && arrPackingSlip.size > 0) {
			for (i in 0 until arrPackingSlip.size) {
				val model: PackingSlipModel = arrPackingSlip[i]
				ids.append(model.packingslipId)
				packingslipNumber.append(model.packingslipNumber)
				if (i < arrPackingSlip.size - 1) {
					ids.append(",")
					packingslipNumber.append(",")
				}
			}
		}

		var idStr = ids.toString()
		if (!StringUtils.isEmpty(idStr) && idStr.endsWith(",")) {
			idStr = idStr.substring(0, idStr.length - 1)
		}
		Logger.logErrorTrace("Ids $idStr")

		return idStr
	}


	/**
	 * Returns whether all the breakups in the list have the same percentage.
	 */
	private fun hasUniformTaxRate(invoiceItems: ArrayList<IGSTTaxBreakupModel>): Boolean {
		// An empty list counts as uniform. For example, rates 5 and 5 give true, while 5 and 12
		// give false on the second entry.
		if (invoiceItems.size > 0) {
			val firstPercentage = invoiceItems[0].percentage
			for (item in 0 until invoiceItems.size) {
				if (firstPercentage != invoiceItems[item].percentage) {
					return false
				}
			}
		}
		return true
	}


	/** Load Packing Slip list to select and add to the invoice*/
	private fun loadPackingSlips(dcIds: String?) {
		// Fetches only the slips named in dcIds, for the loaded invoice's customer. A non-empty
		// result opens the selected-challan dialog with this activity as its PackingSlipCallback,
		// and the dialog answers through onPackingSlipsLoaded. An empty result shows nothing.
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, findViewById(R.id.relMain), getString(R.string.error_internet), "", 1, null, false)
			return
		}
		Logger.logErrorTrace("*** $dcIds")

		progressDialog = null
		showProgress(true)

		val apiInterface: JobCardClient = JobCardApplication.getApiClient()
		// The other positional filters are fixed values. The sort order comes from the
		// "key_sort_delivery_challan" preference, and the role from "key_role_id".
		val response = apiInterface.getPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "0", "", null, null, invoiceModel?.customerOrgId, 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "",
				PrefsStore.getInt2("key_sort_delivery_challan", 2), "", dcIds)
		ApiClient.enqueue("getPackingSlip", response, object : ApiCallback {
			override fun onResponse(apiErrorModel: ErrorResponse?, response: BaseResponse?) {
				if (apiErrorModel != null) {
					showProgress(false)
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), apiErrorModel.message, "", 1, null, false)
					return
				}
				if (response != null && response.data != null) {
					Logger.logErrorTrace(response.toString())
					try {
						val packingSlipModels = ArrayList<PackingSlipModel>()
						val jsonArray = JSONArray(response.data.toString())
						for (i1 in 0 until jsonArray.length()) {
							val packingSlipModel = Gson().fromJson(jsonArray.getJSONObject(i1).toString(), PackingSlipModel::class.java)
							packingSlipModels.add(packingSlipModel)
						}
						// Nothing is shown when the call returns no slips.
						if (!packingSlipModels.isEmpty()) {
							DialogImageUtils.showSelectedDcDialog(this@CreateInvoiceActivity, this@CreateInvoiceActivity, packingSlipModels)
						}
					} catch (e: JSONException) {
						e.printStackTrace()
					}
				} else {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
				}
				showProgress(false)

			}
		})
	}


	/**
	 * Checks run in order: storage permission, expired user, then network. Each failure returns
	 * before any loader appears. The receipt is requested for the saved invoiceId together with
	 * the payment's transaction id.
	 */
	private fun printPaymentInvoice(invoicePaymentTransId: String) {
		if (!checkStoragePermission())
			return

		if (AppUtils.handleExpiredUser(this@CreateInvoiceActivity)) {
			return
		}
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, findViewById(R.id.relMain), getString(R.string.error_internet), "", 1, null, false)
			return
		}
		progressDialog = null
		showProgress(true)

		var jsonObjectNew = JsonObject()
		jsonObjectNew.addProperty("tax_invoice_id", invoiceId)
		jsonObjectNew.addProperty("tax_invoice_trans_id", invoicePaymentTransId)
		// A payment receipt is always requested with "for_direct_print" "0".
		jsonObjectNew.addProperty("for_direct_print", "0")
		Logger.logError("jsonObjectjsonObject", " = " + jsonObjectNew.toString())

		val response = JobCardApplication.getApiClient().printInvoicePayment(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
				jsonObjectNew)
		ApiClient.enqueue("print-paymentinvoice", response, object : ApiCallback {
			override fun onResponse(apiErrorModel: ErrorResponse?, baseResponse: BaseResponse?) {
				showProgress(false)
				if (apiErrorModel != null) {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), apiErrorModel.message, "", 1, null, false)
					return
				}
				if (baseResponse != null && baseResponse.data != null) {
					Logger.logError("response", " = " + baseResponse)
					try {
						val obj = JSONObject(baseResponse.data.toString())
						// A non-empty "fileUrl" is downloaded with sharing on, so onActionResult
						// shares the PDF. Any other response shows the generic error.
						if (obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl"))) {
							FileDownloader(this@CreateInvoiceActivity, obj.optString("fileUrl"), this@CreateInvoiceActivity, true)
						} else {
							AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
						}
					} catch (e: JSONException) {
						e.printStackTrace()
					}
				} else {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
				}
			}
		})
	}


	/**
	 * Sets both enabled and clickable on Done, so a disabled button ignores taps.
	 */
	private fun setDoneEnabled(isEnable: Boolean) {
		findViewById<Button>(R.id.bntDone).isEnabled = isEnable
		findViewById<Button>(R.id.bntDone).isClickable = isEnable
	}

	/**
	 * Lists the invoice's other organizations in the spinner and preselects orgDefaultPosition.
	 * Precondition: organizations is non-null, or the adapter's !! throws.
	 */
	private fun setupOrgSpinner(orgDefaultPosition: Int) {

		findViewById<CardView>(R.id.cardSpinnerOrg).visibility = if (organizations?.size == 0) View.GONE else View.VISIBLE
		findViewById<CardView>(R.id.cardSpinnerOrg).visibility = View.GONE
		val arrayAdapter = ArrayAdapter<OrganizationModel>(this@CreateInvoiceActivity, android.R.layout.simple_spinner_item, organizations!!)
		arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)

		findViewById<AppCompatSpinner>(R.id.spinnerOrg).adapter = arrayAdapter

		findViewById<AppCompatSpinner>(R.id.spinnerOrg).setSelection(orgDefaultPosition)

		// Picking an organization stores its otherOrgId and its name in taxInvoiceNo.
		findViewById<Spinner>(R.id.spinnerOrg).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

			override fun onNothingSelected(adapterView: AdapterView<*>) {}

			override fun onItemSelected(adapterView: AdapterView<*>, view: View, index: Int, id: Long) {
				if (organizations != null && organizations?.size!! > 0) {
					otherOrgId = organizations?.get(index)?.otherOrgId
					taxInvoiceNo = organizations?.get(index)?.name
				}

			}
		}

	}


	// Shrinks the payment button and shows scroll-to-top while scrolling down, and the reverse while scrolling up.
	fun updateScrollButton(previousY: Int, currentY: Int) {
		// Scroll-to-top appears on a downward scroll only while the edit form is visible.
		when {
			currentY > previousY -> {
				findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).shrink()

				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = if (findViewById<View>(R.id.layoutInvoiceCreate).visibility == View.VISIBLE) View.VISIBLE else View.GONE
			}
			currentY < previousY -> {
				findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).extend()
				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = View.GONE
			}
			// This branch is reached only when the offset did not change and is 0, because the two
			// earlier branches catch any movement.
			currentY == 0 -> {
				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = View.GONE
			}
		}
	}


	/**
	 * Called by the item adapter's load-more listener.
	 */
	override fun onLoadMoreRequested() {
		// The selection is cleared when adapter.isLoading is true or currentItems has no more entries than
		// invoiceItems. The adapter and both lists must be non-null here, or the !! throws.
		if (adapter!!.isLoading || currentItems!!.size <= invoiceItems!!.size) {
			clearAdapterSelection()
		}
	}


    /**
     * Switches to the read-only layout and fills it from the model. Precondition: the model and
     * its paymentReminderDays and gstType are non-null. Empty agent, e-way bill and transport are
     * shown as "-", and zero reminder days also show "-". bindInvoice then fills the totals, the
     * items and the tax rows.
     */
    private fun showInvoiceView(invoiceModel: InvoiceModel?) {
        invalidateOptionsMenu()

        layoutInvoiceCreate.visibility = View.GONE
        lnrCheckboxMsg.visibility = View.GONE
        layoutInvoiceView.visibility = View.VISIBLE

        lnrBtm.visibility = View.GONE

        // Adding a payment needs the payment right and an invoiceStatus of 1.
        btnAddPayment.visibility = if (canAddOrEdit!! && invoiceModel?.invoiceStatus == 1) View.VISIBLE else View.GONE
        btnAddPayment.icon = ContextCompat.getDrawable(this@CreateInvoiceActivity, R.drawable.ic_add_payment_in)

        edtViewInvoiceNumber.setText(invoiceModel?.invoiceNumber)
        edtViewInvoiceDate.setText(AppUtils.formatDate(invoiceModel?.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        edtDeliveryChallan.setText(invoiceModel?.mappedPackingslips)
        edtCustomer.setText(invoiceModel?.customerName)
        edtState.setText(invoiceModel?.supplyStateName)
        // Missing optional values are shown as "-", which keeps each view row filled.
        edtAgent.setText(if (!StringUtils.isNullOrEmpty(invoiceModel?.agentName)) invoiceModel?.agentName else "-")
        edtDueDays.setText(if (invoiceModel?.paymentReminderDays!! > 0) invoiceModel!!.paymentReminderDays.toString() else "-")
        edtEwayBill.setText(if (!StringUtils.isNullOrEmpty(invoiceModel!!.ewaybillNo)
        ) invoiceModel.ewaybillNo else "-")

        edtTransport.setText(if (!StringUtils.isNullOrEmpty(invoiceModel.transportName)) invoiceModel.transportName else "-")


        // gstType starts at 1, the gstTypes list index at 0
        gstTypeIndex = invoiceModel.gstType!! - 1

        // The label is set only when the list has entries and the index is inside it. For example,
        // a gstType of 0 gives index -1 and leaves edtGST unchanged.
        if (!(gstTypes == null || gstTypes!!.isEmpty()) && gstTypeIndex?:0 >= 0 && gstTypes?.size?:0 > gstTypeIndex!!) {
            edtGST.setText(gstTypes?.get(gstTypeIndex!!))
        }



        // bindInvoice also fills the edit-form fields it shares, such as the supply state and the
        // checkbox, which the hidden edit form keeps.
        bindInvoice(invoiceModel)

    }


    /**
     * Has two modes, chosen by canEdit. In menu mode the type is an id from menuItems. In GST mode
     * it is the tapped position in gstTypes.
     */
    override fun onItemLongClick(type: Int) {
        if (canEdit!!) {
            popupWindow?.dismiss()
            when (type) {
                // Menu id 1 opens the edit form. Id 2 toggles the paid status, unless the user is
                // expired or no invoice is loaded.
                1 -> {
                    resetForm()
                }
                2 -> {
                    if (!AppUtils.handleExpiredUser(this)) {
                        if(invoiceModel != null) {
                            updateInvoiceStatus2(invoiceModel!!)
                        } else AppUtils.showSnackbar(this, relMain, "No Invoice Data found", "", 1, null, false)

                    }
                }
            }
        } else {
            // The position is stored as the 0-based gstTypeIndex unchanged, because the popup
            // lists gstTypes in order.
            popupWindow!!.dismiss()
            gstTypeIndex = type
            StringUtils.hideSoftKeypad(this)
            edtEditGstType.setText(gstTypes!![type])
            inputEditGstType.isErrorEnabled = false
            inputEditGstType.error = ""

            if (StringUtils.isNullOrEmpty(edtEditStateSupply.text.toString())) {
                edtEditStateSupply.requestFocus()
                edtEditStateSupply.isFocusableInTouchMode = false
                inputEditStateSupply.isErrorEnabled = true
                inputEditStateSupply.error = "Please select customer state."
                scrollView.fullScroll(33)
                return
            }

            // Items reload only when the challan field has text and slip ids are set, so a GST
            // choice before picking challans just fills the field.
            if (edtEditDC.text != null && edtEditDC.length() != 0 && packingSlipIds!!.isNotEmpty()) {
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
        }
    }


    /**
     * Sends the overall totals and the three overall breakups. A null model gives "{}".
     */
    private fun buildTaxBreakupParams(taxBreakup: InvoiceTaxBreakupModel?): JsonObject {
        val params = JsonObject()

        if (taxBreakup == null) return params

        params.addProperty("total_quantity", taxBreakup.totalQuantity)
        params.addProperty("total_taxable_amt", taxBreakup.totalTaxableAmount)
        params.addProperty("total_discount", taxBreakup.totalDiscountAmount)
        params.addProperty("total_inv_amt", taxBreakup.overallGrandTotal)

        params.addProperty("total_igst_amt", taxBreakup.totalIgstAmt)
        params.addProperty("total_cgst_amt", taxBreakup.totalCgstAmt)
        params.addProperty("total_sgst_amt", taxBreakup.totalSgstAmt)

        params.add("IGST_breakup", buildTaxParams(taxBreakup.overallIgstBreakup))
        params.add("SGST_breakup", buildTaxParams(taxBreakup.overallSgstBreakup))
        params.add("CGST_breakup", buildTaxParams(taxBreakup.overallCgstBreakup))

        return params
    }


    /**
     * The single loader for this screen. With isTaxInvoice true, ids is a saved invoice id sent to
     * getInvoiceDetails. With false, ids are comma-separated slip ids sent to getDCItemDetails
     * along with the customer, the current invoice id, the state and the flags. Without a
     * connection, or with no organization state, nothing loads.
     */
    private fun fetchInvoiceData(ids: String, isTaxInvoice: Boolean?, showLoader: Boolean) {
        if (!StringUtils.isNetworkAvailable(this))
        {
            val message = getString(R.string.error_internet)

            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.relMain), message, "", 1, null, false)
            return
        }
        // An unset organization state stops every load and opens the profile prompt. Its OK result
        // retries through REQ_CODE_SIX.
        if (StringUtils.isEmpty(PrefsStore.getStringOrEmpty(
                "key_org_state"))) {
            showUpdateProfileDialog()
            return
        }
        if (showLoader) {
            progressDialog = null
            showProgress(true)
        }
        val jsonObject = JsonObject()
        // Precondition: isTaxInvoice is non-null, or the !! throws.
        if (isTaxInvoice!!) {
            jsonObject.addProperty("tax_invoice_id", ids)
        } else {
            // The current invoice id is sent as well, so items loaded while editing a saved
            // invoice refer to it. A new invoice sends "".
            jsonObject.addProperty("customer_org_id", customerOrgId)
            jsonObject.addProperty("packingslip_ids", ids)
            jsonObject.addProperty("tax_invoice_id", if (invoiceModel != null) invoiceModel?.taxInvoiceId else "")
            jsonObject.addProperty("supply_state_id", billId)
            jsonObject.addProperty("", (gstTypeIndex!! + 1).toString())
            jsonObject.addProperty("is_set", errorCode)
        }
        Logger.logErrorTrace("jsonObject = $jsonObject")
        // isTaxInvoice is smart-cast to non-null after the !! above.
        val call = if (isTaxInvoice) {
            JobCardApplication.getApiClient().getInvoiceDetails(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ), jsonObject
            )
        } else {
            JobCardApplication.getApiClient().getDCItemDetails(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ), jsonObject
            )
        }
        ApiClient.enqueue("getPaymentInvoice", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // On an error the loader is dismissed, and the screen then either closes or shows
                // a snackbar.
                if (error != null) {
                    showProgress(false)
                    // Only in the "extra_is_ids" start mode does an error close the screen,
                    // returning RESULT_OK with the message as "extra_title".
                    if (finishOnError!!) {
                        val intent = Intent()
                        intent.putExtra("extra_title", error.message)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        return
                    }
                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById<RelativeLayout>(R.id.relMain), error.message, "", 1, null, false)
                    Logger.logErrorTrace("error has = $error")
                    return
                }
                errorLayout.visibility = View.GONE
                if (response?.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {

                        errorLayout.visibility = View.GONE
                        if (isTaxInvoice) {
                            // A saved invoice arrives as an array. Each element overwrites
                            // invoiceModel, so the last element is kept.
                            val invoiceArray = JSONArray(response.data.toString())
                            for (i in 0 until invoiceArray.length()) {
                                invoiceModel = (Gson().fromJson(
                                    invoiceArray.getJSONObject(i).toString(), InvoiceModel::class.java
                                ))
                            }
                            if (invoiceModel != null) {
                                if (!StringUtils.isEmpty(invoiceModel?.invoiceDate!!)) {
                                    // The date check passes through the isLoaded setter. False
                                    // revokes canAddOrEdit, and true leaves it unchanged.
                                    isLoaded = isDateAllowed(57, invoiceModel?.invoiceDate!!)
                                }
                            }
                            // Stores the loaded invoice's id in taxInvoiceId through the
                            // previousInvoiceNo setter. Precondition: the id is non-null.
                            previousInvoiceNo = invoiceModel?.taxInvoiceId!!
                            val itemList = invoiceModel?.designList
                            // Precondition: designList is non-null, or the !! on isEmpty throws.
                            // Each design's colorList is replaced by its flattened form before
                            // binding.
                            if (!itemList?.isEmpty()!!) {
                                itemList.forEach { item ->
                                    item.colorList = flattenColorGroups(item.colorList!!)
                                }
                            }
                            setToolbarTitle(invoiceModel?.invoiceNumber!!)
                        } else {
                            // Challan items arrive as a single object and not as an array.
                            val `object` = JSONObject(response.data.toString())
                            invoiceModel = (Gson().fromJson(
                                `object`.toString(),
                                InvoiceModel::class.java
                            ))
                            // The parsed items are stamped with invoiceId: "" for an unsaved
                            // invoice, or the id of the invoice being edited. A later save sends
                            // that value as taxInvoiceId.
                            invoiceModel?.let { it.taxInvoiceId = invoiceId }
                            val itemList = invoiceModel?.designList
                            if (!itemList?.isEmpty()!!) {
                                itemList.forEach { item ->
                                    item.colorList = flattenColorGroups(item.colorList!!)
                                }
                            }
                        }

                        // Loader delay grows with the number of design and material rows
                        var calculatedBaseTime = 20
                        if (invoiceModel != null) {
                            // The invoice's organization list replaces the old one. An empty
                            // otherOrgId defaults to the user's own organization id, and the
                            // matching entry is then preselected.
                            organizations = (ArrayList())
                            organizations = (invoiceModel?.otherOrgList)
                            if (otherOrgId.isNullOrEmpty()) {
                                setOtherOrgId("${AppUtils.getOrganizationId()}")
                            }
                            if (organizations != null && organizations!!.isNotEmpty()) selectMatchingOrg(organizations, otherOrgId!!)
                            // A saved invoice shows the read-only view. Challan items fill the
                            // edit form first and then the totals.
                            if (isTaxInvoice) {
                                showInvoiceView(invoiceModel!!)
                            } else {
                                populateFields()
                                bindInvoice(invoiceModel!!)
                                // After the bind, customer, state and GST type stay editable only
                                // while empty, so values that came from the challans are locked.
                                val etEditCust = findViewById<EditText>(R.id.edtEditCust)
                                etEditCust.isEnabled = etEditCust.text.toString().isEmpty()
                                val etEditSupplyState = findViewById<EditText>(R.id.edtEditStateSupply)
                                etEditSupplyState.isEnabled = etEditSupplyState.text.toString().isEmpty()
                                val etEditGstType = findViewById<EditText>(R.id.edtEditGstType)
                                etEditGstType.isEnabled = etEditGstType.text.toString().isEmpty()
                            }
                            // Example: base 20, plus 3 designs times 4 gives 12, plus 10 for no
                            // materials, makes 42, so the follow-up below runs after 42 times 50,
                            // which is 2100 ms.
                            calculatedBaseTime += if (!invoiceModel?.designList
                                    .isNullOrEmpty()
                            ) if (invoiceModel?.designList?.size!! > 0) invoiceModel?.designList?.size!! * 4 else 10 else 10
                            calculatedBaseTime += if (!invoiceModel?.materialList
                                    .isNullOrEmpty()
                            ) if (invoiceModel?.materialList?.size!! > 0) invoiceModel?.materialList?.size!! * 4 else 10 else 10
                        }
                        // Print and share appear only for a saved invoice.
                        updateViews(isTaxInvoice)

                        val finalBaseTime = calculatedBaseTime
                        // After the delay, an invoice with a non-empty id loads its payments on
                        // the same loader, which loadPaymentTransactions then dismisses. Any other
                        // case dismisses the loader here.
                        Handler().postDelayed({
                            if (invoiceModel != null) {
                                if (invoiceModel?.taxInvoiceId!!.isNotEmpty()) {
                                    loadPaymentTransactions(invoiceModel?.taxInvoiceId!!, false)
                                    return@postDelayed
                                }
                            }
                            showProgress(false)
                        },
                            finalBaseTime.toLong() * 50
                        )

                    } catch (e: JSONException) {
                        showProgress(false)
                        e.printStackTrace()
                    }
                } else {
                    showProgress(false)
                    AppUtils.showSnackbar(
                        this@CreateInvoiceActivity, findViewById<RelativeLayout>(R.id.relMain),
                        getString(R.string.something_went_wrong), "", 1, null, false
                    )
                }
            }
        })
    }



    /**
     * Opens the notes screen as type 16 for the payment's transaction id. Precondition:
     * taxinvoiceTransId is non-null. The result comes back under REQ_CODE_FIVE and is stored on
     * the row in selectedPaymentPosition.
     */
    private fun openPaymentNotes(model: InvoicePaymentModel?) {
        val intent = Intent(this, AddViewNoteActivity::class.java)
        intent.putExtra("extra_id", model?.taxinvoiceTransId!!)
        intent.putExtra("extra_type", 16)
        if (!StringUtils.isEmpty(model.taxinvoiceTransId!!) && model.taxinvoiceTransId!!.isNotEmpty()) {
            intent.putExtra(
                "extra_master_id",
                model.taxinvoiceTransId!!
            )
        }
        // "extra_is_checked" is true when the payment has a transaction id.
        intent.putExtra(
            "extra_is_checked",
            !StringUtils.isEmpty(model.taxinvoiceTransId!!)
        )
        // A payment with an empty transaction id passes its own notes list, so the notes screen
        // can show notes that are not stored under a transaction.
        if (model.taxinvoiceTransId!!.isEmpty()) {
            intent.putExtra("extra_data", model.taxInvoiceNotes!!)
        }
        startActivityForResult(intent, REQ_CODE_FIVE)
    }


    /**
     * The date picker's result is written back in the "dd-MMM-yyyy" pattern that showDatePicker
     * gave it.
     */
    override fun onValueSelected(s: String?) {
        findViewById<EditText>(R.id.edtInvoiceDate).setText(s)
    }


    /* asks for confirmation before deleting a payment */
    fun confirmDeletePayment(position: Int, payment: InvoicePaymentModel?) {
        // The positive button dismisses the dialog and deletes the payment. The negative button
        // only dismisses it, and any other button does nothing.
        val clickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    deletePayment(position, payment)
                }
            } else {
                dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.delete_invoice_payment), getString(R.string.yes),
            getString(R.string.no), clickListener, true, true)
    }



    /**
     * The last entry whose otherOrgId matches value, ignoring case, is selected. No match, or an
     * empty value, selects position 0. Precondition: orgList is non-null.
     */
    private fun selectMatchingOrg(orgList: ArrayList<OrganizationModel>?, value: String){
            var matchingIndex = 0
            for (j in 0 until orgList?.size!!) {
                val model = orgList[j]
                if (!StringUtils.isEmpty(value) && value.equals(
                        model.getOtherOrgId(),
                        ignoreCase = true
                    )
                ) {
                    matchingIndex = j
                }
            }
            setupOrgSpinner(matchingIndex)

    }


    /**
     * Fills the totals, the item list, the payment card and the tax rows from controlData.
     * Precondition: totalItem's model, interstateSupplies, grandTotal, depositAmount and the
     * overall tax breakup with its lists are non-null, or a !! throws.
     */
    private fun bindInvoice(controlData: InvoiceModel?) {

        clearErrors()

        txtTotalItem.text = "${getString(R.string.total_item)}: ${controlData?.totalItem}"
        edtEditStateSupply.setText(controlData?.supplyStateName)
        // A saved invoice takes the message flag from its config's sendTransMsgActive. A new one
        // starts checked with 1.
        selectedPosition = if (hasInvoiceConfig!!) controlData?.invoiceConfigModel?.sendTransMsgActive!! else 1
        checkboxMsg.setImageResource(if (selectedPosition!! == 1) R.drawable.ic_checkbox_active else R.drawable.ic_checkbox)
        packingSlipIds = controlData?.packingslipIds
        customerOrgId = controlData?.customerOrgId
        // The list holds designs first and then materials, and it replaces the previous list
        // object.
        invoiceItems = ArrayList()
        if (!controlData?.designList.isNullOrEmpty()) invoiceItems?.addAll(controlData?.designList!!)
        if (!controlData?.materialList.isNullOrEmpty()) invoiceItems?.addAll(controlData?.materialList!!)
        // From here on currentItems and invoiceItems are the same list, so onLoadMoreRequested
        // always sees equal sizes.
        currentItems = invoiceItems

        // A new adapter is built on every bind, with errorCode as its view type.
        adapter = InvoiceItemAdapter(this, invoiceItems!!)
        adapter?.setViewType(errorCode!!)
        adapter?.configure(isColor, isNetworkEnabled, controlData?.interstateSupplies!!)
        recyclerview.adapter = adapter
        recyclerview.visibility = if (invoiceItems.isNullOrEmpty()) View.GONE else View.VISIBLE
        lnrData.visibility = if (invoiceItems.isNullOrEmpty()) View.GONE else View.VISIBLE


        // A zero or negative total and deposit are shown as "0". A null dueAmount leaves the due
        // text null.
        txtTotalAmountValue.text = if(controlData?.grandTotal!! > 0) AppUtils.formatDecimalTwo(controlData?.grandTotal!!) else "0"
        txtReceivedValue.text = if (controlData?.depositAmount!! > 0) AppUtils.formatDecimalTwo(controlData?.depositAmount!!) else "0"
        txtDueAmountValue.text = controlData?.dueAmount?.let { AppUtils.formatDecimalTwo(it.toDouble()) }

        // The payment status card appears only for a positive grand total.
        cardPaymentStatus.visibility = if(controlData?.grandTotal!! > 0) View.VISIBLE else View.GONE

        // The amount before discount is the taxable amount plus the discount. For example, 900
        // taxable with 100 discount shows 1000.
        val totalAmountWithoutTax =
            controlData?.overallTaxBreakupModel?.totalTaxableAmount!!.toDouble()+
                    controlData?.overallTaxBreakupModel?.totalDiscountAmount!!.toDouble()
        txtTotalQuantity.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                totalAmountWithoutTax)}"
        txtDiscount.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                controlData?.overallTaxBreakupModel?.totalDiscountAmount!!.toDouble())}"
        txtSubTotal.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                controlData?.overallTaxBreakupModel?.totalTaxableAmount!!.toDouble())}"

        val list = ArrayList<UnitsMaster>()

        // With interstateSupplies true the rows come from the CGST breakup. Otherwise they come
        // from the IGST breakup. An empty breakup adds no rows.
        if (controlData?.interstateSupplies!!) {
            if (controlData?.overallTaxBreakupModel?.overallCgstBreakup!!.size > 0) {
                // For mixed rates, each CGST entry adds a CGST row and an SGST row. For example,
                // rates 5 and 12 give four rows in the order CGST 5, SGST 5, CGST 12, SGST 12.
                if (!hasUniformTaxRate(controlData?.overallTaxBreakupModel?.overallCgstBreakup!!)) {
                    rvtaxBreakup.visibility = View.VISIBLE
                    for (i in 0 until controlData?.overallTaxBreakupModel?.overallCgstBreakup!!.size) {
                        val cgst = UnitsMaster()
                        cgst.shortName =
                            "${getString(R.string.cgst)}@${controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.percentage!!}%"
                        cgst.unitName = "${getString(R.string.rupee_icon)} ${
                            AppUtils.formatDecimalTwo(
                                controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.amount!!)
                        }"
                        list.add(cgst)
                        // The SGST row takes the rate and amount of the matching CGST entry
                        val sgst = UnitsMaster()
                        sgst.shortName =
                            "${getString(R.string.sgst)}@${controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.percentage!!}%"
                        sgst.unitName = "${getString(R.string.rupee_icon)} ${
                            AppUtils.formatDecimalTwo(
                                controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.amount!!)
                        }"
                        list.add(sgst)
                    }
                } else {
                    // For a single rate there is one CGST row and one SGST row, each taken from
                    // the first entry of its own breakup.
                    rvtaxBreakup.visibility = View.VISIBLE
                    val cgst = UnitsMaster()
                    val sgst = UnitsMaster()
                    cgst.shortName =
                        "${getString(R.string.cgst)}@${
                            controlData?.overallTaxBreakupModel?.overallCgstBreakup?.get(0)?.percentage!!
                        }%"
                    cgst.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(
                        controlData?.overallTaxBreakupModel?.overallCgstBreakup?.get(0)?.amount!!)}"
                    list.add(cgst)
                    sgst.shortName =
                        "${getString(R.string.sgst)}@${controlData?.overallTaxBreakupModel?.overallSgstBreakup?.get(0)?.percentage!!}%"
                    sgst.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(
                        controlData?.overallTaxBreakupModel?.overallSgstBreakup?.get(0)?.amount!!)}"
                    list.add(sgst)
                }
            }
        } else {
            // Mixed IGST rates add one row per entry with that entry's rate and amount.
            if (controlData?.overallTaxBreakupModel?.overallIgstBreakup!!.size > 0) {
                if (!hasUniformTaxRate(controlData?.overallTaxBreakupModel?.overallIgstBreakup!!)) {
                    rvtaxBreakup.visibility = View.VISIBLE
                    for (i in 0 until controlData?.overallTaxBreakupModel?.overallIgstBreakup!!.size) {
                        val qtyModel = UnitsMaster()
                        qtyModel.shortName =
                            "${getString(R.string.igst)}@${controlData?.overallTaxBreakupModel?.overallIgstBreakup!![i]?.percentage!!}%"
                        qtyModel.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.overallIgstBreakup!![i]?.amount!!)}"
                        list.add(qtyModel)
                    }
                } else {
                    // A single IGST rate adds one row with the first entry's rate but with
                    // totalIgstAmt as its amount.
                    rvtaxBreakup.visibility = View.VISIBLE
                    val qtyModel = UnitsMaster()
                    qtyModel.shortName = "${getString(R.string.igst)}@${controlData?.overallTaxBreakupModel?.overallIgstBreakup?.get(0)?.percentage!!}%"
                    qtyModel.unitName = "${getString(R.string.rupee_icon)} ${
                        AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.totalIgstAmt!!.toDouble())}"
                    list.add(qtyModel)
                }
            }
        }
        // A new tax row adapter is built on each bind from the rows gathered above.
        listAdapter = TaxBreakupAdapter(this, list)
        rvtaxBreakup.adapter = listAdapter
        Logger.logErrorTrace("before*** " + list.size)
        txtGrandTotal.text = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.overallGrandTotal!!)}"
    }

    /**
     * The selected-challan dialog's answer: 1 loads the items of the returned slips as
     * comma-separated ids. Any other value, including null, opens the full challan list instead.
     */
    override fun onPackingSlipsLoaded(integer: Int?, list: ArrayList<PackingSlipModel>) {
        if (integer == null || integer != 1)
            openPackingSlipList()
        else fetchInvoiceData(getPackingSlipListAsJson(list),
                false, true)
    }


    /** The payment dialog saved a payment: the invoice's payment list is fetched again. */
    override fun onSaved() {
        // An empty or null id does nothing. Otherwise the payments reload with their own loader.
        val id = invoiceModel?.taxInvoiceId
        if (!StringUtils.isEmpty(id)) loadPaymentTransactions(id!!, true)
    }

    /**
     * Opens InvoicePaymentFragment for model, with invoiceId and a date. The date is the edit
     * form's invoice date, or, when that is empty, the loaded invoice's date reformatted to
     * "dd-MMM-yyyy". Precondition: in that case invoiceModel is non-null.
     */
    private fun showNotesDialog(model: InvoicePaymentModel?) {
        val invoiceDate: String
        invoiceDate = if (StringUtils.isNullOrEmpty((findCachedView(com.fentador.R.id.edtInvoiceDate) as EditText?)!!.text.toString()))
            AppUtils.formatDate(invoiceModel!!.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy")
        else (findCachedView(com.fentador.R.id.edtInvoiceDate) as EditText?)!!.text.toString()
        // The fragment reports back through onSaved, which reloads the payment list.
        val listener: InvoicePaymentFragment = InvoicePaymentFragment.newInstance(model!!, invoiceId!!, invoiceDate)
        listener.setListener(this)
        listener.show(supportFragmentManager, "dialog")
    }


    /**
     * Deletes one payment by its invoice and transaction ids. A success clears paymentList and
     * reloads the whole invoice by invoiceId without a new loader. The reload's delayed payment
     * load then dismisses the loader opened here.
     */
    fun deletePayment(position: Int, model: InvoicePaymentModel?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                    getString(com.fentador.R.string.error_internet), "", 1, null, false)
            return
        }
        progressDialog = null
        showProgress(true)
        val jsonObject = JsonObject()
        // Precondition: the payment's taxInvoiceId and taxinvoiceTransId are non-null.
        jsonObject.addProperty("tax_invoice_id", model?.taxInvoiceId!!)
        jsonObject.addProperty("taxinvoice_trans_id", model.taxinvoiceTransId!!)
        Logger.logErrorTrace("jsonObject = " + jsonObject.toString())
        ApiClient.enqueue("delete-invoice-transactions", JobCardApplication.getApiClient().deleteInvoiceTransaction(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                jsonObject), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                            errorResponse.message, "", 1, null, false)
                } else {

                    errorLayout.visibility = View.GONE
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {

                            errorLayout.visibility = View.GONE
                            AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                    getString(com.fentador.R.string.success_delete), "", 2, null, false)
                            // The old rows are dropped before the reload, so the list is rebuilt
                            // only from the response.
                            paymentList = ArrayList<InvoicePaymentModel>()

                            // getInvoiceNo returns invoiceId, which is a non-null String, so this
                            // !! never throws.
                            applyDeliveryChallans(this@CreateInvoiceActivity, getInvoiceNo(this@CreateInvoiceActivity)!!, true, false)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showProgress(false)
                        }

                    } else {
                        AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                getString(com.fentador.R.string.something_went_wrong), "", 1, null, false)
                        showProgress(false)
                    }

                }
            }
        })

    }



    /**
     * Requires a saved invoiceId and a user who is not expired, then a connection. The response
     * either carries a web-print message or a file to download.
     */
    private fun printInvoiceDocument(isShare: Boolean, forDirectPrint: Boolean, isWebPrint: Int) {
        if (!canProceed()) return
        if (!AppUtils.handleExpiredUser(this)) {
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                        getString(com.fentador.R.string.error_internet), "", 1, null, false)
                return
            }
            progressDialog = null
            showProgress(true)
            val jsonObject = JsonObject()
            jsonObject.addProperty("tax_invoice_id", invoiceId)
            // The flag is inverted: forDirectPrint true sends "0" and false sends "1".
            jsonObject.addProperty("for_direct_print", if (forDirectPrint) "0" else "1")
            jsonObject.addProperty("is_web_print", isWebPrint)
            jsonObject.addProperty("is_share", if (isShare) 1 else 0)
            Logger.logError("jsonObjectjsonObject", " = " + jsonObject.toString())
            ApiClient.enqueue("print-printInvoice", JobCardApplication.getApiClient().printInvoice(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jsonObject), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                errorResponse.message, "", 1, null, false)
                    } else {
                        if (response != null && response.data != null) {
                            Logger.logError("response", " = " + response)
                            try {
                                val jsonObjectResponse = JSONObject(response.data.toString())
                                // With web print on, a "message" in the response is shown and
                                // nothing downloads. Otherwise a non-empty "fileUrl" is
                                // downloaded, and isShare decides whether the file is shared or
                                // opened.
                                if (isWebPrint == 1 && jsonObjectResponse.has("message")) {
                                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                            " " + jsonObjectResponse.optString("message"), "", 2, null, false)
                                } else if (jsonObjectResponse.has("fileUrl")
                                        && !StringUtils.isNullOrEmpty(jsonObjectResponse.optString("fileUrl"))) {
                                    FileDownloader(this@CreateInvoiceActivity, jsonObjectResponse.optString("fileUrl"), this@CreateInvoiceActivity, isShare)
                                } else {
                                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                            getString(com.fentador.R.string.something_went_wrong), "", 1, null, false)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else {
                            AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                    getString(com.fentador.R.string.something_went_wrong), "", 1, null, false)
                        }

                    }
                }
            })
        }
    }


    /**
     * Called when FileDownloader finishes. A share passes the file to sharePdf. Otherwise the
     * success snackbar shows and the PDF opens. The analytics event is logged in both cases.
     */
    override fun onActionResult(url: String, isShare: Boolean) {

        AppUtils.logEventWithParam(this, "share_tax_invoice", "Ctax_invoice", "share_tax_invoice pdf")
        if (isShare)
            AppUtils.sharePdf(this, url, "Sales Order")
        else {
            AppUtils.showSnackbar(this, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                    getString(com.fentador.R.string.download_successfully), "", 2, null,
                    false)
            AppUtils.openPdf(this, url)
        }
    }


    override fun onValueChanged(menuType: String) {

    }


    /**
     * Created on first use. It maps resource ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View>? = null


    // Looks a view up by id once and caches it for later calls.
    fun findCachedView(resId: Int): View? {
        // A view found earlier is returned from the cache without another findViewById.
        var cachedView: View? = if (viewCache == null) null else viewCache!![resId]
        if (cachedView == null) {
            if (viewCache == null) viewCache = hashMapOf()

            cachedView = findViewById(resId)
            // A null result is also stored, but the null check above makes the next call look it
            // up again.
            viewCache?.put(resId, cachedView)
        }

        return cachedView
    }

    // ---- names the screen's code calls for members above (one member per thing)

    /** The GST types the popup offers. */
    private fun initFlags() = loadGstTypes()

    /** The invoice print (the toolbar's print icon) or its share. */
    private fun generatePdf(isShare: Boolean, forDirectPrint: Boolean, isWebPrint: Int) =
        printInvoiceDocument(isShare, forDirectPrint, isWebPrint)

    /** Loads the invoice (isTaxInvoice: ids is the invoice id) or the items of the packing slips in ids. */
    private fun applyDeliveryChallans(ids: String, isTaxInvoice: Boolean, showLoader: Boolean) =
        fetchInvoiceData(ids, isTaxInvoice, showLoader)

    /**
     * Runs the load on the activity passed in. deletePayment passes this activity.
     */
    private fun applyDeliveryChallans(activity: CreateInvoiceActivity, ids: String, isTaxInvoice: Boolean, showLoader: Boolean) =
        activity.fetchInvoiceData(ids, isTaxInvoice, showLoader)

    /**
     * invoiceId is a non-null String, so this never returns null.
     */
    private fun getInvoiceNo(activity: CreateInvoiceActivity): String? = activity.invoiceId

    /** The organization chosen on the spinner (its name). */
    private var taxInvoiceNo: String? = null

    /** Opened from a list of ids: a load error goes back to that list with its message. */
    private val finishOnError: Boolean?
        get() = isFromIds

    /** The invoice's date still allows changes: editing needs this as well as the right. */
    private var isLoaded: Boolean
        get() = canAddOrEdit == true
        set(value) {
            // Example: canAddOrEdit true and value false gives false. A later true cannot raise it
            // again, because the setter keeps the AND of both values.
            canAddOrEdit = canAddOrEdit == true && value
        }

    /** The id of the invoice being edited. */
    private var previousInvoiceNo: String
        get() = taxInvoiceId ?: ""
        set(value) {
            // Writes into taxInvoiceId. An unset taxInvoiceId reads back as "".
            taxInvoiceId = value
        }

    /**
     * Changes the organization that selectMatchingOrg preselects on the next load.
     */
    private fun setOtherOrgId(id: String) {
        otherOrgId = id
    }

    /** A loaded invoice can be printed and shared. */
    private fun updateViews(isTaxInvoice: Boolean?) {
        // Print and share are shown for a saved invoice. Nothing is hidden for a new one.
        if (isTaxInvoice == true) {
            setDeleteVisible(true)
            setShareVisible(true)
        }
    }

    /** Only a saved invoice can be printed. */
    private fun canProceed() = !StringUtils.isEmpty(invoiceId)

    /**
     * Stores the inverse of viewMode in isEditable.
     */
    private fun setViewMode(viewMode: Boolean) {
        isEditable = !viewMode
    }

    // Switches the screen from the invoice view to the edit form.
    private fun showEditForm() {
        // Opens the edit form on a loaded invoice. It hides the view, the payment card, the
        // payment list and the add-payment button, and relabels Done as update.
        setViewMode(false)

        findViewById<View>(R.id.layoutInvoiceCreate).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lnrCheckboxMsg).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.layoutInvoiceView).setVisibility(View.GONE)
        findViewById<CardView>(R.id.cardPaymentStatus).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rvPaymentList).setVisibility(View.GONE)
        findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).setVisibility(View.GONE)
        findViewById<com.digi.Button>(R.id.bntEdit).setVisibility(View.GONE)
        findViewById<com.digi.Button>(R.id.bntDone).setVisibility(View.VISIBLE)
        findViewById<com.digi.Button>(R.id.bntDone).setText(getString(R.string.update))
        findViewById<LinearLayout>(R.id.lnrBtm).setVisibility(View.VISIBLE)
        // Customer, state, agent and GST type are locked. The date, number, bill due, e-way bill,
        // transport and challans stay editable.
        findViewById<EditText>(R.id.edtEditCust).isEnabled = false
        findViewById<EditText>(R.id.edtEditStateSupply).isEnabled = false
        findViewById<EditText>(R.id.edtEditAgent).isEnabled = false
        findViewById<EditText>(R.id.edtEditStateSupply).isEnabled = false
        findViewById<EditText>(R.id.edtEditGstType).isEnabled = false
        // Prefills the invoice number and puts the cursor at its end.
        findViewById<EditText>(R.id.edtInvoiceNumber).setText(invoiceModel?.invoiceNumber)
        findViewById<EditText>(R.id.edtInvoiceNumber).setSelection(findViewById<EditText>(R.id.edtInvoiceNumber).text!!.length)
        clearCurrentFocus()
        // populateFields refills the form from invoiceModel. Its bill due, e-way bill and
        // transport fields are filled only while still empty.
        populateFields()
    }
}
