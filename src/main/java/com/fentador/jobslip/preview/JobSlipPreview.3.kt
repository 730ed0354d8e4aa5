package com.fentador.jobslip.preview

import android.content.Context
import android.util.Log
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.JobCardApplication
import com.fentador.database.JobSlipReadyToDispatchDetailsTable
import com.fentador.jobslip.DesignInfoModel
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun createParentWithSizes(
    sizeList: ArrayList<SizeModel>,
    unitId: Int,
    unitName: String,
    takaAvailable: Boolean
): ArrayList<ColorExpandableItem> {
    val colorExpandableItems = ArrayList<ColorExpandableItem>()

    // prepare colors list
    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.colorName = "No Color"
    colorsMaster.unitId = unitId
    colorsMaster.unitName = unitName
    colorsMaster.isParent = true
    colorsMaster.isTakaAvailable = takaAvailable
    colorsMaster.sizeList = sizeList
    val colorExpandableItem = ColorExpandableItem(colorsMaster)
    colorExpandableItems.add(colorExpandableItem)
    return colorExpandableItems
}

fun createParentWithPrice(sizeId: Double, price: Double): ArrayList<ColorExpandableItem> {
    val colorExpandableItems = ArrayList<ColorExpandableItem>()

    // prepare colors list
    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.quantity = sizeId
    colorsMaster.colorQuantity = sizeId
    colorsMaster.price = price
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    val colorExpandableItem = ColorExpandableItem(colorsMaster)
    colorExpandableItems.add(colorExpandableItem)
    return colorExpandableItems
}

fun createParentWithQuantities(
    sizeId: Double,
    colorSize: Double,
    price: Double
): ArrayList<ColorExpandableItem> {
    val colorExpandableItems =
        ArrayList<ColorExpandableItem>()

    // prepare colors list
    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.quantity = sizeId
    colorsMaster.colorQuantity = colorSize
    colorsMaster.returnQuantity = colorSize
    colorsMaster.price = price
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    val colorExpandableItem =
        ColorExpandableItem(colorsMaster)
    colorExpandableItems.add(colorExpandableItem)
    return colorExpandableItems
}

@Throws(JSONException::class)
fun saveUserSettings(context: Context, userObject: JSONObject) {
    PrefsStore.setString(
        "key_user_rights",
        if (userObject.optJSONArray("user_rights") != null) userObject.optJSONArray("user_rights")
            .toString() else ""
    )
    PrefsStore.setString("key_user_id", userObject.optString("user_id"))
    PrefsStore.setString("key_user_type", userObject.optString("role"))
    PrefsStore.setString("key_user_name", userObject.optString("name"))
    PrefsStore.setInt("key_role_id", userObject.optInt("role_id", 0))
    PrefsStore.setString("key_user_photo", userObject.optString("photo"))
    PrefsStore.setString("key_email", userObject.optString("email"))
    PrefsStore.setString(
        "organization_Id",
        userObject.optString("organization_Id")
    )
    PrefsStore.setString(
        "organization_name",
        userObject.optString("organization_name")
    )
    PrefsStore.setString(
        "key_org_photo",
        userObject.optString("organization_logo")
    )
    if (userObject.optString("organization_state_id").toString() == "0") PrefsStore.setString(
        "key_org_state",
        "" ) else PrefsStore.setString("key_org_state", userObject.optString("organization_state_id")
    )

    Log.e("data api= ", " >>> " + userObject.optInt("subscriptionTypeId"))
    PrefsStore.setInt(
        "key_subscription_type",
        userObject.optInt("subscriptionTypeId", 1)
    )

    AppUtils.logAnalyticsEvent(context, "subscriptionTypeId", PrefsStore.getIntOrZero("key_subscription_type").toString())

    AppUtils.logAnalyticsEvent(context, "organization_Id", PrefsStore.getStringOrEmpty("organization_Id"))
    AppUtils.logAnalyticsEvent(context, "user_id", PrefsStore.getStringOrEmpty("key_user_id"))
    AppUtils.logAnalyticsEvent(context, "role_id", PrefsStore.getIntOrZero("key_role_id").toString())

    PrefsStore.setInt("is_verified", userObject.optInt("is_verified", 0))
    PrefsStore.setInt("key_lock_access", userObject.optInt("is_locked", 0))
    PrefsStore.setString(
        "is_ready_dispatch",
        userObject.optString("is_ready_dispatch", "0")
    )
    if (userObject.has("minimum_stock_qty")) {
        val minimumStockObject = userObject.optJSONObject("minimum_stock_qty")
        PrefsStore.setInt(
            "key_is_minimum_stock",
            minimumStockObject.optInt("isEnable", 0)
        )
        if (minimumStockObject.optDouble("designQty", 0.0) > 0) PrefsStore.setString(
            "key_minimum_stock_design",
            AppUtils.formatDecimalTwo(minimumStockObject.optDouble("designQty", 0.0))
        ) else PrefsStore.setString(
            "key_minimum_stock_design",
            "0"
        )
        if (minimumStockObject.optDouble("materialQty", 0.0) > 0) PrefsStore.setString(
            "key_minimum_stock_material",
            AppUtils.formatDecimalTwo(
                minimumStockObject.optDouble("materialQty", 0.0)
            )
        ) else PrefsStore.setString(
            "key_minimum_stock_material",
            "0"
        )
    }
    if (userObject.has("white_label_app_info")) {
        val whiteLabelInfo = userObject.optJSONObject("white_label_app_info")!!
        PrefsStore.setBoolean(
            "key_is_whitelabel_app_available",
            whiteLabelInfo.optBoolean("is_app_available", false)
        )
        Logger.logInfo("is_app_available = " + whiteLabelInfo.optBoolean("is_app_available", false))
        if (whiteLabelInfo.has("white_label_app") && whiteLabelInfo.optJSONArray(
                "white_label_app"
            ) != null
        ) {
            val whiteLabelAppJSON = whiteLabelInfo.optJSONArray("white_label_app")
            if (whiteLabelAppJSON != null && whiteLabelAppJSON.length() > 0) {
                val sizeWhiteLabel = whiteLabelAppJSON.length()
                for (t in 0 until sizeWhiteLabel) {
                    val whiteLabelAppJSONObject = whiteLabelAppJSON.getJSONObject(t)
                    Logger.logInfo("is_app_available white_label_app_id = " + whiteLabelAppJSONObject.getInt("white_label_app_id"))
                    PrefsStore.setInt(
                        "key_is_whitelabel_app_id",
                        whiteLabelAppJSONObject.getInt("white_label_app_id")
                    )
                    PrefsStore.setInt(
                        "key_is_whitelabel_app_status",
                        whiteLabelAppJSONObject.getInt("status")
                    )
                }
            }
        }
    }

    PrefsStore.setInt(
        "is_piece_stock",
        userObject.optInt("is_piece_stock", 0)
    )

    PrefsStore.setString(
        "key_is_restrict_stock",
        userObject.optString("is_restrict_stock", "0")
    )


    PrefsStore.setInt(
        "key_external_image_path",
        userObject.optInt("is_external_image_path", 0)
    )

    PrefsStore.setBoolean(
        "key_is_color", userObject.optString(
            "is_color_config",
            "0"
        ).toInt() == 1
    )

    PrefsStore.setInt(
        "key_is_office_wise_seq",

        userObject.optInt(
            "number_master_status",
            0
        )
    )

    PrefsStore.setString("key_hsn_code", userObject.optString("".toString()))
    Logger.logInfo("country_code = " + userObject.optString("country_code"))
    if (!StringUtils.isEmpty(userObject.optString("country_code"))) PrefsStore.setString(
        "country_code",
        userObject.optString("country_code")
    )
    PrefsStore.setInt("key_subscription_type_id",userObject.optInt("subscriptionTypeId"))
    Logger.logInfo("KEY_SUBSCRIPTION_TYPE = " + PrefsStore.getIntOrZero("key_subscription_type"))

    PrefsStore.setString(
        "key_parent_organization",
        userObject.optString("parentOrganizationID")
    )
    PrefsStore.setString("key_org_gst_number", userObject.optString("".toString()))
    PrefsStore.setBoolean(
        "key_have_already_rated_app",
        userObject.optBoolean("is_app_rated")
    )

    if (userObject.has("org_type_ids")) {
        val orgTypeIds = userObject.optString("org_type_ids")
        if (orgTypeIds.contains("4")) PrefsStore.setBoolean(
            "key_is_fabric_user",
            true
        ) else PrefsStore.setBoolean(
            "key_is_fabric_user",
            false
        )
    } else PrefsStore.setBoolean("key_is_fabric_user", false)

    AppUtils.logAnalyticsEvent(context, "apparel_type",userObject.optString("org_type_ids"))

    val currentActiveOrg = userObject.optString("currentAciveOrg")
    if (!StringUtils.isEmpty(currentActiveOrg)) PrefsStore.setString(
        "key_current_organization",
        userObject.optString("currentAciveOrg")
    ) else PrefsStore.setString(
        "key_current_organization",
        userObject.optString("parentOrganizationID")
    )
    PrefsStore.setString("key_your_store_url", userObject.optString("org_url"))
}

fun dispatchPieces(
    context: Context,
    dispatchDataList: ArrayList<DesignInfoModel>,
    jobslipMasterId: String,
    receiveJobslipReceiveReturnId: String,
    jobslipType: Int,
    transType: Int
): Boolean {
    val sizeDesignModels = dispatchDataList.size
    for (i in 0 until sizeDesignModels) {
        val designModel = dispatchDataList[i]
        val pieceMasters = designModel.pieceList
        if (pieceMasters != null && pieceMasters.size > 0) {
            val sizePieceMasters = pieceMasters.size
            for (j in 0 until sizePieceMasters) {
                if (pieceMasters[j].dispatchQuantity > 0) {
                    if (StringUtils.isEmpty(pieceMasters[j].pieceId)) {
                        val pieceMaster = pieceMasters[j]
                        pieceMaster.isLocal = 1
                        pieceMaster.designId = designModel.designId
                        pieceMaster.jobslipMasterId = jobslipMasterId
                        pieceMaster.unitId = designModel.jobUnitId.toString()
                        pieceMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                        pieceMaster.modifiedBy = AppUtils.getUserId()
                        pieceMaster.jobslipReceiveReturnid = receiveJobslipReceiveReturnId
                        pieceMaster.dispatchQuantity = pieceMaster.dispatchQuantity
                        pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                        pieceMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                        pieceMaster.createdBy = AppUtils.getUserId()
                        pieceMaster.referenceId = 0
                        pieceMaster.recordStatus = 1
                        pieceMaster.designInfoId = ""
                        pieceMaster.designColorInfoId = ""
                        pieceMaster.designColorSizeInfoId = ""
                        pieceMaster.colorId = "701"
                        pieceMaster.transType = transType
                        val saved = savePieceRecord(
                            pieceModel = pieceMaster,
                            designInfoModel = designModel,
                            jobSlipType = jobslipType,
                            isStock = false
                        )
                        if (!saved) {
                            return false
                        }
                    } else {
                        // received design type: 0 = whole piece, 1 = per colour, 2 = per colour and size
                        if (PrefsStore.getInt("key_received_design_type", 1) == 0) {
                            val pieceMaster = pieceMasters[j]
                            pieceMaster.isLocal = 1
                            pieceMaster.designId = designModel.designId
                            pieceMaster.jobslipMasterId = jobslipMasterId
                            pieceMaster.unitId = designModel.jobUnitId.toString()
                            pieceMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            pieceMaster.modifiedBy = AppUtils.getUserId()
                            pieceMaster.jobslipReceiveReturnid = receiveJobslipReceiveReturnId
                            pieceMaster.dispatchQuantity = pieceMaster.dispatchQuantity
                            pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                            pieceMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                            pieceMaster.createdBy = AppUtils.getUserId()
                            pieceMaster.referenceId = 0
                            pieceMaster.recordStatus = 1
                            pieceMaster.designInfoId =
                                if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else pieceMaster.designInfoId
                            pieceMaster.designColorInfoId = ""
                            pieceMaster.designColorSizeInfoId = ""
                            pieceMaster.colorId = "701"
                            pieceMaster.transType = transType
                            // with piece stock enabled a stock record is saved first
                            if (PrefsStore.getInt(
                                    "is_piece_stock",
                                    0
                                ) == 1
                            ) {
                                val isPieceStockSaved = savePieceRecord(
                                    pieceModel = pieceMaster,
                                    designInfoModel = designModel,
                                    jobSlipType = jobslipType,
                                    isStock = true
                                )
                                if (!isPieceStockSaved) {
                                    return false
                                }
                            }
                            pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                            if (PrefsStore.getInt(
                                    "is_piece_stock",
                                    0
                                ) == 0
                            ) {
                                val saved = savePieceRecord(
                                    pieceModel = pieceMaster,
                                    designInfoModel = designModel,
                                    jobSlipType = jobslipType,
                                    isStock = false
                                )
                                if (!saved) {
                                    return false
                                }
                            }
                        } else if (PrefsStore.getInt(
                                "key_received_design_type",
                                1
                            ) == 1
                        ) {
                            val colorList = pieceMasters[j].colorList
                            if (colorList != null) {
                                val sizeColors = colorList.size
                                for (k in 0 until sizeColors) {
                                    if (colorList[k].color.quantity > 0) {
                                        val pieceMaster = pieceMasters[j]
                                        pieceMaster.colorId =
                                            if (PrefsStore.getBoolean(
                                                    "key_is_color",
                                                    false
                                                )
                                            ) colorList[k].color.colorId else "701"
                                        pieceMaster.isLocal = 1
                                        pieceMaster.designId = designModel.designId
                                        pieceMaster.jobslipMasterId = jobslipMasterId
                                        pieceMaster.unitId = designModel.jobUnitId.toString()
                                        pieceMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                                        pieceMaster.modifiedBy = AppUtils.getUserId()
                                        pieceMaster.jobslipReceiveReturnid = receiveJobslipReceiveReturnId
                                        pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                                        pieceMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                                        pieceMaster.createdBy = AppUtils.getUserId()
                                        pieceMaster.referenceId = 0
                                        pieceMaster.recordStatus = 1
                                        pieceMaster.dispatchQuantity =
                                            colorList[k].color.quantity
                                        pieceMaster.designColorInfoId =
                                            if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else colorList[k].color.jobslipDesColorID
                                        pieceMaster.designInfoId =
                                            if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else pieceMaster.designInfoId
                                        pieceMaster.designColorSizeInfoId = ""
                                        pieceMaster.transType = transType
                                        if (PrefsStore.getInt(
                                                "is_piece_stock",
                                                0
                                            ) == 1
                                        ) {
                                            val isPieceStockSaved = savePieceRecord(
                                                pieceModel = pieceMaster,
                                                designInfoModel = designModel,
                                                jobSlipType = jobslipType,
                                                isStock = true
                                            )
                                            if (!isPieceStockSaved) {
                                                return false
                                            }
                                        }
                                        pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                                        val saved = savePieceRecord(
                                            pieceModel = pieceMaster,
                                            designInfoModel = designModel,
                                            jobSlipType = jobslipType,
                                            isStock = false
                                        )
                                        if (!saved) {
                                            return false
                                        }
                                    }
                                }
                            }
                        } else if (PrefsStore.getInt(
                                "key_received_design_type",
                                1
                            ) == 2
                        ) {
                            val colorList = pieceMasters[j].colorList
                            if (colorList != null && colorList.size > 0) {
                                val sizeColor = colorList.size
                                for (k in 0 until sizeColor) {
                                    val colorMaster = colorList[k]
                                    val sizeLists =
                                        colorMaster.color.sizeWiseList
                                    if (sizeLists != null && sizeLists.size > 0) {
                                        val myCount = sizeLists.size
                                        for (l in 0 until myCount) {
                                            val sizeMaster = sizeLists[l]
                                            if (sizeMaster.sizeQuantity > 0) {
                                                val pieceMaster =
                                                    pieceMasters[j]
                                                pieceMaster.isLocal = 1
                                                pieceMaster.colorId =
                                                    if (PrefsStore.getBoolean(
                                                            "key_is_color",
                                                            false
                                                        )
                                                    ) colorList[k]
                                                        .color.colorId else "701"
                                                pieceMaster.designId = designModel.designId
                                                pieceMaster.jobslipMasterId =
                                                    jobslipMasterId
                                                pieceMaster.unitId = designModel.jobUnitId.toString()
                                                pieceMaster.modifiedDateTime =
                                                    AppUtils.getCurrentIsoTime()
                                                pieceMaster.modifiedBy = AppUtils.getUserId()
                                                pieceMaster.jobslipReceiveReturnid =
                                                    receiveJobslipReceiveReturnId
                                                pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                                                pieceMaster.createdDateTime =
                                                    AppUtils.getCurrentIsoTime()
                                                pieceMaster.createdBy = AppUtils.getUserId()
                                                pieceMaster.referenceId = 0
                                                pieceMaster.recordStatus = 1
                                                pieceMaster.dispatchQuantity = sizeLists[l].sizeQuantity
                                                pieceMaster.designInfoId =
                                                    if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else pieceMaster.designInfoId
                                                pieceMaster.designColorInfoId =
                                                    if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else sizeLists[l].jobslipDesColorID
                                                pieceMaster.designColorSizeInfoId =
                                                    if (StringUtils.isEmpty(pieceMaster.pieceId)) "" else sizeLists[l].jobslipDesColorSizeId
                                                pieceMaster.transType = transType
                                                if (PrefsStore.getInt(
                                                        "is_piece_stock",
                                                        0
                                                    ) == 1
                                                ) {
                                                    val isPieceStockSaved = savePieceRecord(
                                                        pieceModel = pieceMaster,
                                                        designInfoModel = designModel,
                                                        jobSlipType = jobslipType,
                                                        isStock = true
                                                    )
                                                    if (!isPieceStockSaved) {
                                                        return false
                                                    }
                                                }
                                                pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                                                val saved = savePieceRecord(
                                                    pieceModel = pieceMaster,
                                                    designInfoModel = designModel,
                                                    jobSlipType = jobslipType,
                                                    isStock = false
                                                )
                                                if (!saved) {
                                                    return false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    return true
}

fun savePieceRecord(
    pieceModel: PieceMaster,
    designInfoModel: DesignInfoModel,
    jobSlipType: Int,
    isStock: Boolean
): Boolean {
    val pieceModelValues = designInfoModel.buildPieceValues(
        pieceModel,
        jobSlipType,
        isStock
    )
    return JobCardApplication.database.insertRecord(
        JobSlipReadyToDispatchDetailsTable.tableName,
        pieceModelValues,
        JobSlipReadyToDispatchDetailsTable.primaryKey
    ) > 0L
}

fun parseColorData(isSizeAvailable: Boolean, isNoColor: Boolean, colorData: String, sizeList: ArrayList<SizeModel>?, quantity: Double): ArrayList<ColorExpandableItem> {
    val colorExpandableItems = ArrayList<ColorExpandableItem>()
    if (!StringUtils.isEmpty(colorData) && colorData != "") {
        try {
            // prepare colors list
            val jsonArray = JSONArray(colorData)
            val allColorIds = StringBuilder()
            for (i in 0 until jsonArray.length()) {
                val tempSizeList = copySizeList(sizeList!!)
                val colorsMaster = Gson().fromJson(
                    jsonArray.getJSONObject(i).toString(),
                    ColorsMaster::class.java
                )
                colorsMaster.isParent = true
                colorsMaster.unitName = ""
                colorsMaster.unitId = 0
                colorsMaster.price = quantity
                if (isSizeAvailable && tempSizeList.size > 0) {
                    colorsMaster.sizeList = setSizeTypes(tempSizeList)
                }
                val colorExpandableItem = ColorExpandableItem(colorsMaster)
                colorExpandableItems.add(colorExpandableItem)
                allColorIds.append("'").append(colorsMaster.colorId.toString().replace("'", "''")).append("'").append(", ")
            }
            var mAllColorIds = allColorIds.toString()
            // drop the trailing ", " separator
            if (mAllColorIds.contains(", ")) mAllColorIds = mAllColorIds.substring(
                0,
                mAllColorIds.length - 2
            )
            if (!StringUtils.isEmpty(mAllColorIds)) JobCardApplication.database
                .fillColorDetails(mAllColorIds, colorExpandableItems, true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    } else {
        // below code is for no color is available
        if (isSizeAvailable) {
            if (sizeList != null && sizeList.size > 0) {
                colorExpandableItems.addAll(
                    wrapSizesInNoColor(
                        copySizeList(
                            sizeList
                        )
                    )
                )
            }
        } else {
            val colorList =
                wrapSizesInNoColor(ArrayList())
            if (isNoColor) {
                val colorsMaster = colorList[0].color
                colorsMaster.price = quantity
            }
            return colorList
        }
    }
    return colorExpandableItems
}
