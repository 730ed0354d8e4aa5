/*
 * Shows the organization's wallet balance and runs an add-money payment through one of two
 * gateways. After the view is created, setupViews loads the balance and wires two rows. Tapping
 * the add-money row opens AddMoneyDialog, whose amount callback stores amount and opens
 * WalletDialog. Picking an option there stores paymentOption and asks the server for an order,
 * which saves planType and planName and launches Razorpay checkout or Paytm. Every gateway
 * callback builds a status JSON and hands it to updatePaymentStatus2, which reads the saved order
 * fields and refreshes the balance after a reported success. progressDialog is shared by all
 * network steps, and only one instance is tracked at a time.
 */
package com.fentador.designCatalog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddPaymentRequest
import com.fentador.api.request.UpdatePaymentStatus
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.payment.PaymentOrder
import com.fentador.payment.WalletDialog
import com.fentador.utils.AppUtils
import com.fentador.utils.UtilsPref
import com.fentador.utils.PrefsStore
import com.fentador.wallet.AddMoneyDialog
import com.fentador.wallet.WalletHistoryActivity

import kotlinx.android.synthetic.main.fragment_public_flow.*

import org.json.JSONException
import org.json.JSONObject

class PublicFlowFragment : Fragment(), WalletDialog.OnWalletSelectListener, AddMoneyDialog.AmountListener, PaymentResultListener, PaytmPaymentTransactionCallback {
    /**
     * Used only as the Log.e tag in the two Razorpay callbacks.
     */
    private val tag = PublicFlowFragment::class.java.simpleName
    /**
     * Despite its name, this holds the order's customerId, set in requestPaymentOrder and sent
     * back in every status update.
     */
    private var planType = ""
    /**
     * Holds the order's orderId, which is also passed as the checkout description.
     */
    private var planName = ""
    /**
     * Parsed from "total_balance" on each successful fetch and stays 0.0 until the first one
     * succeeds.
     */
    private var walletBalance = 0.0
    /**
     * Stored by onAmountSelected and truncated to Long before it reaches either gateway, so 150.75
     * becomes 150.
     */
    private var amount = 0.0

    /**
     * Tracks the last dialog opened by showProgress so that the next show or hide call can dismiss
     * it.
     */
    private var progressDialog: Dialog? = null
    /**
     * Chooses the gateway (1 is Razorpay, any other value is Paytm) and is echoed to the server in
     * UpdatePaymentStatus.
     */
    private var paymentOption: Int = 0
    /**
     * Nothing in this class writes this private flag, so isEnabled keeps returning its initial
     * true.
     */
    private var enabled: Boolean = true

    val isEnabled: Boolean
        get() = enabled

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_public_flow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

    }

    /**
     * The comparison is strict, so a balance of exactly 10 gives false, and before any fetch the
     * 0.0 default also gives false.
     */
    val isAmountAboveThreshold: Boolean
        get() = walletBalance > 10

    private fun showAddMoneyDialog() {
        // Uses the same "dialog" tag as showWalletDialog, so both dialogs look up the same slot.
        val ft = activity!!.supportFragmentManager.beginTransaction()
        val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // Create and show the dialog.
        val addMoneyDialog = AddMoneyDialog().newInstance()
        // The chosen amount comes back through onAmountSelected, which continues the payment
        // chain.
        addMoneyDialog.setListener(this)
        addMoneyDialog.show(activity!!.supportFragmentManager, "dialog")
    }

    /**
     * Reads the wallet balance from the server and shows it. With no network it shows a snackbar
     * and sends nothing. An ErrorResponse only closes the progress dialog and shows no message.
     */
    private fun fetchWalletBalance() {
        val isInternetAvailable = StringUtils.isNetworkAvailable(activity!!)
        if (!isInternetAvailable) {
            AppUtils.showSnackbar(activity, scrollView, getString(R.string.error_internet), "", 1, null, false)
        } else {
            showProgress(true)
            ApiClient.enqueue("getHistory", JobCardApplication.getApiService().getWalletBalance(AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token"), buildOrganizationRequest()), object : ApiCallback {
                override fun onResponse(e: ErrorResponse?, response: BaseResponse?) {
                    if (e != null) {
                        showProgress(false)
                    } else if (response != null && response.data != null) {
                        Logger.debug(response.toString())
                        showProgress(false)
                        try {
                            val data = response.data
                            // Re-serializes the response data and parses it with org.json, so a
                            // body that is not a JSON object lands in the JSONException catch.
                            val jobCardJson = JSONObject(data.toString())
                            if (jobCardJson.has("total_balance")) {
                                Logger.debug("money in bank  " + jobCardJson.has("total_balance"))
                                Logger.debug("money in bank  \u20B9" + jobCardJson.has("total_balance"))
                                // If the view is already gone when the response arrives, the text
                                // update is skipped, but walletBalance below is still written.
                                val amountView = view?.findViewById<TextView>(R.id.txt_amount)
                                amountView?.text = "\u20B9" + jobCardJson.optString("total_balance")
                                walletBalance = jobCardJson.optString("total_balance").toDouble()
                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(activity!!, scrollView, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
        }
    }

    private fun setupViews() {
        // Runs from onViewCreated, so the view!! lookups below find an attached layout.
        fetchWalletBalance()

        AppUtils.loadImageFromUrl(activity!!, "", img, R.drawable.public_link)
        PrefsStore.getInt2("key_is_public_flow_enabled", 0)


        val llAddMoney = view!!.findViewById<LinearLayout>(R.id.lnr_add_money)
        llAddMoney.setOnClickListener { showAddMoneyDialog() }
        val llWalletHistory = view!!.findViewById<LinearLayout>(R.id.lnr_wallet_history)
        llWalletHistory.setOnClickListener { openWalletHistory() }
    }


    /**
     * Builds the Gson body for the balance request with the organization id under the key
     * "orginization_id", exactly as written, and logs it.
     */
    private fun buildOrganizationRequest(): JsonObject {
        val requestParams = JsonObject()
        requestParams.addProperty("orginization_id", AppUtils.getOrganizationId())
        Logger.debug(requestParams.toString())
        return requestParams
    }

    override fun onAmountSelected(amount: Double) {
        // Saved here because the amount is needed later, after the gateway choice arrives in a
        // separate callback.
        this.amount = amount
        showWalletDialog()
    }

    private fun showWalletDialog() {
        val ft = activity!!.supportFragmentManager.beginTransaction()
        val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // Create and show the dialog.
        val walletDialog = WalletDialog().newInstance()
        // The gateway choice returns through onPaymentOption.
        walletDialog.setListener(this)
        walletDialog.show(activity!!.supportFragmentManager, "dialog")
    }

    private fun openWalletHistory() {
        startActivity(Intent(activity!!, WalletHistoryActivity::class.java))
    }

    /**
     * This is the WalletDialog callback. It stores the option for the later status update before
     * requesting the order.
     */
    override fun onPaymentOption(paymentOption: Int) {
        this.paymentOption = paymentOption
        requestPaymentOrder(paymentOption)
    }

    /**
     * Asks the server for an order matching the stored amount and the chosen option, then starts
     * the matching gateway. With no network only the snackbar is shown.
     */
    private fun requestPaymentOrder(paymentOption: Int) {
        val isInternetAvailable = StringUtils.isNetworkAvailable(activity!!)
        if (!isInternetAvailable) {
            AppUtils.showSnackbar(activity, scrollView, getString(R.string.error_internet), "", 1, null, false)
        } else {
            showProgress(true)
            val mobile = UtilsPref.getAppPrefString("key_mobile")
            // The same literal "6" is also passed to UpdatePaymentStatus in updatePaymentStatus2.
            val addPaymentRequest = AddPaymentRequest("6", paymentOption.toString(), amount.toString(), mobile)

            ApiClient.enqueue("getOrderDetailData", JobCardApplication.getApiService().getPaymentOrderId(AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token"), addPaymentRequest), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {
                    // Closed before branching, so the error, success and empty-data paths all
                    // leave no progress dialog open.
                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(activity!!, scrollView, errorResponse.message, "", 1, null, false)
                    } else if (successResponse != null && successResponse.data != null) {
                        Logger.debug("getPaymentOrderId = " + successResponse.toString())

                        try {
                            val data = successResponse.data
                            val jobCardJson = JSONObject(data.toString())
                            // Gson maps the response fields into PaymentOrder, whose fields feed
                            // both the saved state and the Paytm parameter map.
                            val order = Gson().fromJson(jobCardJson.toString(), PaymentOrder::class.java)
                            planType = order.customerId
                            planName = order.orderId
                            Logger.debug("PLANTYPE-->> $planType -- >>> $planName")

                            // Option 1 goes to Razorpay, which needs only the order id. Every
                            // other value goes to Paytm, which needs the whole order.
                            if (paymentOption == 1) {
                                openCheckout(planName, amount.toLong())
                            } else {
                                startPaytmPayment(order, amount.toLong())
                            }

                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }


                    } else {
                        AppUtils.showSnackbar(activity!!, scrollView, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
        }
    }

    /**
     * Before creating a new dialog, show(true) dismisses any one still tracked, so repeated calls
     * never stack dialogs. show(false) dismisses the tracked one but leaves the reference in
     * place.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            progressDialog?.let { StringUtils.dismissProgressDialog(it) }
            progressDialog = StringUtils.showProgressDialog(activity, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    /**
     * Opens Razorpay checkout for the given order. Its result returns through this fragment's
     * onPaymentSuccess and onPaymentError.
     */
    fun openCheckout(orderId: String, amount: Long) {
        val currentActivity = activity!!
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("description", orderId)
            options.put("currency", "INR")
            // The amount is sent in paise, so 150 rupees becomes the string "15000".
            options.put("amount", (amount * 100).toString() + "")
            //pass amount in currency subunits
            val prefill = JSONObject()
            prefill.put("email", UtilsPref.getAppPrefString("key_email"))
            prefill.put("contact", UtilsPref.getAppPrefString("key_mobile"))
            options.put("prefill", prefill)
            co.open(currentActivity, options)
        } catch (e: Exception) {
            AppUtils.showSnackbar(currentActivity, scrollView, "Error in payment: " + e.message, "", 2, null, false)
            e.printStackTrace()
        }

    }

    /**
     * Starts a Paytm transaction using parameters the server supplied in the order. The truncated
     * amount goes in as TXN_AMOUNT, and this fragment receives the result callbacks.
     */
    fun startPaytmPayment(officePaymentOrder: PaymentOrder, amount: Long) {
        val service: PaytmPGService
        // The production service is used only when the app_name resource equals this exact string.
        // Any other app name gets the staging service.
        service = if (getString(R.string.app_name) == "Stitchline") {
            PaytmPGService.getProductionService()
        } else {
            PaytmPGService.getStagingService()
        }
        val paramMap = HashMap<String, String>().apply {
            this["CALLBACK_URL"] = officePaymentOrder.callbackUrl
            this["CHANNEL_ID"] = officePaymentOrder.channelId
            this["CHECKSUMHASH"] = officePaymentOrder.checkSumHash
            this["CUST_ID"] = officePaymentOrder.customerId
            this["INDUSTRY_TYPE_ID"] = officePaymentOrder.industryTypeId
            this["MID"] = officePaymentOrder.mid
            this["ORDER_ID"] = officePaymentOrder.orderId
            this["TXN_AMOUNT"] = amount.toString()
            this["WEBSITE"] = officePaymentOrder.website
            this["MOBILE_NO"] = UtilsPref.getAppPrefString("key_mobile")
        }
        val order = PaytmOrder(paramMap)
        service.initialize(order, null)
        // Results are delivered to this fragment's PaytmPaymentTransactionCallback methods below.
        service.startPaymentTransaction(activity, true, true, this)
    }

    /**
     * Reports a Razorpay success with status 1 and the gateway's payment id as trans_id.
     */
    override fun onPaymentSuccess(paymentId: String?) {
        try {
            val requestParams = JsonObject()
            requestParams.addProperty("status", 1)
            requestParams.addProperty("trans_id", paymentId)
            requestParams.addProperty("reason", "Payment Successful")
            updatePaymentStatus2(true, requestParams)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentSuccess", e)
        }

    }

    /**
     * Reports a Razorpay failure, using the gateway's error code as status and 0 as trans_id.
     * Because success is false, a server error during this report brings up no retry dialog.
     */
    override fun onPaymentError(code: Int, response: String?) {
        try {
            val requestParams = JsonObject()
            requestParams.addProperty("status", code)
            requestParams.addProperty("trans_id", 0)
            requestParams.addProperty("reason", response)
            AppUtils.showSnackbar(activity!!, scrollView, "Payment failed : $response", "", 1, null, false)
            updatePaymentStatus2(false, requestParams)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentError", e)
        }

    }

    /**
     * Sends the gateway outcome to the server along with planType, planName and paymentOption
     * saved earlier, so it relies on requestPaymentOrder having run first. Offline, a retry dialog
     * is always shown. Online, a retry is offered after a server error or empty data only when
     * success is true, and only a confirmed success refreshes the balance.
     */
    private fun updatePaymentStatus2(success: Boolean, requestParams: JsonObject) {
        // Every path assigns message before it is read, so the lateinit never throws.
        lateinit var message: String
        val isInternetAvailable = StringUtils.isNetworkAvailable(activity!!)
        if (!isInternetAvailable) {
            message = getString(R.string.no_connectivity)
            progressDialog?.let { StringUtils.dismissProgressDialog(it) }
            showRetryDialog(success, message, requestParams)
        } else {
            showProgress(true)
            val paymentStatusRequest = UpdatePaymentStatus(planType, planName, "6", paymentOption, 1, AppUtils.getOrganizationId().toString(), requestParams)

            ApiClient.enqueue("updatePaymentStatus", JobCardApplication.getApiService().updatePaymentStatus(AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token"), paymentStatusRequest), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {
                    showProgress(false)
                    if (errorResponse != null) {
                        if (success) {
                            message = getString(R.string.something_went_wrong)
                            showRetryDialog(success, message, requestParams)
                        }
                    } else if (successResponse != null && successResponse.data != null) {
                        Logger.debug(successResponse.toString())
                        try {
                            val data = successResponse.data
                            // The parse only confirms that the data is a JSON object. If parsing
                            // fails, the exception is printed and the balance is not refreshed.
                            val jobCardJson = JSONObject(data.toString())
                            if (success) {
                                fetchWalletBalance()
                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else {
                        if (success) {
                            message = getString(R.string.something_went_wrong)
                            showRetryDialog(success, message, requestParams)
                        }
                    }
                }
            })
        }
    }

    /**
     * Asks whether to resend the same status payload. The positive button calls
     * updatePaymentStatus2 again, so the loop can repeat until the update goes through or the user
     * dismisses the dialog.
     */
    fun showRetryDialog(success: Boolean, mesg: String, jsonPayment: JsonObject) {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // updatePaymentStatus2 calls showProgress(true) again when online, and that
                    // call dismisses this dialog first, so only one stays visible.
                    showProgress(true)
                    updatePaymentStatus2(success, jsonPayment)
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(activity!!, getString(R.string.error), mesg, getString(R.string.try_again), "", dialogClickListener, true, true)
    }

    /**
     * Only STATUS equal to "TXN_FAILURE" counts as a failure. Any other value, or no STATUS at
     * all, is reported as success with trans_id "1" and the full bundle serialized under "paytm".
     * A null bundle reports nothing.
     */
    override fun onTransactionResponse(bundle: Bundle?) {
        if (bundle != null) {
            if (bundle["STATUS"] == "TXN_FAILURE") {
                handlePaymentFailure("TXN_FAILURE")
            } else {
                val requestParams = JsonObject()
                requestParams.addProperty("status", 1)
                requestParams.addProperty("trans_id", "1")
                requestParams.addProperty("reason", "Payment Successful")
                requestParams.addProperty("paytm", bundleToJson(bundle).toString())
                updatePaymentStatus2(true, requestParams)
            }
        }
    }

    /**
     * A null message throws at message!! before any failure is reported, and the same applies to
     * the other callbacks below that use message!!.
     */
    override fun someUIErrorOccurred(message: String?) {
        Logger.error("someUIErrorOccurred: $message")
        handlePaymentFailure(message!!)
    }

    override fun onErrorLoadingWebPage(errorCode: Int, message: String?, failingUrl: String?) {
        Logger.error("onErrorLoadingWebPage: $errorCode")
        Logger.error("onErrorLoadingWebPage: $message")
        Logger.error("onErrorLoadingWebPage: $failingUrl")
        handlePaymentFailure(message!!)
    }

    override fun onTransactionCancel(message: String?, bundle: Bundle?) {
        Logger.error("onTransactionCancel: $message")
        Logger.error("onTransactionCancel: $bundle")
        handlePaymentFailure(message!!)
    }

    /**
     * Only logs, so the server receives no status for this case.
     */
    override fun networkNotAvailable() {
        Logger.error("networkNotAvailable: ")

    }

    /**
     * Reported as a failure with a fixed reason string.
     */
    override fun onBackPressedCancelTransaction() {
        Logger.error("onBackPressedCancelTransaction: ")
        handlePaymentFailure("cancel transaction")

    }

    override fun clientAuthenticationFailed(message: String?) {
        Logger.error("clientAuthenticationFailed: $message")
        handlePaymentFailure(message!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Copies each bundle entry as a string property. A null value becomes "null" through Kotlin's
     * nullable toString, and a null bundle gives an empty object.
     */
    private fun bundleToJson(bundle: Bundle?): JsonObject {
        if (bundle == null) {
            return JsonObject()
        }
        val json = JsonObject()
        for (key in bundle.keySet()) {
            try {
                json.addProperty(key, bundle.get(key).toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return json
    }

    /**
     * Reports a Paytm-side failure with status 0 and trans_id 0. The reason appears both directly
     * and inside "paytm" as a serialized object, so "cancel transaction" gives paytm =
     * {"reason":"cancel transaction"}.
     */
    fun handlePaymentFailure(error: String) {
        val requestParams = JsonObject()
        requestParams.addProperty("status", 0)
        requestParams.addProperty("trans_id", 0)
        requestParams.addProperty("reason", error)
        val errorPaytm = JsonObject()
        errorPaytm.addProperty("reason", error)
        requestParams.addProperty("paytm", errorPaytm.toString())
        AppUtils.showSnackbar(activity, scrollView, "Payment failed : $error", "", 1, null, false)
        updatePaymentStatus2(false, requestParams)
    }
}
