/*
 * Top-level helpers, compiled into the multifile JobSlipPreviewKt class, that turn flat lists of
 * size, colour, material, order, purchase, wallet and billing models into grouped lists for
 * adapters. Each group usually becomes a header or representative entry that is followed by, or
 * holds, the group's members. Grouping keeps the order in which keys first appear, and many
 * helpers reuse or change the input objects instead of copying them. Other helpers total
 * quantities (many treat negatives as zero), format text, build intents and a share sheet, and
 * read or write JobCardApplication.database, including JSON imports and cascading row deletes.
 */
@file:JvmName("JobSlipPreviewKt")
@file:JvmMultifileClass

package com.fentador.jobslip.preview

import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ImageModel
import com.fentador.model.KarigarBillingDesignModel
import com.fentador.model.MaterialDataModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.digi.StringChecks
import com.fentador.logging.Logger
import com.fentador.model.MaterialModel
import com.fentador.model.OrderModel
import com.fentador.model.PurchaseModel
import com.fentador.model.RecieveJobslipModel
import com.fentador.model.SentJobslipModel
import com.fentador.model.SharedOrderHistoryModel
import com.fentador.jobslip.DesignInfoModel
import com.fentador.order.SharedOrderHistoryAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentador.model.CustomerModel
import com.fentador.model.MaterialJobslipMappingModel
import com.fentador.model.OrderSettleModel
import com.fentador.model.SettleOrderMultiItem
import com.fentador.model.WalletModel
import com.fentador.wallet.WalletAdapter
import com.fentador.database.JobSlipReadyToDispatchDetailsTable
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipMaterialPurchaseItemMappingTable
import com.fentador.database.JobslipMaterialPurchaseMappingTable
import com.fentador.model.DesignRecipeModel
import com.fentador.model.ExportExcelDetailModel
import com.fentador.model.SmartPackingSlipSuggestedModel
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fentador.R
import com.fentador.database.BaseTable
import com.fentador.database.ColorMasterListTable
import com.fentador.jobslip.SelectColorActivity
import com.fentador.model.DesignModel
import com.fentador.model.MaterialMaster
import com.fentador.model.PieceMaster
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns a new list that holds the same SizeModel objects, not copies. When clearIds is true, the
 * three detail ids are blanked on the caller's own items, so the input list sees the change too.
 * An empty input gives an empty list.
 */
fun copySizesClearingIds(sizeModelData: ArrayList<SizeModel>, clearIds: Boolean): ArrayList<SizeModel> {
    val sizeModelList = ArrayList<SizeModel>()
    if (sizeModelData.isNotEmpty()) {
        for (i in sizeModelData.indices) {
            if (clearIds) {
                sizeModelData[i].orderDetailsId = ""
                sizeModelData[i].purchaseOrderDetailsId = ""
                sizeModelData[i].purchaseDetailsId = ""
            }
            sizeModelList.add(sizeModelData[i])
        }
    }
    return sizeModelList
}

fun sumReceivedQuantity(list: ArrayList<SizeModel>): Double {
    // Negative received quantities count as zero. For example, values 3, -1 and 2 give 5.
    return list.sumOf { item -> kotlin.math.max(0.0, item.receivedQuantity) }
}

/**
 * Groups sizes by colorId and makes one header ColorExpandableItem per colour, keeping the order
 * in which colours first appear. Each header's sizeList is the group itself. The function changes
 * the input sizes: every one gets type 2, and when drop is true its order and purchase-order
 * detail ids are blanked.
 */
fun buildColorItemsWithType(
    list: ArrayList<SizeModel>, drop: Boolean
): ArrayList<ColorExpandableItem> {
    val colorItems = ArrayList<ColorExpandableItem>()
    if (list.isEmpty()) {
        return colorItems
    }
    // Kotlin's groupBy returns a LinkedHashMap, so the groups come out in the order their colorId
    // was first seen. A null colorId forms its own group.
    val groupedByColor = list.groupBy { it.colorId }
    groupedByColor.forEach { (_, sizes) ->
        if (sizes.isNotEmpty()) {
            for (i in sizes.indices) {
                sizes[i].type = 2
                if (drop) {
                    sizes[i].orderDetailsId = ""
                    sizes[i].purchaseOrderDetailsId = ""
                }
            }
            val colorTmp = ColorsMaster()
            colorTmp.colorId = sizes[0].colorId
            // The header is labelled from the group's first size. A blank colour name or id turns
            // the header into the "No Color" entry with id "701", even though the sizes under it
            // keep their own values.
            if (StringUtils.isEmpty(sizes[0].colorName) || StringUtils.isEmpty(sizes[0].colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.unitName = ""
            if (!sizes[0].dressTypeList.isNullOrEmpty()) colorTmp.dressTypeList =
                sizes[0].dressTypeList
            // The header copies a quantity only when the first size has no sizeId, which means the
            // colour is ordered as a whole. With sizes present, the header quantity keeps the
            // ColorsMaster default.
            if (StringUtils.isEmpty(sizes[0].sizeId) || sizes[0].sizeId == "") {
                colorTmp.quantity = sizes[0].quantity
                colorTmp.colorQuantity = sizes[0].quantity
            }
            // This assignment runs whether or not the list is empty, so it overrides the guarded
            // assignment above. The header always ends up with the first size's dressTypeList.
            colorTmp.dressTypeList = sizes[0].dressTypeList
            colorTmp.isParent = true
            // The cast works because groupBy builds each group as an ArrayList. The header shares
            // the SizeModel objects with the caller.
            colorTmp.sizeList = sizes as ArrayList<SizeModel>
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorExpandable.type = ColorWiseOrderAdapter.typeHeader
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}

/**
 * Builds one parent colour item per colorId. Each item copies ids, quantities and price from the
 * first size of its group only, and no sizeList is attached. For example, three sizes of one
 * colour with quantities 2, 4 and 1 give a single parent with quantity 2.
 */
fun buildColorParents(
    list: ArrayList<SizeModel>
): ArrayList<ColorExpandableItem> {
    val colorItems = ArrayList<ColorExpandableItem>()
    if (list.isEmpty()) {
        return colorItems
    }

    val groupedByColor = list.groupBy { it.colorId }
    groupedByColor.forEach { (_, sizes) ->
        if (sizes.isNotEmpty()) {
            val colorTmp = ColorsMaster()
            colorTmp.orderReturnId = sizes[0].orderReturnId
            colorTmp.purchaseReturnDetailsId = sizes[0].purchaseReturnDetailsId
            colorTmp.orderReturnDetailsId = sizes[0].orderReturnDetailsId
            colorTmp.stockTransferDetailsId = sizes[0].stockTransferDetailsId
            colorTmp.orderDetailsId = sizes[0].orderDetailsId
            colorTmp.packagingDetailId = sizes[0].packagingDetailId
            colorTmp.purchaseOrderDetailsId = sizes[0].purchaseOrderDetailsId
            colorTmp.colorId = sizes[0].colorId
            colorTmp.colorName = sizes[0].colorName
            colorTmp.quantity = sizes[0].quantity
            colorTmp.colorQuantity = sizes[0].quantity
            colorTmp.packedQuantity = sizes[0].packedQuantity
            colorTmp.returnQuantity = sizes[0].returnQuantity
            colorTmp.settleQuantity = sizes[0].settleQuantity
            colorTmp.price = sizes[0].price
            colorTmp.unitName = ""
            // A blank colour name or id is replaced with "No Color" and id "701", the same
            // fallback the other builders use.
            if (StringUtils.isEmpty(colorTmp.colorName) || StringUtils.isEmpty(colorTmp.colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.isParent = true
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}


/**
 * Like buildColorItemsWithType, but it leaves the sizes unchanged. The header's orderDetailsId is
 * filled from the first size's orderId, not from its orderDetailsId.
 */
fun buildColorItemsWithSizeList(
    list: ArrayList<SizeModel>
): ArrayList<ColorExpandableItem> {
    val colorItems = ArrayList<ColorExpandableItem>()
    if (list.isEmpty()) {
        return colorItems
    }
    val groupedByColor = list.groupBy { it.colorId }

    groupedByColor.forEach { (_, sizes) ->
        if (sizes.isNotEmpty()) {
            val colorTmp = ColorsMaster()
            // Only the fallback branch sets colorId. When the name and id are present, just the
            // name is copied onto the header.
            if (StringUtils.isEmpty(sizes[0].colorName) || StringUtils.isEmpty(sizes[0].colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.orderDetailsId = sizes[0].orderId
            colorTmp.unitName = ""
            colorTmp.isParent = true
            colorTmp.sizeList = sizes as ArrayList<SizeModel>
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorExpandable.type = ColorWiseOrderAdapter.typeHeader
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}

fun sumSettleQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        // A negative settle quantity adds nothing. For example, 1.5 and -2 give 1.5.
        q += kotlin.math.max(0.0, size.settleQuantity)
    }
    return q
}

fun sumReturnQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        q += kotlin.math.max(0.0, size.returnQuantity)
    }
    return q
}

fun sumSizePackedQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        q += kotlin.math.max(0.0, size.packedQuantity)
    }
    return q
}

/**
 * Joins each size as "name - quantity", with the quantity formatted by AppUtils.formatDecimalTwo
 * and entries separated by ", ". Sizes S (2) and M (1) give "S - " + formatted 2 + ", M - " +
 * formatted 1.
 */
fun formatSizeQuantities(sizeWiseList: ArrayList<SizeModel>): String {
    val stringColors = StringBuilder()
    for (i in sizeWiseList.indices) {
        stringColors.append(sizeWiseList[i].sizeName)
        stringColors.append(" - ")
        stringColors.append(AppUtils.formatDecimalTwo(sizeWiseList[i].quantity))
        stringColors.append(", ")
    }
    // drop the trailing ", "
    return if (stringColors.isNotEmpty()) {
        // This runs only when at least one size was appended, so the builder is at least two
        // characters long and the cut is in range.
        stringColors.substring(0, stringColors.length - 2)
    } else
        ""
}

/**
 * Clamps each quantity at zero before adding it. The same sum is computed by sumPositiveQuantity
 * and sumPositiveQuantities.
 */
fun sumClampedQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        q += kotlin.math.max(0.0, size.quantity)
    }
    return q
}

fun sumSizePackedQuantities(list: ArrayList<SizeModel>): Double {
    if (list.isEmpty()) return 0.0
    var t = 0.0
    list.forEach { item ->
        t += kotlin.math.max(0.0,item.packedQuantity)
    }
    return t
}

/**
 * Adds up the packed quantities of each item's nested sizeList, not of the outer items. An outer
 * item with an empty sizeList adds nothing.
 */
fun sumNestedPackedQuantity(list: ArrayList<SizeModel>): Double {
    if (list.isEmpty()) return 0.0
    var t = 0.0
    for (i in list.indices) {
        for (size in list[i].sizeList) {
            t += kotlin.math.max(0.0, size.packedQuantity)
        }
    }
    return t
}

/**
 * Changes every item in place so that packedQuantity and quantity both equal settledQty, then
 * returns the same list. An empty input returns a new empty list instead.
 */
fun setAllQuantities(list: ArrayList<SizeModel>, settledQty: Double): ArrayList<SizeModel> {
    if (list.isEmpty()) return ArrayList()
    for (i in list.indices) {
        list[i].packedQuantity = settledQty
        list[i].quantity = settledQty
    }
    return list
}

fun sumPositiveQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        q += kotlin.math.max(0.0, size.quantity)
    }
    return q
}

/**
 * Adds materialTotal as it is, so negative totals lower the sum.
 */
fun sumMaterialTotal(list: ArrayList<MaterialExpandableItem>): Double {
    var total = 0.0
    for (materialExpandableItem in list) {
        total += materialExpandableItem.material.materialTotal
    }
    return total
}

/**
 * A null list throws through the non-null assertion. Negative colour quantities are not clamped
 * before formatting.
 */
fun formatColorQuantity(colorList: ArrayList<ColorExpandableItem>?): String {
    var total = 0.0
    for (colorExpandableItem in colorList!!) {
        total += colorExpandableItem.color.colorQuantity
    }
    return AppUtils.formatDecimalTwo(total)
}

/**
 * Unlike the clamping sums, a negative quantity here lowers the total. For example, 4 and -1 give
 * 3.
 */
fun sumSizeQuantity(list: ArrayList<SizeModel>): Double {
    if (list.isEmpty()) return 0.0
    
    var total = 0.0
    list.forEach { item ->
        total += item.quantity
    }
    return total
}

/**
 * Makes fresh SizeModel objects that carry only name, id and rate. The rate fills both price and
 * sizeRate, so quantities start at their defaults.
 */
internal fun copySizeList(dressTypeList: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val sizesList = ArrayList<SizeModel>()
    for (i in dressTypeList.indices) {
        val size = SizeModel()
        size.sizeName = dressTypeList[i].sizeName
        size.sizeId = dressTypeList[i].sizeId
        size.price = dressTypeList[i].sizeRate
        size.sizeRate = dressTypeList[i].sizeRate
        sizesList.add(size)
    }
    return sizesList
}

fun sumPositiveQuantities(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
        q += kotlin.math.max(0.0, size.quantity)
    }
    return q
}

fun sumColorQuantity(list: ArrayList<ColorExpandableItem>): Double {
    // No clamping is applied, so negative colour quantities are subtracted.
    return list.sumOf { item -> item.color.colorQuantity }
}

fun sumPositivePackedColorQuantity(list: ArrayList<ColorExpandableItem>): Double {
    return if (list.isNotEmpty())
        // Negative packed quantities count as zero. The empty check gives the same 0.0 that sumOf
        // would return.
        list.sumOf { item -> if (item.color.packedQuantity < 0) 0.0 else item.color.packedQuantity }
    else
        0.0
}

fun sumPositiveColorQuantity(list: ArrayList<ColorExpandableItem>): Double {
    return list.sumOf { item -> if (item.color.colorQuantity < 0) 0.0 else item.color.colorQuantity }
}

fun anyStockAvailable(list: ArrayList<SizeModel>): Boolean {
    // isStockAvailable is summed as a number. Any item with a positive value makes the result
    // true, while values that are all zero, or cancel to zero or less, give false.
    return list.sumOf { item -> item.isStockAvailable } > 0
}

/**
 * Produces a flat adapter list: for each unitName in first-seen order, one new header row with
 * isHeader set, followed by the original materials of that unit.
 */
fun groupMaterialsByUnit(list: ArrayList<MaterialDataModel>): ArrayList<MaterialDataModel> {
    val groupedList = ArrayList<MaterialDataModel>()
    val groupedByUnitName = list.groupBy { it.unitName }

    groupedByUnitName.forEach { (_, materials) ->
        if (materials.isNotEmpty()) {
            val unit = MaterialDataModel()
            unit.isHeader = true
            unit.unitName = materials[0].unitName
            groupedList.add(unit)
            groupedList.addAll(materials)
        }
    }

    return groupedList
}

fun sumColorsMasterQuantity(list: ArrayList<ColorsMaster>?): Double {
    // The non-null assertion runs before the emptiness check, so a null list throws instead of
    // giving 0.0. Negative quantities count as zero.
    return if (!list!!.isNullOrEmpty()) list.sumOf { item -> if (item.quantity < 0) 0.0 else item.quantity } else 0.0
}

fun formatColorTotal(list: ArrayList<ColorExpandableItem>): String {
    var totalQty = 0.0
    for (colorItem in list) {
        totalQty += colorItem.color.colorQuantity
    }
    return AppUtils.formatDecimalTwo(totalQty)
}

/**
 * Returns true as soon as any size of any colour has isStockAvailable equal to 1. The break leaves
 * only the inner loop, and the check after it ends the outer loop.
 */
fun hasAnyStockAvailable(list: ArrayList<ConnectionResponseColorSizeData>): Boolean {
    var inStockAvailable = false
    for (color in list) {
        for (colorSize in color.sizeInfoList) {
            if (colorSize.isStockAvailable == 1) {
                inStockAvailable = true
                break
            }
        }
        if (inStockAvailable) return inStockAvailable
    }
    return inStockAvailable
}

/**
 * Maps each design to an ImageModel that carries only its designId and imgUrl, keeping the input
 * order.
 */
internal fun toImageModels(list: List<OrderDesignModel>): ArrayList<ImageModel> {
    val imageModels = ArrayList<ImageModel>()
    if (list.isNotEmpty()) {
        for (i in list.indices) {
            val imageModel = ImageModel()
            imageModel.designId = list[i].designId
            imageModel.imageName = list[i].imgUrl
            imageModels.add(imageModel)
        }

    }
    return imageModels
}

/**
 * Runs one database query per design and appends all the images it returns in design order.
 * Duplicate designs give duplicate images.
 */
fun loadDesignImages(list: List<OrderDesignModel>): ArrayList<ImageModel> {
    val arrayList = ArrayList<ImageModel>()
    if (list.isNotEmpty()) {
        for (i in list.indices) {
            arrayList.addAll(
                JobCardApplication.database.getImagesForDesign(
                    list[i].designId,
                    4
                )
            )
        }

    }
    return arrayList
}

fun sumBillingAmounts(list: ArrayList<KarigarBillingDesignModel>): Double {
    // A null amount throws through the assertion. Negative amounts count as zero.
    return list.sumOf { item -> if (item.amount!! < 0) 0.0 else item.amount!! }
}

/**
 * Sets type 2 on each size in place and returns a new list that holds the same objects.
 */
fun setSizeTypes(sizeList: ArrayList<SizeModel>): ArrayList<SizeModel>
{
    val newSizeList = ArrayList<SizeModel>()
    if (sizeList.isEmpty())
    {
        return newSizeList
    }
    for (size in sizeList)
    {
        size.setType(2)
        newSizeList.add(size)
    }
    return newSizeList
}

/**
 * The first element of each designId group becomes the group's entry. Its dispatchList is replaced
 * by the whole group, which includes that element. The clear empties the old list object before
 * the reference is replaced, so anything else holding that old list also sees it emptied.
 */
fun groupDesignInfoByDesignId(designInfoList: ArrayList<DesignInfoModel>): ArrayList<DesignInfoModel>
{
    val result = ArrayList<DesignInfoModel>()

    val designMap = designInfoList.groupBy { it.designId }

    designMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val data = list[0]
            data.dispatchList.clear()
            data.dispatchList = list as ArrayList<DesignInfoModel>
            result.add(data)
        }
    }

    return result
}

fun wrapSizesInNoColor(sizeList: ArrayList<SizeModel>): ArrayList<ColorExpandableItem>
{
    val colorList = ArrayList<ColorExpandableItem>()

    // One "No Color" parent (id "701") holds the caller's sizeList directly, so later edits to
    // either list affect the other.
    val defaltColor = ColorsMaster().apply {
        colorId = "701"
        unitName = ""
        colorName = "No Color"
        isParent = true
        this.sizeList = sizeList
    }
    colorList.add(ColorExpandableItem(defaltColor))
    return colorList
}

/**
 * Before each createdDate group it inserts a new row of type TYPE_ORDER that carries only that
 * date, followed by the original entries. Dates keep their first-seen order.
 */
fun groupHistoryByCreatedDate(historyList: ArrayList<SharedOrderHistoryModel>): ArrayList<SharedOrderHistoryModel>
{
    val result = ArrayList<SharedOrderHistoryModel>()

    val historyMap = historyList.groupBy { it.createdDate }

    historyMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            // Date header row placed before the entries of that date
            val order = SharedOrderHistoryModel().apply {
                createdDate = list[0].createdDate
                type = SharedOrderHistoryAdapter.TYPE_ORDER
            }
            result.add(order)
            result.addAll(list)
        }
    }
    return result
}

/**
 * Keeps only sizes whose sizeId is "0" or empty. Because the list is grouped first, the kept items
 * come out clustered by id value in first-seen order, not in input order.
 */
fun filterSizesBySizeId(sizeList: ArrayList<SizeModel>): ArrayList<SizeModel>
{
    val filteredSizes = ArrayList<SizeModel>()

    val sizeMap = sizeList.groupBy { it.sizeId }

    sizeMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            for (i in 0 until list.size)
            {
                // Other sizeIds are skipped, so a list with only real sizes gives an empty result.
                if (list[i].sizeId == "0" || StringChecks.isEmpty(list[i].sizeId))
                {
                    filteredSizes.add(list[i])
                }
            }
        }
    }
    return filteredSizes
}

/**
 * The first model of each designname group is reused as the group entry, and its recievelist is
 * set to the whole group, including itself. This changes the caller's object.
 */
fun groupReceiveJobslipByDesign(jobslipList: java.util.ArrayList<RecieveJobslipModel>): java.util.ArrayList<RecieveJobslipModel>
{
    val result = java.util.ArrayList<RecieveJobslipModel>()

    val receiveMap = jobslipList.groupBy { it.designname }

    receiveMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val model = list[0].apply {
                recievelist = list as java.util.ArrayList<RecieveJobslipModel>
            }
            result.add(model)
        }
    }
    return result
}

/**
 * For each colorId it makes a new OrderModel whose design_name and itemName both come from the
 * first member's itemName. sizeOrderList holds the group's original orders.
 */
fun groupOrdersByColor(orderList: java.util.ArrayList<OrderModel>): java.util.ArrayList<OrderModel>
{
    val result = java.util.ArrayList<OrderModel>()

    if (orderList.isEmpty())
    {
        return result
    }

    val orderMap = orderList.groupBy { it.colorId }

    orderMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val model = OrderModel().apply {
                design_name = list[0].itemName
                itemName = list[0].itemName
                colorName = list[0].colorName
                itemTypeId = list[0].itemTypeId
                itemType = list[0].itemType
                sizeOrderList = list as java.util.ArrayList<OrderModel>
            }
            result.add(model)
        }
    }
    return result
}

/**
 * Same shape as the receive grouping: the first SentJobslipModel of each designname group holds
 * the group, itself included, in sentList.
 */
fun groupSentJobslipByDesign(sentList: java.util.ArrayList<SentJobslipModel>): java.util.ArrayList<SentJobslipModel>
{
    val result = java.util.ArrayList<SentJobslipModel>()

    val sentMap = sentList.groupBy { it.designname }

    sentMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val model = list[0].apply {
                this.sentList = list as java.util.ArrayList<SentJobslipModel>
            }
            result.add(model)
        }
    }
    return result
}

/** The daily report's names (dailyactivityreports/DailyJobslipDetailFragment) for the two groupings above. */
fun prepareRecieveList(jobslipList: java.util.ArrayList<RecieveJobslipModel>) = groupReceiveJobslipByDesign(jobslipList)
/**
 * Only renames groupSentJobslipByDesign, so its output is identical.
 */
fun prepareSentList(sentList: java.util.ArrayList<SentJobslipModel>) = groupSentJobslipByDesign(sentList)

/**
 * For each colorId it makes a new PurchaseModel header that holds the group's original purchases
 * in sizeOrderList. An empty input returns right away.
 */
fun groupPurchasesByColor(purchaseList: java.util.ArrayList<PurchaseModel>): java.util.ArrayList<PurchaseModel>
{
    val result = java.util.ArrayList<PurchaseModel>()

    if (purchaseList.isEmpty())
    {
        return result
    }

    val purchaseMap = purchaseList.groupBy { it.colorId }

    purchaseMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val model = PurchaseModel().apply {
                design_name = list[0].itemName
                itemName = list[0].itemName
                colorName = list[0].colorName
                itemTypeId = list[0].itemTypeId
                itemType = list[0].itemType
                sizeOrderList = list as java.util.ArrayList<PurchaseModel>
            }
            result.add(model)
        }
    }
    return result
}

/**
 * Groups materials by unitId and then by colorId. It returns one material per unit, and that
 * material's colorList gathers one parent ColorsMaster per colour group. A null input gives an
 * empty list.
 */
fun groupMaterialsByUnitAndColor(materialList: java.util.ArrayList<MaterialModel>?): java.util.ArrayList<MaterialModel>
{
    val result = java.util.ArrayList<MaterialModel>()
    val singleColorMaterials = java.util.ArrayList<MaterialModel>()
    // This variable is shared across all groups and is reassigned in each colour group. The entry
    // added for a unit is therefore the first material of that unit's last colour group.
    var materialModel = MaterialModel()

    if (materialList == null)
    {
        return result
    }

    val materialMap = materialList.groupBy { it.unitId }

    materialMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            val colorList = java.util.ArrayList<ColorExpandableItem>()

            val map = list.groupBy { it.colorId }

            map.forEach { (_, value) ->
                if (value.isNotEmpty())
                {
                    materialModel = value[0]
                    val colorMaster = ColorsMaster()
                    // Colour groups with an empty colorId add no ColorsMaster to the list, but
                    // they still become the unit's representative material.
                    if (!StringChecks.isEmpty(value[0].colorId))
                    {
                        if (value[0].colorId == "")
                        {
                            colorMaster.colorName = "No Color"
                            colorMaster.colorId = "701"
                        }
                        else
                        {
                            colorMaster.colorName = value[0].colorName
                        }
                        colorMaster.isParent = true
                        colorMaster.stockId = value[0].stockId
                        colorMaster.colorId = value[0].colorId
                        colorMaster.materialId = value[0].materialId
                        colorMaster.quantity = value[0].quantity
                        colorMaster.colorQuantity = value[0].quantity
                        colorMaster.price = value[0].rate
                        colorMaster.unitId = value[0].unitId
                        colorMaster.unitName = value[0].unit
                        colorMaster.breakQuantity = value[0].breakQuantity
                        colorMaster.takaData = value[0].takaData
                        colorList.add(ColorExpandableItem(colorMaster))
                    }
                }
                // Every colour group points the representative at the same colorList object, which
                // keeps growing as the colours of the unit are processed.
                materialModel.colorList = colorList
            }
        }
        else
        {
            singleColorMaterials.add(list[0])
        }
        // Runs once per unit group, after all its colours have been handled.
        result.add(materialModel)
    }
    result.addAll(singleColorMaterials)
    return result
}

/**
 * Groups by itemTypeId but keeps only groups whose first member has itemType 1. Each kept group
 * becomes a new OrderModel that holds the group's orders in sizeOrderList.
 */
fun groupOrdersByItemTypeId(orderList: java.util.ArrayList<OrderModel>): java.util.ArrayList<OrderModel>
{
    val result = java.util.ArrayList<OrderModel>()

    if (orderList.isEmpty())
    {
        return result
    }

    val orderMap = orderList.groupBy { it.itemTypeId }

    orderMap.forEach { (_, list) ->
        if (list.isNotEmpty() && list[0].itemType == 1)
        {
            val model = OrderModel().apply {
                design_name = list[0].itemName
                itemName = list[0].itemName
                colorName = list[0].colorName
                itemTypeId = list[0].itemTypeId
                itemType = list[0].itemType
                sizeOrderList = list as java.util.ArrayList<OrderModel>
                Logger.logErrorTrace("sizeOrderList " + sizeOrderList.size)
            }
            result.add(model)
        }
    }
    return result
}

/**
 * Groups job-slip items by labelText and numbers the groups from 1. Depending on the colour check,
 * a group becomes either one parent row or a new header row followed by all the group's rows.
 */
fun groupJobslipItemsByDesign(jobSlipList: java.util.ArrayList<JobSlipItem>): java.util.ArrayList<JobSlipItem>
{
    val finalList = java.util.ArrayList<JobSlipItem>()

    val designMap = jobSlipList.groupBy { it.labelText }

    var index = 1
    designMap.forEach { (_, list) ->
        var totalQuantity = 0.0
        var totalValue = 0.0
        var hasColor = false
        for (i in 0 until list.size)
        {
            totalQuantity += list[i].qty
            totalValue += list[i].total
            if (!hasColor)
            {
                // hasColor becomes true once any row in the group has an empty jobSlipDesColorID,
                // and it stays true for the rest of the group.
                hasColor = StringChecks.isEmpty(list[i].jobSlipDesColorID)
            }
        }

        val jobSlipItem = list[0]

        // In this branch only the group's first row is kept, flagged as a parent, and its total is
        // replaced by the design rate from the database. The group's other rows are not added.
        if (hasColor)
        {
            jobSlipItem.apply {
                isParent = true
                this.index = index
                total = JobCardApplication.database.getRate(labelText, "", "", true)
            }
            finalList.add(jobSlipItem)
        }
        else
        {
            // Header row with the group's summed quantity, followed by the group's rows
            val designModel = JobSlipItem().apply {
                qty = totalQuantity
                val rate = JobCardApplication.database.getRate(jobSlipItem.labelText, "", "", true)
                // The header total is the larger of the summed row totals and the stored rate. For
                // example, rows worth 120 and 80 against a rate of 150 give 200, while rows worth
                // 50 against a rate of 150 give 150.
                if (totalValue > rate)
                {
                    total = totalValue
                }
                else
                {
                    total = rate
                }

                isParent = true
                this.index = index
                designName = jobSlipItem.designName
                itemName = jobSlipItem.designName
                orderNo = jobSlipItem.orderNo
                jobSlipReceiveReturnId = jobSlipItem.jobSlipReceiveReturnId
                setLabel(jobSlipItem.labelText)
                jobSlipDesColorID = jobSlipItem.jobSlipDesColorID
                unitId = jobSlipItem.unitId
                unitName = jobSlipItem.unitName
                taka = jobSlipItem.material
                takaData = jobSlipItem.material
                designId = jobSlipItem.designId
                pieceName = jobSlipItem.pieceName
                pieceId = jobSlipItem.pieceId
                transType = jobSlipItem.transType
                recordStatus = jobSlipItem.recordStatus
                referenceId = jobSlipItem.referenceId
                createdBy = jobSlipItem.createdBy
                createdDateTime = jobSlipItem.createdDateTime
                modifiedBy = jobSlipItem.modifiedBy
                modifiedDateTime = jobSlipItem.modifiedDateTime
                isLocal = jobSlipItem.isLocal
            }
            finalList.add(designModel)
            finalList.addAll(list)
        }
        // Increases once per group in either branch, so header indexes run 1, 2, 3 in group order.
        index++
    }

    return finalList
}

/**
 * Groups by itemType itself and keeps only the group with itemType 1, so at most one entry is
 * returned, holding every type-1 order.
 */
fun groupOrdersByItemTypeCode(orderList: java.util.ArrayList<OrderModel>): java.util.ArrayList<OrderModel>
{
    val result = java.util.ArrayList<OrderModel>()

    if (orderList.isEmpty())
    {
        return result
    }

    val orderMap = orderList.groupBy { it.itemType }

    orderMap.forEach { (_, list) ->
        if (list.isNotEmpty() && list[0].itemType == 1)
        {
            val model = OrderModel().apply {
                design_name = list[0].itemName
                itemName = list[0].itemName
                colorName = list[0].colorName
                itemTypeId = list[0].itemTypeId
                itemType = list[0].itemType
                sizeOrderList = list as java.util.ArrayList<OrderModel>
            }
            result.add(model)
        }
    }
    return result
}

/**
 * Groups job-slip items by material. Groups in which a row has an empty colorId collapse to their
 * first row. The other groups get a header row carrying the summed qty and total, followed by the
 * group's rows. Indexes start at 1 and increase per group.
 */
fun groupJobslipItemsByMaterial(jobSlipList: java.util.ArrayList<JobSlipItem>): java.util.ArrayList<JobSlipItem>
{
    val finalList = java.util.ArrayList<JobSlipItem>()

    val materialMap = jobSlipList.groupBy { it.material }

    var index = 1
    materialMap.forEach { (_, list) ->
        var totalQuantity = 0.0
        var totalValue = 0.0
        var hasColor = false
        for (i in 0 until list.size)
        {
            totalQuantity += list[i].qty
            totalValue += list[i].total
            if (!hasColor)
            {
                hasColor = StringChecks.isEmpty(list[i].colorId)
            }
        }

        val jobSlipItem = list[0]

        if (hasColor)
        {
            jobSlipItem.apply {
                this.index = index
                // A collapsed row with transType 3 and a material info id is marked processed and
                // not a parent. Any other collapsed row is marked a parent and not processed.
                if (jobSlipItem.transType == 3 && !StringChecks.isEmpty(jobSlipItem.jobSlipMatInfoId))
                {
                    isParent = false
                    isProcessed = true
                }
                else
                {
                    isParent = true
                    isProcessed = false
                }
            }
            finalList.add(jobSlipItem)
        }
        else
        {
            // Header row with the group's summed quantity and total, followed by the group's rows
            val designModel = JobSlipItem().apply {
                qty = totalQuantity
                total = totalValue
                isParent = true
                this.index = index
                material = jobSlipItem.material
                itemName = jobSlipItem.material
                jobslipMaterialReceiveReturnTransId = jobSlipItem.jobslipMaterialReceiveReturnTransId
                jobSlipReceiveReturnId = jobSlipItem.jobSlipReceiveReturnId
                jobSlipMatInfoId = jobSlipItem.jobSlipMatInfoId
                jobSlipMatColorID = jobSlipItem.jobSlipMatColorID
                unitId = jobSlipItem.unitId
                unitName = jobSlipItem.unitName
                materialId = jobSlipItem.materialId
                transType = jobSlipItem.transType
                recordStatus = jobSlipItem.recordStatus
                referenceId = jobSlipItem.referenceId
                createdBy = jobSlipItem.createdBy
                createdDateTime = jobSlipItem.createdDateTime
                modifiedBy = jobSlipItem.modifiedBy
                modifiedDateTime = jobSlipItem.modifiedDateTime
                isLocal = jobSlipItem.isLocal
            }
            finalList.add(designModel)
            finalList.addAll(list)
        }
        index++
    }

    return finalList
}

/**
 * Groups by itemTypeId and keeps groups whose first member has itemType 1. Each kept group becomes
 * a new PurchaseModel whose sizeOrderList is the group list itself.
 */
fun groupPurchasesOfType1(list: ArrayList<PurchaseModel>): ArrayList<PurchaseModel> {
    val result = ArrayList<PurchaseModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<String?, ArrayList<PurchaseModel>>()

    for (item in list) {
        val key = item.itemTypeId
        // getOrPut on a LinkedHashMap keeps keys in first-seen order, and a null itemTypeId is a
        // key of its own.
        grouped.getOrPut(key) { arrayListOf() }.add(item)
    }

    for ((_, orders) in grouped) {
        if (orders.isNotEmpty() && orders[0].itemType == 1) {
            result.add(
                PurchaseModel().apply {
                    design_name = orders[0].itemName
                    itemName = orders[0].itemName
                    colorName = orders[0].colorName
                    itemTypeId = orders[0].itemTypeId
                    itemType = orders[0].itemType
                    sizeOrderList = orders
                    Logger.logErrorTrace("sizeOrderList " + sizeOrderList.size)
                }
            )
        }
    }

    return result
}

/**
 * Groups settlements by orderSettleDetailId, in first-seen order. Each group gives a main row with
 * itemType 1, a 1-based index and the settle date shown in "MMM dd" form, followed by one itemType
 * 2 row for every member. The first member appears both as the main row's model and as the first
 * sub row.
 */
fun buildSettleOrderItems(settlements: ArrayList<OrderSettleModel>): ArrayList<SettleOrderMultiItem> {
    val items = ArrayList<SettleOrderMultiItem>()

    val grouped = mutableMapOf<String?, ArrayList<OrderSettleModel>>()
    for (settle in settlements) {
        grouped.getOrPut(settle.orderSettleDetailId) { ArrayList() }.add(settle)
    }

    var index = 0
    for ((_, linkedOrders) in grouped) {
        if (linkedOrders.isNotEmpty()) {
            val main = linkedOrders[0]

            // Main settlement item
            val mainItem = SettleOrderMultiItem().apply {
                // The index is increased before it is assigned, so the first main row is 1. Sub
                // rows keep the default index.
                this.index = ++index
                itemType = 1
                orderSettleModel = main
                date = StringUtils.changeDateFormat(
                    main.settleDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM dd"
                )
            }

            val subItems = ArrayList<SettleOrderMultiItem>()
            linkedOrders.indices.forEach { i ->
                val sub = SettleOrderMultiItem().apply {
                    itemType = 2
                    orderSettleModel = linkedOrders[i]
                }
                subItems.add(sub)
            }

            if (subItems.size > 0) {
                items.add(mainItem)
                items.addAll(subItems)
            }
        }
    }

    return items
}

/**
 * Keys by itemType, so only the single itemType 1 group can pass the filter. The result has at
 * most one PurchaseModel, which holds all type-1 purchases.
 */
fun groupPurchasesByItemType(list: ArrayList<PurchaseModel>): ArrayList<PurchaseModel> {
    val result = ArrayList<PurchaseModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<Int?, ArrayList<PurchaseModel>>()

    for (item in list) {
        grouped.getOrPut(item.itemType) { arrayListOf() }.add(item)
    }

    for ((_, orders) in grouped) {
        if (orders.isNotEmpty() && orders[0].itemType == 1) {
            result.add(
                PurchaseModel().apply {
                    design_name = orders[0].itemName
                    itemName = orders[0].itemName
                    colorName = orders[0].colorName
                    itemTypeId = orders[0].itemTypeId
                    itemType = orders[0].itemType
                    sizeOrderList = orders
                }
            )
        }
    }

    return result
}

/**
 * Same layout as buildSettleOrderItems, except that rows are grouped by purchaseOrderSettleId.
 */
fun buildPurchaseSettleItems(settlements: ArrayList<OrderSettleModel>): ArrayList<SettleOrderMultiItem> {
    val items = ArrayList<SettleOrderMultiItem>()

    val grouped = mutableMapOf<String?, ArrayList<OrderSettleModel>>()
    for (settle in settlements) {
        grouped.getOrPut(settle.purchaseOrderSettleId) { ArrayList() }.add(settle)
    }

    var index = 0
    for ((_, linkedOrders) in grouped) {
        if (linkedOrders.isNotEmpty()) {
            val main = linkedOrders[0]

            // Main settlement item
            val mainItem = SettleOrderMultiItem().apply {
                this.index = ++index
                itemType = 1
                orderSettleModel = main
                date = StringUtils.changeDateFormat(
                    main.settleDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM dd"
                )
            }

            val subItems = ArrayList<SettleOrderMultiItem>()
            linkedOrders.indices.forEach { i ->
                val sub = SettleOrderMultiItem().apply {
                    itemType = 2
                    orderSettleModel = linkedOrders[i]
                }
                subItems.add(sub)
            }

            if (subItems.size > 0) {
                items.add(mainItem)
                items.addAll(subItems)
            }
        }
    }

    return items
}

/**
 * Keeps the first item for each jobSlip_master_id in input order. HashSet.add returns false for an
 * id already seen, and a null id counts once like any other value.
 */
fun distinctByJobSlipMasterId(list: ArrayList<MaterialJobslipMappingModel>): ArrayList<MaterialJobslipMappingModel> {
    val seenIds = HashSet<Any?>()
    val result = ArrayList<MaterialJobslipMappingModel>()
    for (item in list) {
        if (seenIds.add(item.jobSlip_master_id)) {
            result.add(item)
        }
    }
    return result
}

/**
 * The first material of each unitName group is reused as the group entry, and its
 * materialDataModels is set to the group, including itself.
 */
fun groupMaterialsByUnitName(list: ArrayList<MaterialDataModel>): ArrayList<MaterialDataModel> {
    val result = ArrayList<MaterialDataModel>()
    val grouped = mutableMapOf<String?, ArrayList<MaterialDataModel>>()

    for (item in list) {
        grouped.getOrPut(item.unitName) { arrayListOf() }.add(item)
    }

    for ((_, materialList) in grouped) {
        if (materialList.isNotEmpty()) {
            val model = materialList[0].apply {
                materialDataModels = materialList
            }
            result.add(model)
        }
    }

    return result
}

/**
 * Same as the type-1 order grouping, but it keeps itemTypeId groups whose first member has
 * itemType 2.
 */
fun groupOrdersOfType2(list: ArrayList<OrderModel>): ArrayList<OrderModel> {
    val result = ArrayList<OrderModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<String?, ArrayList<OrderModel>>()

    for (item in list) {
        grouped.getOrPut(item.itemTypeId) { arrayListOf() }.add(item)
    }

    for ((_, orders) in grouped) {
        if (orders.isNotEmpty() && orders[0].itemType == 2) {
            result.add(
                OrderModel().apply {
                    design_name = orders[0].itemName
                    itemName = orders[0].itemName
                    colorName = orders[0].colorName
                    itemTypeId = orders[0].itemTypeId
                    itemType = orders[0].itemType
                    sizeOrderList = orders
                }
            )
        }
    }

    return result
}

/**
 * For each created_month_year, in first-seen order, it inserts a date-title row before that
 * month's entries. The title's created_date is the month text made readable by formatMonthYear.
 */
fun groupWalletByMonthYear(list: ArrayList<WalletModel>): ArrayList<WalletModel> {
    val result = ArrayList<WalletModel>()
    val grouped = mutableMapOf<String?, ArrayList<WalletModel>>()

    for (item in list) {
        grouped.getOrPut(item.created_month_year) { arrayListOf() }.add(item)
    }

    for ((_, walletList) in grouped) {
        if (walletList.isNotEmpty()) {
            // Month header row followed by that month's entries
            val title = WalletModel().apply {
                // A blank month-year becomes "" on the title row. The unchanged value is still
                // what gets passed to formatMonthYear below.
                created_month_year =
                    if (StringUtils.isEmpty(walletList[0].created_month_year).not()) {
                        walletList[0].created_month_year
                    } else {
                        ""
                    }
                created_date = formatMonthYear(walletList[0].created_month_year)
                type = WalletAdapter.typeDateTitle
            }
            result.add(title)
            result.addAll(walletList)
            Logger.logErrorTrace(
                "item.created_month_year " + title.created_month_year
            )
        }
    }

    return result
}

/**
 * Keeps itemTypeId groups whose first member has itemType 2, and wraps each in a new PurchaseModel
 * header.
 */
fun groupPurchasesOfType2(list: ArrayList<PurchaseModel>): ArrayList<PurchaseModel> {
    val result = ArrayList<PurchaseModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<String?, ArrayList<PurchaseModel>>()

    for (item in list) {
        grouped.getOrPut(item.itemTypeId) { arrayListOf() }.add(item)
    }

    for ((_, orders) in grouped) {
        if (orders.isNotEmpty() && orders[0].itemType == 2) {
            result.add(
                PurchaseModel().apply {
                    design_name = orders[0].itemName
                    itemName = orders[0].itemName
                    colorName = orders[0].colorName
                    itemTypeId = orders[0].itemTypeId
                    itemType = orders[0].itemType
                    sizeOrderList = orders
                }
            )
        }
    }

    return result
}

/**
 * Returns true when any size has an orderId of "0" or an empty orderId. An empty list gives false.
 */
fun hasDefaultOrderId(data: ArrayList<SizeModel>): Boolean {
    if (data.isEmpty()) return false

    for (i in data.indices) {
        SizeModel()
        if (data[i].orderId.equals("0") || StringUtils.isEmpty(data[i].orderId))
            return true
    }
    return false
}

/**
 * Makes one summary SizeModel per colorId from the first size of the group, with the whole group
 * attached as its sizeList.
 */
fun groupSizesByColorId(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val result = ArrayList<SizeModel>()
    val grouped = mutableMapOf<String?, ArrayList<SizeModel>>()

    for (item in list) {
        grouped.getOrPut(item.colorId) { arrayListOf() }.add(item)
    }

    for ((_, sizes) in grouped) {
        if (sizes.isNotEmpty()) {
            Logger.logErrorTrace("listdata" + sizes.size)
            val model = SizeModel().apply {
                packedQuantity = sizes[0].packedQuantity
                packageDetailId = sizes[0].packageDetailId
                packagedQuantity = sizes[0].packagedQuantity
                packingslipId = sizes[0].packingslipId
                packingSlipDetailId = sizes[0].packingSlipDetailId
                price = sizes[0].price
                settleQuantity = sizes[0].settleQuantity
                sizeId = sizes[0].sizeId
                orderedQuantity = sizes[0].orderedQuantity
                sizeName = sizes[0].sizeName
                orderDetailsId = sizes[0].orderDetailsId
                // The summary copies price into sizeRate and packedQuantity into quantity. A group
                // whose first size has packed 3 and price 50 gives a summary with quantity 3,
                // price 50 and sizeRate 50.
                sizeRate = sizes[0].price
                quantity = sizes[0].packedQuantity
                isAlreadySettle = sizes[0].isAlreadySettle
                colorId = sizes[0].colorId
                colorName = sizes[0].colorName

                // A sizeId of "0" is shown as "Default" on the summary. The sizes in the nested
                // list are left as they are.
                if (sizeId.equals("0")) {
                    sizeName = "Default"
                }
                sizeList = sizes
            }
            result.add(model)
        }
    }

    return result
}

// Copies the list into a new ArrayList
fun copySizeList2(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    // Builds a new outer list that holds the same SizeModel objects, so edits to an item show up
    // in both lists.
    val copied = list.toList()
    val result = ArrayList<SizeModel>()
    for (i in copied.indices) {
        result.add(copied[i])
    }
    return result
}

/**
 * For each colorId it makes a SizeModel that carries the first member's colour and size names and
 * ids, with the group as its sizeList.
 */
fun groupSizesByColorWithDefault(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val result = ArrayList<SizeModel>()
    val grouped = mutableMapOf<String?, ArrayList<SizeModel>>()

    for (item in list) {
        grouped.getOrPut(item.colorId) { arrayListOf() }.add(item)
    }

    for ((_, sizes) in grouped) {
        if (sizes.isNotEmpty()) {
            Logger.logErrorTrace("listdata" + sizes.size)
            val model = SizeModel().apply {
                colorName = sizes[0].colorName
                sizeName = sizes[0].sizeName
                sizeId = sizes[0].sizeId
                colorId = sizes[0].colorId

                // A colorId of "0" or an empty colorId is relabelled "Default" with id "701" on
                // the summary only.
                if (colorId.equals("0") || StringUtils.isEmpty(colorId)) {
                    colorName = "Default"
                    colorId = "701"
                }
                sizeList = sizes
            }
            result.add(model)
        }
    }

    return result
}

// Copies the list into a new ArrayList
fun copyItemList(list: ArrayList<MultiItemEntity>): ArrayList<MultiItemEntity> {
    // This is a shallow copy. The MultiItemEntity elements are shared with the input list.
    val copied = list.toList()
    val result = ArrayList<MultiItemEntity>()
    for (i in copied.indices) {
        result.add(copied[i])
    }
    return result
}

/**
 * Keeps the first customer seen for each customerOrgId. Later duplicates are dropped, and null ids
 * are treated as one key.
 */
fun distinctCustomersByOrgId(list: ArrayList<CustomerModel>): ArrayList<CustomerModel> {
    val result = ArrayList<CustomerModel>()
    val grouped = mutableMapOf<String?, ArrayList<CustomerModel>>()

    for (customer in list) {
        grouped.getOrPut(customer.customerOrgId) { arrayListOf() }.add(customer)
    }

    for ((_, customers) in grouped) {
        if (customers.isNotEmpty()) {
            result.add(customers.first())
        }
    }

    return result
}

fun sortColorItemsByIndex(list: ArrayList<ColorExpandableItem>): ArrayList<ColorExpandableItem> {
    if (list.size > 1) {
        // sortWith is stable and sorts the caller's list in place, so items with equal indexes
        // keep their relative order. The returned list is the same object.
        list.sortWith { item1: ColorExpandableItem, item2: ColorExpandableItem -> item1.index.compareTo(item2.index) }
    }
    return list
}

/**
 * For each designId, in first-seen order, it makes a new entry that carries that designId and
 * designNumber, with the group's members in designList.
 */
fun groupDesignsByDesignId(list: ArrayList<KarigarBillingDesignModel>): ArrayList<KarigarBillingDesignModel> {
    val result = ArrayList<KarigarBillingDesignModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<String?, ArrayList<KarigarBillingDesignModel>>()

    for (item in list) {
        grouped.getOrPut(item.designId) { arrayListOf() }.add(item)
    }

    for ((_, designs) in grouped) {
        if (designs.isNotEmpty()) {
            result.add(
                KarigarBillingDesignModel().apply {
                    designId = designs[0].designId
                    designNumber = designs[0].designNumber
                    designList = designs
                }
            )
        }
    }

    return result
}

fun sortImagesByIndex(list: ArrayList<ImageModel>): ArrayList<ImageModel> {
    if (list.size > 1) {
        // Sorts the caller's list in place by ascending index. With one item or none, nothing
        // changes.
        list.sortWith { item1: ImageModel, item2: ImageModel -> item1.index.compareTo(item2.index) }
    }
    return list
}

// Top-level helpers that group, sum, sort and price size, colour, billing and packing-slip lists,
// and delete linked table rows from the database.
fun sumRecipeQuantities(list: List<DesignRecipeModel>?): Double {
    // A null list or a null quantity throws through the assertions. Negative quantities count as
    // zero.
    return list!!.map { if (it.quantity!! < 0) 0.0 else it.quantity!! }.sum()
}

/**
 * Groups billing designs by pieceId; each group becomes one entry that holds the group as its design list.
 */
fun groupBillingDesignsByPiece(
    list: ArrayList<KarigarBillingDesignModel>
): ArrayList<KarigarBillingDesignModel> {

    val result = ArrayList<KarigarBillingDesignModel>()

    if (list.isEmpty()) return result

    // Group by pieceId
    val grouped = list.groupBy { it.pieceId }

    for ((_, items) in grouped) {

        if (items.isNullOrEmpty()) continue

        // Name, number and job rate come from the first design of the piece. The attached list is
        // a new ArrayList that holds the same model objects.
        val newEntry = KarigarBillingDesignModel().apply {
            designName = items[0].designName
            designNumber = items[0].designNumber
            pieceName = items[0].pieceName
            designJobRate = items[0].designJobRate
            designList = ArrayList(items)   // attach grouped list
        }

        result.add(newEntry)
    }

    return result
}
/**
 * Sorts the list by index in ascending order.
 */
fun sortExportExcelByIndex(
    list: ArrayList<ExportExcelDetailModel>?
): ArrayList<ExportExcelDetailModel> {

    // The non-null assertion throws on a null list, and the sort changes the caller's list.
    list!!.sortBy { it.index }

    return list
}

/**
 * Groups suggested packing slips by genTypeID.
 */
fun groupSuggestedSlipsByGenType(
    list: ArrayList<SmartPackingSlipSuggestedModel>
): ArrayList<SmartPackingSlipSuggestedModel> {

    val result = ArrayList<SmartPackingSlipSuggestedModel>()

    if (list.isEmpty()) return result

    // Group by genTypeID
    val grouped = list.groupBy {
        it.genTypeID
    }

    for ((_, items) in grouped) {

        if (items.isNullOrEmpty()) continue

        // Design details and image come from the first slip of each genTypeID group. The attached
        // list is a new ArrayList of the same slip objects.
        val model = SmartPackingSlipSuggestedModel().apply {
            genTypeID = items[0].genTypeID
            designName = items[0].designName
            designNumber = items[0].designNumber
            designImagePic = items[0].designImagePic
            suggestedPackingSlipList = ArrayList(items)   // attach grouped list
        }

        result.add(model)
    }

    return result
}
/**
 * Sorts customers by customerName (A→Z).
 */
fun sortCustomersByName(
    list: ArrayList<CustomerModel>
): ArrayList<CustomerModel> {

    val result = ArrayList<CustomerModel>()

    // sortedBy leaves the input untouched and puts customers with a null name first. Names are
    // compared as plain strings, so uppercase letters sort before lowercase.
    result.addAll(list.sortedBy { it.customerName })

    return result
}
/**
 * Looks up the ids linked to [key] in [tableName] and deletes the dependent rows chosen by
 * [actionType]. Always returns 1.
 */
fun applyTableActions(
    actionType: Int,
    tableName: String,
    deleteKey: String,
    key: String,
    idValue: String,
    orgId: Int
): Long {

    // A null or empty idValue is passed as "", and the lookup returns the ids whose dependent rows
    // are then deleted one by one.
    val idsToDelete = JobCardApplication.database.getIdsToDelete(
        tableName,
        deleteKey,
        key,
        if (StringUtils.isNullOrEmpty(idValue)) "" else idValue,
        orgId
    )

    for (i in 0 until idsToDelete.size) {

        // Each action removes a fixed set of child tables keyed by the found id, with orgId passed
        // as text. An actionType other than 1 to 5 deletes nothing and still returns 1.
        when (actionType) {

            1 -> {
                JobCardApplication.database.deleteRows(
                    JobslipDesignColorInfoTable.tableName,
                    JobslipDesignColorInfoTable.jobslipDesignKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey,
                    idsToDelete[i],
                    orgId.toString()
                )
            }

            2 -> {
                JobCardApplication.database.deleteRows(
                    JobslipMaterialColorTable.tableName,
                    JobslipMaterialColorTable.jobSlipMatInfoKeyColumn,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.jobslipMatInfoKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobslipMaterialPurchaseMappingTable.tableName,
                    JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                // Action 2 cascades once more: it looks up the purchase-mapping rows of this
                // material info id with orgId 0, and action 5 then deletes their purchase-item
                // mapping rows.
                applyTableActions(
                    5,
                    JobslipMaterialPurchaseMappingTable.tableName,
                    JobslipMaterialPurchaseMappingTable.primaryKey,
                    JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey,
                    idsToDelete[i],
                    0
                )
            }

            3 -> {
                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.receiveReturnKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReadyToDispatchDetailsTable.tableName,
                    JobSlipReadyToDispatchDetailsTable.receiveReturnKey,
                    idsToDelete[i],
                    orgId.toString()
                )
            }

            4 -> {
                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey,
                    idsToDelete[i],
                    orgId.toString()
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey,
                    idsToDelete[i],
                    orgId.toString()
                )
            }

            5 -> {
                JobCardApplication.database.deleteRows(
                    JobslipMaterialPurchaseItemMappingTable.tableName,
                    JobslipMaterialPurchaseItemMappingTable.purchaseMappingKey,
                    idsToDelete[i],
                    orgId.toString()
                )
            }
        }
    }

    return 1L
}
/**
 * Converts ArrayList<SizeModel> → ArrayList<ColorExpandableItem>
 */
fun toColorExpandableItems(
    sizeList: ArrayList<SizeModel>
): ArrayList<ColorExpandableItem> {

    val result = ArrayList<ColorExpandableItem>()

    if (sizeList.isNotEmpty()) {

        // Makes one parent colour item per size, with no grouping, so two sizes of the same colour
        // give two items.
        for (i in sizeList.indices) {

            val colorModel = ColorsMaster().apply {
                // A null colorName throws through the assertion, and an empty name is shown as "No
                // Color". Unlike the other builders, colorId keeps its original value.
                colorName = if (StringUtils.isNullOrEmpty(sizeList[i].colorName!!)) {
                    "No Color"
                } else {
                    sizeList[i].colorName
                }

                colorId = sizeList[i].colorId
                packingSlipId = sizeList[i].packingslipId
                packingSlipDetailID = sizeList[i].packingSlipDetailId
                unitName = sizeList[i].unitName
                unitId = sizeList[i].unitId

                isTakaAvailable = sizeList[i].isTakaAvailable

                price = sizeList[i].price

                // The packed quantity fills colorQuantity, quantity, packedQuantity and
                // oldQuantity, so all four start equal. breakQuantity also fills taka.
                colorQuantity = sizeList[i].packedQuantity
                quantity = sizeList[i].packedQuantity

                breakQuantity = sizeList[i].breakQuantity
                taka = sizeList[i].breakQuantity
                takaData = sizeList[i].takaData

                packedQuantity = sizeList[i].packedQuantity
                oldQuantity = sizeList[i].packedQuantity

                isParent = true
            }

            result.add(ColorExpandableItem(colorModel))
        }
    }

    return result
}
/**
 * Sum of suggestQty values
 * Ignores invalid values (< 0 treated as 0)
 */
fun sumSuggestedQuantities(
    list: List<SmartPackingSlipSuggestedModel>
): Double {

    return list.map {
        // A null suggestQty throws through the assertions. Negative values count as zero, so 2, -3
        // and 4 give 6.
        if (it.suggestQty!! < 0) 0.0 else it.suggestQty!!
    }.sum()
}
/**
 * Keeps the first item for each colorId.
 */
fun distinctColorItems(
    list: ArrayList<MultiItemEntity>
): ArrayList<MultiItemEntity> {

    val result = ArrayList<MultiItemEntity>()
    val seenColors = HashSet<String>()

    for (item in list) {

        // Every element must be a ColorExpandableItem, or the cast throws ClassCastException.
        val colorItem = item as ColorExpandableItem
        val colorId = colorItem.color.colorId

        if (seenColors.add(colorId)) {
            // add() returns true only if value did not exist
            result.add(item)
        }
    }

    return result
}
/**
 * Groups sizes by colorId and passes each group to summarizeSizeQuantities. A colour header is
 * built from the first element of the summary, with sizeList set to the summary after setSizeTypes
 * gives each entry type 2.
 */
fun groupSizesByColorWithSizes(
    list: ArrayList<SizeModel>
): ArrayList<ColorExpandableItem> {

    val result = ArrayList<ColorExpandableItem>()

    if (list.isEmpty()) return result

    val grouped = list.groupBy { it.colorId }

    for ((_, sizes) in grouped) {

        Logger.logErrorTrace(">>>>> " + grouped.size)
        // The cast relies on groupBy building each group as an ArrayList.
        val mutable = sizes as ArrayList<SizeModel>
        val listItems = summarizeSizeQuantities(mutable)
        Logger.logErrorTrace("" + sizes[0].colorName)


        // A group whose summary comes back empty produces no header.
        if (listItems.isNotEmpty()) {
            Logger.logErrorTrace("listdata" + listItems.size)
            val model = ColorsMaster().apply {
                colorId = listItems[0].colorId
                fromColorID = listItems[0].colorId
                Logger.logErrorTrace("COLORNM " + listItems[0].colorName)
                colorName = listItems[0].colorName
                fromColorName = listItems[0].colorName
                colorQuantity = listItems[0].quantity
                fromColorQuantity = listItems[0].quantity
                unitName = ""
                isParent = true
                sizeList = setSizeTypes(listItems)
            }
            val item = ColorExpandableItem(model)
            item.setType(ColorWiseOrderAdapter.typeHeader)
            result.add(item)

        }
    }

    return result
}

/**
 * Same grouping as groupSizesByColorWithSizes, but the colour item also sets quantity and carries
 * no sizeList or header type.
 */
fun groupSizesByColorSimple(list: ArrayList<SizeModel>): ArrayList<ColorExpandableItem> {

    val result = ArrayList<ColorExpandableItem>()

    if (list.isEmpty()) return result

    val grouped = list.groupBy { it.colorId }
    for ((_, sizes) in grouped) {
        Logger.logErrorTrace(">>>>> " + grouped.size)
        val listItems = summarizeSizeQuantities(sizes as ArrayList<SizeModel>)
        Logger.logErrorTrace("" + sizes[0].colorName)

        if (listItems.isNotEmpty()) {
            Logger.logErrorTrace("listdata" + listItems.size)
            val colorModel = ColorsMaster().apply {
                this.colorId = listItems[0].colorId
                fromColorID = listItems[0].colorId

                Logger.logErrorTrace("COLORNM " + listItems[0].colorName)
                colorName = listItems[0].colorName
                fromColorName = listItems[0].colorName

                // quantity mapping
                colorQuantity = listItems[0].quantity
                fromColorQuantity = listItems[0].quantity
                quantity = listItems[0].quantity

                unitName = ""

                isParent = true
            }

            // wrap into expandable item
            result.add(ColorExpandableItem(colorModel))
        }
    }

    return result
}
/**
 * Makes one colour item per colorId, with colorQuantity and quantity set to the group's summed
 * packed quantity. When isSetColor is true, a single summary size carrying that same total is
 * attached.
 */
fun summarizeColorsByQuantity(
    list: ArrayList<SizeModel>,
    isSetColor: Boolean
): ArrayList<ColorExpandableItem> {

    val result = ArrayList<ColorExpandableItem>()

    if (list.isEmpty()) return result

    val grouped = list.groupBy { it.colorId }

    for ((_, sizes) in grouped) {

        // quantity = sum(packedQuantity)
        val totalQty = sizes.map { it.packedQuantity }.sum()

        val listSize = sizes

        if (listSize.isNotEmpty()) {
            Logger.logErrorTrace("listdata" + listSize.size)
            val colorModel = ColorsMaster().apply {

                val summarizedSizeList = listSize
                val summarySizes = ArrayList<SizeModel>()

                // size summary
                val sizeSummary = SizeModel().apply {
                    this.quantity = totalQty
                    price = summarizedSizeList[0].price
                    this.sizeId = summarizedSizeList[0].sizeId
                    sizeName = summarizedSizeList[0].sizeName
                    sizeRate = summarizedSizeList[0].price

                    // A blank sizeId on the first size gives a summary size named "Default" with
                    // id "0".
                    if (summarizedSizeList[0].sizeId == "" || StringUtils.isNullOrEmpty(
                            summarizedSizeList[0].sizeId
                        )
                    ) {
                        sizeName = "Default"
                        this.sizeId = "0"
                    }
                }

                // =========================
                // BRANCH 1 (isSetColor = true)
                // =========================
                if (isSetColor) {

                    summarySizes.add(sizeSummary)
                    sizeList = summarySizes

                }

                // =========================
                // BOTH BRANCHES: the colour's own fields
                // =========================
                colorQuantity = totalQty
                quantity = totalQty

                this.colorId = summarizedSizeList[0].colorId
                colorName = summarizedSizeList[0].colorName

                price = summarizedSizeList[0].price

                // common mapping
                if (summarizedSizeList[0].colorId == "" || StringUtils.isNullOrEmpty(
                        summarizedSizeList[0].colorId
                    )
                ) {
                    colorName = "Default"
                    this.colorId = "701"
                }

                this.unitId = summarizedSizeList[0].unitId
                unitName = summarizedSizeList[0].unitName

                isParent = true
            }

            result.add(ColorExpandableItem(colorModel))
        }
    }

    return result
}
/**
 * Only type 2 changes anything. In that case, each size with a positive sizeRate has its price
 * replaced in place, so a size with price 40 and sizeRate 55 ends with price 55, while one with
 * sizeRate 0 keeps price 40.
 */
fun applySizeRatePricing(list: ArrayList<SizeModel>, type: Int): ArrayList<SizeModel> {

    if (list.isEmpty()) return ArrayList()

    val len = list.size

    for (i in 0 until len) {

        val size = list[i]

        if (type == 2) {
            // if sizeRate > 0 → use sizeRate else price
            if (size.sizeRate > 0) {
                size.price = size.sizeRate
            } else {
                size.price = size.price
            }
        }
    }

    return list
}
/**
 * Sets quantity and colorQuantity of every colour to the same value in place. An empty input
 * returns a new empty list instead of the argument.
 */
fun setColorQuantities(
    list: ArrayList<ColorExpandableItem>,
    quantity: Double
): ArrayList<ColorExpandableItem> {

    if (list.isEmpty()) return ArrayList()

    val len = list.size
    for (i in 0 until len) {
        val color = list[i].color
       color.quantity=quantity
       color.colorQuantity=quantity


    }

    return list
}

/**
 * Turns the checked design ids into OrderDesignModels, following the order of designChecked. Ids
 * with no matching design are skipped, and a repeated id produces a repeated entry.
 */
fun buildOrderDesignList(
    isNoPriceJobSlip: Boolean,
    designChecked: ArrayList<String>?,
    isAssemble: Boolean
): ArrayList<OrderDesignModel> {
    val orderDesignList = ArrayList<OrderDesignModel>()
    val isShowColorEnabled = PrefsStore.getBoolean("key_is_color", false)
    var designDataList = ArrayList<DesignModel>()
    // The ids are joined into one string for a single database fetch. An empty join skips the
    // query, and the loop below then adds nothing.
    val orderDesignId = DialogImageUtils.joinQuotedNames(designChecked)
    if (!StringUtils.isEmpty(orderDesignId)) {
        designDataList = JobCardApplication.database.getDesignsByIds(orderDesignId)
    }

    // A null designChecked throws here through the assertion.
    for (i in designChecked!!.indices) {
        for (j in designDataList.indices) {
            val designId = designChecked[i]
            if (designId == designDataList[j].designId) {
                val orderDesignModel = OrderDesignModel()
                orderDesignModel.designId = designDataList[j].designId
                orderDesignModel.designName = designDataList[j].designName
                orderDesignModel.designNumber = designDataList[j].designNumber
                // Only assembled designs keep their sale price, and an empty price counts as 0.0.
                // Otherwise both prices are 0.0 and the fetched model's salePrice is cleared, so
                // the colour parsing below also receives 0.0.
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
                // Colour lists are parsed only when the "key_is_color" preference is true.
                // Otherwise colorList keeps its default.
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
                // Category mappings are loaded only for a priced job slip of an assembled design.
                if (!isNoPriceJobSlip && isAssemble) {
                    orderDesignModel.categoryMapList = JobCardApplication.database.getDesignCategoryMappings(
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

/**
 * Always returns a list holding exactly one parent colour item. It falls back to "No Color" with
 * id "701" when the material has no colorId.
 */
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

    // Assembled items take colorQuantity from packedQuantity and quantity from quantity. Otherwise
    // both come from totalQuantity. In both cases oldColorQuantity is the material's quantity.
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
    // Starts SelectColorActivity for a result, using position as the request code so the caller
    // can tell which row the reply is for. The unitId is sent under the "extra_color" key.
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
        // The fallback is built with isAssemble false, so its quantities come from the material's
        // totalQuantity.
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
    // Only the first matching colour is removed. The break also stops the loop before a shifted
    // index is read after the removal.
    for (index in oldColorList.indices) {
        val colorModel: ColorsMaster = oldColorList[index].color
        if (colorId == colorModel.colorId) {
            oldColorList.removeAt(index)
            break
        }
    }
}

/**
 * Joins the formatted break quantity of each mapped purchase that has one, separated by ", ". A
 * null colorModel or a null mappedPurchaseList throws through the assertions, and an empty list
 * gives "".
 */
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
        // The trim removes the final space, which leaves a trailing comma that the next step cuts
        // off. Two entries A and B give "A, B".
        takaCount = takaCount.trim()
        if (!StringUtils.isEmpty(takaCount)) {
            if (takaCount.endsWith(",")) {
                takaCount = takaCount.substring(0, takaCount.length - 1)
            }
        }
    }
    return takaCount
}

/**
 * Maps a day count to a range index: 7 or fewer (including zero and negatives) gives 0, 8 to 31
 * gives 1, 32 to 180 gives 2, and above 180 gives 3. Because branches are tried in order, 180
 * falls into 2.
 */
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

/**
 * Replaces the first space-separated token with its month name and keeps the other tokens. Each
 * token is followed by a space, so "3 X" becomes "March X " with a trailing space. A first token
 * that is not a number throws NumberFormatException, and an empty input is returned unchanged.
 */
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
    // Prepends "+" to the code before the lookup, and defaultIndex is passed through for the
    // database to use.
    return JobCardApplication.database.getCountryCodeIndex("+$countryCodeId", defaultIndex)
}

/**
 * Converts each JSON object into ContentValues with every value stored as text, then bulk-inserts
 * all of them into the colour master table in one call. A JSONException is only printed, and if it
 * happens before the insert, nothing is written.
 */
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
        JobCardApplication.database.bulkInsert(ColorMasterListTable.tableName, cv.filterNotNull())
    } catch (je: JSONException) {
        je.printStackTrace()
    }
}

/**
 * Copies every key of the object into one row as text, storing the literal "null" (in any case) as
 * SQL NULL. It then sets isLocal to 0 and referenceId to 1, which replace any JSON values under
 * those column names.
 */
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

    JobCardApplication.database.insertRecord(tableName, cv)
}

fun saveJsonArrayToTable(tableName: String, jsonArray: JSONArray) {
    // An empty array writes nothing. Otherwise each object is inserted as its own row, with the
    // same null handling and isLocal and referenceId values as saveJsonObjectToTable.
    if (jsonArray.length() == 0) return
    for (index in 0 until jsonArray.length()) {
        val cv = ContentValues()
        val jsonObject: JSONObject? = jsonArray.optJSONObject(index)
        // An element that is not a JSON object makes optJSONObject return null, and the assertion
        // then throws partway through the loop, after the earlier rows have already been inserted.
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

        JobCardApplication.database.insertRecord(tableName, cv)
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
    // The other-apps button is always shown with a 60 by 60 icon. The two WhatsApp buttons appear
    // only when a matching package is found below.
    txtOtherApp.visibility = View.VISIBLE
    val drawable = context.resources.getDrawable(R.drawable.ic_more_apps)
    drawable.setBounds(0, 0, 60, 60)
    txtOtherApp.setCompoundDrawables(drawable, null, null, null)

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/*"
    val packageManager = context.packageManager
    // Lists installed activities that accept a text ACTION_SEND, then matches their package names.
    // An app with several such activities just sets its button again.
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
    // An empty package name is passed to shareToApp for the other-apps option.
    txtOtherApp.setOnClickListener { shareToApp(context, desc, "") }
    bottomSheetDialog.show()
}

/**
 * Groups sizes by dressTypeIds and attaches each group as the sizeList of the piece whose pieceId
 * equals that key. The pieces are changed in place and the same list is returned. Pieces with no
 * matching sizes keep their previous sizeList, and sizes with no matching piece are dropped.
 */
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

/**
 * True when the materials use more than one distinct unitName, with null counting as a name. An
 * empty list or a single unit gives false.
 */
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
    // Numbers outside 1 to 12 give an empty string, so formatMonthYear then outputs an empty first
    // token.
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
