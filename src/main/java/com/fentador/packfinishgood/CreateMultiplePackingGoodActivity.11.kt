package com.fentador.packfinishgood

import android.view.View
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.PieceMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.o
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener, OnItemMoveListener {

    var packageId: String? = null
    private var pieceList: ArrayList<PieceMaster>? = null

    private var baseResponse: BaseResponse? = null


    /**
     * Deletes a size, or a whole color, of the selected design on the server and updates the list.
     *
     * @param childPos           position of the color in the color data list, or of the size when not color wise
     * @param detailId           detail id stored on server
     * @param isDeleteWholeColor if the whole color has to be deleted instead of a single size
     * @param colorPosition      position of the size in the size list of the color
     * @param isSameColor        checkbox check for color wise sizes
     */
    fun deleteSize(childPos: Int, detailId: String, isDeleteWholeColor: Boolean, colorPosition: Int, isSameColor: Boolean) {
        Logger.logErrorTrace("detailId = $detailId")
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            toggleProgressDialog(true)
            ApiClient.enqueue("delete_stock", JobCardApplication.getApiClient().deletePackageSize(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), packageId, detailId), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                        toggleProgressDialog(false)
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logErrorTrace(baseResponse.toString())
                        try {
                            toggleProgressDialog(false)
                            JSONObject(baseResponse.data.toString())
                            if (isSameColor) {
                                (packDesignAdapter!!.data[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.removeAt(colorPosition)
                                if ((packDesignAdapter!!.data[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.isEmpty()) {
                                    packDesignAdapter!!.data[index].colorDataList.removeAt(childPos)
                                }
                            } else {
                                if (isDeleteWholeColor) {
                                    if (childPos == 0) {
                                        if (designList[index].colorDataList != null && designList[index].colorDataList.isNotEmpty()) {
                                            if (StringUtils.isEmpty((designList[index].colorDataList[childPos] as ColorExpandableItem).color.colorId) || (designList[index].colorDataList[childPos] as ColorExpandableItem).color.colorId == "") {
                                                if ((designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList != null && !(designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.isEmpty()) {
                                                    if ((designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.size > 0) {
                                                        designList[index].sizeDataModelList =
                                                            (designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    packDesignAdapter!!.data[index].colorDataList.removeAt(childPos)
                                    packDesignAdapter!!.data[index].quantity = 0.0
                                    packDesignAdapter!!.data[index].dressTypeList = pieceList
                                } else {
                                    packDesignAdapter!!.data[index].sizeDataModelList.removeAt(childPos)
                                }
                            }
                            packDesignAdapter!!.e(index)
                            designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                            AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.success_delete), "", 2, null, false)
                        } catch (e: JSONException) {
                            toggleProgressDialog(false)
                            e.printStackTrace()
                        }

                    } else {
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
        }
    }



    /**
     * This function is used to delete design item from design type list
     *
     * @param itemPosition adapter position of the item
     * @param designTypeId design type id stored on server
     * @param isSwiped     true when triggered by a swipe; no messages are shown and the list is not updated
     */
    fun deleteDesignItem(itemPosition: Int, designTypeId: String, isSwiped: Boolean) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            toggleProgressDialog(!isSwiped)
            val params = o()
            params.a("created_date_time", StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
            params.a("item_type_id", designTypeId)
            params.a("item_type", 1)
            params.a("packaging_master_id", packageId)
            ApiClient.enqueue("delete_stock", JobCardApplication.getApiClient().deletePackageItem(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), params), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    toggleProgressDialog(false)
                    if (errorResponse != null && !isSwiped) {
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                    } else {
                        if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                JSONObject(baseResponse.data.toString())
                                if (packDesignAdapter != null && packDesignAdapter!!.data.size > 0 && !isSwiped) {
                                    packDesignAdapter!!.m(itemPosition)
                                    packDesignAdapter!!.d()
                                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                                }
                                if (!isSwiped) {
                                    AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.success_delete), "", 2, null, false)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else if (!isSwiped) {
                            AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                }
            })
        }
    }

}
