package com.fentador.invoice

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.chad.library.a.a.c_2
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.f_2
import e.c.d.o
import h.o.h_2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_create_invoice.*
import org.json.JSONArray
import org.json.JSONException

/**
 * This is the invoice screen with its list of payment transactions. Each payment can be edited,
 * shared, deleted or given notes.
 */
class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback,
    OnRefreshListener, PackingSlipCallback, c_2.i_2,
    InvoicePaymentFragment.OnSaveListener,
    JobslipActionListener {


    private var progressDialog: Dialog? = null
    private var paymentAdapter: InvoicePaymentAdapter? = null
    private var invoiceId: String? = null
    private var taxInvoiceId: String? = null
    private var canShare: Boolean? = null
    private var paymentList: ArrayList<InvoicePaymentModel>? = null
    private var selectedPosition: Int? = null
    private var currentPosition: Int? = null

    private var isEditable: Boolean? = true
    private var isUpdated: Boolean? = null

    private fun refreshPaymentList(paymentList: ArrayList<InvoicePaymentModel>?) {
        if (paymentAdapter == null) {
            paymentAdapter =
                InvoicePaymentAdapter(this, paymentList!!)
            rvPaymentList.adapter = paymentAdapter

            rvPaymentList.addOnItemTouchListener(object : com.chad.library.a.a.h.a() {
                override fun a(adapter: c_2<*, *>, view: View?, position: Int) {
                    super.a(adapter, view, position)
                    // A null clicked view makes this !! throw. Every action below checks canEdit
                    // first, and then the matching rights flag.
                    when (view?.id!!) {
                        R.id.imgEdit -> {
                            clearActivityFocus()
                            // When canEdit is false, every action shows the same
                            // data_restricted_delete message, whether or not it deletes.
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                // Edit, share and add-more are gated by hasEditRights, and only
                                // delete uses hasDeleteRights.
                                if (!hasEditRights!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    applyPayment(this@CreateInvoiceActivity.paymentList?.get(position)!!)
                                }
                            }
                        }

                        R.id.imgShare -> {
                            clearActivityFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (!hasEditRights!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    // Only the share action checks the position against the list
                                    // size before reading the entry.
                                    if (position < this@CreateInvoiceActivity.paymentList!!.size) {
                                        printPaymentInvoice(
                                            this@CreateInvoiceActivity.paymentList?.get(position)!!.taxinvoiceTransId!!
                                        )
                                    }
                                }
                            }
                        }

                        R.id.imgDelete -> {
                            clearActivityFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (hasDeleteRights!!) {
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
                            clearActivityFocus()
                            if (!this@CreateInvoiceActivity.canEdit!!) {
                                AppUtils.showSnackbar(
                                    this@CreateInvoiceActivity,
                                    relMain,
                                    this@CreateInvoiceActivity.getString(R.string.data_restricted_delete),
                                    "", 3, this@CreateInvoiceActivity, false
                                )

                            } else {
                                if (!hasEditRights!!) {
                                    AppUtils.showSnackbar(
                                        this@CreateInvoiceActivity,
                                        relMain,
                                        this@CreateInvoiceActivity.getString(R.string.you_dont_have_rights_to_access),
                                        "", 3, null, false
                                    )
                                } else {
                                    // Only the add-more action records the tapped row in
                                    // selectedPosition.
                                    selectedPosition = position
                                    openPaymentNotes(this@CreateInvoiceActivity.paymentList?.get(position)!!)
                                }
                            }
                        }
                    }
                }

                override fun e(adapter: c_2<*, *>, view: View?, position: Int) {

                }
            })
        } else {
            // Later calls reuse the adapter made on the first call. The item touch listener is
            // therefore added only once and is never stacked.
            paymentAdapter!!.f().clear()
            paymentAdapter!!.a(paymentList)
        }

        // Visibility and padding follow the paymentList field, not the parameter. Callers pass the
        // field, so the two normally match.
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
     * A dialog is created only when show is true and progressDialog is null. Any other call
     * dismisses the current one but leaves the field set, so a second showProgress(true) would
     * dismiss instead of show. That is why callers null the field before showing.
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

    private fun updateInvoiceStatus2(invoiceModel: InvoiceModel?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this@CreateInvoiceActivity, relMain,
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }
        // This must run before showProgress(true), otherwise a leftover dialog in the field would
        // be dismissed rather than a new one shown.
        progressDialog = null
        showProgress(true)
        val jsonObject = o()
        // taxInvoiceId must be set, because the !! throws otherwise.
        jsonObject.a("tax_invoice_id", invoiceModel?.taxInvoiceId!!.toString())
        // The status toggles: 1 is sent as "2", and any other value, including 2, is sent as "1".
        // invoiceStatus must be non-null or the !! throws before any request is made.
        jsonObject.a(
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
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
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
                            // On success the screen closes with RESULT_OK, so the caller can tell
                            // the status changed.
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
                    // This also covers the no-data branch. The error branch has already hidden
                    // progress and returned.
                    showProgress(false)
                }

            })
    }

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
            // Any dialog a caller left showing is dismissed here, because no result callback will
            // run to hide it.
            showProgress(false)
            return
        }
        if (isProgressVisible) {
            // The field is reset for the same reason as before a status update. With
            // isProgressVisible false, no dialog is shown and whatever is already shown stays up
            // until the result arrives.
            progressDialog = null
            showProgress(true)
        }

        val jsonObject = o()
        jsonObject.a("tax_invoice_id", taxInvoiceId)
        Logger.logErrorTrace("jsonObject = $jsonObject")
        ApiClient.enqueue("get-invoice-transaction",
            JobCardApplication.getApiClient()
                .getInvoicePaymentTransaction(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jsonObject
                ), object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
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
                            // The list is rebuilt from scratch on each load, so reloads replace
                            // entries instead of appending to them.
                            paymentList = ArrayList()
                            errorLayout.visibility = View.GONE
                            val jsonArray = JSONArray(response.data.toString())
                            for (count in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(count)
                                paymentModel = f_2().a(
                                    jsonObject.toString(),
                                    InvoicePaymentModel::class.java
                                )

                                // Each entry must carry paymentTypeList. For a null one, let
                                // returns null and the trailing !! throws, and only JSONException
                                // is caught below.
                                paymentModel?.paymentTypeList?.let {
                                    h_2.a(it, resources.getStringArray(R.array.payment_mode_list))
                                }!!
                                paymentList?.add(paymentModel!!)
                            }

                            // The adapter is refreshed before progress is hidden, so the dialog
                            // covers the list update.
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

    override fun onRefresh() {
        // The list is cleared before refetching, so a failed fetch does not leave stale payments
        // in the field. invoiceId must already be set.
        paymentList = ArrayList()
        fetchInvoiceData(invoiceId!!, true, true)
    }

    private fun showDatePicker(etInvoiceDate: EditText?) {
        // For an expired user the picker never opens and the keyboard is left as is.
        if (AppUtils.handleExpiredUser(this@CreateInvoiceActivity)) {
            return
        }
        StringUtils.hideKeyboard(this)
        var todayDate: Date
        if (StringUtils.isEmpty(etInvoiceDate!!.text!!.toString())) {
            todayDate = Date()
        } else {
            // Parsing uses the default locale, so month abbreviations must match that locale's
            // names. The same pattern is passed to the picker below, so the field round-trips.
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
            try {
                todayDate = dateFormat.parse(etInvoiceDate.text!!.toString())!!
            } catch (e: ParseException) {
                todayDate = Date()
                e.printStackTrace()
            }
        }
        AppUtils.showDatePicker(
            this@CreateInvoiceActivity,
            todayDate,
            "dd-MMM-yyyy",
            this@CreateInvoiceActivity,
            null
        )
    }

    override fun onDownloadError() {
        AppUtils.showSnackbar(
            this@CreateInvoiceActivity, relMain,
            getString(R.string.download_error), "", 1, null, false
        )
    }
}
