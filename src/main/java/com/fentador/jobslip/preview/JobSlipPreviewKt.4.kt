package com.fentador.jobslip.preview

import com.chad.library.a.a.g.c
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.database.JobSlipReadyToDispatchDetailsTable
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipMaterialPurchaseItemMappingTable
import com.fentador.database.JobslipMaterialPurchaseMappingTable
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.CustomerModel
import com.fentador.model.DesignRecipeModel
import com.fentador.model.ExportExcelDetailModel
import com.fentador.model.KarigarBillingDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.SmartPackingSlipSuggestedModel
import com.fentador.size.ColorWiseOrderAdapter

// Top-level helpers that group, sum, sort and price size, colour, billing and packing-slip lists,
// and delete linked table rows from the database.
fun sumRecipeQuantities(list: List<DesignRecipeModel>?): Double {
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

    val idsToDelete = JobCardApplication.database.getIdsToDelete(
        tableName,
        deleteKey,
        key,
        if (StringUtils.isNullOrEmpty(idValue)) "" else idValue,
        orgId
    )

    for (i in 0 until idsToDelete.size) {

        when (actionType) {

            1 -> {
                JobCardApplication.database.deleteRows(
                    JobslipDesignColorInfoTable.tableName,
                    JobslipDesignColorInfoTable.jobslipDesignKey,
                    idsToDelete[i],
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey,
                    idsToDelete[i],
                    orgId
                )
            }

            2 -> {
                JobCardApplication.database.deleteRows(
                    JobslipMaterialColorTable.tableName,
                    JobslipMaterialColorTable.jobSlipMatInfoKeyColumn,
                    idsToDelete[i],
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.jobslipMatInfoKey,
                    idsToDelete[i],
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobslipMaterialPurchaseMappingTable.tableName,
                    JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey,
                    idsToDelete[i],
                    orgId
                )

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
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey,
                    idsToDelete[i],
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReadyToDispatchDetailsTable.tableName,
                    JobSlipReadyToDispatchDetailsTable.receiveReturnKey,
                    idsToDelete[i],
                    orgId
                )
            }

            4 -> {
                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey,
                    idsToDelete[i],
                    orgId
                )

                JobCardApplication.database.deleteRows(
                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                    JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey,
                    idsToDelete[i],
                    orgId
                )
            }

            5 -> {
                JobCardApplication.database.deleteRows(
                    JobslipMaterialPurchaseItemMappingTable.tableName,
                    JobslipMaterialPurchaseItemMappingTable.purchaseMappingKey,
                    idsToDelete[i],
                    orgId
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

        for (i in sizeList.indices) {

            val colorModel = ColorsMaster().apply {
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

                takaAvailable = sizeList[i].isTakaAvailable

                price = sizeList[i].price

                colorQuantity = sizeList[i].packedQuantity
                quantity = sizeList[i].packedQuantity

                breakQuantity = sizeList[i].breakQuantity
                taka = sizeList[i].breakQuantity
                takaData = sizeList[i].takaData

                packedQuantity = sizeList[i].packedQuantity
                oldQuantity = sizeList[i].packedQuantity

                parent = true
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
        if (it.suggestQty!! < 0) 0.0 else it.suggestQty!!
    }.sum()
}
/**
 * Keeps the first item for each colorId.
 */
fun distinctColorItems(
    list: ArrayList<c>
): ArrayList<c> {

    val result = ArrayList<c>()
    val seenColors = HashSet<String>()

    for (item in list) {

        val colorItem = item as ColorExpandableItem
        val colorId = colorItem.color.colorId

        if (seenColors.add(colorId)) {
            // add() returns true only if value did not exist
            result.add(item)
        }
    }

    return result
}
fun groupSizesByColorWithSizes(
    list: ArrayList<SizeModel>
): ArrayList<ColorExpandableItem> {

    val result = ArrayList<ColorExpandableItem>()

    if (list.isEmpty()) return result

    val grouped = list.groupBy { it.colorId }

    for ((_, sizes) in grouped) {

        Logger.logErrorTrace(">>>>> " + grouped.size)
        val mutable = sizes as ArrayList<SizeModel>
        val listItems = summarizeSizeQuantities(mutable)
        Logger.logErrorTrace("" + sizes[0].colorName)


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
                parent = true
                sizeList = setSizeTypes(listItems)
            }
            val item = ColorExpandableItem(model)
            item.setType(ColorWiseOrderAdapter.nextRowId)
            result.add(item)

        }
    }

    return result
}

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

                parent = true
            }

            // wrap into expandable item
            result.add(ColorExpandableItem(colorModel))
        }
    }

    return result
}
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

                } else {
                    // =========================
                    // BRANCH 2 (isSetColor = false)
                    // =========================
                    colorQuantity = totalQty
                    quantity = totalQty

                    this.colorId = summarizedSizeList[0].colorId
                    colorName = summarizedSizeList[0].colorName

                    price = summarizedSizeList[0].price
                }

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

                parent = true
            }

            result.add(ColorExpandableItem(colorModel))
        }
    }

    return result
}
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
