/*
 * Turns job-slip, packing-slip, order and purchase rows into grouped view models, and writes size,
 * piece and user-setting data to the local stores. Most functions take a flat list and group it by
 * a key such as order, color or size id, in first-seen order. Each group becomes a new model:
 * display fields come from the group's first item, and totals are either sums over the group or
 * the first item's values. A missing color becomes colorId 701 named "No Color", and the
 * createNoColor and createParent builders produce that same single parent entry directly. The save
 * functions stamp ids, audit fields and flags on each model before inserting it through
 * JobCardApplication.database, while saveUserSettings writes server user data into PrefsStore,
 * including the key_is_color flag that getSizeOrColorList and dispatchPieces read.
 */
@file:JvmName("JobSlipPreviewKt")
@file:JvmMultifileClass

package com.fentador.jobslip.preview

import com.digi.StringUtils
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.InvoiceItemColorModel
import com.fentador.model.MaterialJobslipMappingModel
import com.fentador.model.SizeModel
import com.fentador.model.SmartPackingSlipSuggestedModel
import com.fentador.size.ColorWiseOrderAdapter
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.fentador.JobCardApplication
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.database.SizeListTable
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.KarigarModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.PurchaseModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import android.util.Log
import com.google.gson.Gson
import com.fentador.database.JobSlipReadyToDispatchDetailsTable
import com.fentador.jobslip.DesignInfoModel
import com.fentador.model.PieceMaster
import org.json.JSONObject

/** Group suggested slips by order */
fun groupByOrder(list: ArrayList<SmartPackingSlipSuggestedModel>): ArrayList<SmartPackingSlipSuggestedModel> {
    // Builds one summary model per pk_orderID, in the order each order first appears. Header
    // fields such as deliveryDate, orderNumber and customerName come from the first slip of that
    // order. An empty input returns a new empty list.
    val temp = ArrayList<SmartPackingSlipSuggestedModel>()
    if (list.isEmpty()) return temp

    list.groupBy { it.pk_orderID }.forEach { (_, items) ->
        if (items.isNotEmpty()) {
            val obj = SmartPackingSlipSuggestedModel().apply {
                deliveryDate = items[0].deliveryDate
                orderNumber = items[0].orderNumber
                fk_customerOrgID = items[0].fk_customerOrgID
                customerName = items[0].customerName
                mongo_id = items[0].mongo_id
                // The summary keeps the grouped slips themselves, not copies, so edits made
                // through suggestedPackingSlipList change the input models. The total is computed
                // from this list, so the list must be assigned before the total.
                suggestedPackingSlipList = items as ArrayList<SmartPackingSlipSuggestedModel>
                totalSuggestedQty = sumSuggestedQuantities(suggestedPackingSlipList)
            }
            temp.add(obj)
        }
    }
    return temp
}

/** Sort sizes by index */
fun sortSizesByIndex(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    if (list.size > 1) {
        list.sortWith { item1, item2 -> compareValues(item1.index, item2.index) }
    }
    return list
}

/** Group suggested slips by order and generation type */
fun groupByOrderAndGenType(list: ArrayList<SmartPackingSlipSuggestedModel>): ArrayList<SmartPackingSlipSuggestedModel> {
    val temp = ArrayList<SmartPackingSlipSuggestedModel>()
    if (list.isEmpty()) return temp
    Logger.logErrorTrace("BEFORE ORDER 000 >>>>> ${temp.size}")
    // Groups first by pk_orderID and then by genTypeID inside each order, so one order with two
    // generation types yields two summary rows, listed one after the other.
    val orderGroups = list.groupBy { it.pk_orderID }
    Logger.logErrorTrace("BEFORE ORDER >>>>> ${orderGroups.size}")
    orderGroups.forEach { (_, items) ->
        Logger.logErrorTrace("BEFORE ORDER 1>>>>> ${items.size}")
        if (items.isNotEmpty()) {
            val genTypeGroups = items.groupBy { it.genTypeID }
            Logger.logErrorTrace("BEFORE ORDER 2>>>>> ${genTypeGroups.size}")
            genTypeGroups.forEach { (_, subitems) ->
                if (subitems.isNotEmpty()) {
                    val obj = SmartPackingSlipSuggestedModel().apply {
                        deliveryDate = subitems[0].deliveryDate
                        // The label joins order number and design name, so order "SO-12" with
                        // design "Kurta" shows as "SO-12(Kurta)". The design name is read from the
                        // first slip of the sub-group only.
                        orderNumber = "${subitems[0].orderNumber}(${subitems[0].designName})"
                        fk_customerOrgID = subitems[0].fk_customerOrgID
                        customerName = subitems[0].customerName
                        mongo_id = subitems[0].mongo_id
                        fk_colorID = subitems[0].fk_colorID
                        colorName = subitems[0].colorName
                        // When either the color name or the color id of the first slip is empty,
                        // both are replaced together with "No Color" and id 701, so a row never
                        // carries a name without an id or the reverse.
                        if (StringUtils.isEmpty(colorName) || StringUtils.isEmpty(fk_colorID)) {
                            colorName = "No Color"
                            fk_colorID = "701"
                        }
                        suggestedPackingSlipList = subitems as ArrayList<SmartPackingSlipSuggestedModel>
                        totalSuggestedQty = sumSuggestedQuantities(suggestedPackingSlipList)
                    }
                    temp.add(obj)
                }
            }
        }
    }
    return temp
}

/** Compute total size quantity */
fun totalSize(list: ArrayList<SizeModel>): SizeModel {
    val temp = SizeModel()
    // An empty input returns a blank SizeModel rather than null.
    if (list.isEmpty()) return temp
    // Every item is grouped under the same constant key, so the loop runs at most once and
    // collapses the whole list into one SizeModel. packedQuantity and quantity become the sum of
    // all packedQuantity values, while price, sizeId and sizeName come from the first item. Packed
    // quantities 2, 3 and 5 give quantity 10.
    list.groupBy { "0" }.forEach { (_, subitems) ->
        val qty = subitems.map { it.packedQuantity }.sum()
        if (subitems.isNotEmpty()) {
            temp.apply {
                packedQuantity = qty
                price = subitems[0].price
                sizeId = subitems[0].sizeId
                sizeName = subitems[0].sizeName
                sizeRate = subitems[0].price
                quantity = qty
                // Size id "0" is shown as "Default", the same name defaultSizeList gives to its
                // single size with id "0".
                if (sizeId.equals("0")) sizeName = "Default"
            }
        }
    }
    return temp
}

/** Summarize size quantities per sizeId */
fun summarizeSizes(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val temp = ArrayList<SizeModel>()
    if (list.isEmpty()) return temp

    // Produces one row per sizeId in first-seen order, summing packedQuantity. For example, sizes
    // S:2, M:1 and S:3 become S with 5 and M with 1. Price, name and color come from the first
    // entry of each size, and all grouped entries are kept in sizeList.
    list.groupBy { it.sizeId }.forEach { (_, subitems) ->
        val qty = subitems.map { it.packedQuantity }.sum()
        if (subitems.isNotEmpty()) {
            Logger.logErrorTrace("listdata${subitems.size}")
            val obj = SizeModel().apply {
                packedQuantity = qty
                price = subitems[0].price
                sizeId = subitems[0].sizeId
                sizeName = subitems[0].sizeName
                sizeRate = subitems[0].price
                quantity = qty
                if (sizeId.equals("0")) sizeName = "Default"
                colorId = subitems[0].colorId
                colorName = subitems[0].colorName
                // An empty color id sets both id 701 and "No Color". The separate check below then
                // names rows that have an id but no name, leaving their id unchanged.
                if (colorId == "" || StringUtils.isEmpty(colorId)) {
                    colorName = "No Color"
                    colorId = "701"
                }
                if (StringUtils.isEmpty(colorName)) {
                    colorName = "No Color"
                }
                sizeList = subitems as ArrayList<SizeModel>
            }
            temp.add(obj)
        }
    }
    return temp
}

/** Group sizes by color and convert to expandable items */
fun groupByColor(list: ArrayList<SizeModel>): ArrayList<ColorExpandableItem> {
    val temp = ArrayList<ColorExpandableItem>()
    if (list.isEmpty()) return temp
    // Each color group is first passed through summarizeSizes, so the header holds one row per
    // size with summed packedQuantity. The group is then wrapped as a header-type item for
    // ColorWiseOrderAdapter.
    val colorGroups = list.groupBy { it.colorId }
    colorGroups.forEach { (_, subitems) ->
        Logger.logErrorTrace(">>>>> ${colorGroups.size}")
        val processedList = summarizeSizes(subitems as ArrayList<SizeModel>)
        Logger.logErrorTrace("${subitems[0].colorName}")
        if (processedList.isNotEmpty()) {
            Logger.logErrorTrace("listdata${processedList.size}")
            val obj = ColorsMaster().apply {
                // Id and name are read from the summarized rows, so a color group with an empty id
                // comes out as 701 and "No Color" through summarizeSizes' own fallback.
                colorId = processedList[0].colorId
                Logger.logErrorTrace("COLORNM ${processedList[0].colorName}")
                colorName = processedList[0].colorName
                unitName = ""
                isParent = true
                sizeList = setSizeTypes(processedList)
            }
            val expandableItem = ColorExpandableItem(obj).apply {
                type = ColorWiseOrderAdapter.typeHeader
            }
            temp.add(expandableItem)
        }
    }
    return temp
}

/** Merge duplicate size IDs */
fun mergeSizesById(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val temp = ArrayList<SizeModel>()
    // Unlike summarizeSizes, this merge adds nothing up. Each sizeId keeps the quantities, ids and
    // price of its first entry, and later duplicates survive only inside sizeList, so entries S:2
    // and S:3 give one S row with packedQuantity 2. An empty input falls through and returns an
    // empty list.
    list.groupBy { it.sizeId }.forEach { (_, subitems) ->
        if (subitems.isNotEmpty()) {
            Logger.logErrorTrace("listdata${subitems.size}")
            val obj = SizeModel().apply {
                packedQuantity = subitems[0].packedQuantity
                packageDetailId = subitems[0].packageDetailId
                packagedQuantity = subitems[0].packagedQuantity
                packingslipId = subitems[0].packingslipId
                packingSlipDetailId = subitems[0].packingSlipDetailId
                price = subitems[0].price
                settleQuantity = subitems[0].settleQuantity
                sizeId = subitems[0].sizeId
                orderedQuantity = subitems[0].orderedQuantity
                sizeName = subitems[0].sizeName
                orderDetailsId = subitems[0].orderDetailsId
                sizeRate = subitems[0].price
                // quantity mirrors the first entry's packedQuantity and sizeRate mirrors its
                // price, so both fields show the same first-entry values.
                quantity = subitems[0].packedQuantity
                isAlreadySettle = subitems[0].isAlreadySettle
                if (sizeId.equals("0")) sizeName = "Default"
                sizeList = subitems as ArrayList<SizeModel>
            }
            temp.add(obj)
        }
    }
    return temp
}

/** Summarize size quantity per sizeId with fromSize info */
fun summarizeSizeQuantities(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val temp = ArrayList<SizeModel>()
    if (list.isEmpty()) return temp
    list.groupBy { it.sizeId }.forEach { (_, subitems) ->
        val qty = subitems.map { it.quantity }.sum()
        if (subitems.isNotEmpty()) {
            Logger.logErrorTrace("listdata${subitems.size}")
            val obj = SizeModel().apply {
                packedQuantity = qty
                sizeId = subitems[0].sizeId
                // Each from* field mirrors its current counterpart, so the row starts with source
                // and target set to the same size and color.
                fromSizeId = subitems[0].sizeId
                sizeName = subitems[0].sizeName
                fromSizeName = subitems[0].sizeName
                quantity = qty
                fromSizeQuantity = qty
                if (sizeId.equals("0")) {
                    sizeName = "Default"
                    fromSizeName = "Default"
                }
                colorId = subitems[0].colorId
                fromColorId = subitems[0].colorId
                colorName = subitems[0].colorName
                fromColorName = subitems[0].colorName
                // The color fallback is applied to the current and the from* fields together,
                // keeping them equal.
                if (colorId == "" || StringUtils.isEmpty(colorId)) {
                    colorName = "No Color"
                    fromColorName = "No Color"
                    colorId = "701"
                    fromColorId = "701"
                }
                if (StringUtils.isEmpty(colorName)) {
                    colorName = "No Color"
                    fromColorName = "No Color"
                }
                sizeList = subitems as ArrayList<SizeModel>
            }
            temp.add(obj)
        }
    }
    return temp
}

/** Flatten color groups from InvoiceItemColorModel */
fun flattenColorGroups(list: ArrayList<InvoiceItemColorModel>): ArrayList<InvoiceItemColorModel> {
    val temp = ArrayList<InvoiceItemColorModel>()
    if (list.isEmpty()) return temp
    // Nothing is dropped or merged here. Items are only reordered so those sharing a colorId sit
    // next to each other, in the order their color first appears; colors A, B, A become A, A, B.
    list.groupBy { it.colorId }.forEach { (_, subitems) ->
        temp.addAll(subitems)
    }
    Logger.logErrorTrace("listData = ${temp.size}")
    return temp
}

/** Join JobSlip numbers into a comma-separated string */
fun joinJobSlipNumbers(list: ArrayList<MaterialJobslipMappingModel>): String {
    val builder = StringBuilder()
    Logger.logErrorTrace("dataList = ${list.size}")
    if (list.isNotEmpty()) {
        // The separator is written after every element except the last. Numbers 11, 12 and 13 give
        // "11, 12, 13", a single number gives "11" with no comma, and an empty list gives "".
        for (i in 0 until list.size) {
            builder.append("${list[i].jobSlip_no}")
            if (i < list.size - 1) builder.append(", ")
        }
    }
    return if (builder.toString().isNotEmpty()) builder.toString() else ""
}

/** Filter pending colors based on quantities */
fun filterPendingColors(list: ArrayList<ColorsMaster>): ArrayList<ColorsMaster> {
    val temp = ArrayList<ColorsMaster>()
    if (list.isEmpty()) return temp
    for (i in 0 until list.size) {
        // An entry stays pending while packed plus settled is below dispatchQuantity. Packed 3 and
        // settled 1 against 5 is kept; packed 4 and settled 1 against 5 is dropped, since 5 is not
        // below 5. The input models themselves are returned.
        val total = list[i].packedQuantity + list[i].settleQuantity
        if (total < list[i].dispatchQuantity) {
            temp.add(list[i])
        }
    }
    return temp
}

/** Filter pending sizes based on quantities */
fun filterPendingSizes(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val temp = ArrayList<SizeModel>()
    if (list.isEmpty()) return temp
    list.forEach { subitems ->
        subitems.type = ColorWiseOrderAdapter.typeDefault
        val total = subitems.packedQuantity + subitems.settleQuantity
        // Here pending is measured against the size's own quantity, with the same
        // packed-plus-settled rule that filterPendingColors applies to dispatchQuantity.
        if (total < subitems.quantity) {
            temp.add(subitems)
        }
    }
    return temp
}

fun getSizeOrColorList(list: ArrayList<SizeModel>,listingType: Int?): ArrayList<SizeModel> {

    Logger.logErrorTrace("listingType getSizeOrColorListData= $listingType")

    // Color grouping is chosen when listingType is 4, or when the key_is_color flag is on and
    // listingType is anything but 3; otherwise sizes are merged by id. With the flag on, null or 1
    // groups by color and 3 merges; with it off, only 4 groups by color.
    return if((PrefsStore.getBoolean2("key_is_color",false) &&
         (listingType == null || listingType != 3))||
        (listingType!= null && listingType == 4)){

        groupSizesByColorId(list)
    } else {
        // The ArrayList argument binds to the ArrayList overload of mergeSizesById, which keeps
        // first-entry values, not to the List overload that sums totalStock.
        mergeSizesById(list)
    }
}

fun findImageIndex(list: ArrayList<ImageModel>?, designId: String): Int {

    // Returns 0 for a null or empty list, an empty designId, no match, and a match at position 0
    // alike, so a caller cannot tell a miss from the first image.
    if (list.isNullOrEmpty() || StringUtils.isEmpty(designId)) return 0
    // The return inside forEachIndexed leaves findImageIndex itself, because forEachIndexed is
    // inline. The comparison ignores case, so "D12" matches "d12".
    list.forEachIndexed { index, image -> if (designId.equals(list[index].designId, ignoreCase = true)) return index }
    return 0
}

fun mergeSizesById(list: List<SizeModel>): ArrayList<SizeModel> {
    // This List overload, unlike the ArrayList one above, sums totalStock across entries with the
    // same sizeId and copies only design and size identity from the first entry. Sizes S with
    // stock 4 and 6 give one S row with totalStock 10; other quantity and price fields stay at
    // SizeModel defaults.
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
                totalStock = totalStockSum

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

    // This first pass collects every color entry with pendingQuantity above 0 from all purchases.
    // The second pass, for each collected entry, walks the purchases again and takes the first
    // pending entry with the same colorId in each purchase: that pending amount is added to
    // colorQuantity, and the purchase entry is stamped and appended to mappedPurchaseList.
    for (i in list.indices) { //get color group which has pending quantity
        for (j in list[i].materialColorList.indices) {
            if (list[i].materialColorList[j].pendingQuantity > 0)
                colorExpandableItemList.add(list[i].materialColorList[j])
        }
    }
    // The collected entries are the same objects as the purchase entries, so a collected entry
    // also finds itself during this scan and appears in its own mappedPurchaseList.
    for (i in colorExpandableItemList.indices) { //get mapped purchase in color
        for (j in list.indices) {
            for (k in list[j].materialColorList.indices) {
                if (list[j].materialColorList[k].pendingQuantity > 0) {
                    if (colorExpandableItemList[i].colorId == list[j].materialColorList[k].colorId) {

                        // For navigation to purchase from color
                        colorExpandableItemList[i].colorQuantity = colorExpandableItemList[i].colorQuantity + list[j].materialColorList[k].pendingQuantity
                        // colorQuantity is raised from whatever value it already held, not reset
                        // to 0 first.
                        colorExpandableItemList[i].isParent = true
                        list[j].materialColorList[k].purchaseNumber=list[j].purchaseNumber
                        list[j].materialColorList[k].purchaseMasterId=list[j].purchaseMasterId
                        // quantity is overwritten with the pending amount, so the mapped entry
                        // shows what is still open instead of its original quantity.
                        list[j].materialColorList[k].quantity = list[j].materialColorList[k].pendingQuantity

                        // Set the Break quantity only if the pending quantity and packed quantity are same.
                        if(list[j].materialColorList[k].pendingQuantity == list[j].materialColorList[k].packedQuantity){
                            list[j].materialColorList[k].purchaseBreakQuantity = list[j].materialColorList[k].breakQuantity
                            Logger.logErrorTrace("purchaseBreakQuantity = ${list[j].materialColorList[k].breakQuantity}")

                            list[j].materialColorList[k].taka = list[j].materialColorList[k].breakQuantity.toString()
                            val formatTaka = AppUtils.formatMeterList(list[j].materialColorList[k].breakQuantity.toString(), list[j].materialColorList[k].unitName)
                            Logger.logErrorTrace("formatTaka = $formatTaka")
                            // takaData is replaced only when formatMeterList returns non-empty
                            // text; an empty result leaves the earlier value in place.
                            if(!StringUtils.isEmpty(formatTaka))
                                list[j].materialColorList[k].takaData = formatTaka
                        }

                        colorExpandableItemList[i].mappedPurchaseList.add(list[j].materialColorList[k])
                        // break leaves only the innermost loop, so each purchase contributes at
                        // most one matching color entry, and the scan then moves on to the next
                        // purchase.
                        break
                    }
                }
            }
        }
    }

    // Collected entries repeat when several purchases hold the same color, so this map keeps only
    // the first entry per colorId, whose colorQuantity already includes every purchase. For
    // example, purchases P1 and P2 with color A pending 5 and 3 give one A item, raised by 8, with
    // two mapped entries.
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
    // Returns the sum of the rates with each negative rate counted as 0: rates 10, -2 and 5 give
    // 15, and an empty list gives 0.0.
    return if (data.isEmpty()) {
        0.0 // Return 0 if the list is empty
    } else {
        // Calculate the sum of valid rates, treating negative rates as 0
        data.map { if (it.rate < 0.0) 0.0 else it.rate }.sum()
    }
}

fun copySizeList(sizeList: java.util.ArrayList<SizeModel>,isCopy:Boolean): java.util.ArrayList<SizeModel> {
    val tempSizeList : java.util.ArrayList<SizeModel> = java.util.ArrayList()

    // An empty input returns the same list instance, so only a non-empty input gives the caller a
    // separate list.
    if(sizeList.isEmpty())
        return sizeList

    // The new list holds the same SizeModel objects, so clearing orderDetailsId when isCopy is
    // true also clears it on the models in the input list.
    for(i in sizeList.indices){
        if(isCopy){
            sizeList[i].orderDetailsId = ""
        }
        tempSizeList.add(sizeList[i])
    }

    return tempSizeList
}

fun containsMaterial(targetId: String?, list: ArrayList<MaterialExpandableItem>?): Boolean {
    // list!! throws NullPointerException when the list is null. A null targetId matches only a
    // material whose materialId is also null, since == handles null on both sides.
    return list!!.any { targetId == it.material.materialId }
}

// Function to calculate the total of the rates from the list
fun averageKarigarRate(data: List<KarigarModel>): Double {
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
    // Only the last insertRecord result is kept and returned; with an empty list it stays -1.
    var result: Long = -1

    for (sizeModel in sizeModelList) {

        // A model with an empty jobslipDesColorSizeId is treated as new. It gets a timestamp key
        // from buildTimestampKey, the creation time and user, referenceId 0 and recordStatus 1.
        if (StringUtils.isEmpty(sizeModel.jobslipDesColorSizeId)) {
            sizeModel.jobslipDesColorSizeId = AppUtils.buildTimestampKey(mContext)
            sizeModel.createdDateTime = AppUtils.getCurrentIsoTime()
            sizeModel.createdBy = AppUtils.getUserId()
            sizeModel.referenceId = 0
            sizeModel.recordStatus = 1
            sizeModel.sizeMasterId = sizeModel.size
        } else {
            // For an existing row, isLocal is read here before it is forced to 1 below. A row that
            // arrived with isLocal 0 gets referenceId 1, and a row already local keeps its
            // referenceId; swapping these steps would make this check never match.
            if (sizeModel.isLocal == 0)
                sizeModel.referenceId = 1
        }

        sizeModel.jobslipDesColorID = jobslipDesColorId
        sizeModel.isLocal = 1
        sizeModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
        // sizeMasterId ends up as sizeId for every model, because this assignment runs after the
        // one in the new-row branch.
        sizeModel.sizeMasterId = sizeModel.sizeId
        sizeModel.modifiedBy = AppUtils.getUserId()

        // Every model, new or existing, is written through the same insertRecord call with the
        // table's primary key, after jobslipDesColorID has linked it to the given color row.
        result = JobCardApplication.database.insertRecord(
            JobslipDesignColorSizeInfoTable.tableName,
            sizeModel.designColorSizeInfo,
            JobslipDesignColorSizeInfoTable.primaryKey
        )
    }

    return result
}

fun parseLastValue(input: String?): Double? {
    // Null or empty input returns 0.0. Otherwise the text is split on commas and the last part is
    // parsed, so "1.5,2,3.25" gives 3.25, and "4," gives 0.0 because its last part is empty.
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
        for (i in 0 until jsonArray.length()) {
            // Each JSON object becomes one ContentValues row, in array order, and its keys become
            // the column names.
            val values = ContentValues()
            val jsonObject = jsonArray.getJSONObject(i)

            // Get the JSON object keys
            val keys: MutableIterator<String?> = jsonObject.keys()

            // Iterate over keys and add them to ContentValues
            while (keys.hasNext()) {
                val key = keys.next() as String
                // Every value goes in through optString, so numbers and booleans reach the table
                // as text.
                values.put(key, jsonObject.optString(key))
            }

            // Add the ContentValues to the array
            contentValues[i] = values
        }

        // Perform the bulk insert

        JobCardApplication.database.bulkInsert(
            SizeListTable.tableName,
            contentValues.filterNotNull()
        )

    } catch (e: JSONException) {
        // A JSONException thrown while the rows are built stops before bulkInsert, so no row from
        // this array is inserted.
        e.printStackTrace()
    }
}

// Function to calculate the total sum of material rates with individual rate handling
fun totalMaterialValue(data: List<MaterialMaster>): Double {
    // Sums quantity times rate per material, counting a material as 0 when either value is
    // negative. For example, 2×10, -1×5 and 3×4 give 20 + 0 + 12 = 32.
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
    // Only sizes that filterSizesByDressType keeps are grouped. If every size has a dress type,
    // the result is empty even though the input was not.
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
                // The kept sizes have already been changed in place by the filter (fromOrder,
                // returnQuantity and type 2). The header's purchase id, color id and name come
                // from the first size of each color.
                purchaseDetailsId = group[0].purchaseDetailsId
                colorId = group[0].colorId
                colorName = group[0].colorName

                // Set the color name to "No Color" if colorName or colorId is empty
                if (!StringUtils.isEmpty(colorName) && !StringUtils.isEmpty(colorId)) {
                    colorName = group[0].colorName
                }else{
                    // Groups are keyed by the original colorId, and only the header gets 701 and
                    // "No Color" when its id or name is empty, matching the fallback in
                    // summarizeSizes.
                    colorName = "No Color"
                    colorId = "701"
                }
                unitName = ""
                setFromOrder(fromOrder)
            }

            // Create a ColorExpandableItem with the ColorsMaster instance
            val colorItem = ColorExpandableItem(colorsMaster)

            // If needChild is true, add the list of sizes to the ColorsMaster instance
            if (needChild) {
                // With needChild, the color carries its whole size group and is shown as a header.
                // Without it, price and quantities are copied from the first size only, not summed
                // across the group.
                colorsMaster.sizeList = group as ArrayList<SizeModel> // Add the list of SizeModels
                colorItem.type = ColorWiseOrderAdapter.typeHeader
            } else {
                colorsMaster.price = group[0].price
                colorsMaster.packedQuantity = group[0].packedQuantity
                colorsMaster.quantity = group[0].quantity
            }

            if(fromPurchase) {
                // For purchases, receivedQuantity and colorQuantity take the first size's
                // packedQuantity, whether or not needChild is set.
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
fun shareToApp(activity: Activity, strSubject: String?, strBody: String?) {
    val emailIntent = Intent()
    emailIntent.action = Intent.ACTION_SEND
    emailIntent.type = "text/*"
    // strSubject is what gets shared as EXTRA_TEXT, and !! throws NullPointerException when it is
    // null.
    emailIntent.putExtra(Intent.EXTRA_TEXT, strSubject!!)
    if (!StringUtils.isEmpty(strBody)) {
        // strBody is used as the target package name. Android's startActivity throws
        // ActivityNotFoundException when no activity in that package handles the send intent.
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

    // A dressTypeIds of "0" counts the same as an empty one. Kept sizes are modified in place
    // rather than copied; dropped sizes are not touched.
    for (size in list) {

        // Only include SizeModels that do not have a set dress type
        if (StringUtils.isEmpty(size.dressTypeIds) || size.dressTypeIds == "0") {
            size.setFromOrder(fromOrder)

            // Set the returnQuantity for the SizeModel
            if (fromPurchase)
                size.returnQuantity = size.packedQuantity // Set the return quantity from packed quantity

            // Every kept size is typed 2 before it reaches groupSizesByColor.
            size.type = 2

            filteredList.add(size) // Add the SizeModel to the filtered list
        }
    }

    return filteredList

}

fun isDateAllowed(storeId: Int,date:String): Boolean {
    // Call the database to check if the given date is allowed
    return JobCardApplication.database.checkDateAllowed(storeId, date)
}

fun defaultSizeList(): java.util.ArrayList<SizeModel> {
    // Returns a new single-entry list with size id "0" named "Default", the same id and name pair
    // the summarize and merge functions use for size id "0".
    val sizeList = ArrayList<SizeModel>()
    val sizeModel = SizeModel()
    sizeModel.sizeName = "Default"
    sizeModel.sizeId = "0"
    sizeList.add(sizeModel)
    return sizeList
}

fun createNoColorItem(sizeList: ArrayList<SizeModel>, needChild: Boolean): ArrayList<ColorExpandableItem> {

    // Builds one parent item with colorId 701 named "No Color" that holds the given sizes. The
    // list is stored, not copied, and needChild only decides whether the item is typed as a
    // header.
    val noColored = ArrayList<ColorExpandableItem>()

    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    colorsMaster.sizeList = sizeList
    val colorItem = ColorExpandableItem(colorsMaster)
    if (needChild) {
        colorItem.type = ColorWiseOrderAdapter.typeHeader
    }
    noColored.add(colorItem)

    return noColored
}
fun createNoColorItemWithPrice(sizeList: ArrayList<SizeModel>,
                                        price:Double, needChild: Boolean): ArrayList<ColorExpandableItem> {

    // Works like createNoColorItem, except that a price above 0 is set on the color; 0 or a
    // negative price leaves the ColorsMaster default.
    val noColored = ArrayList<ColorExpandableItem>()

    val colorsMaster = ColorsMaster()
    colorsMaster.colorId = "701"
    colorsMaster.unitName = ""
    colorsMaster.colorName = "No Color"
    colorsMaster.isParent = true
    colorsMaster.sizeList = sizeList
    if(price > 0)
        colorsMaster.price = price
    val colorItem = ColorExpandableItem(colorsMaster)
    if (needChild) {
        colorItem.type = ColorWiseOrderAdapter.typeHeader
    }
    noColored.add(colorItem)

    return noColored
}

fun createParentWithSizes(
    sizeList: ArrayList<SizeModel>,
    unitId: Int,
    unitName: String,
    takaAvailable: Boolean
): ArrayList<ColorExpandableItem> {
    // Builds a one-item list with a single "No Color" parent (id 701). Unlike the other builders,
    // this one carries a unit id and name and the takaAvailable flag along with the sizes; the
    // item's type is left at its default.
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
    // The sizeId argument is stored as both quantity and colorQuantity, together with the price,
    // on a "No Color" parent that has no sizes.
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
    // The first argument sets quantity, while colorSize sets both colorQuantity and
    // returnQuantity. A call with 10, 4 and 2.5 gives quantity 10, colorQuantity 4, returnQuantity
    // 4 and price 2.5.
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
    // Copies the server's user object into PrefsStore key by key. Missing string fields are stored
    // as optString's empty string and missing ints as the given defaults, so an absent field
    // overwrites the earlier stored value. The exceptions are country_code and the minimum-stock
    // and white-label blocks, which are written only when present.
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
    // An organization_state_id of "0" is stored as an empty state, so readers see no state rather
    // than id 0.
    if (userObject.optString("organization_state_id").toString() == "0") PrefsStore.setString(
        "key_org_state",
        "" ) else PrefsStore.setString("key_org_state", userObject.optString("organization_state_id")
    )

    Log.e("data api= ", " >>> " + userObject.optInt("subscriptionTypeId"))
    // key_subscription_type defaults to 1 when subscriptionTypeId is missing, while
    // key_subscription_type_id below uses optInt's default of 0, so the two keys can differ for
    // the same response.
    PrefsStore.setInt(
        "key_subscription_type",
        userObject.optInt("subscriptionTypeId", 1)
    )

    // These analytics events read back the values just stored in PrefsStore, so they must stay
    // after the matching set calls.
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
    // The minimum-stock keys are written only when the object has minimum_stock_qty; otherwise
    // their earlier values remain.
    if (userObject.has("minimum_stock_qty")) {
        val minimumStockObject = userObject.optJSONObject("minimum_stock_qty")
        PrefsStore.setInt(
            "key_is_minimum_stock",
            minimumStockObject.optInt("isEnable", 0)
        )
        // A positive designQty is stored formatted by formatDecimalTwo, while zero, negative or
        // missing values are stored as "0". materialQty follows the same rule.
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
                // Each array entry writes the same two keys, so with several white-label apps only
                // the last entry's id and status remain. getInt throws JSONException when an entry
                // lacks white_label_app_id or status, and the function declares that exception
                // rather than catching it.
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

    // is_color_config is read as a string and parsed with toInt. "1" turns key_is_color on, "0" or
    // a missing value turns it off, and a non-numeric value throws NumberFormatException.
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
    // country_code is written only when it is non-empty, so an absent code keeps the previously
    // stored one.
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
        // Spaces are removed and the list is wrapped in commas before searching for ",4,". So "1,
        // 4,7" matches, while "14" or "41" does not; without the wrapping, an id such as 14 would
        // also match.
        if ((",${orgTypeIds.replace(" ", "")},").contains(",4,")) PrefsStore.setBoolean(
            "key_is_fabric_user",
            true
        ) else PrefsStore.setBoolean(
            "key_is_fabric_user",
            false
        )
    } else PrefsStore.setBoolean("key_is_fabric_user", false)

    AppUtils.logAnalyticsEvent(context, "apparel_type",userObject.optString("org_type_ids"))

    val currentActiveOrg = userObject.optString("currentAciveOrg")
    // When currentAciveOrg is empty, the current organization falls back to parentOrganizationID.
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
    // Walks every design's pieces with a positive dispatchQuantity and writes ready-to-dispatch
    // rows through savePieceRecord. It returns false at the first failed insert, leaving rows
    // already inserted in the table, and returns true once the walk ends without a failed insert.
    val sizeDesignModels = dispatchDataList.size
    for (i in 0 until sizeDesignModels) {
        val designModel = dispatchDataList[i]
        val pieceMasters = designModel.pieceList
        if (pieceMasters != null && pieceMasters.size > 0) {
            val sizePieceMasters = pieceMasters.size
            for (j in 0 until sizePieceMasters) {
                if (pieceMasters[j].dispatchQuantity > 0) {
                    // A piece with no pieceId yields exactly one non-stock record, whatever the
                    // received design type or piece-stock setting. Its design, color and size info
                    // ids are cleared and its colorId is 701.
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
                        // Each record gets a fresh key from buildTimestampKey before it is saved.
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
                            // For the whole-piece type, a single piece record carries the piece's
                            // full dispatchQuantity.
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
                            // A new key is built after the optional stock save, so the record
                            // saved next does not reuse the stock record's
                            // jobslipDispatchDetailId.
                            pieceMaster.jobslipDispatchDetailId = AppUtils.buildTimestampKey(context)
                            // Here the non-stock record is saved only when is_piece_stock is 0, so
                            // whole-piece dispatch writes one record either way. The per-color and
                            // per-size branches instead save both records when piece stock is on.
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
                            // Per-color type: each color with quantity above 0 produces records
                            // whose dispatchQuantity is that color's quantity, so colors of 4 and
                            // 0 under one piece give records for 4 only. The same PieceMaster
                            // object is rewritten for every color, since savePieceRecord builds
                            // its values at the moment it is called.
                            val colorList = pieceMasters[j].colorList
                            if (colorList != null) {
                                val sizeColors = colorList.size
                                for (k in 0 until sizeColors) {
                                    if (colorList[k].color.quantity > 0) {
                                        val pieceMaster = pieceMasters[j]
                                        // The color's own id is used only when key_is_color is on;
                                        // otherwise every color record carries 701.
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
                                        // dispatchQuantity is overwritten per color, so after the
                                        // loop the shared PieceMaster holds the last saved color's
                                        // quantity, not its original value.
                                        pieceMaster.dispatchQuantity =
                                            colorList[k].color.quantity
                                        // designColorInfoId links to the color's jobslipDesColorID
                                        // whenever the piece has an id.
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
                                        // Unlike the whole-piece branch, the non-stock record is
                                        // always saved here, after the optional stock record.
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
                            // Per-color-and-size type: a record is written for each size with
                            // sizeQuantity above 0 inside each color, with dispatchQuantity set to
                            // that size quantity. Colors with a null or empty size list produce
                            // nothing.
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
                                                // Both the color and the size info ids come from the
                                                // size entry, using its jobslipDesColorID and
                                                // jobslipDesColorSizeId rather than any value on the
                                                // color.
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
                                                // As in the per-color branch, a new key separates
                                                // the stock record from the non-stock record saved
                                                // next.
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
    // Reached when no save failed. A received design type other than 0, 1 or 2 writes nothing for
    // pieces that have an id and still ends here with true.
    return true
}

fun savePieceRecord(
    pieceModel: PieceMaster,
    designInfoModel: DesignInfoModel,
    jobSlipType: Int,
    isStock: Boolean
): Boolean {
    // The row is built by designInfoModel.buildPieceValues with isStock passed through, and the
    // save counts as successful only when insertRecord returns a value above 0.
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
    // A non-empty colorData is read as a JSON array of colors; an empty one goes to the no-color
    // branch below.
    if (!StringUtils.isEmpty(colorData) && colorData != "") {
        try {
            // prepare colors list
            val jsonArray = JSONArray(colorData)
            val allColorIds = StringBuilder()
            for (i in 0 until jsonArray.length()) {
                // sizeList!! throws NullPointerException when colors are given with a null size
                // list. Each color receives the list that copySizeList returns for it.
                val tempSizeList = copySizeList(sizeList!!)
                val colorsMaster = Gson().fromJson(
                    jsonArray.getJSONObject(i).toString(),
                    ColorsMaster::class.java
                )
                colorsMaster.isParent = true
                colorsMaster.unitName = ""
                colorsMaster.unitId = 0
                // The quantity argument is stored as the color's price.
                colorsMaster.price = quantity
                if (isSizeAvailable && tempSizeList.size > 0) {
                    colorsMaster.sizeList = setSizeTypes(tempSizeList)
                }
                val colorExpandableItem = ColorExpandableItem(colorsMaster)
                colorExpandableItems.add(colorExpandableItem)
                // Each id is wrapped in single quotes, with inner single quotes doubled, and
                // followed by ", ". Ids 12 and 15 build "'12', '15', ", and the trailing separator
                // is cut below to give "'12', '15'".
                allColorIds.append("'").append(colorsMaster.colorId.toString().replace("'", "''")).append("'").append(", ")
            }
            var mAllColorIds = allColorIds.toString()
            // drop the trailing ", " separator
            if (mAllColorIds.contains(", ")) mAllColorIds = mAllColorIds.substring(
                0,
                mAllColorIds.length - 2
            )
            // loadColorSizes is called once, with every built item and the full id list, only
            // after the whole array has been parsed.
            if (!StringUtils.isEmpty(mAllColorIds)) JobCardApplication.database
                .loadColorSizes(mAllColorIds, colorExpandableItems, true)
        } catch (e: JSONException) {
            // When parsing fails partway, the colors built before the failure are still returned,
            // but loadColorSizes is never called for them.
            e.printStackTrace()
        }
    } else {
        // below code is for no color is available
        if (isSizeAvailable) {
            // When sizes are expected but the size list is null or empty, nothing is added and the
            // result is empty.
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
            // Without sizes, a no-color wrapper around an empty list is returned directly;
            // isNoColor only decides whether the quantity argument becomes its price.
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
