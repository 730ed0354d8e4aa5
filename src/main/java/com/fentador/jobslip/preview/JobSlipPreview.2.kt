package com.fentador.jobslip.preview

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.database.SizeListTable
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.KarigarModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.PurchaseModel
import com.fentador.model.SizeModel
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException

fun getSizeOrColorList(list: ArrayList<SizeModel>,listingType: Int?): ArrayList<SizeModel> {

    Logger.logErrorTrace("listingType getSizeOrColorListData= $listingType")

    // Color-wise grouping applies when the key_is_color preference is set and listingType isn't 3,
    // or whenever listingType is 4. Type 3 forces size-wise.
    return if((PrefsStore.getBoolean2("key_is_color",false) &&
         (listingType == null || listingType != 3))||
        (listingType!= null && listingType == 4)){

        groupSizesByColorId(list)
    } else {
        getSizeWiseList(list)
    }
}

fun findImageIndex(list: ArrayList<ImageModel>?, designId: String): Int {

    if (list.isNullOrEmpty() || StringUtils.isEmpty(designId)) return 0
    // The first case-insensitive match wins. Since a miss also returns 0, it can't be told apart
    // from a match at index 0.
    list.forEachIndexed { index, image -> if (designId.equals(list[index].designId, ignoreCase = true)) return index }
    return 0
}

fun mergeSizesById(list: List<SizeModel>): ArrayList<SizeModel> {
    val mergedList = ArrayList<SizeModel>()

    // Handle edge case early to avoid unnecessary processing
    if (list.isEmpty()) return mergedList

    // LinkedHashMap preserves insertion order to maintain original list sequence
    val groupedMap = LinkedHashMap<String, MutableList<SizeModel>>()

    // Use getOrPut to simplify grouping logic
    for (item in list) groupedMap.getOrPut(item.sizeId) { mutableListOf() }.add(item)

    // Iterate through grouped entries to sum up the total stock
    groupedMap.forEach { (key, group) ->
        val totalStockSum = group.map { it.totalStock }.sum()
        if (group.isNotEmpty()) {
            // Merge grouped items into a new SizeModel
            Logger.logErrorTrace("listdata"+group.size)
            val mergedItem = SizeModel().apply {
                // Initialize with the first item's properties
                designId = group[0].designId
                designName = group[0].designName
                description = group[0].description
                sizeId = group[0].sizeId
                sizeName = group[0].sizeName
                // Stock is summed across the group, so two entries with stock 5 and 3 merge into
                // one with 8.
                totalStock = totalStockSum

                // Id "0" is the placeholder size that defaultSizeList creates.
                if(sizeId.equals("0"))
                    sizeName = "Default"
            }
            mergedList.add(mergedItem)
        }
    }

    // Return the merged list
    return mergedList
}

fun getPendingColorItems(list: ArrayList<PurchaseModel>): ArrayList<ColorExpandableItem> {
    //return total entry color group by purchase

    val tempColorList = ArrayList<ColorExpandableItem>()
    val colorExpandableItemList = ArrayList<ColorsMaster>()

    for (i in list.indices) { //get color group which has pending quantity
        for (j in list[i].materialColorList.indices) {
            if (list[i].materialColorList[j].pendingQuantity > 0)
                colorExpandableItemList.add(list[i].materialColorList[j])
        }
    }
    // Each collected entry is matched against every purchase and gathers their pending quantities,
    // itself included. With red pending 4 in purchase A and 6 in purchase B, both red entries gain
    // 10 on top of their existing colorQuantity.
    for (i in colorExpandableItemList.indices) { //get mapped purchase in color
        for (j in list.indices) {
            for (k in list[j].materialColorList.indices) {
                if (list[j].materialColorList[k].pendingQuantity > 0) {
                    if (colorExpandableItemList[i].colorId == list[j].materialColorList[k].colorId) {

                        // For navigation to purchase from color
                        colorExpandableItemList[i].colorQuantity = colorExpandableItemList[i].colorQuantity + list[j].materialColorList[k].pendingQuantity
                        colorExpandableItemList[i].isParent = true
                        // These writes change the caller's PurchaseModel color entries in place,
                        // not copies.
                        list[j].materialColorList[k].purchaseNumber=list[j].purchaseNumber
                        list[j].materialColorList[k].purchaseMasterId=list[j].purchaseMasterId
                        list[j].materialColorList[k].quantity = list[j].materialColorList[k].pendingQuantity

                        // Set the Break quantity only if the pending quantity and packed quantity are same.
                        if(list[j].materialColorList[k].pendingQuantity == list[j].materialColorList[k].packedQuantity){
                            list[j].materialColorList[k].purchaseBreakQuantity = list[j].materialColorList[k].breakQuantity
                            Logger.logErrorTrace("purchaseBreakQuantity = ${list[j].materialColorList[k].breakQuantity}")

                            list[j].materialColorList[k].taka = list[j].materialColorList[k].breakQuantity.toString()
                            val formatTaka = AppUtils.formatTaka(list[j].materialColorList[k].breakQuantity.toString(), list[j].materialColorList[k].unitName)
                            Logger.logErrorTrace("formatTaka = $formatTaka")
                            // When the formatter returns an empty string, takaData keeps its
                            // previous value.
                            if(!StringUtils.isEmpty(formatTaka))
                                list[j].materialColorList[k].takaData = formatTaka
                        }

                        colorExpandableItemList[i].mappedPurchaseList.add(list[j].materialColorList[k])
                        // This leaves only the inner loop, so each purchase contributes at most
                        // its first matching color entry.
                        break
                    }
                }
            }
        }
    }

    // Entries sharing a colorId collapse here to the first one collected, so that entry's totals
    // and mapped purchases are the ones shown.
    val colorMap = LinkedHashMap<String, MutableList<ColorsMaster>>()
    for (item in colorExpandableItemList) {
        colorMap.getOrPut(item.colorId) { mutableListOf() }.add(item)
    }
    colorMap.forEach { (_, group) ->
        if(group.isNotEmpty() ){
            tempColorList.add(ColorExpandableItem(group[0]))
        }
    }

    return tempColorList // return a new list of color list which expand and collapse item
}

// Function to calculate the total of the rates from the list
fun averageDesignRate(data: List<DesignModel>): Double {
    // This returns the sum of rates, with negatives counted as 0, not their mean. For example, 5,
    // −2 and 3 give 8.
    return if (data.isEmpty()) {
        0.0 // Return 0 if the list is empty
    } else {
        // Calculate the sum of valid rates, treating negative rates as 0
        data.map { if (it.rate < 0.0) 0.0 else it.rate }.sum()
    }
}

fun copySizeList(sizeList: java.util.ArrayList<SizeModel>,isCopy:Boolean): java.util.ArrayList<SizeModel> {
    val tempSizeList : java.util.ArrayList<SizeModel> = java.util.ArrayList()

    if(sizeList.isEmpty())
        // An empty input returns the same list instance. Otherwise a new list holds the same
        // objects, so clearing orderDetailsId also changes the caller's items.
        return sizeList

    for(i in sizeList.indices){
        if(isCopy){
            sizeList[i].orderDetailsId = ""
        }
        tempSizeList.add(sizeList[i])
    }

    return tempSizeList
}

fun containsMaterial(targetId: String?, list: ArrayList<MaterialExpandableItem>?): Boolean {
    // The list must be non-null, or this throws NullPointerException.
    return list!!.any { targetId == it.material.materialId }
}

// Function to calculate the total of the rates from the list
fun averageKarigarRate(data: List<KarigarModel>): Double {
    // This returns the sum of rates, with negatives counted as 0, not their mean.
    return if (data.isEmpty()) {
        0.0 // Return 0 if the list is empty
    } else {
        // Calculate the sum of valid rates, treating negative rates as 0
        data.map { if (it.rate < 0.0) 0.0 else it.rate }.sum()
    }
}

fun saveSizes(
    jobslipDesColorId: String?,
    sizeModelList: ArrayList<SizeModel>,
    mContext: Context,
): Long {
    var result: Long = -1

    for (sizeModel in sizeModelList) {

        if (StringUtils.isEmpty(sizeModel.jobslipDesColorSizeId)) {
            sizeModel.jobslipDesColorSizeId = AppUtils.buildTimestampKey(mContext)
            sizeModel.createdDateTime = AppUtils.getCurrentIsoTime()
            sizeModel.createdBy = AppUtils.getUserId()
            sizeModel.referenceId = 0
            sizeModel.recordStatus = 1
            sizeModel.sizeMasterId = sizeModel.size
        } else {
            // This check must run before isLocal is set to 1 below. Otherwise every existing row
            // would look local and never get referenceId 1.
            if (sizeModel.isLocal == 0)
                sizeModel.referenceId = 1
        }

        sizeModel.jobslipDesColorID = jobslipDesColorId
        sizeModel.isLocal = 1
        sizeModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
        sizeModel.sizeMasterId = sizeModel.sizeId
        sizeModel.modifiedBy = AppUtils.getUserId()

        // Only the last insert's result is returned, and -1 when the list is empty.
        result = JobCardApplication.database.insertRecord(
            JobslipDesignColorSizeInfoTable.tableName,
            sizeModel.designColorSizeInfo,
            JobslipDesignColorSizeInfoTable.primaryKey
        )
    }

    return result
}

fun parseLastValue(input: String?): Double? {
    // Null and empty input return 0.0, never null.
    var result: Double? = 0.0
    if (input.isNullOrEmpty()) {
        return result
    }

    if (!StringUtils.isEmpty(input)) {
        // Split the string by comma
        val parts = input.split(",").toList()

        // Convert the last part of the input to double when it is not empty
        if (parts.isNotEmpty()) {
            val lastPart: String? = parts[parts.size - 1]
            if (!lastPart.isNullOrEmpty()) {
                // The last comma-separated part is parsed, so "1,2,3.5" gives 3.5 and "1,2," gives
                // 0.0. A non-numeric last part throws NumberFormatException.
                result = parts[parts.size - 1].toDouble()
            }
        }
    }

    return result
}

/*
 * Bulk insert the JSON records into the SizeList table
 * */
fun saveJsonRecords(jsonArray: JSONArray) {
    /*
     * Prepare ContentValues array for Bulk Insert
     * */
    try {
        // Create an array of ContentValues with the length matching jsonArray length
        val contentValues = arrayOfNulls<ContentValues>(jsonArray.length())

        // Loop through the JSON array
        for (i in 0..<jsonArray.length()) {
            val values = ContentValues()
            val jsonObject = jsonArray.getJSONObject(i)

            // Get the JSON object keys
            val keys: MutableIterator<String?> = jsonObject.keys()

            // Iterate over keys and add them to ContentValues
            while (keys.hasNext()) {
                val key = keys.next() as String
                // Every value is stored as text through optString, and the JSON keys are used as
                // column names.
                values.put(key, jsonObject.optString(key))
            }

            // Add the ContentValues to the array
            contentValues[i] = values
        }

        // Perform the bulk insert

        JobCardApplication.Companion.database.bulkInsert(
            SizeListTable.tableName,
            contentValues
        )

    } catch (e: JSONException) {
        // Only JSONException is caught. A bad element aborts before bulkInsert, so nothing from
        // this array is written.
        e.printStackTrace()
    }
}

// Function to calculate the total sum of material rates with individual rate handling
fun totalMaterialValue(data: List<MaterialMaster>): Double {
    return if (data.isEmpty()) {
       0.0 // Return 0 if the list is empty
    } else {
        // Calculate the sum of quantity times rate, treating negative values as 0
        data.map { material ->

            if (material.quantity < 0.0||material.rate < 0.0) {
                0.0
            }else{
                material.quantity * material.rate
            }
        }.sum()
    }
}

/**
 * Groups a list of SizeModel objects by their color ID and returns a list of ColorExpandableItem objects.
 * Each ColorExpandableItem contains a ColorsMaster instance representing the color attributes and,
 * optionally, the list of sizes associated with that color.
 *
 * @param list The list of SizeModel objects to be grouped by color ID.
 * @param needChild Flag indicating whether to include the list of sizes in each ColorsMaster instance.
 * @return ArrayList of ColorExpandableItem objects grouped by color ID.
 */
fun groupSizesByColor(list: ArrayList<SizeModel>, needChild: Boolean,fromPurchase : Boolean,fromOrder:Boolean): ArrayList<ColorExpandableItem> {
    val groupedItems = ArrayList<ColorExpandableItem>()

    // Return an empty list if the input list is empty
    if (list.isEmpty()) return groupedItems

    // Filter and prepare the list of SizeModel objects based on fromPurchase flag
    val filteredList: List<SizeModel> = filterSizesByDressType(list, fromPurchase, fromOrder)

    // LinkedHashMap preserves insertion order to maintain the original list sequence
    val groupedMap = LinkedHashMap<String, MutableList<SizeModel>>()

    // Group the SizeModels by their color ID
    for (sizeModel in filteredList) groupedMap.getOrPut(sizeModel.colorId) { mutableListOf() }.add(sizeModel)

    // Process each group of SizeModels to create ColorExpandableItem objects
    groupedMap.forEach { (_, group) ->
        if (group.isNotEmpty()) {
            // Create a ColorsMaster instance with properties from the first SizeModel in the group
            val colorsMaster = ColorsMaster().apply {
                purchaseDetailsId = group[0].purchaseDetailsId
                colorId = group[0].colorId
                colorName = group[0].colorName

                // Set the color name to "No Color" if colorName or colorId is empty
                if (!StringUtils.isEmpty(colorName) && !StringUtils.isEmpty(colorId)) {
                    colorName = group[0].colorName
                }else{
                    colorName = "No Color"
                    // An empty name or an empty id both map to the shared "No Color" entry with id
                    // "701", as createNoColorItem uses.
                    colorId = "701"
                }
                unitName = ""
                setFromOrder(fromOrder)
            }

            // Create a ColorExpandableItem with the ColorsMaster instance
            val colorItem = ColorExpandableItem(colorsMaster)

            // If needChild is true, add the list of sizes to the ColorsMaster instance
            if (needChild) {
                // mutableListOf() yields an ArrayList on the JVM, and this cast relies on that.
                colorsMaster.sizeList = group as ArrayList<SizeModel> // Add the list of SizeModels
                colorItem.type = ColorWiseOrderAdapter.ORDER_WISE_ROW
            } else {
                // Without children, price and quantities come from the first size of the color
                // only and are not summed.
                colorsMaster.price = group[0].price
                colorsMaster.packedQuantity = group[0].packedQuantity
                colorsMaster.quantity = group[0].quantity
            }

            // For purchases, both quantities are taken from the first size's packed quantity.
            if(fromPurchase) {
                colorsMaster.receivedQuantity = group[0].packedQuantity
                colorsMaster.colorQuantity = group[0].packedQuantity
            }

            colorsMaster.isParent = true

            // Add the ColorExpandableItem to the final list
            groupedItems.add(colorItem)
        }
    }

    // Return the list of ColorExpandableItem objects
    return groupedItems
}

/*
 * Share the text directly to the given package when one is set,
 * otherwise let the user pick the target from a chooser
 */
private fun shareText(activity: Activity, strSubject: String?, strBody: String?) {
    val emailIntent = Intent()
    emailIntent.action = Intent.ACTION_SEND
    emailIntent.type = "text/*"
    // strSubject must be non-null and is sent as the shared text.
    emailIntent.putExtra(Intent.EXTRA_TEXT, strSubject!!)
    if (!StringUtils.isEmpty(strBody)) {
        // strBody is used as a package name. The intent then skips the chooser, and startActivity
        // throws ActivityNotFoundException if that app can't handle it.
        emailIntent.setPackage(strBody)
        activity.startActivity(emailIntent)
    } else {
        activity.startActivity(
            Intent.createChooser(
                emailIntent,
                "Send to"
            )
        )
    }
}

fun filterSizesByDressType(list : List<SizeModel>, fromPurchase: Boolean, fromOrder : Boolean): ArrayList<SizeModel> {


    val filteredList = ArrayList<SizeModel>()

    // Return the empty list when there is nothing to filter
    if (list.isEmpty()) return filteredList

    for (size in list) {

        // Only include SizeModels that do not have a set dress type
        if (StringUtils.isEmpty(size.dressTypeIds) || size.dressTypeIds == "0") {
            size.setFromOrder(fromOrder)

            // Set the returnQuantity for the SizeModel
            if (fromPurchase)
                size.returnQuantity = size.packedQuantity // Set the return quantity from packed quantity

            // Kept sizes are modified in place, so the caller's objects see the type and
            // quantities set here.
            size.type = 2

            filteredList.add(size) // Add the SizeModel to the filtered list
        }
    }

    return filteredList

}

fun isDateAllowed(storeId: Int,date:String): Boolean {
    // Call the database to check if the given date is allowed
    return JobCardApplication.Companion.database.checkDateAllowed(storeId, date)
}

fun defaultSizeList(): java.util.ArrayList<SizeModel> {
    val sizeList = ArrayList<SizeModel>()
    val sizeModel = SizeModel()
    sizeModel.sizeName = "Default"
    sizeModel.sizeId = "0"
    sizeList.add(sizeModel)
    return sizeList
}

fun createNoColorItem(sizeList: ArrayList<SizeModel>, needChild: Boolean): ArrayList<ColorExpandableItem> {

    val noColored = ArrayList<ColorExpandableItem>()

    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    colorsMaster.sizeList = sizeList
    val colorItem = ColorExpandableItem(colorsMaster)
    if (needChild) {
        colorItem.type = ColorWiseOrderAdapter.ORDER_WISE_ROW
    }
    noColored.add(colorItem)

    return noColored
}
fun createNoColorItemWithPrice(sizeList: ArrayList<SizeModel>,
                                        price:Double, needChild: Boolean): ArrayList<ColorExpandableItem> {

    val noColored = ArrayList<ColorExpandableItem>()

    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    colorsMaster.sizeList = sizeList
    // A zero or negative price leaves ColorsMaster's default price unchanged.
    if(price > 0)
        colorsMaster.price = price
    val colorItem = ColorExpandableItem(colorsMaster)
    if (needChild) {
        colorItem.type = ColorWiseOrderAdapter.ORDER_WISE_ROW
    }
    noColored.add(colorItem)

    return noColored
}
