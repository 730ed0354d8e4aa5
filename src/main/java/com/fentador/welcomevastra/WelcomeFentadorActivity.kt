/*
 * Shows the subscription screen and runs plan purchases through Razorpay or Paytm. On creation it
 * loads the plan list from the server, fills the monthly and yearly cards, and keeps the parsed
 * plans in payList. A buy button records which plan index was picked and opens WalletDialog; the
 * chosen wallet type then drives createPaymentOrder, which asks the server for an order and hands
 * it to either startCheckout or startPaytmPayment. Each gateway callback builds a JsonObject and
 * passes it to updatePaymentStatus, which reports the outcome to the server using the order fields
 * saved in createPaymentOrder. A confirmed success opens ThankYouActivity; failed reports can be
 * retried from an error dialog.
 */
package com.fentador.welcomevastra

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.fentador.BaseToolbarActivity
import com.fentador.DashBoardActivity
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddPaymentRequest
import com.fentador.api.request.UpdatePaymentStatus
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.PaymentModel
import com.fentador.payment.PaymentOrder
import com.fentador.payment.ThankYouActivity
import com.fentador.payment.WalletDialog
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the Razorpay result listener, the Paytm transaction callback and the wallet picker
 * listener, so all three report back into this one instance and share its order fields.
 */
class WelcomeFentadorActivity : BaseToolbarActivity(), PaymentResultListener, PaytmPaymentTransactionCallback, WalletDialog.OnWalletSelectListener {

    /**
     * planName is set in createPaymentOrder and passed to ThankYouActivity; expiryDate is only
     * read when the date text is first filled.
     */
    private var planName = ""
    private var expiryDate = ""

    /**
     * planId, paymentReferenceId and orderId are captured from the server order in
     * createPaymentOrder and sent back by every updatePaymentStatus call, so a status report
     * before an order exists sends their empty initial values.
     */
    private var planId = ""
    private var paymentReferenceId = ""
    private var orderId =""
    /**
     * Wallet type chosen in WalletDialog; 1 selects Razorpay and any other value selects Paytm,
     * and it is also sent with the status update.
     */
    private var selectedPaymentType = 0
    /**
     * Index into payList: 0 for the monthly button, 1 for the yearly button, so it follows the
     * order the server listed the plans in, not their planId.
     */
    private var selectedOption = 0
    private var progressDialog: Dialog? = null
    /**
     * Stays null until loadPaymentPlans parses a successful response; createPaymentOrder
     * dereferences it with !!, so plans must load before a purchase starts.
     */
    private var payList: ArrayList<PaymentModel>? = null
    /**
     * Forwarded to ThankYouActivity as extra_is_from_dashboard; nothing in this class assigns it.
     */
    private var fromDashboard = false

    private val logTag = WelcomeFentadorActivity::class.java.simpleName

    /**
     * Runs the base toolbar handling first, then the activity's own back handling so the RESULT_OK
     * result is set as well.
     */
    override fun onToolbarBackPressed() {
        super.onToolbarBackPressed()
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_fentador)
        setupViews()
    }

    /**
     * Wires the three buttons, sets the initial date text and starts the plan request; the wallet
     * dialog is the only route into a purchase.
     */
    private fun setupViews() {
        // AppUtils.startPullData runs three seconds after setup on the main thread's Handler,
        // independent of the plan request.
        Handler().postDelayed({
            AppUtils.startPullData(this)
        }, 3000)

        // Both buy buttons only record the plan index and open the wallet dialog; the order is
        // created once a wallet is picked in onPaymentOption.
        findViewById<Button>(R.id.btn_buy_monthly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectedOption = 0
                showWalletDialog()
            }
        })

        findViewById<Button>(R.id.btn_buy_yearly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectedOption = 1
                showWalletDialog()
            }
        })

        // Filled from expiryDate, which nothing in this class assigns; loadPaymentPlans overwrites
        // this text with current_plan.expiry_date once plans arrive.
        findViewById<TextView>(R.id.txt_date).text = String.format(getString(R.string.access_features_for_next_days), expiryDate)

        findViewById<Button>(R.id.btn_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A white-label flag stored in PrefsStore picks which dashboard to open; finish()
                // removes this screen from the back stack.
                val intent = Intent(this@WelcomeFentadorActivity, if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) DashBoardWhiteLabelActivity::class.java else DashBoardActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        loadPaymentPlans()
    }

    /**
     * Called by razorpay when a payment was unsuccessful.
     * @param code code of error
     * @param response error string
     */
    override fun onPaymentError(code: Int, response: String) {
        try {
            // Razorpay's error code becomes the status and its message the reason; trans_id is 0
            // because no payment id exists on failure.
            val data = JsonObject()
            data.addProperty("status", code)
            data.addProperty("trans_id", 0)
            data.addProperty("reason", response)
            AppUtils.showSnackbar(this, findViewById<LinearLayout>(R.id.lnr_main), "Payment failed : $response", "", 1, null, false)
            // Reports the failure without waiting; updatePaymentStatus shows no retry dialog for a
            // failed report when isSuccess is false.
            updatePaymentStatus(false, data)
        } catch (e: Exception) {
            Log.e(logTag, "Exception in onPaymentError", e)
        }

    }

    /**
     * Called by WalletDialog; the stored type is reused later by updatePaymentStatus, and the
     * order is created for the plan index chosen earlier by the buy button.
     */
    override fun onPaymentOption(paymentOption: Int) {
        this.selectedPaymentType = paymentOption
        createPaymentOrder(selectedOption, paymentOption)
    }


    /**
     * Status 1 with the Razorpay payment id as trans_id marks a success, which updatePaymentStatus
     * turns into the ThankYouActivity screen once the server accepts it.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String) {
        try {
            val data = JsonObject()
            data.addProperty("status", 1)
            data.addProperty("trans_id", razorpayPaymentID)
            data.addProperty("reason", "Payment Successful")
            updatePaymentStatus(true, data)
        } catch (e: Exception) {
            Log.e(logTag, "Exception in onPaymentSuccess", e)
        }

    }

    /**
     * Requests a payment order for the chosen plan and gateway, stores the identifiers needed by
     * later status updates, then opens the matching checkout.
     */
    private fun createPaymentOrder(selectedOption: Int, selectedPaymentType: Int) {
        if (!StringUtils.isNetworkConnected(this)) {
            showNoConnectivity()
            return
        }
        setProgressVisibleStatic(this@WelcomeFentadorActivity, true)
        // The amount sent is price plus taxPrice for the plan at selectedOption, along with the
        // plan id, the wallet type and the stored mobile number; for example a price of 499 and
        // taxPrice of 90 sends "589".
        val addPaymentRequest = AddPaymentRequest(payList!![selectedOption].planId.toString(), selectedPaymentType.toString(), (payList!![selectedOption].price+payList!![selectedOption].taxPrice).toString(), PrefsStore.getStringOrEmpty("key_mobile"))
        // The device id and stored auth token accompany every request in this class; the tag names
        // the call for ApiClient.
        ApiClient.enqueue("getOrderDetailData", JobCardApplication.getApiClient().getPaymentOrderId(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), addPaymentRequest),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        // The progress dialog is hidden before any branch, so error, empty and
                        // success responses all clear it.
                        setProgressVisibleStatic(this@WelcomeFentadorActivity, false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@WelcomeFentadorActivity, findViewById<LinearLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // The response data is reparsed as JSON and mapped by Gson onto
                                // PaymentOrder; a JSONException here is only printed, leaving the
                                // user with no checkout opened.
                                val data = JSONObject(baseResponse.data.toString())
                                val paymentOrder = Gson().fromJson(data.toString(), PaymentOrder::class.java)
                                // orderId takes the order's customerId and paymentReferenceId
                                // takes its orderId; updatePaymentStatus sends them in that order.
                                orderId = paymentOrder.customerId
                                paymentReferenceId = paymentOrder.orderId
                                planId = payList!![selectedOption].planId.toString()
                                planName = payList!![selectedOption].planName
                                // Wallet type 1 opens Razorpay with the server order id; every
                                // other type builds a Paytm transaction from the full
                                // PaymentOrder.
                                if (selectedPaymentType == 1) {
                                    startCheckout(paymentOrder.orderId, payList!![selectedOption].price+payList!![selectedOption].taxPrice.toLong())
                                } else {
                                    startPaytmPayment(paymentOrder, payList!![selectedOption].price+payList!![selectedOption].taxPrice.toLong())
                                }

                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }

                        } else {
                            AppUtils.showSnackbar(this@WelcomeFentadorActivity, findViewById<LinearLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

    /**
     * Removes any fragment already tagged "dialog" before showing a new WalletDialog, so repeated
     * taps leave one wallet picker, and sets this activity as its listener.
     */
    fun showWalletDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        // Adding the transaction to the back stack lets Back close the dialog first.
        ft.addToBackStack(null)
        val dialogFragment = WalletDialog().newInstance()
        dialogFragment.setListener(this)
        dialogFragment.show(supportFragmentManager, "dialog")
    }

    /**
     * Sets RESULT_OK on every back exit, so a caller started for a result always sees OK
     * regardless of whether a plan was bought.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Shared failure path for the Paytm callbacks: shows the message and reports status 0 with
     * trans_id 0.
     */
    fun showPaymentFailure(error: String) {
        val data = JsonObject()
        data.addProperty("status", 0)
        data.addProperty("trans_id", 0)
        data.addProperty("reason", error)
        val paytmData = JsonObject()
        paytmData.addProperty("reason", error)
        // The Paytm detail is stored as a JSON string inside data, not as a nested object,
        // matching what onTransactionResponse sends.
        data.addProperty("paytm", paytmData.toString())
        AppUtils.showSnackbar(this, findViewById<LinearLayout>(R.id.lnr_main), "Payment failed : $error", "", 1, null, false)
        updatePaymentStatus(false, data)
    }

    /**
     * Fetches plan_details and current_plan, rebuilds payList from scratch and fills the monthly
     * and yearly cards.
     */
    private fun loadPaymentPlans() {
        if (!StringUtils.isNetworkConnected(this)) {
            showNoConnectivity()
            return
        }
        setProgressVisibleStatic(this@WelcomeFentadorActivity, true)
        ApiClient.enqueue("getPaymentPlanList", JobCardApplication.getApiClient().getPaymentPlanDetail(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        setProgressVisibleStatic(this@WelcomeFentadorActivity, false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@WelcomeFentadorActivity, findViewById<LinearLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // A new list is assigned on each successful response, so plans
                                // loaded earlier are dropped rather than duplicated.
                                payList = ArrayList()
                                val data = JSONObject(baseResponse.data.toString())
                                val jsonArray = data.optJSONArray("plan_details")
                                // Each array entry is turned back into a string and mapped by Gson
                                // onto PaymentModel, keeping the server's order, which
                                // selectedOption indexes into.
                                for (i in 0 until jsonArray.length()) {
                                    val paymentModel = Gson().fromJson(jsonArray.getJSONObject(i).toString(), PaymentModel::class.java)
                                    payList!!.add(paymentModel)
                                }
                                // current_plan is only used for logging its plan_id and for the
                                // expiry date text.
                                val currentPlanObj = data.optJSONObject("current_plan")
                                Logger.logErrorTrace("plan_id " + currentPlanObj.optInt("plan_id"))
                                // Plans with planId 1 fill the monthly card and planId 2 the
                                // yearly card; any other id is kept in payList but not displayed.
                                for (i in payList!!.indices) {
                                    when (payList!![i].planId) {
                                        1-> {
                                            findViewById<TextView>(R.id.price_monthly).text = String.format(getString(R.string.price_rs), payList!![i].price.toString())
                                            findViewById<TextView>(R.id.txt_monthly_desc).text = payList!![i].information
                                            findViewById<TextView>(R.id.txt_monthly).text = payList!![i].planType
                                            findViewById<TextView>(R.id.gst_rate_monthly).text = payList!![i].taxDetails
                                        }
                                        2-> {
                                            findViewById<TextView>(R.id.price_yearly).text = String.format(getString(R.string.price_rs), payList!![i].price.toString())
                                            findViewById<TextView>(R.id.txt_yearly_desc).text = payList!![i].information
                                            findViewById<TextView>(R.id.txt_yearly).text = payList!![i].planType
                                            findViewById<TextView>(R.id.gst_rate_yearly).text = payList!![i].taxDetails
                                        }
                                    }

                                }
                                // Replaces the initial date text with the server's expiry_date for
                                // the current plan.
                                findViewById<TextView>(R.id.txt_date).text = String.format(getString(R.string.access_features_for_next_days), currentPlanObj.optString("expiry_date"))
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }

                        } else {
                            AppUtils.showSnackbar(this@WelcomeFentadorActivity, findViewById<LinearLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

    /**
     * Paytm reports no network here; it is only logged and no status update is sent.
     */
    override fun networkNotAvailable() {
        Logger.logDebugTrace("networkNotAvailable: ")
    }

    /**
     * Paytm UI, web page, cancel, back-press and authentication failures below all log their
     * details and report through showPaymentFailure.
     */
    override fun someUIErrorOccurred(inErrorMessage: String) {
        Logger.logDebugTrace("someUIErrorOccurred: $inErrorMessage")
        showPaymentFailure(inErrorMessage)
    }

    override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String, inFailingUrl: String) {
        Logger.logDebugTrace("onErrorLoadingWebPage: $iniErrorCode")
        Logger.logDebugTrace("onErrorLoadingWebPage: $inErrorMessage")
        Logger.logDebugTrace("onErrorLoadingWebPage: $inFailingUrl")
        showPaymentFailure(inErrorMessage)
    }

    override fun onBackPressedCancelTransaction() {
        Logger.logDebugTrace("onBackPressedCancelTransaction: ")
        showPaymentFailure("cancel transaction")
    }

    /**
     * Reports success for every transaction response without reading the bundle's status fields;
     * the full bundle is forwarded as a string under "paytm" for the server to examine.
     */
    override fun onTransactionResponse(inResponse: Bundle) {
        Logger.logDebugTrace("onTransactionResponse: $inResponse")
        val data = JsonObject()
        data.addProperty("status", 1)
        // trans_id is the fixed string "1" here, since the Paytm response is carried separately in
        // the paytm field.
        data.addProperty("trans_id", "1")
        data.addProperty("reason", "Payment Successful")
        val paytmData = bundleToJson(inResponse)
        data.addProperty("paytm", paytmData.toString())
        updatePaymentStatus(true, data)
    }

    override fun onTransactionCancel(inErrorMessage: String, inResponse: Bundle) {
        Logger.logDebugTrace("onTransactionCancel: $inErrorMessage")
        Logger.logDebugTrace("onTransactionCancel: $inResponse")
        showPaymentFailure(inErrorMessage)
    }

    override fun clientAuthenticationFailed(inErrorMessage: String) {
        Logger.logDebugTrace("clientAuthenticationFailed: $inErrorMessage")
        showPaymentFailure(inErrorMessage)
    }

    /**
     * Opens Razorpay Checkout with app name, order id and INR amount, prefilled with the stored
     * email and mobile; the result arrives in onPaymentSuccess or onPaymentError.
     */
    fun startCheckout(orderId: String, amount: Long) {
        /**
         * Instantiate Checkout
         */
        val checkout = Checkout()
        try {
            /**
             * Pass your payment options to the Razorpay Checkout as a JSONObject
             */
            val options = JSONObject()

            options.put("name", getString(R.string.app_name))
            options.put("description", orderId)
            options.put("currency", "INR")
            // Razorpay takes amounts in the smallest currency unit, so rupees are multiplied by
            // 100; 589 becomes "58900" paise.
            options.put("amount", (amount * 100).toString())

            val preFill = JSONObject()
            preFill.put("email", PrefsStore.getStringOrEmpty("key_email"))
            preFill.put("contact", PrefsStore.getStringOrEmpty("key_mobile"))

            options.put("prefill", preFill)

            checkout.open(this@WelcomeFentadorActivity, options)
        } catch (e: Exception) {
            // Errors while building options or opening checkout are shown to the user and no
            // status update is sent.
            AppUtils.showSnackbar(this, findViewById<LinearLayout>(R.id.lnr_main), "Error in payment: " + e.message, "", 2, null, false)
            e.printStackTrace()
        }

    }

    /**
     * Builds the Paytm order parameters from the server's PaymentOrder, including its checksum and
     * TXN_AMOUNT, and adds the stored mobile number.
     */
    fun startPaytmPayment(officePaymentOrder: PaymentOrder, amount: Long) {
        // Uses Paytm's production environment; the results come back to this activity's
        // PaytmPaymentTransactionCallback methods.
        val service = PaytmPGService.getProductionService()
        val map = HashMap<String, String>()
        map["CALLBACK_URL"] = officePaymentOrder.callbackUrl
        map["CHANNEL_ID"] = officePaymentOrder.channelId
        map["CHECKSUMHASH"] = officePaymentOrder.checkSumHash
        map["CUST_ID"] = officePaymentOrder.customerId
        map["INDUSTRY_TYPE_ID"] = officePaymentOrder.industryTypeId
        map["MID"] = officePaymentOrder.mid
        map["ORDER_ID"] = officePaymentOrder.orderId
        map["TXN_AMOUNT"] = officePaymentOrder.amount
        map["WEBSITE"] = officePaymentOrder.website
        map["MOBILE_NO"] = PrefsStore.getStringOrEmpty("key_mobile")

        // The order must be initialized on the service before startPaymentTransaction is called,
        // and this activity is passed as both context and callback.
        service.initialize(PaytmOrder(map), null)
        service.startPaymentTransaction(this, true, true, this)
    }

    /**
     * Copies every bundle entry into a JsonObject as a string value; a null bundle yields an empty
     * object.
     */
    private fun bundleToJson(bundle: Bundle?): JsonObject {
        if (bundle == null) {
            return JsonObject()
        }
        val json = JsonObject()
        for (key in bundle.keySet()) {
            try {
                // Values of any type are stored through toString, so numbers and booleans from
                // Paytm arrive as strings.
                json.addProperty(key, bundle.get(key)!!.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return json
    }

    /**
     * Sends the payment outcome together with the order identifiers saved in createPaymentOrder;
     * only a confirmed success leaves this screen.
     */
    private fun updatePaymentStatus(isSuccess: Boolean, data: JsonObject) {
        // Without a network the retry dialog appears for both successes and failures, carrying the
        // same data so a retry resends it unchanged.
        if (!StringUtils.isNetworkConnected(this)) {
            showErrorDialog(isSuccess, getString(R.string.no_connectivity), data)
            return
        }
        setProgressVisibleStatic(this@WelcomeFentadorActivity, true)
        // The fifth argument is always 0 here, and the organization id comes from AppUtils as a
        // string.
        val paymentRequest = UpdatePaymentStatus(orderId, paymentReferenceId, planId, selectedPaymentType, 0, AppUtils.getOrganizationId().toString(), data)
        ApiClient.enqueue("updatePaymentStatus", JobCardApplication.getApiClient().updatePaymentStatus(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), paymentRequest),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        setProgressVisibleStatic(this@WelcomeFentadorActivity, false)
                        // Server errors and empty responses offer a retry only when reporting a
                        // success; a failed failure report is dropped silently.
                        if (errorResponse != null) {
                            if (isSuccess) {
                                showErrorDialog(isSuccess, getString(R.string.something_went_wrong), data)
                            }
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                val data1 = JSONObject(baseResponse.data.toString())
                                // On success the new expiry date, plan name and plan id are passed
                                // to ThankYouActivity and this screen finishes, so Back does not
                                // return here.
                                if (isSuccess) {
                                    val intent = Intent(this@WelcomeFentadorActivity, ThankYouActivity::class.java)
                                    intent.putExtra("extra_date", data1.optString("expiry_date"))
                                    intent.putExtra("extra_data", planName)
                                    intent.putExtra("extra_show", true)
                                    intent.putExtra("extra_id", planId)
                                    intent.putExtra("extra_is_from_dashboard", fromDashboard)
                                    startActivity(intent)
                                    finish()
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }

                        } else {
                            if (isSuccess) {
                                showErrorDialog(isSuccess, getString(R.string.something_went_wrong), data)
                            }
                        }
                    }
                })
    }

    /**
     * Retry dialog for status reporting; the positive button resends the same flag and data, and
     * the other button just dismisses.
     */
    fun showErrorDialog(flag: Boolean, mesg: String, data: JsonObject) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        // Shows the progress dialog before retrying, and updatePaymentStatus shows
                        // one again when the network is available.
                        setProgressVisibleStatic(this@WelcomeFentadorActivity, true)
                        updatePaymentStatusStatic(this@WelcomeFentadorActivity, flag, data)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error), mesg, getString(R.string.try_again), "", listener, true, true)
    }

    /**
     * Each show replaces the stored dialog reference, so a hide dismisses only the most recently
     * shown dialog.
     */
    private fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * These helpers only forward to the instance methods of the activity they receive, and are
     * used from the anonymous callbacks above.
     */
    companion object {

        private fun setProgressVisibleStatic(activity: WelcomeFentadorActivity, isVisible: Boolean) {
            activity.setProgressVisible(isVisible)
        }

        private fun updatePaymentStatusStatic(activity: WelcomeFentadorActivity, isSuccess: Boolean, data: JsonObject) {
            activity.updatePaymentStatus(isSuccess, data)
        }
    }
}
