package com.fentador.jobslip.preview

import com.chad.library.a.a.g.c_2
import com.digi.StringUtils
import com.fentador.model.ColorExpandableItem
import com.fentador.model.CustomerModel
import com.fentador.model.ImageModel
import com.fentador.model.KarigarBillingDesignModel
import com.fentador.model.MaterialDataModel
import com.fentador.model.MaterialJobslipMappingModel
import com.fentador.model.OrderModel
import com.fentador.model.OrderSettleModel
import com.fentador.model.PurchaseModel
import com.fentador.model.SettleOrderMultiItem
import com.fentador.model.SizeModel
import com.fentador.model.WalletModel
import com.fentador.logging.Logger
import com.fentador.wallet.WalletAdapter

fun groupPurchasesOfType1(list: ArrayList<PurchaseModel>): ArrayList<PurchaseModel> {
    val result = ArrayList<PurchaseModel>()
    if (list.isEmpty()) return result

    val grouped = mutableMapOf<String?, ArrayList<PurchaseModel>>()

    for (item in list) {
        val key = item.itemTypeId
        grouped.getOrPut(key) { arrayListOf() }.add(item)
    }

    // mutableMapOf keeps insertion order, so groups come out in the order each itemTypeId first
    // appears. Only the first item's itemType is checked, so a group passes or fails as a whole.
    for ((_, orders) in grouped) {
        if (orders.isNotEmpty() && orders[0].itemType == 1) {
            result.add(
                PurchaseModel().apply {
                    design_name = orders[0].itemName
                    itemName = orders[0].itemName
                    colorName = orders[0].colorName
                    itemTypeId = orders[0].itemTypeId
                    itemType = orders[0].itemType
                    // The header shares the original group list, so sizeOrderList holds the source
                    // objects themselves, not copies.
                    sizeOrderList = orders
                    Logger.logErrorTrace("sizeOrderList " + sizeOrderList.size)
                }
            )
        }
    }

    return result
}

fun buildSettleOrderItems(settlements: ArrayList<OrderSettleModel>): ArrayList<SettleOrderMultiItem> {
    val items = ArrayList<SettleOrderMultiItem>()

    val grouped = mutableMapOf<String?, ArrayList<OrderSettleModel>>()
    for (settle in settlements) {
        grouped.getOrPut(settle.orderSettleDetailId) { ArrayList() }.add(settle)
    }

    var index = 0
    // Output is flattened: a header (itemType 1) numbered 1, 2, 3... per group, then one itemType
    // 2 row for every settlement in the group, including the one used for the header. For A, A, B:
    // [hdr 1, A, A, hdr 2, B].
    for ((_, linkedOrders) in grouped) {
        if (linkedOrders.isNotEmpty()) {
            val main = linkedOrders[0]

            // Main settlement item
            val mainItem = SettleOrderMultiItem().apply {
                // Pre-increment makes the first header's index 1, not 0.
                this.index = ++index
                itemType = 1
                orderSettleModel = main
                // settleDate is expected as "yyyy-MM-dd'T'HH:mm:ss" and shown as month and day,
                // such as "Mar 05".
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

fun groupPurchasesByItemType(list: ArrayList<PurchaseModel>): ArrayList<PurchaseModel> {
    val result = ArrayList<PurchaseModel>()
    if (list.isEmpty()) return result

    // The key is itemType itself and only the itemType 1 group is kept, so the result has at most
    // one entry, named after its first purchase.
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

fun buildPurchaseSettleItems(settlements: ArrayList<OrderSettleModel>): ArrayList<SettleOrderMultiItem> {
    val items = ArrayList<SettleOrderMultiItem>()

    val grouped = mutableMapOf<String?, ArrayList<OrderSettleModel>>()
    for (settle in settlements) {
        grouped.getOrPut(settle.purchaseOrderSettleId) { ArrayList() }.add(settle)
    }

    var index = 0
    // Same layout as buildSettleOrderItems, but grouped by purchaseOrderSettleId.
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

fun distinctByJobSlipMasterId(list: ArrayList<MaterialJobslipMappingModel>): ArrayList<MaterialJobslipMappingModel> {
    val seenIds = HashSet<Any?>()
    val result = ArrayList<MaterialJobslipMappingModel>()
    for (item in list) {
        // HashSet.add returns false for an id already seen, so the first occurrence wins and input
        // order is kept. All null ids count as one.
        if (seenIds.add(item.jobSlip_master_id)) {
            result.add(item)
        }
    }
    return result
}

fun groupMaterialsByUnitName(list: ArrayList<MaterialDataModel>): ArrayList<MaterialDataModel> {
    val result = ArrayList<MaterialDataModel>()
    val grouped = mutableMapOf<String?, ArrayList<MaterialDataModel>>()

    for (item in list) {
        grouped.getOrPut(item.unitName) { arrayListOf() }.add(item)
    }

    for ((_, materialList) in grouped) {
        if (materialList.isNotEmpty()) {
            // The first item of each group is changed in place and reused as the header, so its
            // materialDataModels list contains itself.
            val model = materialList[0].apply {
                materialDataModels = materialList
            }
            result.add(model)
        }
    }

    return result
}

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
                // A null or empty month shows as "", but formatMonthYear below still gets the raw
                // value.
                created_month_year =
                    if (StringUtils.isEmpty(walletList[0].created_month_year).not()) {
                        walletList[0].created_month_year
                    } else {
                        ""
                    }
                created_date = formatMonthYear(walletList[0].created_month_year)
                type = WalletAdapter.typeDateTitle
            }
            // Each month adds a header row typed WalletAdapter.typeDateTitle, followed by that
            // month's entries in input order.
            result.add(title)
            result.addAll(walletList)
            Logger.logErrorTrace(
                "item.created_month_year " + title.created_month_year
            )
        }
    }

    return result
}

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

fun hasDefaultOrderId(data: ArrayList<SizeModel>): Boolean {
    if (data.isEmpty()) return false

    for (i in data.indices) {
        SizeModel()
        // The result is true if any entry's orderId is "0" or empty. An empty list gives false.
        if (data[i].orderId.equals("0") || StringUtils.isEmpty(data[i].orderId))
            return true
    }
    return false
}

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
                // The header copies its fields from the first size in the colour group. The other
                // sizes are reachable only through sizeList.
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
                // The rate comes from price and quantity from packedQuantity, both taken from the
                // group's first size.
                sizeRate = sizes[0].price
                quantity = sizes[0].packedQuantity
                isAlreadySettle = sizes[0].isAlreadySettle
                colorId = sizes[0].colorId
                colorName = sizes[0].colorName

                // A size with id "0" is shown as "Default".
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
    // This is a shallow copy. The elements are the same objects as in the input, so changes to
    // them show in both lists.
    val copied = list.toList()
    val result = ArrayList<SizeModel>()
    for (i in copied.indices) {
        result.add(copied[i])
    }
    return result
}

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

                // The group key is still the original colorId, so a "0" group and an empty group
                // become two separate "Default" headers, both with id "701".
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
fun copyItemList(list: ArrayList<c_2>): ArrayList<c_2> {
    // This is a shallow copy. The c_2 elements are shared with the input list.
    val copied = list.toList()
    val result = ArrayList<c_2>()
    for (i in copied.indices) {
        result.add(copied[i])
    }
    return result
}

fun distinctCustomersByOrgId(list: ArrayList<CustomerModel>): ArrayList<CustomerModel> {
    val result = ArrayList<CustomerModel>()
    val grouped = mutableMapOf<String?, ArrayList<CustomerModel>>()

    for (customer in list) {
        grouped.getOrPut(customer.customerOrgId) { arrayListOf() }.add(customer)
    }

    for ((_, customers) in grouped) {
        if (customers.isNotEmpty()) {
            // Keeps the first customer seen for each customerOrgId, in order of first appearance.
            // A null org id forms a single group.
            result.add(customers.first())
        }
    }

    return result
}

fun sortColorItemsByIndex(list: ArrayList<ColorExpandableItem>): ArrayList<ColorExpandableItem> {
    if (list.size > 1) {
        // Sorts the given list in place and returns that same list. sortWith is stable, so equal
        // indices keep their relative order.
        list.sortWith { item1: ColorExpandableItem, item2: ColorExpandableItem -> item1.index.compareTo(item2.index) }
    }
    return list
}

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
        // Sorts in place by index and returns the same list. Items with equal indices stay in
        // input order.
        list.sortWith { item1: ImageModel, item2: ImageModel -> item1.index.compareTo(item2.index) }
    }
    return list
}
