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
import e.c.d.i_2
import e.c.d.o
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback,
    OnRefreshListener, PackingSlipCallback, com.chad.library.a.a.c_2.i_2,
    InvoicePaymentFragment.OnSaveListener, JobslipActionListener {

    /**
     * Computed once when the activity is constructed, so permission changes made later are not
     * picked up until it is recreated. Either the add or the edit right is enough.
     */
    private var canAddOrEdit: Boolean? =
        AppUtils.hasPermission("taxInvoicePaymentAccess", "can_add") ||
                AppUtils.hasPermission("taxInvoicePaymentAccess", "can_edit")
    private var canDelete: Boolean? = AppUtils.hasPermission("taxInvoicePaymentAccess", "can_delete")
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
     * Request codes 11 to 17 are all distinct, so each activity result can be matched to the
     * screen that produced it.
     */
    private val customerRequestCode: Int = 11
    private val REQ_CODE_TWO: Int = 12
    private val agentRequestCode: Int = 13
    private val stateRequestCode: Int = 14
    private val REQ_CODE_FIVE: Int = 15
    private val REQ_CODE_SIX: Int = 16
    private val REQ_CODE_SEVEN: Int = 17
    private var errorCode: Int? = 0
    private var organizations: ArrayList<OrganizationModel>? = null
    private var isColor: Boolean = PrefsStore.getBoolean2("key_is_color", false)
    /**
     * Read once at construction, like the flags above it.
     */
    private var isNetworkEnabled: Boolean = JobCardApplication.database.isSyncEnabled
    private var packingSlipIds: String = ""
    private var customerId: String = ""
    private var agentId: String = ""
    private var isEditable: Boolean? = true
    private var gstTypes: ArrayList<String?> = ArrayList<String?>()
    private var invoiceItems: ArrayList<InvoiceItemModel> = ArrayList<InvoiceItemModel>()
    private var currentItems: ArrayList<InvoiceItemModel?> = ArrayList<InvoiceItemModel?>()
    private var dueDate: String = ""
    private var billId: String = ""
    private var hasInvoiceConfig: Boolean? = false
    private var isFromIds: Boolean? = false
    private var canShare: Boolean? = false
    private var isCheckboxChecked: Boolean? = false
    private var hasChanges: Boolean? = false
    private var gstTypeIndex: Int? = 0
    private var noteCount: Int? = 0
    private var selectedPosition: Int? = 1
    private var editPosition: Int? = -1
    private var invoiceId: String = ""
    private var paymentList: ArrayList<InvoicePaymentModel> = ArrayList<InvoicePaymentModel>()

    /**
     * Every exit except the offline one re-enables the Done button, so the user can retry after a
     * failure.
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

        // A local copy lets the null check smart-cast for the rest of the method.
        val invoiceModel = invoiceModel
        if (invoiceModel != null) {
            // Both lists must be non-null here, or this throws. A save is refused only when both
            // are empty.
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

        progressDialog = null

        // The request body is built when this getter is read, so it reflects the form as it is at
        // this moment.
        showProgress(true)

        val apiServices = JobCardApplication.getApiClient().insertInvoiceDetails(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            insertInvoiceRequest
        )
        ApiClient.sendRequest(
            "insert-update-invoice",
            apiServices,
            object : ApiCallback() {
                override fun onResponse(
                    error: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    // This returns before the shared cleanup at the end, so it repeats those steps
                    // itself.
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
                            // optString returns "" when the response has no tax_invoice_id. A data
                            // value that is not a JSON object throws, which skips the remaining
                            // success steps but still reaches the cleanup below.
                            invoiceId = JSONObject(baseResponse.data.toString()).optString("tax_invoice_id")
                            lnrError.visibility = View.GONE
                            val relMainInvoice = findViewById<RelativeLayout?>(R.id.relMain)
                            AppUtils.showSnackbar(
                                this@CreateInvoiceActivity, relMainInvoice,
                                getString(R.string.success_save), "", 2, null, false
                            )
                            // Defaults to false, so the fields are repopulated only after the
                            // checkbox has been set.
                            if (isCheckboxChecked!!) {
                                invokePopulateFields()
                            }
                            // Uses the id the server just returned, so the challans are linked to
                            // the saved invoice.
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
                    // Runs after both the success branch and the empty-response branch.
                    lnrError.visibility = View.GONE
                    showProgress(false)
                    setDoneEnabled(true)
                }
            })
    }

    /**
     * Throws if any of the fields asserted with !! below is missing from the model, including the
     * item lists and the overall tax breakup.
     */
    private val insertInvoiceRequest: InsertInvoiceRequest
        get() {
            val taxInvoiceId = if (this.invoiceModel?.taxInvoiceId
                    .isNullOrEmpty()
            ) ""
            else this.invoiceModel?.taxInvoiceId
            // A number typed into the field wins over the one stored on the model. If both are
            // empty, "" is sent.
            val invoiceNumber = if (findViewById<EditText>(R.id.edtInvoiceNumber)
                    .text.toString().length > 0
            ) findViewById<EditText>(R.id.edtInvoiceNumber).text.toString()
            else if (this.invoiceModel?.invoiceNumber.isNullOrEmpty()) ""
            else this.invoiceModel?.invoiceNumber
            val packingSlipIds = this.invoiceModel?.packingslipIds
            val customerOrgId = this.invoiceModel?.customerOrgId
            // If the view is not in the layout, the literal string "null" is sent instead.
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
            // The stored index is zero-based but is sent one-based. For example, index 0 is sent
            // as "1".
            val gstTypeIndex = (this.gstTypeIndex!! + 1).toString()
            val edtEditEBill = findViewById<EditText>(R.id.edtEditEBill)
                .text.toString()
            var createdDateTime = this.invoiceModel?.createdDateTime
            // A new invoice has no creation time yet, so the current ISO time is used.
            createdDateTime =
                if (createdDateTime.isNullOrEmpty()) AppUtils.getIsoTime() else this.invoiceModel?.createdDateTime
            var financialYear = this.invoiceModel?.financialYear
            // A financial year of 0 means none was set on the invoice, so the current one is used
            financialYear =
                if (financialYear == null || financialYear != 0)
                    this.invoiceModel?.financialYear
                else
                    JobCardApplication.database.financialYear.toInt()
            val transportName = findViewById<AutoCompleteTextView>(R.id.atcTransportName)
                .text.toString()
            val supplierStateId = this.invoiceModel?.supplierStateId!!
            val materialParams: i_2 =
                buildItemParams(this.invoiceModel?.materialList!!)
            val designParams: i_2 =
                buildItemParams(this.invoiceModel?.designList!!)
            val taxBreakupParams: o =
                buildTaxBreakupParams(this.invoiceModel?.overallTaxBreakupModel!!)
            val sendTransParams: o = buildSendTransMsgParams()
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

    private fun buildSendTransMsgParams(): o {
        val params = o()
        // Defaults to 1. A null value would be sent as the text "null".
        params.a("send_trans_msg_active", selectedPosition.toString())
        return params
    }

    private val menuItems: ArrayList<MenuModel>
        get() {
            val menuModels: ArrayList<MenuModel> = ArrayList<MenuModel>()
            val titles: Array<String?>
            // Ids are paired with titles by position: 1 is Edit and 2 is the payment-status
            // action.
            val menuIds: IntArray = intArrayOf(1, 2)
            val edit: String = this.getString(R.string.edit)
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
                    if (invoiceModel != null && canEditTaxInvoice!!) {
                        // Edit is hidden while the create layout is showing, because the form is
                        // already editable.
                        if (findViewById<View>(R.id.layoutInvoiceCreate).visibility != View.GONE) {
                            continue
                        }
                        if (invoiceModel!!.invoiceStatus == null || invoiceModel!!.invoiceStatus!!.toInt() != 1 || !paymentList.isEmpty()) {
                            continue
                        }
                        menuModels.add(menuModel)
                    }
                }
                // The status action is added whenever a model exists, with or without the edit
                // permission.
                if (i == 1 && invoiceModel != null) {
                    menuModels.add(menuModel)
                }
            }
            return menuModels
        }

    private fun showUpdateProfileDialog() {
        AppUtils.showAlertDialog(
            this,
            this.getString(R.string.update_profile_title),
            this.getString(R.string.invoice_update_organization_state),
            this.getString(R.string.update),
            this.getString(R.string.not_now),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE, which closes this screen. -1 is
                    // BUTTON_POSITIVE, which opens the profile editor.
                    if (which == -2) {
                        dialog!!.dismiss()
                        finish()
                    } else if (which == -1) {
                        // REQ_CODE_SIX identifies the result that comes back from the profile
                        // editor.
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

    private fun clearCurrentFocus() {
        // Any exception is logged and swallowed, so clearing focus never interrupts the caller.
        try {
            if (getCurrentFocus() != null) {
                getCurrentFocus()!!.clearFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
