package com.fentador.jobslip.preview

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.database.BaseTable
import com.fentador.database.ColorMasterListTable
import com.fentador.jobslip.SelectColorActivity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.DesignModel
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.ListUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun buildOrderDesignList(
    isNoPriceJobSlip: Boolean,
    designChecked: ArrayList<String>?,
    isAssemble: Boolean
): ArrayList<OrderDesignModel> {
    val orderDesignList = ArrayList<OrderDesignModel>()
    val isShowColorEnabled = PrefsStore.getBoolean("key_is_color", false)
    var designDataList = ArrayList<DesignModel>()
    val orderDesignId = ListUtils.joinQuotedWithComma(designChecked)
    if (!StringUtils.isEmpty(orderDesignId)) {
        designDataList = JobCardApplication.database.getDesignsFromIds(orderDesignId, isAssemble, "")
    }

    for (i in designChecked!!.indices) {
        for (j in designDataList.indices) {
            val designId = designChecked[i]
            if (designId == designDataList[j].designId) {
                val orderDesignModel = OrderDesignModel()
                orderDesignModel.designId = designDataList[j].designId
                orderDesignModel.designName = designDataList[j].designName
                orderDesignModel.designNumber = designDataList[j].designNumber
                if (isAssemble) {
                    orderDesignModel.price =
                        if (StringUtils.isEmpty(designDataList[j].salePrice)) 0.0 else designDataList[j].salePrice.toDouble()
                    orderDesignModel.itemPrice =
                        if (StringUtils.isEmpty(designDataList[j].salePrice)) 0.0 else designDataList[j].salePrice.toDouble()
                } else {
                    orderDesignModel.price = 0.0
                    orderDesignModel.itemPrice = 0.0
                    designDataList[j].salePrice = ""
                }
                orderDesignModel.sizeModelData = designDataList[j].sizeDataList
                if (isShowColorEnabled) {
                    orderDesignModel.colorList = parseColorData(
                        isNoPriceJobSlip,
                        isAssemble,
                        designDataList[j].colorData,
                        orderDesignModel.sizeModelData,
                        if (StringUtils.isEmpty(designDataList[j].salePrice)) 0.0 else designDataList[j].salePrice.toDouble()
                    )
                }
                orderDesignModel.imgUrl = designDataList[j].imgUrl
                if (!isNoPriceJobSlip && isAssemble) {
                    orderDesignModel.categoryMapList = JobCardApplication.database.getCategoryMapList(
                        orderDesignModel.designId,
                        "",
                        false,
                        ""
                    )
                }
                orderDesignList.add(orderDesignModel)
                break
            }
        }
    }
    return orderDesignList
}

fun createColorItems(isAssemble: Boolean, materialModel: MaterialMaster): ArrayList<ColorExpandableItem> {
    val hasItem = ArrayList<ColorExpandableItem>()
    val colorModel = ColorsMaster()
    if (StringUtils.isEmpty(materialModel.colorId)) {
        colorModel.colorId = "701"
        colorModel.colorName = "No Color"
    } else {
        colorModel.colorId = materialModel.colorId
        colorModel.colorName = materialModel.colorName
    }
    colorModel.orderDetailsId = materialModel.orderDetailsId
    colorModel.orderReturnDetailsId = materialModel.orderReturnDetailsId
    colorModel.packingSlipDetailID = materialModel.packingSlipDetailId

    if (isAssemble) {
        colorModel.colorQuantity = materialModel.packedQuantity
        colorModel.quantity = materialModel.quantity
        colorModel.oldColorQuantity = materialModel.quantity
    } else {
        colorModel.colorQuantity = materialModel.totalQuantity
        colorModel.quantity = materialModel.totalQuantity
        colorModel.oldColorQuantity = materialModel.quantity
    }

    colorModel.price = materialModel.rate
    colorModel.unitId = materialModel.unitId
    colorModel.unitName = materialModel.unitName
    colorModel.breakQuantity = materialModel.breakQuantity
    colorModel.takaData = materialModel.takaData
    colorModel.taka = materialModel.breakQuantity
    colorModel.setTakaAvailable(materialModel.isTakaAvailable)
    colorModel.setParent(true)
    hasItem.add(ColorExpandableItem(colorModel))
    return hasItem
}

fun openColorSelection(
    materialModel: MaterialMaster,
    appCompatActivity: AppCompatActivity,
    position: Int
) {
    val intent = Intent(appCompatActivity, SelectColorActivity::class.java)
    intent.putExtra("extra_material_trans_id", materialModel.materialId)
    intent.putExtra("extra_color", materialModel.unitId)
    intent.putExtra("extra_material", true)
    intent.putExtra("extra_is_purchase_order", true)
    intent.putExtra("extra_data", resolveColorList(materialModel))
    appCompatActivity.startActivityForResult(intent, position)
}

/**
 * Returns the existing color list if present, otherwise creates a default "No Color" entry.
 * Also sanitises the list: if there is exactly one color and its colorId is blank,
 * the list is replaced with a proper default color item.
 */
fun resolveColorList(materialMaster: MaterialMaster): ArrayList<ColorExpandableItem> {
    val oldColorList = materialMaster.oldColorList

    if (oldColorList == null || oldColorList.isEmpty()) {
        return createColorItems(false, materialMaster)
    }

    if (oldColorList.size == 1) {
        val colorModel = oldColorList[0].color
        if (colorModel.colorId == "") {
            return createColorItems(false, materialMaster)
        }
    }

    return oldColorList
}

/**
 * Removes the color item matching [colorId] from [oldColorList].
 * No-op if no match is found.
 */
fun removeColorById(colorId: String, oldColorList: ArrayList<ColorExpandableItem>) {
    for (index in oldColorList.indices) {
        val colorModel: ColorsMaster = oldColorList[index].color
        if (colorId == colorModel.colorId) {
            oldColorList.removeAt(index)
            break
        }
    }
}

fun buildTakaString(colorModel: ColorsMaster?): String {
    val stringBuilder = StringBuilder()
    var takaCount = ""
    if (!colorModel!!.mappedPurchaseList!!.isEmpty()) {
        val dataTaka = colorModel.mappedPurchaseList
        val takaArray = ArrayList<Any>()
        for (i in dataTaka.indices) {
            takaArray.add(
                if (StringUtils.isEmpty(dataTaka[i].purchaseBreakQuantity))
                    ""
                else {
                    stringBuilder.append(
                        AppUtils.formatMeterList(
                            dataTaka[i].purchaseBreakQuantity,
                            dataTaka[i].unitName
                        )
                    )
                    stringBuilder.append(", ")
                    stringBuilder
                }
            )
        }
        takaCount = stringBuilder.toString()
        takaCount = takaCount.trim()
        if (!StringUtils.isEmpty(takaCount)) {
            if (takaCount.endsWith(",")) {
                takaCount = takaCount.substring(0, takaCount.length - 1)
            }
        }
    }
    return takaCount
}

fun getDaysRangeIndex(numberOfDays: Int): Int {
    Logger.logErrorTrace("NUMBER OF DAYS " + numberOfDays)
    var position = 0
    if (numberOfDays > 0) {
        if (numberOfDays > 7) {
            if (7 <= numberOfDays && 31 >= numberOfDays) {
                position = 1
            } else if (30 <= numberOfDays && 180 >= numberOfDays) {
                position = 2
            } else if (180 <= numberOfDays && 365 >= numberOfDays || numberOfDays > 365) {
                position = 3
            }
        } else position = 0
    } else position = 0
    return position
}

fun formatMonthYear(createdDate: String): String {
    var createdDate = createdDate
    if (!StringUtils.isEmpty(createdDate)) {
        createdDate = createdDate.trim()

        val stringBuffer = StringBuffer()
        val array = createdDate.split(" ").toTypedArray()
        for (i in array.indices) {
            val `val` = array[i]
            var monthName = ""
            if (i == 0) {
                monthName = getMonthName(`val`.toInt())
            } else {
                monthName = `val`
            }
            stringBuffer.append(monthName)
            stringBuffer.append(" ")
        }
        createdDate = stringBuffer.toString()
    }
    Logger.logErrorTrace("tempMont$createdDate")
    return createdDate
}

fun countByCountryCode(countryCodeId: String, defaultIndex: Int): Int {
    return JobCardApplication.database.getCountryCodeIndex("+$countryCodeId", defaultIndex)
}

fun saveJsonArray(jsonArray: JSONArray) {
    try {
        val cv = arrayOfNulls<ContentValues>(jsonArray.length())
        for (position in 0 until jsonArray.length()) {
            val values = ContentValues()
            val jsonObject = jsonArray.getJSONObject(position)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                values.put(key, jsonObject.optString(key))
            }
            cv[position] = values
        }
        JobCardApplication.database.bulkInsert(ColorMasterListTable.TABLE_NAME, cv)
    } catch (je: JSONException) {
        je.printStackTrace()
    }
}

fun saveJsonObjectToTable(tableName: String, jsonData: JSONObject) {
    val cv = ContentValues()
    val keys: MutableIterator<String?> = jsonData.keys()
    while (keys.hasNext()) {
        val key: String? = keys.next()
        val value: String = jsonData.optString(key)
        if (!StringUtils.isEmpty(value) && value.equals("null", ignoreCase = true)) {
            cv.putNull(key)
        } else {
            cv.put(key, value)
        }
    }
    cv.put(BaseTable.isLocal, 0)
    cv.put(BaseTable.referenceId, 1)

    JobCardApplication.database.insertRow(tableName, cv)
}

fun saveJsonArrayToTable(tableName: String, jsonArray: JSONArray) {
    if (jsonArray.length() == 0) return
    for (index in 0 until jsonArray.length()) {
        val cv = ContentValues()
        val jsonObject: JSONObject? = jsonArray.optJSONObject(index)
        val keys: MutableIterator<String?> = jsonObject!!.keys()
        while (keys.hasNext()) {
            val key: String? = keys.next()
            val value: String = jsonObject.optString(key)
            if (!StringUtils.isEmpty(value) && value.equals("null", ignoreCase = true)) {
                cv.putNull(key)
            } else {
                cv.put(key, value)
            }
        }
        cv.put(BaseTable.isLocal, 0)
        cv.put(BaseTable.referenceId, 1)

        JobCardApplication.database.insertRow(tableName, cv)
    }
}

/**
 * Shows a bottom sheet offering to share [desc] via WhatsApp, WhatsApp Business
 * (only when installed) or any other app.
 */
fun showShareBottomSheet(context: Activity, desc: String) {
    val bottomSheetDialog = BottomSheetDialog(context)
    val view = context.layoutInflater.inflate(R.layout.share_bottom_sheet, null)
    val txtWhatsApp = view.findViewById<TextView>(2131297575)
    val txtWhatsAppBusn = view.findViewById<TextView>(R.id.img_whatsapp_bus)
    val txtOtherApp = view.findViewById<TextView>(R.id.img_share_to_other)
    txtOtherApp.visibility = View.VISIBLE
    val drawable = context.resources.getDrawable(R.drawable.ic_more_apps)
    drawable.setBounds(0, 0, 60, 60)
    txtOtherApp.setCompoundDrawables(drawable, null, null, null)

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/*"
    val packageManager = context.packageManager
    val list = packageManager.queryIntentActivities(intent, 0)
    for (i in 0 until list.size) {
        val packageName = list[i].activityInfo.packageName
        if (packageName.equals("com.whatsapp", ignoreCase = true)) {
            try {
                val applicationIcon = packageManager.getApplicationIcon(packageName)
                applicationIcon.setBounds(0, 0, 60, 60)
                txtWhatsApp.setCompoundDrawables(applicationIcon, null, null, null)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            txtWhatsApp.visibility = View.VISIBLE
        } else if (packageName.equals("com.whatsapp.w4b", ignoreCase = true)) {
            try {
                val applicationIcon = packageManager.getApplicationIcon(packageName)
                applicationIcon.setBounds(0, 0, 60, 60)
                txtWhatsAppBusn.setCompoundDrawables(applicationIcon, null, null, null)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            txtWhatsAppBusn.visibility = View.VISIBLE
        }
    }
    bottomSheetDialog.setContentView(view)
    txtWhatsApp.setOnClickListener { shareToApp(context, desc, "com.whatsapp") }
    txtWhatsAppBusn.setOnClickListener { shareToApp(context, desc, "com.whatsapp.w4b") }
    txtOtherApp.setOnClickListener { shareToApp(context, desc, "") }
    bottomSheetDialog.show()
}

fun groupSizesByPiece(
    list: ArrayList<SizeModel>,
    pieceListData: ArrayList<PieceMaster>
): ArrayList<PieceMaster> {
    val grouped: MutableMap<String?, ArrayList<SizeModel>> = LinkedHashMap()
    for (size in list) {
        val key: String? = size.dressTypeIds
        var sizesForKey: ArrayList<SizeModel>? = grouped.get(key)
        if (sizesForKey == null) {
            sizesForKey = ArrayList()
            grouped.put(key, sizesForKey)
        }
        sizesForKey.add(size)
    }

    for (entry in grouped.entries) {
        val sizes: ArrayList<SizeModel> = entry.value
        if (!sizes.isEmpty()) {
            val pieceModel = pieceListData.find { piece ->
                piece.pieceId.equals(sizes[0].dressTypeIds)
            }
            pieceModel?.sizeList = sizes
        }
    }
    return pieceListData
}

fun hasMultipleUnits(list: ArrayList<MaterialMaster>): Boolean {
    val map = mutableMapOf<String?, ArrayList<MaterialMaster>>()
    for (material in list) {
        val key = material.unitName
        val materials = map.getOrPut(key) { ArrayList() }
        materials.add(material)
    }

    return map.size > 1
}

fun getMonthName(month: Int): String {
    return when (month) {
        1 -> "January"
        2 -> "February"
        3 -> "March"
        4 -> "April"
        5 -> "May"
        6 -> "June"
        7 -> "July"
        8 -> "August"
        9 -> "September"
        10 -> "October"
        11 -> "November"
        12 -> "December"
        else -> ""
    }
}
