package com.fentador.newdashboard.fragment.designcatalog

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.speech.RecognizerIntent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.DashBoardActivity
import com.fentador.JobCardApplication
import com.fentador.designCatalog.MenuItemListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.DesignTable
import com.fentador.database.SyncColumns
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareHelper
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickHelper
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.RateUpdateDialog
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.TagModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class DesignCatalogueFragment : Fragment(), JobslipActionListener,
    SwipeRefreshLayout.OnRefreshListener, OnSelectionListener,
    BaseQuickAdapter.OnItemChildClickListener, ImagePickListener,
    ShareMenuBottomSheet.ShareMenuListener, PrintQRDialogFragment.PrintCallback,
    ShareDesignDialog.ResultListener, ShareDesignDialog.DismissListener,
    DesignShareDialog.ShareListener, DesignShareListener, RateUpdateDialog.OnRateUpdateListener,
    DesignShareMenuSheet.MenuListener, MenuItemListener, DesignShareHelper.ImagesListener {

    companion object {
    }

    private var isImportMode = false
    private var hasSizes = false
    private var isSelectAllChecked: Boolean = false
    private var isChecked: Boolean = false
    private var minPrice: Double = 0.0
    private var maxPrice: Double = 0.0
    private var hasFilter = false
    private var isPrintPending = false
    private var designAdapter: DesignCatalogAdapter? = null
    private var canAdd = false
    private val requestAddDesign: Int
    private val filterRequestCode: Int
    private val requestCodeEdit: Int
    private val requestCodeAdd: Int
    private var designs: ArrayList<DesignModel>? = null
    private var newDataList: ArrayList<DesignModel>? = null
    private var selectedPosition = 0
    private var searchText: String? = null
    private var filterId: String? = null
    private var tagList: ArrayList<TagModel>? = null
    private var imageList: ArrayList<ImageModel>? = null
    private var selectedIndex = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).b()

            if (requestCode == requestCodeEdit) {
                if (data == null) return

                // While a print is pending, the returned design is ignored, but onDesignEdited()
                // still runs.
                if (!isPrintPending) {
                    if (data.getSerializableExtra("extra_data") != null) {
                        val model = data.getSerializableExtra("extra_data") as DesignModel
                        // No single item was opened, so the whole list is reloaded
                        if (selectedPosition == -1)
                            loadDesigns(searchText, true)
                        else {
                            if (designAdapter == null) return
                            // The list may have shrunk since the item was opened, so the position
                            // is checked before replacing it.
                            if (selectedPosition < designAdapter!!.data.size) {
                                designAdapter!!.data[selectedPosition] = model
                                designAdapter!!.notifyItemChanged(selectedPosition)
                            }
                        }

                        if (isImportMode) {
                            if (data.getSerializableExtra("extra_list_data") != null) {
                                imageList = data.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>

                                val returnIntent = Intent()
                                returnIntent.putExtra("extra_list_data", imageList)
                            }
                        }
                    } else {
                        // An edit result without a model but with extra_show removes the opened
                        // item. The empty state and the add button are then recomputed from the
                        // remaining data.
                        if (data.getBooleanExtra("extra_show", false)) {
                            if (selectedPosition >= 0 && selectedPosition < designAdapter!!.data.size) {
                                designAdapter!!.remove(selectedPosition)
                                designAdapter!!.notifyItemRemoved(selectedPosition)
                                designs = designAdapter!!.data as ArrayList<DesignModel>

                                requireView().findViewById<LinearLayout>(R.id.lnrError).visibility =
                                    if (designs != null && !designs!!.isEmpty()) View.GONE else View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility =
                                    if (designs != null && !designs!!.isEmpty()) View.VISIBLE else View.GONE

                                // The add button is shown only when adding is allowed and the
                                // share card is hidden.
                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
                                    if (canAdd && requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE) View.VISIBLE else View.GONE
                            }
                        }
                    }
                }
                onDesignEdited()
            } else if (requestCode == requestCodeAdd) {
                // No action needed for this request
            } else if (requestCode == filterRequestCode) {

                if (data != null) {
                    tagList = if (data.getSerializableExtra("extra_data") as ArrayList<TagModel> != null)
                        data.getSerializableExtra("extra_data") as ArrayList<TagModel>
                    else
                        ArrayList()
                    filterId = data.getStringExtra("extra_id")
                    minPrice = data.getDoubleExtra("extra_min", 0.0)
                    maxPrice = data.getDoubleExtra("extra_max", 0.0)
                    isSelectAllChecked = data.getBooleanExtra("extra_is_unspecific", false)
                    isChecked = data.getBooleanExtra("extra_is_checked", false)
                    // The filter counts as inactive only when there is no filter id and both
                    // checkbox flags are off. The min and max prices alone do not activate it.
                    if (StringUtils.isEmpty(filterId) && !isSelectAllChecked && !isChecked) {
                        hasFilter = false
                        if (activity != null && activity is DashBoardActivity)
                            (activity as DashBoardActivity).setFilterActive(false)
                    } else {
                        hasFilter = true
                        if (activity != null && activity is DashBoardActivity)
                            (activity as DashBoardActivity).setFilterActive(true)
                    }

                    refreshDesigns()
                }
            } else if (requestCode == requestAddDesign) {
                // If any of the four ids is present, the order is shared with those values.
                // Otherwise a result with data shares with empty ids and flag true. The expiry
                // falls back to 2.0 when extra_minutes is absent.
                if (data != null && (!StringUtils.isEmpty(data.getStringExtra("extra_id")) || !StringUtils.isEmpty(data.getStringExtra("extra_design_id"))
                            || !StringUtils.isEmpty(data.getStringExtra("extra_agent_id")) || !StringUtils.isEmpty(
                        data.getStringExtra("extra_bill_id")
                    ))) {
                    shareDesignOrder(
                        data.getStringExtra("extra_id"),
                        data.getStringExtra("extra_design_id"),
                        data.getStringExtra("extra_agent_id"),
                        data.getStringExtra("extra_bill_id"),
                        data.getStringExtra("extra_mobile"),
                        data.getDoubleExtra("extra_minutes", 2.0), false
                    )
                } else if (data != null) {
                    shareDesignOrder(
                        "",
                        "",
                        "",
                        "",
                        "",
                        data.getDoubleExtra("extra_minutes", 2.0), true
                    )
                }
            } else if (requestCode == 100) {
                data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            }
        }
    }

    override fun onItemsSelected(list: ArrayList<DesignModel>?) {
        ImagePickHelper(activity!!, list, this, false)
    }

    //Update Price
    private fun updatePrices(price: Double?, type: Int) {
        var isRateChange = false
        // With a null or empty list, nothing is written and no dialog or refresh happens.
        if (newDataList != null && newDataList!!.size > 0) {
            for (i in newDataList!!.indices) {
                val designModel = newDataList!![i]
                val values = ContentValues()
                var isChange = false
                if (designModel.salePrice.contains(".", true) || StringUtils.isEmpty(designModel.salePrice) || designModel.salePrice.toDouble() <= 0) {
                    isChange = false
                } else {
                    // Type 1 raises the price by the amount; any other type lowers it. For
                    // example, "500" with 50 becomes formatDecimalTwo(550.0) for type 1 and
                    // formatDecimalTwo(450.0) otherwise.
                    if (type == 1) {
                        designModel.salePrice =
                            AppUtils.formatDecimalTwo(designModel.salePrice.toDouble() + price!!)
                        isChange = true
                    } else {
                        // A reduction is skipped when the amount is larger than the current price,
                        // so a price never goes below zero: "30" with 50 stays "30".
                        if (designModel.salePrice.toDouble() >= price!!) {
                            designModel.salePrice =
                                AppUtils.formatDecimalTwo(designModel.salePrice.toDouble() - price)
                            isChange = true
                        }
                    }
                }

                // With sizes, every size is written back to sizeDetails, and this array replaces
                // the stored one. Only sizes with a rate above zero are adjusted; the rest keep
                // their rate but stay in the array.
                if (hasSizes) {
                    val sizeList = designModel.sizeDataList
                    val sizeArray = JsonArray()
                    Logger.logDebug("sizeArray sizeList = " + sizeList.size)
                    for (j in sizeList.indices) {
                        val object1 = JsonObject()
                        val sizeModel = sizeList[j]
                        if (sizeModel.sizeRate > 0) {
                            val sizeCategoryList = sizeModel.sizeWizeCategoryList
                            if (type == 1) {
                                sizeModel.sizeRate = sizeModel.sizeRate + price!!
                                isChange = true
                            } else {
                                if (sizeModel.sizeRate >= price!!) {
                                    sizeModel.sizeRate = sizeModel.sizeRate - price
                                    isChange = true
                                }
                            }
                            // Category discounts run for every size with a rate above zero, even
                            // when the size rate itself was not lowered.
                            applyPriceDiscount(price!!, type, sizeCategoryList)
                        } else {
                            sizeModel.sizeRate = sizeModel.sizeRate
                        }

                        // size_id is only written when the size has one, so sizes without an id
                        // are stored with just their name and rate.
                        if (!StringUtils.isEmpty(sizeModel.sizeId))
                            object1.addProperty("size_id", sizeModel.sizeId)
                        object1.addProperty("size_name", sizeModel.sizeName)
                        object1.addProperty("size_rate", sizeModel.sizeRate)
                        sizeArray.add(object1)
                    }

                    Logger.logDebug("sizeArray = $sizeArray")
                    values.put(DesignTable.sizeDetails, sizeArray.toString())
                } else {
                    // Without sizes, categories come from the local database mapping for this
                    // design, discounts apply only for a positive amount, and sizeDetails is
                    // cleared to "".
                    val categoryList = JobCardApplication.database.getDesignCategoryMappings(designModel.designId, "", false, "")
                    if (price!! > 0)
                        applyPriceDiscount(price, type, categoryList)

                    values.put(DesignTable.sizeDetails, "")
                }

                values.put(DesignTable.salePrice, designModel.salePrice)

                //Sync
                values.put(SyncColumns.isLocal, 1)
                values.put(SyncColumns.modifiedBy, AppUtils.getUserId())
                values.put(SyncColumns.modifiedDateTime, AppUtils.getCurrentIsoTime())
                // referenceId is set to 1 only for rows whose model has isLocal == 0.
                if (designModel.isLocal == 0)
                    values.put(SyncColumns.referenceId, 1)

                // A row is written only when its sale price or a size rate changed.
                if (isChange) {
                    val rowsAffected1 = JobCardApplication.database.updateRecord(
                        DesignTable.tableName, values, DesignTable.primaryKey, newDataList!![i].designId
                    )
                    // The first failed update stops the loop. Rows updated before it stay written,
                    // and neither the result dialog nor the refresh runs.
                    if (rowsAffected1 <= 0L) {
                        AppUtils.showAlertDialog(activity!!,
                            view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.error), "",
                            1, null, false
                        )
                        return
                    }
                }

                // Once any row has changed, this stays true for the rest of the loop.
                if (!isRateChange)
                    isRateChange = isChange
            }

            selectedIndex = -1
            if (isRateChange) {
                AppUtils.showSuccess(activity!!)
                AppUtils.showAlertDialog(
                    activity!!,
                    view?.findViewById<RelativeLayout>(R.id.relMain),
                    getString(R.string.success_rate_change),
                    "",
                    2, null, false
                )
            } else {
                AppUtils.showAlertDialog(
                    activity!!,
                    view?.findViewById<RelativeLayout>(R.id.relMain),
                    getString(R.string.rate_not_changed),
                    "",
                    3, null, false
                )
            }
            refreshDesigns()
        }
    }

    private fun shareDesignOrder(
        companyId: String?,
        designId: String?,
        title: String?,
        width: String?,
        supAgentId: String?,
        deleteAfter: Double, flag: Boolean
    ) {
        // The network check runs before the loading indicator is shown, so an offline attempt
        // leaves nothing to reset.
        if (!StringUtils.isNetworkAvailable(activity!!)) {
            AppUtils.showAlertDialog(activity!!, view?.findViewById<RelativeLayout>(R.id.relMain),
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }

        // Every callback path calls setLoading(false), so the indicator is cleared on error,
        // success and empty responses.
        setLoading(true)
        ApiClient.execute("orderWeb Response", JobCardApplication.getApiClient()
            .createOrderShareUrlApi(
                AppUtils.getUdid(), PrefsStore.getString(
                    "key_auth_token"
                ), buildOrderParams(companyId, designId, title, width, deleteAfter, flag)
            ), object : ApiCallback {
            override fun onResponse(
                errorResponse: ErrorResponse?, response: BaseResponse?
            ) {
                setLoading(false)
                if (errorResponse != null) {
                    AppUtils.showAlertDialog(
                        activity,
                        view?.findViewById<RelativeLayout>(R.id.relMain),
                        errorResponse.message,
                        "",
                        1, null, false
                    )
                } else if (response != null && response.data != null) {
                    Logger.log("response", " = $response")
                    try {
                        // Selection and scroll position are reset for both flag values, before the
                        // response body is read.
                        lastScrollPosition = 0
                        if (designAdapter != null) {
                            onSelectionCleared()
                            val contentModel = designAdapter!!
                            contentModel.setSelectionEnabled(false)
                        }

                        openDashboardWithMessage("Select Design")

                        // With flag true, a web order link is shared from the response; otherwise
                        // a PDF is opened.
                        if (flag) {
                            val jsonObject = JSONObject(response.data.toString())
                            // A response without a non-empty "url" shares nothing and shows no
                            // message.
                            if (jsonObject.has("url") && !StringUtils.isEmpty(jsonObject.optString("url"))) {
                                val link = jsonObject.optString("url")
                                Logger.logDebug("orderWebAPI $link")
                                AppUtils.logEventWithParam(
                                    activity, "Design_Catalog",
                                    "Share Web Order URL"
                                )
                                // Without WhatsApp, the link is shown in a popup instead of being
                                // shared.
                                if (AppUtils.isWhatsAppInstalled(activity)) {
                                    val file = ArrayList<Uri>()
                                    file.add(
                                        Uri.parse(
                                            PrefsStore.getString(
                                                "key_public_share_image"
                                            )
                                        )
                                    )
                                    var mesg = getString(R.string.public_share_mesg)
                                    // The argument order must match the placeholders in
                                    // public_share_mesg: organization name, link, mobile, and
                                    // organization name again.
                                    mesg = String.format(
                                        mesg,
                                        PrefsStore.getString("organization_name"),
                                        link,
                                        PrefsStore.getString("key_mobile"),
                                        PrefsStore.getString(
                                            "organization_name"
                                        )
                                    )
                                    // When everything is selected, only the text is shared.
                                    // Otherwise the share sheet also gets the stored public share
                                    // image.
                                    if (isAllSelected)
                                        AppUtils.shareText(
                                            activity!!, mesg,
                                            ""
                                        )
                                    else {
                                        showShareSheet(
                                            activity!!, file, mesg, false, null,
                                            isAllSelected
                                        )
                                    }
                                } else {
                                    AppUtils.showPopupSubscriptionEnd(
                                        activity!!,
                                        "Place your order: $link",
                                        false
                                    )
                                }
                            }
                        } else {
                            AppUtils.openPdf(activity, "")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    setLoading(false)
                    AppUtils.showAlertDialog(
                        activity,
                        view?.findViewById<RelativeLayout>(R.id.relMain),
                        getString(R.string.something_went_wrong),
                        "",
                        1, null, false
                    )
                }
            }
        })

    }

}
