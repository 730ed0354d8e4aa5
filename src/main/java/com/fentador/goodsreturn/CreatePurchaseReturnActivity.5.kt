package com.fentador.goodsreturn

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.ItemCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.api.request.delete.AddDeletePurchaseReturnRequest
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.logging.Logger
import com.fentador.masters.SupplierListActivity
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.PurchaseModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener,
    LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
    AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {
    private val colorRequestCode: Int
    private var designAdapter: OrderDesignAdapter? = null
    private var billDateClicked: Boolean = false
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var purchaseModel: PurchaseModel? = null
    private var isColorWise: Boolean = false
    private var currentMaterial: MaterialMaster? = null
    private var selectedMaterialId: String = ""
    private var filterText: String = ""

    private var designIndex: Int = -1
    private var imageList: java.util.ArrayList<ImageModel>? = null
    private var imageIndex: Int = 0
    private var hasColorSizes = false
    private var rollCount: Int = 0
    private var canDelete: Boolean = true

    private var changeMaterialPosition: Int = -1
    private val requestCodeTwo: Int

    /**
     * Shows the restriction message when [canDelete] is off; otherwise opens
     * the item picker.
     */
    private fun onAddItemClick() {
        if (!canDelete) {
            val mainLayout = findViewById<RelativeLayout>(R.id.lnr_main)
            AppUtils.showSnackbar(this, mainLayout, getString(R.string.data_restricted_delete), "", 3, null, false)
            return
        }
        openStockActivity("")
    }

    /** Opens a date/time picker for the bill date, seeded with the current value. */
    private fun onBillDateClick() {
        billDateClicked = true
        val displayFormat = "dd-MMM-yyyy HH:mm:ss"
        // An empty field seeds the picker with the current time. Text that does not parse also
        // falls back to the current time after printing the trace.
        val seed: Date = if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            Date()
        } else {
            // The pattern uses the default locale, so month abbreviations only parse when they
            // match that locale's short month names.
            val sdf = SimpleDateFormat(displayFormat)
            try {
                sdf.parse(findViewById<EditText>(R.id.edt_bill_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        AppUtils.showDatePicker(this, seed, displayFormat, this@CreatePurchaseReturnActivity, null)
    }

    /** Opens the supplier picker unless [AppUtils.handleExpiredUser] reports the user as handled. */
    private fun onSupplierClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SupplierListActivity::class.java)
            intent.putExtra("extra_show", true)
            startActivityForResult(intent, requestCodeTwo)
        }
    }

    private fun openColorList() {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SelectColorActivity::class.java)
            // designIndex must point at an existing adapter row. Its initial value of -1 would
            // throw here.
            intent.putExtra("extra_data", prepareColorList(designAdapter!!.data[designIndex].colorList))
            intent.putExtra("extra_material", true)
            intent.putExtra("extra_is_purchase_order", true)
            intent.putExtra("extra_design_id", designAdapter!!.data[designIndex].designId)
            // The same flag drives both extra_show and extra_selection.
            intent.putExtra("extra_show", hasColorSizes)
            intent.putExtra("extra_selection", hasColorSizes)
            // A price is forwarded only for designs without color sizes and with a positive
            // itemPrice; otherwise 0.0 is sent.
            intent.putExtra("extra_design_price",
                if (!hasColorSizes && designAdapter!!.data[designIndex].itemPrice > 0)
                    designAdapter!!.data[designIndex].itemPrice else 0.0)
            startActivityForResult(intent, colorRequestCode)
        }
    }

    private fun showImagePicker() {
        val imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false)
        imagePickerDialogFragment.setListener(this@CreatePurchaseReturnActivity)
        imagePickerDialogFragment.show(supportFragmentManager, imagePickerDialogFragment.getTag())
    }

    /** Clears focus from whichever field currently holds it; a no-op when nothing is focused. */
    private fun clearFocus() {
        try {
            // Any exception thrown while clearing focus is ignored.
            currentFocus?.clearFocus()
        } catch (ignore: Exception) {
        }
    }

    /** Deletes the purchase return and closes the screen on success. */
    private fun deletePurchaseReturn() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        // This check comes after the network check and returns without any message. The request
        // itself is keyed on filterText, not on purchaseModel.
        if (purchaseModel == null) {
            return
        }
        setProgressVisible(true)
        val addDeletePurchaseReturnRequest = AddDeletePurchaseReturnRequest(filterText)
        ApiClient.execute("delete_purchase",
            JobCardApplication.getApiClient().deleteGoodsReturn(
                AppUtils.getUDID(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                addDeletePurchaseReturnRequest
            ), object : ApiCallback {
                override fun onResult(error: ErrorResponse?, result: BaseResponse<*>?) {
                    setProgressVisible(false)
                    when {
                        error != null -> AppUtils.showSnackbar(
                            this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main),
                            error.message, "", 1, null,
                            false
                        )
                        // Success requires both a result and non-null data. A result without data
                        // falls through to the generic error snackbar.
                        result != null && result.data != null -> {
                            Logger.logErrorTrace(result.toString())
                            try {
                                val jsonObject = JSONObject(result.data.toString())
                                AppUtils.showSnackbar(
                                    this@CreatePurchaseReturnActivity,
                                    findViewById(R.id.lnr_main),
                                    " " + jsonObject.optString("message"),
                                    "",
                                    2,
                                    null,
                                    false
                                )
                                // finish runs 300 ms after the success snackbar is shown. If the
                                // response data is not valid JSON, the screen stays open with no
                                // message.
                                Handler().postDelayed({
                                    setResult(RESULT_OK)
                                    finish()
                                }, 300)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        else -> AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
    }

    /**
     * Loads the purchase return identified by `filterText` and rebuilds the
     * form from it.
     */
    private fun loadPurchaseReturnDetails() {
        if (!StringUtils.isNetworkAvailable(this@CreatePurchaseReturnActivity)) {
            showNoConnectivity()
            return
        }
        setProgressVisible(true)
        // The save button is enabled when the load starts, whatever the outcome turns out to be.
        setSaveButtonEnabled(true)
        ApiClient.execute("getGoodsReturnDetails", JobCardApplication.getApiClient().getGoodsReturnDetail(AppUtils.getUDID(),
            PrefsStore.getStringOrEmpty("key_auth_token"), filterText), object : ApiCallback {
            override fun onResult(error: ErrorResponse?, result: BaseResponse<*>?) {
                when {
                    error != null -> {
                        setProgressVisible(false)
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                        // This returns from onResult, so the error path hides the progress itself
                        // and skips the shared call at the end.
                        return
                    }
                    result != null && result.data != null -> {
                        errorLayout.visibility = View.GONE
                        Logger.logErrorTrace(result.toString())
                        try {
                            errorLayout.visibility = View.GONE
                            val jsonObject = JSONObject(result.data.toString())
                            val gson = Gson()
                            purchaseModel = gson.fromJson(jsonObject.toString(), PurchaseModel::class.java)
                            // The result gates onAddItemClick: when it is false, adding items only
                            // shows the restriction snackbar. canDelete starts as true, so adding
                            // is allowed until details have loaded.
                            canDelete = isDateAllowed(29, purchaseModel!!.purchaseReturnDate)
                            // From here on, the record is identified by its return number.
                            selectedDetailId = purchaseModel!!.purchaseReturnNo
                            findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE
                            // "-" is shown for an empty creator or modifier.
                            findViewById<TextView>(R.id.txt_created_by).text = getString(R.string.created_by) + "\n" + (if (StringUtils.isEmpty(purchaseModel!!.createdByUser)) "-" else purchaseModel!!.createdByUser)
                            findViewById<TextView>(R.id.txt_modifiy_by).text =
                                getString(R.string.modified_by) + "\n" + (if (StringUtils.isEmpty(purchaseModel!!.modifiedByUser)) "-" else purchaseModel!!.modifiedByUser)

                            // The old rows are cleared before the server's list is applied. This
                            // method also runs again after a save, so skipping the clear would
                            // duplicate rows.
                            materialItems!!.clear()
                            onMaterialListCleared()
                            orderDesigns!!.clear()
                            designAdapter!!.data.clear()
                            // The old list was cleared above and is now replaced by the model's
                            // design list. If that list is null, the adapter stays empty.
                            orderDesigns = purchaseModel!!.design
                            if (orderDesigns != null) {
                                designAdapter!!.a(orderDesigns!!)
                                designAdapter!!.notifyDataSetChanged()
                            }

                            // The design views are only made visible here and never hidden, so
                            // reloading with an empty list leaves their previous visibility.
                            if (orderDesigns != null && orderDesigns!!.size > 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.VISIBLE
                            }
                            onDesignListLoaded()
                            applyOrderDesigns(orderDesigns)
                            materialAdapter!!.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                    }
                }
                // The success and fallback branches both reach this point, including when JSON
                // parsing failed and only a stack trace was printed.
                setProgressVisible(false)
            }
        })
    }

    /** Sets RESULT_OK and closes the screen after a short delay. */
    private fun finishWithResult() {
        Handler().postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 300)
    }

    private fun uploadImages2() {
        // Entries whose name contains "http" are skipped by advancing the index and recursing,
        // which uses one stack frame per consecutive skipped entry. A null list goes straight to
        // the completion branch.
        if (imageList != null && imageIndex <= imageList!!.size - 1) {
            if (!imageList!![imageIndex].imageName.contains("http")) {
                uploadMedia(imageList!![imageIndex].imageName, imageList!![imageIndex].itemTypeId!!)
            } else {
                imageIndex++
                uploadImages2()
            }
        } else {
            setProgressVisible(false)
            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
            // The case-insensitive button label decides the outcome: "update" closes the screen
            // with RESULT_OK, while any other label reloads the saved return.
            if (findViewById<Button>(R.id.btn_save).text.toString().equals(getString(R.string.update), ignoreCase = true)) {
                Handler().postDelayed({
                    setResult(RESULT_OK)
                    finish()
                }, 300)
            } else {
                loadPurchaseReturnDetails()
            }
        }
    }
}
