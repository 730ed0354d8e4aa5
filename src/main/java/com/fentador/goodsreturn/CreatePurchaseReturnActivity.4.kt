package com.fentador.goodsreturn

import android.view.View
import android.widget.RelativeLayout
import com.fentador.JobCardApplication
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnRefreshListener
import com.fentador.StringCallback
import com.fentador.OnItemDeleteListener
import com.fentador.R
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.digi.StringUtils
import e.c.d.i_2
import e.c.d.o
import org.json.JSONException
import org.json.JSONObject

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener,
    LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
    AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {
    private var designAdapter: OrderDesignAdapter? = null

    private var hasColorSizes: Boolean = false

    private var materialList: ArrayList<MaterialExpandableItem>? = null

    private var materialAdapter: MaterialOrderAdapter? = null

    private var totalAmount2: Double = 0.toDouble()

    private var designCallback: i_2? = null

    private var designItems: i_2? = null

    private var isDataChanged: Boolean = false

    private var isColorWise: Boolean = false

    private var currentMaterial: MaterialMaster? = null

    private var imageIndex: Int = 0

    private var imageList: ArrayList<ImageModel>? = null

    private var designIndex = -1

    private var colorPosition: Int = 0


/**
 * Validates the design and material rows, collects them into item arrays and
 * submits the purchase return.
 */
private fun submitPurchaseReturn() {
    setProgressVisible(true)
    var i: Int
    var sizeListTemp2: ArrayList<SizeModel>?
    var colorListTemp2: ArrayList<ColorExpandableItem>
    var listItem: o?
    imageIndex = 0
    totalAmount2 = 0.0

    if (designAdapter!!.data.size > 0) {
        designItems = i_2()
        var sequentialId = 1
        for ((designPos, designModel) in designAdapter!!.data.withIndex()) {

            if (hasColorSizes) {

                if (isColorWise) {

                    val colorListItem = designModel.colorList
                    val colorListItemSize = colorListItem.size

                    i = 0
                    while (i < colorListItemSize) {

                        sizeListTemp2 = colorListItem[i].color.sizeList

                        if (!sizeListTemp2!!.isEmpty()) {

                            for (j in sizeListTemp2.indices) {

                                listItem = o()

                                listItem.a("design_id", designModel.designId)

                                listItem.a("quantity", sizeListTemp2[j].quantity)

                                listItem.a("dealer_term", designModel.dealerTerm)

                                listItem.a("price", sizeListTemp2[j].price)

                                listItem.a("amount",
                                        AppUtils.formatDecimalTwo(sizeListTemp2[j].price * sizeListTemp2[j].quantity))

                                listItem.a("size_id", sizeListTemp2[j].sizeId)

                                listItem.a("color_id",
                                        if (StringUtils.isEmpty(colorListItem[i].color.colorId))
                                            ""
                                        else
                                            colorListItem[i].color.colorId)

                                if (!StringUtils.isEmpty(sizeListTemp2[j].purchaseReturnDetailsId)) {
                                    listItem.a("purchase_return_details_id",
                                            sizeListTemp2[j].purchaseReturnDetailsId)
                                } else {
                                    listItem.a("purchase_return_details_id", "")
                                }
                                listItem.a("is_size", 1)
                                listItem.a("item_index_no", sequentialId++)
                                if (StringUtils.isEmpty(sizeListTemp2[j].purchaseReturnDetailsId)
                                        || sizeListTemp2[j].quantity != 0.0) {
                                    if (sizeListTemp2[j].quantity > 0) {
                                        designItems!!.a(listItem)
                                        sequentialId++
                                    }
                                } else {
                                    designItems!!.a(listItem)
                                    sequentialId++
                                }


                            }

                        }
                        i++
                    }
                } else {
                    if (designModel.oldSizeList != null) {
                        val oldsizeList = designModel.oldSizeList
                        val oldsizeListSize = oldsizeList.size
                        i = 0
                        while (i < oldsizeListSize) {
                            if (oldsizeList[i].itemType == 2) {
                                listItem = o()

                                listItem.a("design_id", designModel.designId)

                                listItem.a("quantity", oldsizeList[i].quantity)

                                listItem.a("price", oldsizeList[i].price)

                                listItem.a("amount",
                                        AppUtils.formatDecimalTwo(
                                                oldsizeList[i].price
                                                        * oldsizeList[i].quantity))

                                listItem.a("size_id", oldsizeList[i].sizeId)

                                listItem.a("color_id", "701")

                                if (!StringUtils.isEmpty(oldsizeList[i].purchaseReturnDetailsId)) {
                                    listItem.a("purchase_return_details_id",
                                            oldsizeList[i].purchaseReturnDetailsId)
                                } else {
                                    listItem.a("purchase_return_details_id", "")
                                }
                                if (designModel.oldSizeList.size > 0) {
                                    if (!StringUtils.isEmpty(oldsizeList[i].sizeId)) {
                                        colorPosition = 1
                                    }
                                }
                                listItem.a("is_size", colorPosition)
                                listItem.a("dealer_term", designModel.dealerTerm)

                                listItem.a("item_index_no", sequentialId)
                                if (!StringUtils.isEmpty(oldsizeList[i].purchaseReturnDetailsId)) {
                                    if (oldsizeList[i].quantity == 0.0) {
                                        designItems!!.a(listItem)
                                        sequentialId++
                                        i++
                                        continue
                                    }
                                }
                                if (oldsizeList[i].quantity > 0) {
                                    designItems!!.a(listItem)
                                    sequentialId++
                                }

                            }
                            i++
                        }
                    }
                }

            } else {
                if (isColorWise) {
                    if (designModel.colorList != null && designModel.colorList.size > 0) {
                        colorListTemp2 = designModel.colorList
                        val size = colorListTemp2.size
                        for (k in 0 until size) {
                            listItem = o()

                            if (!StringUtils.isEmpty(colorListTemp2[k].color.purchaseReturnDetailsId)) {
                                listItem.a("purchase_return_details_id",
                                        colorListTemp2[k].color.purchaseReturnDetailsId)
                            } else {
                                listItem.a("purchase_return_details_id", "")
                            }

                            listItem.a("design_id", designModel.designId)

                            listItem.a("quantity", colorListTemp2[k].color.colorQuantity)

                            listItem.a("price", colorListTemp2[k].color.price)

                            listItem.a("amount",
                                    AppUtils.formatDecimalTwo(
                                            colorListTemp2[k].color.price * colorListTemp2[k].color.colorQuantity))

                            listItem.a("size_id", 0)

                            listItem.a("dealer_term", designModel.dealerTerm)

                            listItem.a("is_size", 0)

                            listItem.a("color_id", if (StringUtils.isEmpty(colorListTemp2[k].color.colorId))
                                "" else colorListTemp2[k].color.colorId)

                            listItem.a("item_index_no", sequentialId)

                            if (colorListTemp2[k].color.colorQuantity > 0) {
                                designItems!!.a(listItem)
                                sequentialId++
                            } else if (colorListTemp2[k].color.colorQuantity == 0.0 && !StringUtils.isEmpty(colorListTemp2[k].color.purchaseReturnDetailsId)) {
                                designItems!!.a(listItem)
                                sequentialId++
                            }

                        }
                    }
                } else {
                    listItem = o()

                    if (designModel.quantity <= 0.0) {
                        setSaveButtonEnabled(true)
                        designAdapter!!.setSelectedRow(designPos)
                        designAdapter!!.e(designPos)
                        setProgressVisible(false)
                        return
                    } else if (designModel.price <= 0.0) {
                        setSaveButtonEnabled(true)
                        designAdapter!!.setSelectedRow(designPos)
                        designAdapter!!.e(designPos)
                        setProgressVisible(false)
                        return
                    }

                    if (!StringUtils.isEmpty(designModel.purchaseReturnDetailsId)) {
                        listItem.a("purchase_return_details_id",
                                designModel.purchaseReturnDetailsId)
                    } else {
                        listItem.a("purchase_return_details_id", "")
                    }

                    listItem.a("design_id", designModel.designId)

                    listItem.a("quantity", designModel.quantity)

                    listItem.a("price", designModel.price)

                    listItem.a("dealer_term", designModel.dealerTerm)

                    listItem.a("amount", AppUtils.formatDecimalTwo(designModel.price * designModel.quantity))

                    listItem.a("size_id", 0)

                    listItem.a("is_size", 0)

                    listItem.a("item_index_no", designPos + 1)

                    designItems!!.a(listItem)
                }
            }
        }
        Logger.logErrorTrace(designItems!!.toString())
    }

    if (materialList!!.size > 0) {
        designCallback = i_2()

        val materialList = this.materialList

        imageList = ArrayList()

        var materialId = ""
        var sequentialId = 1

        for (materialPos in materialList!!.indices) {
            if (materialList[materialPos].material.prImageList != null && materialList[materialPos].material.prImageList.size > 0) {
                imageList!!.addAll(materialList[materialPos].material.prImageList)
            }

            listItem = o()

            currentMaterial = materialList[materialPos].material
            if (currentMaterial!!.oldColorList != null && currentMaterial!!.oldColorList.size > 0) {
                // Colour rows of one material are de-duplicated by material id + colour id
                var colorKey = ""
                for (colorIndex in currentMaterial!!.oldColorList.indices) {

                    val colorListItem2 = o()

                    val colorItem = currentMaterial!!.oldColorList[colorIndex] as ColorExpandableItem

                    colorListItem2.a("purchase_return_details_id", colorItem.color.purchaseReturnDetailsId)

                    colorListItem2.a("material_id", currentMaterial!!.materialId)

                    colorListItem2.a("color_id", colorItem.color.colorId)

                    colorListItem2.a("quantity", colorItem.color.colorQuantity)

                    colorListItem2.a("unit_id",
                            if (colorItem.color.unitId == 0) 1 else colorItem.color.unitId)

                    colorListItem2.a("rate", currentMaterial!!.rate)

                    colorListItem2.a("dealer_term", currentMaterial!!.dealerTerm)

                    colorListItem2.a("", currentMaterial!!.getlNo())

                    colorListItem2.a("break_quantity", currentMaterial!!.breakQuantity)

                    colorListItem2.a("amount", AppUtils.formatDecimalTwo(colorItem.color.colorQuantity * currentMaterial!!.rate))

                    colorListItem2.a("item_index_no", sequentialId)

                    if (colorItem.color.colorQuantity > 0 || (!StringUtils.isEmpty(colorItem.color.purchaseReturnDetailsId) && (StringUtils.isEmpty(colorKey) || !colorKey.equals(currentMaterial?.materialId + colorItem.color.colorId, true)))) {
                        if (designCallback != null) {
                            designCallback!!.a(colorListItem2)
                        }
                        sequentialId++
                    }

                    colorKey = currentMaterial?.materialId + colorItem.color.colorId

                }
            } else {

                if (StringUtils.isEmpty(currentMaterial!!.materialId)) {
                    setSaveButtonEnabled(true)
                    materialAdapter!!.setSelectedPosition(materialPos)
                    materialAdapter!!.e(materialPos)
                    setProgressVisible(false)
                    return
                } else if (currentMaterial!!.totalQuantity <= 0.0) {
                    setSaveButtonEnabled(true)
                    materialAdapter!!.setSelectedPosition(materialPos)
                    materialAdapter!!.e(materialPos)
                    setProgressVisible(false)
                    return
                }

                listItem.a("purchase_return_details_id", currentMaterial!!.purchaseReturnDetailsId)

                listItem.a("material_id", currentMaterial!!.materialId)

                listItem.a("quantity", currentMaterial!!.totalQuantity)

                listItem.a("unit_id", if (currentMaterial!!.unitId == 0) 1 else currentMaterial!!.unitId)

                listItem.a("rate", currentMaterial!!.rate)

                totalAmount2 += currentMaterial!!.avgQuantity * currentMaterial!!.rate

                listItem.a("amount", AppUtils.formatDecimalTwo(currentMaterial!!.totalQuantity * currentMaterial!!.rate))

                listItem.a("", currentMaterial!!.getlNo())

                listItem.a("dealer_term", currentMaterial!!.dealerTerm)

                listItem.a("break_quantity", currentMaterial!!.breakQuantity)

                listItem.a("item_index_no", materialPos + 1)

                listItem.a("color_id", "701")

                if (currentMaterial?.totalQuantity!! > 0 || (!StringUtils.isEmpty(currentMaterial?.purchaseReturnDetailsId) && (StringUtils.isEmpty(materialId) || !materialId.equals(currentMaterial?.materialId,
                                true)))) {
                    if (designCallback != null) {
                        designCallback!!.a(listItem)
                    }
                }
                materialId = currentMaterial?.materialId!!
            }
        }
    }

    Logger.logErrorTrace(" material $designCallback")

    if (designCallback == null && designItems == null) {

        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    } else if (designItems != null && designItems!!.size() == 0) {

        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    } else if (designCallback != null && designCallback!!.size() == 0) {
        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    }


    val request = buildRequest()

    ApiClient.execute("createPurchaseInward",

            JobCardApplication.getApiClient().createGoodsReturn(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), request), object : ApiCallback() {
        override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

            if (errorResponse != null) {
                updateSaveButton(true)
                setProgressVisible(false)
                AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        errorResponse.message, "", 1, null,
                        false)
            } else if (response != null && response.data != null) {
                Logger.logErrorTrace(response.toString())
                try {
                    val jsonObject = JSONObject(response.data.toString())

                    if (jsonObject.has("purchase_return_no")) {

                        setSelectedDetailId(jsonObject.optString("purchase_return_no"))
                    }
                    if (jsonObject.has("purchase_return_id")) {
                        val purchaseReturnId = jsonObject.optString("purchase_return_id")
                        setUploadKey(purchaseReturnId)
                    }
                    onPurchaseReturnCreated()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    updateSaveButton(true)
                    setProgressVisible(false)
                }

            } else {
                updateSaveButton(true)
                setProgressVisible(false)
                AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.something_went_wrong), "", 1, null,
                        false)
            }
        }
    })
}

}
