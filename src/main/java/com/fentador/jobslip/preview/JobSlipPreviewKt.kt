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
    return list.sumOf { item -> kotlin.math.max(0.0, item.receivedQuantity) }
}

fun buildColorItemsWithType(
    list: ArrayList<SizeModel>, drop: Boolean
): ArrayList<ColorExpandableItem> {
    val colorItems = ArrayList<ColorExpandableItem>()
    if (list.isEmpty()) {
        return colorItems
    }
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
            if (StringUtils.isEmpty(sizes[0].colorName) || StringUtils.isEmpty(sizes[0].colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.unitName = ""
            if (!sizes[0].dressTypeList.isNullOrEmpty()) colorTmp.dressTypeList =
                sizes[0].dressTypeList
            if (StringUtils.isEmpty(sizes[0].sizeId) || sizes[0].sizeId == "") {
                colorTmp.quantity = sizes[0].quantity
                colorTmp.colorQuantity = sizes[0].quantity
            }
            colorTmp.dressTypeList = sizes[0].dressTypeList
            colorTmp.parent = true
            colorTmp.sizeList = sizes as ArrayList<SizeModel>
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorExpandable.type = ColorWiseOrderAdapter.nextRowId
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}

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
            if (StringUtils.isEmpty(colorTmp.colorName) || StringUtils.isEmpty(colorTmp.colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.parent = true
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}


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
            if (StringUtils.isEmpty(sizes[0].colorName) || StringUtils.isEmpty(sizes[0].colorId)) {
                colorTmp.colorName = "No Color"
                colorTmp.colorId = "701"
            } else {
                colorTmp.colorName = sizes[0].colorName
            }
            colorTmp.orderDetailsId = sizes[0].orderId
            colorTmp.unitName = ""
            colorTmp.parent = true
            colorTmp.sizeList = sizes as ArrayList<SizeModel>
            val colorExpandable = ColorExpandableItem(colorTmp)
            colorExpandable.type = ColorWiseOrderAdapter.nextRowId
            colorItems.add(colorExpandable)
        }
    }

    return colorItems
}

fun sumSettleQuantity(list: ArrayList<SizeModel>): Double {
    var q = 0.0
    for (size in list) {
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

fun formatSizeQuantity(sizeWiseList: ArrayList<SizeModel>): String {
    val stringColors = StringBuilder()
    for (i in sizeWiseList.indices) {
        stringColors.append(sizeWiseList[i].sizeName)
        stringColors.append(" - ")
        stringColors.append(AppUtils.formatDecimalTwo(sizeWiseList[i].quantity))
        stringColors.append(", ")
    }
    // drop the trailing ", "
    return if (stringColors.isNotEmpty()) {
        stringColors.substring(0, stringColors.length - 2)
    } else
        ""
}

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

fun sumMaterialTotal(list: ArrayList<MaterialExpandableItem>): Double {
    var total = 0.0
    for (materialExpandableItem in list) {
        total += materialExpandableItem.material.materialTotal
    }
    return total
}

fun formatColorQuantity(colorList: ArrayList<ColorExpandableItem>?): String {
    var total = 0.0
    for (colorExpandableItem in colorList!!) {
        total += colorExpandableItem.color.colorQuantity
    }
    return AppUtils.formatDecimalTwo(total)
}

fun sumSizeQuantity(list: ArrayList<SizeModel>): Double {
    if (list.isEmpty()) return 0.0
    
    var total = 0.0
    list.forEach { item ->
        total += item.quantity
    }
    return total
}

private fun copySizeList(dressTypeList: ArrayList<SizeModel>): ArrayList<SizeModel> {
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
    return list.sumOf { item -> item.color.colorQuantity }
}

fun sumPositivePackedColorQuantity(list: ArrayList<ColorExpandableItem>): Double {
    return if (list.isNotEmpty())
        list.sumOf { item -> if (item.color.packedQuantity < 0) 0.0 else item.color.packedQuantity }
    else
        0.0
}

fun sumPositiveColorQuantity(list: ArrayList<ColorExpandableItem>): Double {
    return list.sumOf { item -> if (item.color.colorQuantity < 0) 0.0 else item.color.colorQuantity }
}

fun anyStockAvailable(list: ArrayList<SizeModel>): Boolean {
    return list.sumOf { item -> item.isStockAvailable } > 0
}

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
    return if (!list!!.isNullOrEmpty()) list.sumOf { item -> if (item.quantity < 0) 0.0 else item.quantity } else 0.0
}

fun formatColorTotal(list: ArrayList<ColorExpandableItem>): String {
    var totalQty = 0.0
    for (colorItem in list) {
        totalQty += colorItem.color.colorQuantity
    }
    return AppUtils.formatDecimalTwo(totalQty)
}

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

fun loadDesignImages(list: List<OrderDesignModel>): ArrayList<ImageModel> {
    val arrayList = ArrayList<ImageModel>()
    if (list.isNotEmpty()) {
        for (i in list.indices) {
            arrayList.addAll(
                JobCardApplication.database.findDesignImages(
                    list[i].designId,
                    list[i].designNumber,
                    4
                )
            )
        }

    }
    return arrayList
}

fun sumBillingAmounts(list: ArrayList<KarigarBillingDesignModel>): Double {
    return list.sumOf { item -> if (item.amount!! < 0) 0.0 else item.amount }
}
