package com.fentador.jobslip.preview

import android.app.Dialog
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.RemindMeRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipMaterialInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.JobSlipModel
import com.fentador.model.OrderModel
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, CostingAdapter.CostingListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, OnRefreshListener, ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener, OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener, ListenerHolder.Listener {

    private var addBillOpen: Boolean = false
    private var jobSlip: JobSlipModel? = null
    private var progressDialog: Dialog? = null
    private var billNoValue: String? = null
    private var agentName: String? = null
    var discountValue: Double = 0.0
    var billAmountValue: Double = 0.0
    lateinit var designList: ArrayList<DesignInfoModel>
    lateinit var materialList: ArrayList<MaterialInfoModel>
    lateinit var orderList: ArrayList<OrderModel>
    private var jobSlipMasterId: String? = null

    // Stores every material row and its parent colour entries in the local database
    private fun saveMaterials(jobslipId: String) {
        // Expired users stop here, before any material or colour row is written.
        if (AppUtils.handleExpiredUser(this))
            return

        val materialCount = materialList.size
        var materialInfo: MaterialInfoModel
        var materialColor: ColorsMaster
        var colorModel: ColorsMaster
        var materialTransId: String
        for (i in 0 until materialCount) {
            materialInfo = materialList[i]
            // Every material gets a fresh key on each save, so saving the same list twice creates
            // new rows rather than updating old ones.
            materialInfo.materialTransId = AppUtils.buildTimestampKey(this)
            materialInfo.createdDateTime = AppUtils.getCurrentIsoTime()
            materialInfo.createdBy = AppUtils.getUserId()
            materialInfo.referenceId = 0
            materialInfo.recordStatus = 1
            materialInfo.fyYear = JobCardApplication.database.getFinancialYear()
            materialInfo.jobslipId = jobslipId
            materialInfo.isLocal = 1
            materialInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
            materialInfo.modifiedBy = AppUtils.getUserId()
            // Each colour row saved below is linked to its material through this key, so it must
            // be read after the new key is assigned.
            materialTransId = materialInfo.materialTransId
            //Saving data into database
            if (JobCardApplication.database.insert(JobslipMaterialInfoTable.tableName, materialInfo.getContentValue(false), JobslipMaterialInfoTable.primaryKey) <= 0) {
                materialList[i] = materialInfo
                AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                return
            }
            val items = materialList[i].colorList
            if (items.size > 0) {
                val sizeOfItems = items.size
                var item: ColorExpandableItem
                for (j in 0 until sizeOfItems) {
                    // Entries of any other type in the colour list are ignored.
                    if (items[j] is ColorExpandableItem) {
                        item = (items[j] as ColorExpandableItem)
                        materialColor = item.getColor()
                        // Only parent colour entries with a quantity above zero are stored;
                        // children and zero or negative quantities are skipped.
                        if (materialColor.getColorQuantity() > 0 && item.getColor().isParent) {
                            colorModel = item.getColor()
                            // Ties this colour to the material inserted just above.
                            colorModel.materialTransId = materialTransId
                            colorModel.colorTransId = AppUtils.buildTimestampKey(this)
                            colorModel.createdDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.createdBy = AppUtils.getUserId()
                            colorModel.referenceId = 0
                            colorModel.recordStatus = 1
                            colorModel.createdDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.isLocal = 1
                            colorModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.modifiedBy = AppUtils.getUserId()
                            //Saving data into database
                            if (JobCardApplication.database.insert(JobslipMaterialColorTable.tableName, colorModel.getMaterialColorContentValues(), JobslipMaterialColorTable.primaryKeyColumn) <= 0) {
                                AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                                return
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Errors from showing or hiding are only printed, so a progress dialog problem never crashes
     * the screen. Hiding acts on the last dialog shown.
     */
    fun toggleProgressDialog(isShow: Boolean) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // The pull-to-refresh spinner is cleared at once; the reload itself runs in
        // LoadDetailsTask.
        swipeRefreshLayout.isRefreshing = false

        val loadDetailsTask = LoadDetailsTask()
        loadDetailsTask.execute(jobSlipMasterId)
    }

    override fun onCancel() {
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_error), "", 1, null, false)
    }

    fun requestCallPermission(mobile: String) {
        if (AppUtils.handleExpiredUser(this))
            return

        // The permission dialog appears only when the call could not be started and the device
        // runs Android 6.0 or later, where runtime permissions apply.
        if (!AppUtils.callNumberWithCode(this, mobile) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this)
        }
    }

    private fun sendRemindMe(remindAt: String, message: String) {
        toggleProgressDialog(true)

        val call = JobCardApplication.apiClient.remindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), RemindMeRequest(remindAt, 1, jobSlipMasterId.toString(), billNoValue, agentName, message))
        ApiClient.request("remindMe", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // The progress dialog is hidden before any branch, so every outcome of the request
                // clears it.
                toggleProgressDialog(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (response != null && response.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {
                        // The payload is parsed from its string form; malformed JSON is only
                        // printed and shows no message.
                        val data = JSONObject(response.data.toString())
                        // This flag is set only after the payload parses.
                        imageApiPending = true
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), " " + data.optString("message"), "", 2, null, false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    // A response with neither an error nor data is reported as a generic failure.
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }
}
