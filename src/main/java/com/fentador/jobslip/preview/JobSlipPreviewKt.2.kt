package com.fentador.jobslip.preview

import com.digi.StringChecks
import com.fentador.JobCardApplication
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialModel
import com.fentador.model.OrderModel
import com.fentador.model.PurchaseModel
import com.fentador.model.RecieveJobslipModel
import com.fentador.model.SentJobslipModel
import com.fentador.model.SharedOrderHistoryModel
import com.fentador.model.SizeModel
import com.fentador.jobslip.DesignInfoModel
import com.fentador.order.SharedOrderHistoryAdapter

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
                type = SharedOrderHistoryAdapter.TYPE_DATE_HEADER
            }
            result.add(order)
            result.addAll(list)
        }
    }
    return result
}

fun filterSizesBySizeId(sizeList: ArrayList<SizeModel>): ArrayList<SizeModel>
{
    val filteredSizes = ArrayList<SizeModel>()

    val sizeMap = sizeList.groupBy { it.sizeId }

    sizeMap.forEach { (_, list) ->
        if (list.isNotEmpty())
        {
            for (i in 0 until list.size)
            {
                if (list[i].sizeId == "0" || StringChecks.isEmpty(list[i].sizeId))
                {
                    filteredSizes.add(list[i])
                }
            }
        }
    }
    return filteredSizes
}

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

fun groupMaterialsByUnitAndColor(materialList: java.util.ArrayList<MaterialModel>?): java.util.ArrayList<MaterialModel>
{
    val result = java.util.ArrayList<MaterialModel>()
    val singleColorMaterials = java.util.ArrayList<MaterialModel>()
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
                materialModel.colorList = colorList
            }
        }
        else
        {
            singleColorMaterials.add(list[0])
        }
        result.add(materialModel)
    }
    result.addAll(singleColorMaterials)
    return result
}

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
                hasColor = StringChecks.isEmpty(list[i].jobSlipDesColorID)
            }
        }

        val jobSlipItem = list[0]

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
                label = jobSlipItem.labelText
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
        index++
    }

    return finalList
}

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
                if (jobSlipItem.transType == 3 && !StringChecks.isEmpty(jobSlipItem.jobSlipMatInfoId))
                {
                    isParent = false
                    processed = true
                }
                else
                {
                    isParent = true
                    processed = false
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
                materialName = jobSlipItem.material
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
