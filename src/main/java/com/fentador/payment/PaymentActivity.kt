/*
 * Runs the subscription purchase screen. It loads the plan list and the user's current plan from
 * the server, lets the user pick a plan and a payment gateway, asks the server for an order, and
 * hands the amount to either the Razorpay or the Paytm checkout. Both SDKs call back into this
 * activity, and each reported outcome is sent to the server through updatePaymentStatus3.
 * createPaymentOrder stores the order identifiers and the plan label in fields that
 * updatePaymentStatus3 later sends and shows, so a status update only carries real order data
 * after an order was created. Free-trial limits read during the plan load are kept in fields and
 * shown on demand in a limits dialog.
 */
package com.fentador.payment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.digi.CommonUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.fentador.BaseToolbarActivity
import com.fentador.ContactUsActivity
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
import com.fentador.profile.EditProfileActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import com.fentador.utils.UtilsPref
import kotlinx.android.synthetic.main.activity_subscription.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Objects

/**
 * The activity is its own listener for Razorpay results, Paytm transaction events and the wallet
 * chooser, so the gateway choice and each payment outcome come back through its override methods
 * below.
 */
class PaymentActivity : BaseToolbarActivity(), PaymentResultListener, PaytmPaymentTransactionCallback, WalletDialog.OnWalletSelectListener {

    /**
     * Free-trial entry limits stay 0 until loadPaymentPlans reads them; showLimitsDialog renders
     * whatever values they hold when it opens.
     */
    private var jobSlipCount: Int = 0
    private var salesReturnCount: Int = 0
    private var purchaseReturnCount: Int = 0
    private var purchaseInwardCount: Int = 0
    private var purchaseOrderCount: Int = 0
    private var packingSlipCount: Int = 0
    private var salesOrderCount: Int = 0
    private var designCatalogueCount: Int = 0
    /**
     * Only one progress dialog is tracked; toggleProgress replaces it rather than stacking a new
     * one.
     */
    private var progressDialog: Dialog? = null
    /**
     * Stays null until the plan list loads; createPaymentOrder dereferences it with !!, so a pay
     * action needs a completed load first.
     */
    private var payList: ArrayList<PaymentModel>? = null
    /**
     * Forwarded to the thank-you screen along with the purchase details.
     */
    private var fromDashboard: Boolean = false
    /**
     * Adapter position of the plan whose pay button was tapped; it is used as an index into
     * payList, not as a plan id.
     */
    private var selectedPlanIndex: Int = 0
    /**
     * Gateway code chosen in the wallet dialog. In createPaymentOrder, 1 opens Razorpay and any
     * other value opens Paytm; the code is also sent with the status update.
     */
    private var selectedPaymentOption: Int = 0
    /**
     * Request code for the profile edit screen started from showProfileUpdateDialog.
     */
    private val requestCode = 23

    /**
     * These four fields are written by createPaymentOrder once the server creates an order and
     * read by updatePaymentStatus3; until then they keep their initial values.
     */
    private var serverOrderId = ""
    private var planIdText = ""
    private var paymentOrderId = ""
    private var planDisplayName = ""

    /**
     * Asks the user to complete the profile before paying. The negative button does not block
     * payment: it closes the prompt and still opens the wallet chooser. The positive button opens
     * the profile editor for a result.
     */
    private fun showProfileUpdateDialog() {

        val listener = DialogInterface.OnClickListener { dialogInterface, which ->
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss()
                showWalletDialog()
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                val intent = Intent(this, EditProfileActivity::class.java)
                startActivityForResult(intent, requestCode)
                dialogInterface.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.update_profile_title),
                getString(R.string.update_profile_mesg), getString(R.string.update), getString(R.string.not_now), listener, false, true)
    }

    /**
     * Fetches the plan list, builds the payment adapter, shows the current plan and then reads the
     * free-trial limits. The limits are parsed in a separate try block, so a broken limits section
     * cannot stop the plan list from being shown.
     */
    private fun loadPaymentPlans() {
        // With no network the request is never sent and no progress dialog is opened, so there is
        // nothing to dismiss.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        toggleProgress(true)

        ApiClient.enqueue("getPaymentPlanList", JobCardApplication.getApiClient().getPaymentPlanDetail(
                AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token")),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                        // Progress is dismissed first so that every branch below, including the
                        // error branches, leaves the screen usable.
                        toggleProgress(false)
                        if (error != null) {
                            AppUtils.showSnackbar(this@PaymentActivity, lnr_main, error.message, "", 1, null, false)
                            return
                        }
                        if (baseResponse?.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // The list is rebuilt on every load, so plans from an earlier
                                // response are dropped.
                                payList = ArrayList()
                                val responseString = baseResponse.data!!.toString()
                                val jsonObject = JSONObject(responseString)
                                val planArray = jsonObject.optJSONArray("plan_details")
                                // Base amount taken from plan 1 and used by plan 2 to work out its
                                // discount. This only works when plan 1 comes before plan 2 in the
                                // array; otherwise oldRate is still 0 and plan 2 keeps the
                                // discount parsed from the JSON.
                                var oldRate = 0

                                for (i in 0 until planArray.length()) {
                                    val jsonObject1 = planArray.getJSONObject(i)
                                    val paymentModel = Gson().fromJson(jsonObject1.toString(), PaymentModel::class.java)
                                    when (paymentModel.planId) {
                                        1 -> {
                                            paymentModel.type = getString(R.string.month)
                                            // Integer arithmetic with the division first: a period
                                            // of 3 and a price of 500 give 12 / 3 = 4, then 4 *
                                            // 500 = 2000. A period that does not divide 12 rounds
                                            // down, so a period of 5 gives 12 / 5 = 2.
                                            oldRate = 12 / paymentModel.period.toInt() * paymentModel.price.toInt()
                                            paymentModel.discount = 0
                                        }
                                        2 -> {
                                            paymentModel.type = getString(R.string.year_with_disc)
                                            if (oldRate > 0) {
                                                // The discount is the base minus the plan 2 price,
                                                // for example 2000 - 1800 = 200. A plan 2 price
                                                // above the base yields a negative discount.
                                                paymentModel.discount = (oldRate - paymentModel.price.toInt()).toLong()
                                            }
                                        }
                                    }
                                    payList!!.add(paymentModel)
                                }

                                val newArrayList: ArrayList<PaymentModel> = payList!!
                                rvPayment.adapter = PaymentModeAdapter(this@PaymentActivity, newArrayList)

                                val currentPlan = jsonObject.optJSONObject("current_plan")
                                // Only plan ids 0, 1 and 2 change the header; any other id leaves
                                // the current-plan views as laid out. Id 0 shows the free label
                                // and the limits button with just a start date. Ids 1 and 2 hide
                                // the limits button and show a start-to-expiry range.
                                when (currentPlan.optInt("plan_id")) {
                                    0 -> {
                                        txt_price.text = getString(R.string.free_plan)
                                        txt_month.visibility = View.GONE
                                        btn_limit.visibility = View.VISIBLE
                                        txt_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                        txt_start_date.text = TextUtils.concat(AppUtils.buildColoredSpan(this@PaymentActivity, currentPlan.optString("starting_date"), R.color.colorAccent, null))
                                    }
                                    1 -> {
                                        txt_price.text = getString(R.string.quarterly_plan)
                                        txt_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                        btn_limit.visibility = View.GONE
                                        txt_start_date.text = TextUtils.concat(AppUtils.buildColoredSpan(this@PaymentActivity, "${currentPlan.optString("starting_date")} - ${currentPlan.optString("expiry_date")}", R.color.colorAccent, null))
                                    }
                                    2 -> {
                                        txt_price.text = getString(R.string.yearly_plan)
                                        txt_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                        btn_limit.visibility = View.GONE
                                        txt_start_date.text = TextUtils.concat(AppUtils.buildColoredSpan(this@PaymentActivity, "${currentPlan.optString("starting_date")} - ${currentPlan.optString("expiry_date")}", R.color.colorAccent, null))
                                    }
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                AppUtils.showSnackbar(this@PaymentActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                                return
                            }


                            try {
                                // The response is parsed again from scratch, so this block does
                                // not depend on variables from the first try.
                                val jsonObject = JSONObject(baseResponse.data!!.toString())
                                // optJSONObject returns null for a missing section, and the next
                                // call on that null throws. The catch only logs, so counts
                                // assigned before the failing section hold their new values and
                                // the later ones keep their old ones.
                                val freeTrialData = jsonObject.optJSONObject("free_trial_transation_limit")
                                val objDesign = freeTrialData.optJSONObject("DESIGN")
                                designCatalogueCount = objDesign.optInt("limit")

                                val objMaterial = freeTrialData.optJSONObject("MATERIAL")
                                val materialCount = objMaterial.optInt("limit")

                                val objSalesOrder = freeTrialData.optJSONObject("SALES_ORDER")
                                salesOrderCount = objSalesOrder.optInt("limit")

                                val objDeliveryChallan = freeTrialData.optJSONObject("DELIVERY_CHALLAN")
                                packingSlipCount = objDeliveryChallan.optInt("limit")

                                val objPurchaseOrder = freeTrialData.optJSONObject("PURCHASE_ORDER")
                                purchaseOrderCount = objPurchaseOrder.optInt("limit")

                                val objPurchase = freeTrialData.optJSONObject("PURCHASE")
                                purchaseInwardCount = objPurchase.optInt("limit")

                                val objPurchaseReturn = freeTrialData.optJSONObject("PURCHASE_RETURN")
                                purchaseReturnCount = objPurchaseReturn.optInt("limit")

                                val objOrderRetuen = freeTrialData.optJSONObject("ORDER_RETURN")
                                salesReturnCount = objOrderRetuen.optInt("limit")

                                val objBill = freeTrialData.optJSONObject("BILL")
                                val billCount = objBill.optInt("limit")

                                val objPackaging = freeTrialData.optJSONObject("PACKAGING")
                                val packagingCount = objPackaging.optInt("limit")

                                val objJobSlip = freeTrialData.optJSONObject("JOBSLIP")
                                jobSlipCount = objJobSlip.optInt("limit")

                                val objTransfer = freeTrialData.optJSONObject("STOCK_TRANSFERRED")
                                val transferCount = objTransfer.optInt("limit")

                            } catch (e: Exception) {
                                Logger.logErrorTrace("Exception $e")
                            }


                        } else {
                            AppUtils.showSnackbar(this@PaymentActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

    /**
     * Builds the free-plan limits dialog. Each row joins a label in the regular face with the
     * count and the entries suffix in the semibold face, using the counts filled in by
     * loadPaymentPlans.
     */
    private fun showLimitsDialog() {
        try {
            // The typefaces are loaded from asset paths held in string resources; each
            // CustomTypefaceSpan gets an empty family name together with the loaded Typeface.
            val regular = CustomTypefaceSpan("", Typeface.createFromAsset(this.assets, getString(R.string.hind_vadodara_regular)))
            val semiBold = CustomTypefaceSpan("", Typeface.createFromAsset(this.assets, getString(R.string.hind_vadodara_semi_bold)))

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_limits_free)
            try {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            } catch (npe: NullPointerException) {

            }
            // A transparent background resource is applied after the ColorDrawable, so this later
            // call sets the final window background.
            Objects.requireNonNull(dialog.window)!!.setBackgroundDrawableResource(R.color.zxing_transparent)
            // Every view is looked up with !!, so a layout missing one of these ids throws before
            // show is reached. The outer catch swallows it, and no dialog appears.
            val btnCancel = dialog.findViewById<com.digi.TextView>(R.id.btn_save)!!
            val imgClose = dialog.findViewById<AppCompatImageView>(R.id.img_close)!!
            val txtContactUs = dialog.findViewById<com.digi.TextView>(R.id.btn_contact_us)!!
            val txtDesignCatalog = dialog.findViewById<com.digi.TextView>(R.id.txt_design_catalogue)!!
            val txtJobSlip = dialog.findViewById<com.digi.TextView>(R.id.txt_jobslip)!!
            val txtSalesOrder = dialog.findViewById<com.digi.TextView>(R.id.txt_sales_order)!!
            val txtPackingSlip = dialog.findViewById<com.digi.TextView>(R.id.txt_dc_title)!!
            val txtSalesReturn = dialog.findViewById<com.digi.TextView>(R.id.txt_sales_return)!!
            val txtPurchaseOrder = dialog.findViewById<com.digi.TextView>(R.id.txt_purchase_order)!!
            val txtPurchaseRetun = dialog.findViewById<com.digi.TextView>(R.id.txt_purchase_return_title)!!
            val txtPurchaseInward = dialog.findViewById<com.digi.TextView>(R.id.txt_purchase_inward)!!

            txtDesignCatalog.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.design_catalog) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, designCatalogueCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtJobSlip.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.job_slip_title) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, jobSlipCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtSalesOrder.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.sales_ord) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, salesOrderCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtPackingSlip.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.menu_packingslip) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, packingSlipCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtSalesReturn.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.sales_return) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, salesReturnCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtPurchaseOrder.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.menu_purchase_order) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, purchaseOrderCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtPurchaseRetun.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.purchase_retrn) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, purchaseReturnCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))

            txtPurchaseInward.text = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.purchase_inw) + " - ", R.color.colorAccent, regular),
                    AppUtils.buildColoredSpan(this, purchaseInwardCount.toString() + " " + getString(R.string.entries), R.color.colorAccent, semiBold))


            // Cancelling, the save button, the close icon and the contact link all end in dismiss;
            // the contact link starts ContactUsActivity first.
            dialog.setCancelable(true)
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            dialog.show()

            btnCancel.setOnClickListener {
                dialog.dismiss()
            }

            imgClose.setOnClickListener { dialog.dismiss() }

            txtContactUs.setOnClickListener {
                val intent = Intent(this, ContactUsActivity::class.java)
                startActivity(intent)
                dialog.dismiss()
            }
        } catch (npe: NullPointerException) {

        }
    }

    /**
     * The toolbar back arrow goes through onBackPressed, so it also sets the OK result.
     */
    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * Shows the gateway chooser as a dialog fragment tagged "dialog". Any fragment already holding
     * that tag is removed in the same transaction, so two choosers never stack. Adding the
     * transaction to the back stack lets Back dismiss the chooser.
     */
    fun showWalletDialog(){
        val fm = supportFragmentManager
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        val dialogFragment = WalletDialog().newInstance()
        dialogFragment.setListener(this@PaymentActivity)
        dialogFragment.show(ft, "dialog")
    }

    /**
     * RESULT_OK is set on every back navigation, so the caller cannot tell from the result code
     * whether a purchase happened.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Sets up the screen, registers the pay-button handler on the plan list and starts the plan
     * load. Checkout.preload prepares the Razorpay SDK before the user can pay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        bindViews()
        setTitleText(getString(R.string.subscription))
        collapseRightMenu()
        Checkout.preload(applicationContext)
        setBackArrowIcon()
        bindErrorViews()
        // Defaults to false when the starting intent does not carry the flag.
        fromDashboard = intent.getBooleanExtra("extra_is_from_dashboard", false)
        rvPayment.layoutManager = LinearLayoutManager(this)
        rvPayment.isNestedScrollingEnabled = false
        // Clicks are handled through the adapter library's item touch listener; only the pay-now
        // button inside a row triggers an action.
        rvPayment.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val viewId = view!!.id
                when (viewId) {
                    R.id.btn_pay_now -> {
                        // The tapped position is stored before either dialog opens, because the
                        // wallet callback later reads it to pick the plan.
                        selectedPlanIndex = position
                        // Email and organisation GST number must both be set in preferences; if
                        // either is empty, the profile prompt appears first.
                        if (CommonUtils.isEmpty(UtilsPref.getAppPrefString(
                                "key_email")) || CommonUtils.isEmpty(UtilsPref.getAppPrefString(
                                "key_org_gst_number"))){
                            showProfileUpdateDialog()
                        }else{
                            showWalletDialog()
                        }


                    }
                }
            }

            override fun onSimpleItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                val planIndex = adapter.getData().size
            }
        })
        loadPaymentPlans()
        btn_limit.setOnClickListener {
            showLimitsDialog()
        }
    }

    /**
     * Shared failure path for the Paytm callbacks. It reports status 0 with the error as the
     * reason and nests the reason again under "paytm". It passes false to updatePaymentStatus3, so
     * no thank-you screen follows and a server error is not retried; only an offline device gets
     * the retry dialog.
     */
    fun handlePaymentFailure(error: String) {
        val jsonPayment = JsonObject()
        jsonPayment.addProperty("status", 0)
        jsonPayment.addProperty("trans_id", 0)
        jsonPayment.addProperty("reason", error)
        val paytm = JsonObject()
        paytm.addProperty("reason", error)
        // The nested object is stored as a string property, so the server receives escaped JSON
        // text rather than a nested object.
        jsonPayment.addProperty("paytm", paytm.toString())
        AppUtils.showSnackbar(this, lnr_main, "Payment failed : $error", "", 1, null, false)
        updatePaymentStatus3(false, jsonPayment)
    }



    /**
     * Only logged; the payment is not reported as failed here.
     */
    override fun networkNotAvailable() {
        Logger.logDebugTrace("networkNotAvailable: ")
    }

    override fun clientAuthenticationFailed(inErrorMessage: String) {
        Logger.logDebugTrace("clientAuthenticationFailed: $inErrorMessage")
        handlePaymentFailure(inErrorMessage)
    }

    override fun onBackPressedCancelTransaction() {
        Logger.logDebugTrace("onBackPressedCancelTransaction: ")
        handlePaymentFailure("cancel transaction")
    }

    override fun someUIErrorOccurred(inErrorMessage: String) {
        Logger.logDebugTrace("someUIErrorOccurred: $inErrorMessage")
        handlePaymentFailure(inErrorMessage)
    }

    override fun onErrorLoadingWebPage(errorCode: Int, inErrorMessage: String, inFailingUrl: String) {
        Logger.logDebugTrace("onErrorLoadingWebPage: $errorCode")
        Logger.logDebugTrace("onErrorLoadingWebPage: $inErrorMessage")
        Logger.logDebugTrace("onErrorLoadingWebPage: $inFailingUrl")
        handlePaymentFailure(inErrorMessage)
    }

    override fun onTransactionCancel(inErrorMessage: String, inResponse: Bundle) {
        Logger.logDebugTrace("onTransactionCancel: $inErrorMessage")
        Logger.logDebugTrace("onTransactionCancel: $inResponse")
        handlePaymentFailure(inErrorMessage)
    }

    /**
     * Only a STATUS of exactly TXN_SUCCESS counts as paid. Any other value is reported as a
     * failure with that text as the reason, and a missing key prints as "null".
     */
    override fun onTransactionResponse(inResponse: Bundle) {
        if (inResponse["STATUS"] != "TXN_SUCCESS") {
            handlePaymentFailure("${inResponse["STATUS"]}")
        } else {
            val jsonPayment = JsonObject()
            jsonPayment.addProperty("status", 1)
            jsonPayment.addProperty("trans_id", "1")
            jsonPayment.addProperty("reason", "Payment Successful")
            // Every key of the Paytm response bundle is copied into the payload, so the server
            // receives the raw gateway fields.
            val jsObj = bundleToJson(inResponse)
            jsonPayment.addProperty("paytm", jsObj.toString())
            updatePaymentStatus3(true, jsonPayment)
        }
    }


    /**
     * Called by the wallet dialog once a gateway is chosen; it combines that choice with the plan
     * remembered in selectedPlanIndex.
     */
    override fun onPaymentOption(paymentOption: Int) {

        selectedPaymentOption = paymentOption
        createPaymentOrder(selectedPlanIndex, selectedPaymentOption)
    }



    /**
     * A Razorpay success reports status 1 with the Razorpay payment id as trans_id. Passing true
     * means the thank-you screen opens once the server accepts the update.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String) {
        try {
            val jsonPayment = JsonObject()
            jsonPayment.addProperty("status", 1)
            jsonPayment.addProperty("trans_id", razorpayPaymentID)
            jsonPayment.addProperty("reason", "Payment Successful")
            updatePaymentStatus3(true, jsonPayment)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentSuccess", e)
        }

    }

    /**
     * Unlike the Paytm failures, this sends the Razorpay error code itself as the status instead
     * of 0.
     */
    override fun onPaymentError(code: Int, response: String) {
        try {
            val jsonPayment = JsonObject()
            jsonPayment.addProperty("status", code)
            jsonPayment.addProperty("trans_id", 0)
            jsonPayment.addProperty("reason", response)
            AppUtils.showSnackbar(this, lnr_main, "Payment failed : $response", "", 1, null, false)
            updatePaymentStatus3(false, jsonPayment)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentError", e)
        }
    }

    /**
     * Initialised during construction, so it is ready before any SDK callback logs with it.
     */
    private val tag = PaymentActivity::class.java.simpleName

    /**
     * Showing first dismisses any dialog still open, so repeated show calls leave a single dialog.
     * This covers the retry path, which calls this before updatePaymentStatus3 shows progress
     * again. Exceptions from dialog handling are ignored.
     */
    private fun toggleProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog?.dismiss()
                progressDialog = CommonUtils.showProgressDialog(this, false)
            } else {
                CommonUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the server-signed order to Paytm. The order fields and checksum come from the server
     * response, while the amount and mobile number come from the caller and from preferences.
     */
    fun startPaytmCheckout(officePaymentOrder: PaymentOrder, txnAmount: Long) {
        val appName = getString(R.string.app_name)
        // Production or staging is chosen by comparing the app_name string with one fixed value,
        // so a build with any other name uses the staging service.
        var paytmPaymentClient: PaytmPGService = if (appName == "Fentador") {
            PaytmPGService.getProductionService()
        } else {
            PaytmPGService.getStagingService()
        }

        val params = HashMap<String, String>()
        //append parameters
        params["CALLBACK_URL"] = officePaymentOrder.callbackUrl
        params["CHANNEL_ID"] = officePaymentOrder.channelId
        params["CHECKSUMHASH"] = officePaymentOrder.checkSumHash
        params["CUST_ID"] = officePaymentOrder.customerId
        params["INDUSTRY_TYPE_ID"] = officePaymentOrder.industryTypeId
        params["MID"] = officePaymentOrder.mid
        params["ORDER_ID"] = officePaymentOrder.orderId
        // Whole units as a string, for example 1180 becomes "1180".
        params["TXN_AMOUNT"] = txnAmount.toString()
        params["WEBSITE"] = officePaymentOrder.website
        params["MOBILE_NO"] = UtilsPref.getAppPrefString("key_mobile")

        paytmPaymentClient.initialize(PaytmOrder(params), null)
        // This activity is passed as the transaction callback, so each Paytm result arrives in the
        // PaytmPaymentTransactionCallback overrides above.
        paytmPaymentClient.startPaymentTransaction(this, true, true, this@PaymentActivity)
    }

    //Razor
    fun startRazorpayCheckout(orderId: String, txnAmount: Long) {

        // Opens Razorpay checkout with the server order id as the description and the buyer's
        // email and phone prefilled from preferences. Results come back in onPaymentSuccess or
        // onPaymentError.
        val co = com.razorpay.Checkout()

        try {
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("description", orderId)
            options.put("currency", "INR")

            // Razorpay expects the amount in the smallest currency unit, so rupees are multiplied
            // by 100: 1180 becomes "118000".
            options.put("amount", (txnAmount * 100).toString())

            val prefill = JSONObject()
            prefill.put("email", UtilsPref.getAppPrefString("key_email"))
            prefill.put("contact", UtilsPref.getAppPrefString("key_mobile"))

            options.put("prefill", prefill)
            co.open(this, options)
        } catch (e: Exception) {
            // An exception while building the options or opening checkout is only shown to the
            // user; no status update is sent.
            AppUtils.showSnackbar(this, lnr_main, "Error in payment: " + e.message, "", 2, null, false)
            e.printStackTrace()
        }

    }

    /**
     * Payment Option 1 : Razorpay | 2: PayTm
     */
    private fun createPaymentOrder(planId: Int, paymentOption: Int) {

        // When offline, no order is requested and no gateway opens.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        toggleProgress(true)
        // Here planId is a position in payList, not the plan's own id. The request sends that
        // plan's id, the gateway code, the price plus tax as a decimal string and the mobile
        // number; a price of 1000 and a tax of 180 give "1180.0".
        ApiClient.enqueue("getOrderDetailData", JobCardApplication.getApiClient().getPaymentOrderId(
                AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token"),
                AddPaymentRequest(payList!![planId].planId.toString(),
                        paymentOption.toString(), (payList!![planId].price.toDouble()+payList!![selectedPlanIndex].taxPrice.toDouble()).toString(),
                        UtilsPref.getAppPrefString("key_mobile"))), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                toggleProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(this@PaymentActivity, lnr_main, error.message, "", 1, null, false)
                    return
                }
                if (baseResponse?.data != null) {
                    Logger.logErrorTrace("getPaymentOrderId = $baseResponse")
                    try {
                        val responseString = baseResponse.data!!.toString()
                        val jsonObject = JSONObject(responseString)
                        val officePaymentOrder = Gson().fromJson(jsonObject.toString(), PaymentOrder::class.java)
                        // These fields are stored before checkout opens, because
                        // updatePaymentStatus3 reads them from here rather than from the gateway
                        // callback.
                        planIdText = payList!![planId].planId.toString()
                        // The value kept as serverOrderId is the order's customerId field.
                        serverOrderId = officePaymentOrder.customerId
                        paymentOrderId = officePaymentOrder.orderId
                        planDisplayName = payList!![planId].planName + " " + payList!![planId].planType

                        val planType = payList!![planId].planName
            Logger.logErrorTrace("PLANTYPE-->> "+ planType +" -- >>> "+payList!![planId].planType)

                        // Gateway code 1 opens Razorpay; every other code opens Paytm. Both
                        // receive price plus tax as whole units, so 1000 and 180 give 1180.
                        if (paymentOption==1){
                            startRazorpayCheckout(paymentOrderId, payList!![planId].price+payList!![planId].taxPrice.toLong())
                        }else{
                            startPaytmCheckout(officePaymentOrder, payList!![planId].price+payList!![planId].taxPrice.toLong())
                        }


                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                        AppUtils.showSnackbar(this@PaymentActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                } else {
                    AppUtils.showSnackbar(this@PaymentActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * Copies each bundle entry into a Gson object in its string form. A null bundle gives an empty
     * object, and a null value becomes the text "null".
     */
    private fun bundleToJson(bundle: Bundle?): JsonObject {
        val jsonObject = JsonObject()

        if (bundle == null) {
            return jsonObject
        }

        for (key in bundle.keySet()) {
            bundle[key]
            try {
                jsonObject.addProperty(key, bundle[key].toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    /**
     * Sends the payment result to the server and opens the thank-you screen after a successful payment
     */
    private fun updatePaymentStatus3(isUpdatedOnServer: Boolean, paytmResponse: JsonObject) {
        // When offline, the retry dialog opens whatever the payment outcome, so the user can
        // resend the report once connected.
        if (!CommonUtils.isNetworkAvailable(this)) {

            val noConnectivity = getString(R.string.no_connectivity)
            showErrorDialog(isUpdatedOnServer, noConnectivity, paytmResponse)
            return
        }
        toggleProgress(true)
        // The request combines the order fields stored by createPaymentOrder, the gateway code,
        // the organisation id and the gateway payload built by the caller.
        ApiClient.enqueue("updatePaymentStatus", JobCardApplication.getApiClient().updatePaymentStatus(
                AppUtils.getUdid(), UtilsPref.getAppPrefString("key_auth_token"), UpdatePaymentStatus(
                serverOrderId, paymentOrderId, planIdText, selectedPaymentOption, 0, AppUtils.getOrganizationId().toString(), paytmResponse)), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                toggleProgress(false)
                if (error != null) {
                    // Server errors only lead to a retry prompt after a successful payment; if the
                    // server rejects a failure report, the report is dropped without a message.
                    if (isUpdatedOnServer) {
                        val informWebAdmin = getString(R.string.something_went_wrong)
                        showErrorDialog(isUpdatedOnServer, informWebAdmin, paytmResponse)
                    }
                    return
                }
                if (baseResponse?.data != null) {
                    Logger.logErrorTrace(baseResponse.toString())
                    try {
                        val responseString = baseResponse.data!!.toString()
                        val jsonObject = JSONObject(responseString)
                        // When the server accepts a failure report, nothing further happens. Only
                        // a successful payment opens ThankYouActivity, passing the new expiry
                        // date, the plan label and the plan id.
                        if (isUpdatedOnServer) {
                            val intent = Intent(this@PaymentActivity, ThankYouActivity::class.java)
                            intent.putExtra("extra_date", jsonObject.optString("expiry_date"))
                            intent.putExtra("extra_data", planDisplayName)
                            intent.putExtra("extra_id", planIdText)
                            intent.putExtra("extra_is_from_dashboard", fromDashboard)
                            // Clears the stored expired-login flag before leaving the screen.
                            UtilsPref.setBoolean("key_expired_user_login", false)
                            startActivity(intent)
                            // finish removes this screen, so Back from the thank-you screen does
                            // not return to checkout.
                            finish()
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                        if (isUpdatedOnServer) {
                            showErrorDialog(isUpdatedOnServer, getString(R.string.something_went_wrong), paytmResponse)
                        }
                    }
                } else {
                    if (isUpdatedOnServer) {
                        val informWebAdmin = getString(R.string.something_went_wrong)
                        showErrorDialog(isUpdatedOnServer, informWebAdmin, paytmResponse)
                    }
                }
            }
        })
    }

    /**
     * The positive button resends the same payload through updatePaymentStatus3, which may show
     * this dialog again. The user can keep retrying until the server replies.
     */
    fun showErrorDialog(isUpdatedOnServer: Boolean, mesg: String, jsonPayment: JsonObject) {
        val listener = DialogInterface.OnClickListener { dialogInterface, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialogInterface.dismiss()
                toggleProgress(true)
                updatePaymentStatus3(isUpdatedOnServer, jsonPayment)
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error), mesg, getString(R.string.try_again), "", listener, true, true)
    }

}
