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

/** Group suggested slips by order */
fun groupByOrder(list: ArrayList<SmartPackingSlipSuggestedModel>): ArrayList<SmartPackingSlipSuggestedModel> {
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
                        orderNumber = "${subitems[0].orderNumber}(${subitems[0].designName})"
                        fk_customerOrgID = subitems[0].fk_customerOrgID
                        customerName = subitems[0].customerName
                        mongo_id = subitems[0].mongo_id
                        fk_colorID = subitems[0].fk_colorID
                        colorName = subitems[0].colorName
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
    if (list.isEmpty()) return temp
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
    val colorGroups = list.groupBy { it.colorId }
    colorGroups.forEach { (_, subitems) ->
        Logger.logErrorTrace(">>>>> ${colorGroups.size}")
        val processedList = summarizeSizes(subitems as ArrayList<SizeModel>)
        Logger.logErrorTrace("${subitems[0].colorName}")
        if (processedList.isNotEmpty()) {
            Logger.logErrorTrace("listdata${processedList.size}")
            val obj = ColorsMaster().apply {
                colorId = processedList[0].colorId
                Logger.logErrorTrace("COLORNM ${processedList[0].colorName}")
                colorName = processedList[0].colorName
                unitName = ""
                parent = true
                sizeList = setSizeTypes(processedList)
            }
            val expandableItem = ColorExpandableItem(obj).apply {
                type = ColorWiseOrderAdapter.nextRowId
            }
            temp.add(expandableItem)
        }
    }
    return temp
}

/** Merge duplicate size IDs */
fun mergeSizesById(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
    val temp = ArrayList<SizeModel>()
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
        subitems.type = ColorWiseOrderAdapter.TYPE_DEFAULT
        val total = subitems.packedQuantity + subitems.settleQuantity
        if (total < subitems.quantity) {
            temp.add(subitems)
        }
    }
    return temp
}
