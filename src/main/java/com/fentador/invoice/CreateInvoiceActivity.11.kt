package com.fentador.invoice

import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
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
import com.fentador.model.PackingSlipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import e.c.d.o
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback,
        OnRefreshListener, PackingSlipCallback, com.chad.library.a.a.c_2.i_2,
        InvoicePaymentFragment.OnSaveListener, JobslipActionListener {
    private var progressDialog: Dialog? = null

    private var invoiceModel: InvoiceModel? = null

    private var invoiceId: String? = null
    /**
     * A count of exactly 1 fetches the invoice for the joined slip ids, without and with the two
     * flags shown; null or any other count opens the slip picker instead.
     */
    override fun onPackingSlipsLoaded(integer: Int?, list: ArrayList<PackingSlipModel>) {
        if (integer == null || integer != 1)
            openPackingSlipList()
        else fetchInvoiceData(joinPackingSlipIds(list),
                false, true)
    }

    private fun showNotesDialog(model: InvoicePaymentModel?) {
        val invoiceDate: String
        // An empty date field falls back to the invoice's stored date, reformatted from
        // "yyyy-MM-dd'T'HH:mm:ss" to "dd-MMM-yyyy". In that case invoiceModel must be set.
        invoiceDate = if (StringUtils.isNullOrEmpty((findCachedView(com.fentador.R.id.edtInvoiceDate) as EditText?)!!.text.toString()))
            AppUtils.formatDate(invoiceModel!!.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy")
        else (findCachedView(com.fentador.R.id.edtInvoiceDate) as EditText?)!!.text.toString()
        // model and invoiceId must both be non-null here, or this throws before the dialog opens.
        val listener: InvoicePaymentFragment = InvoicePaymentFragment.newInstance(model!!, invoiceId!!, invoiceDate)
        listener.setListener(this)
        listener.show(supportFragmentManager, "dialog")
    }

    fun deletePayment(position: Int, model: InvoicePaymentModel?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                    getString(com.fentador.R.string.error_internet), "", 1, null, false)
            return
        }
        progressDialog = null
        showProgress(true)
        val jsonObject = o()
        // Both model and its two ids must be non-null, or the !! throws before any request is
        // queued.
        jsonObject.a("tax_invoice_id", model?.taxInvoiceId!!)
        jsonObject.a("taxinvoice_trans_id", model.taxinvoiceTransId!!)
        Logger.logErrorTrace("jsonObject = " + jsonObject.toString())
        ApiClient.enqueue("delete-invoice-transactions", JobCardApplication.getApiClient().deleteInvoiceTransaction(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                jsonObject), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                // showProgress(false) runs on the error, empty-data and parse-failure paths; the
                // success path does not call it in this callback.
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
                            // After a delete the payment list is emptied, then the invoice is
                            // reloaded by its current number, which must be non-null.
                            setPaymentList(this@CreateInvoiceActivity, ArrayList<InvoicePaymentModel>())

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


    private fun printInvoiceDocument(isShare: Boolean, forDirectPrint: Boolean, isWebPrint: Int) {
        // Printing stops silently when canProceed() fails, and also when handleExpiredUser returns
        // true.
        if (!canProceed()) return
        if (!AppUtils.handleExpiredUser(this)) {
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                        getString(com.fentador.R.string.error_internet), "", 1, null, false)
                return
            }
            progressDialog = null
            showProgress(true)
            val jsonObject = o()
            jsonObject.a("tax_invoice_id", invoiceId)
            jsonObject.a("for_direct_print", if (forDirectPrint) "0" else "1")
            jsonObject.a("is_web_print", isWebPrint)
            // The share flag is sent as 1 or 0.
            jsonObject.a("is_share", if (isShare) 1 else 0)
            Logger.logError("jsonObjectjsonObject", " = " + jsonObject.toString())
            ApiClient.enqueue("print-printInvoice", JobCardApplication.getApiClient().printInvoice(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jsonObject), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // Progress is dismissed before branching, so every outcome below leaves it
                    // hidden.
                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                errorResponse.message, "", 1, null, false)
                    } else {
                        if (response != null && response.data != null) {
                            Logger.logError("response", " = " + response)
                            try {
                                val jsonObjectResponse = JSONObject(response.data.toString())
                                // Web print with a "message" key only shows that message. A web
                                // print without it falls through to the fileUrl check, and a
                                // missing or empty fileUrl ends in the generic error.
                                if (isWebPrint == 1 && jsonObjectResponse.has("message")) {
                                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findCachedView(com.fentador.R.id.relMain) as RelativeLayout,
                                            " " + jsonObjectResponse.optString("message"), "", 2, null, false)
                                } else if (jsonObjectResponse.has("fileUrl")
                                        && !StringUtils.isNullOrEmpty(jsonObjectResponse.optString("fileUrl"))) {
                                    // This activity is passed as the listener along with isShare,
                                    // matching the onActionResult(url, isShare) handler below.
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
     * The event is logged for both share and download. Only a download shows the snackbar before
     * opening the file.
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

    private var viewCache: HashMap<Int, View>? = null

    // Looks a view up by id once and caches it for later calls.
    fun findCachedView(resId: Int): View {
        // The map is created lazily on the first miss. A null lookup result is stored and read
        // back as null, so a missing id is searched again on every call.
        var cachedView: View? = if (viewCache == null) null else viewCache!![resId]
        if (cachedView == null) {
            if (viewCache == null) viewCache = hashMapOf()

            cachedView = findViewById(resId)
            // Entries are never removed, so cached views stay referenced for the activity's
            // lifetime.
            viewCache?.put(resId, cachedView)
        }

        return cachedView
    }

}
