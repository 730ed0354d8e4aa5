package com.fentador.goodsreturn

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemChildClickListener
import com.fentador.OnRefreshListener
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnScrollStateListener
import com.fentador.ItemCallback
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.delete.AddDeleteOrderReturnRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.OrderModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.i_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for a single sales return, keyed by salesReturnId. It acts as the listener for its lists,
 * dialogs and pickers, and reports completed changes to the caller through RESULT_OK.
 */
class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
    JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener,
    OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {

    private var isEditMode = false
    private var orderModel: OrderModel? = null
    private var isColorWise2 = false
    private var isProcessing = false
    private var isDataChanged = false
    private var progressDialog: Dialog? = null

    private var dialogHelper: i_2? =
        null


    private val requestCode: Int
    private var deleteMode = false
    private var designIndex = 0
    private var colorIndex = 0
    private var selectedIndex = 0
    private var customerId: String? = null
    private var salesReturnId: String? = null
    private var unitsList: ArrayList<UnitsMaster>? = null

    private fun showImagePickerDialog() {
        val newInstance: ImagePickerDialogFragment =
            ImagePickerDialogFragment.newInstance(false)
        newInstance.setListener(this@CreateSalesReturnActivity)
        newInstance.show(
            supportFragmentManager,
            newInstance.getTag()
        )
    }

    private fun clearCurrentFocus() {
        try {
            // Any exception while clearing focus is ignored, so this call never throws.
            currentFocus?.clearFocus()
        } catch (unused: Exception) {
        }
    }

    /**
     * A missing network is reported with a snackbar, and no request is sent.
     */
    private fun requestDeleteSalesReturn() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
        } else if (orderModel != null) {
            // The request only runs once an order is loaded. With orderModel null, nothing happens
            // and no message is shown. The id sent is salesReturnId, not a value read from
            // orderModel.
            showProgress(true)
            ApiClient.enqueue(
                "delete_order_return",
                JobCardApplication.getApiClient().deleteSalesReturn(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), AddDeleteOrderReturnRequest(salesReturnId)
                ), object : ApiCallback {


                    // Progress is hidden first, so it goes away for every outcome, including
                    // errors.
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        showProgress(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById(R.id.lnr_main),
                                errorResponse.message,
                                "",
                                1,
                                null,
                                false
                            )
                        } else if (baseResponse == null || baseResponse.getData() == null) {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById(R.id.lnr_main),
                                getString(
                                    R.string.something_went_wrong
                                ),
                                "",
                                1,
                                null,
                                false
                            )
                        } else {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // The data is parsed from its string form. If that text is not a
                                // JSON object, the stack trace is printed and the screen stays
                                // open with no message.
                                val jSONObject = JSONObject(baseResponse.getData().toString())
                                AppUtils.showSnackbar(
                                    this@CreateSalesReturnActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    " " + jSONObject.optString("message"),
                                    "",
                                    2,
                                    null,
                                    false
                                )
                                // Finishing is delayed 300 ms so the success snackbar can appear
                                // before the screen closes. RESULT_OK tells the caller that the
                                // sales return was deleted.
                                Handler().postDelayed(object : Runnable {
                                    public override fun run() {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                }, 300)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Fetches the sales return identified by salesReturnId.
     */
    private fun loadSalesReturnDetail() {
        // Without a network, the no-connectivity state is shown and no request is made.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        progressDialog = null
        showProgress(true)
        ApiClient.enqueue(
            "get_order_return_details",
            JobCardApplication.getApiClient().getSalesReturnDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), salesReturnId
            ), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // An error response or missing data both end on the error layout with a retry
                    // button. Progress is not hidden on the success path here.
                    if (errorResponse != null) {
                        showProgress(false)
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                    } else if (baseResponse == null || baseResponse.getData() == null) {
                        errorLayout.visibility = View.GONE
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                        showProgress(false)
                    } else {
                        errorLayout.visibility = View.GONE
                        Logger.logErrorTrace(baseResponse.toString())
                        errorLayout.visibility = View.GONE
                        // Parsing the detail payload is handed to OrderLoadTask instead of being
                        // done in the callback.
                        OrderLoadTask().execute(baseResponse.getData().toString())
                    }
                }
            })
    }

    /**
     * The message depends on deleteMode, but both paths end the same way: RESULT_OK, then finish
     * after 500 ms.
     */
    private fun showSuccessAndFinish() {
        showProgress(false);
        if (deleteMode) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                " " + getString(R.string.success_delete),
                "",
                2,
                null,
                false
            )
        } else {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.success_save),
                "",
                2,
                null,
                false
            )
        }
        Handler().postDelayed(object : Runnable {
            public override fun run() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, 500)
    }

}
