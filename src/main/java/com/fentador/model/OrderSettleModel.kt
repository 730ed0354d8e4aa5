/*
 * Holds one settled order line as a serializable record that Gson fills from JSON through the
 * SerializedName keys, and that also serves as a row in a multi-type list. The row type comes from
 * itemListType, so the adapter can show a header and its detail rows from the same class.
 */
package com.fentador.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin generates a no-argument constructor and any
 * key missing from the JSON keeps its default. Some JSON keys differ from their property names:
 * gen_type_id fills itemTypeId and order_quantity fills totalQuantity. MAIN_HEADER, HEADER and
 * CONTENT are 1, 2 and 3, while itemListType starts at 0 until a caller sets it.
 */
data class OrderSettleModel(

    @SerializedName("order_settle_detail_id")
    var orderSettleDetailId: String? = "",

    @SerializedName("purchase_order_settle_id")
    var purchaseOrderSettleId: String? = "",

    @SerializedName("purchase_order_master_id")
    var purchaseOrderMasterId: String? = "",

    @SerializedName("unit_name")
    var unitName: String? = "",

    @SerializedName("unit_id")
    var unitId: String? = "",

    @SerializedName("size_name")
    var sizeName: String? = "",

    @SerializedName("size_id")
    var sizeId: String? = "",

    @SerializedName("item_name")
    var itemName: String? = "",

    @SerializedName("created_date")
    var createdDate: String? = "",

    @SerializedName("settle_date")
    var settleDate: String? = "",

    @SerializedName("settle_description")
    var settleDescription: String? = "",

    @SerializedName("settle_order_type_name")
    var settleOrderTypeName: String? = "",

    @SerializedName("settle_purchase_order_type_name")
    var settlePurchaseOrderTypeName: String? = "",

    @SerializedName("settle_by")
    var settleBy: String? = "",

    @SerializedName("color_id")
    var colorId: String? = "",

    @SerializedName("color_name")
    var colorName: String? = "",

    @SerializedName("settle_order_type_id")
    var settleOrderTypeId: Int? = 0,

    @SerializedName("gen_type")
    var genType: Int? = 0,

    @SerializedName("gen_type_id")
    var itemTypeId: String? = "",

    @SerializedName("quantity")
    var quantity: Double? = 0.0,

    @SerializedName("order_quantity")
    var totalQuantity: Double? = 0.0,

    @SerializedName("packed_quantity")
    var packedQuantity: Double? = 0.0,

    val MAIN_HEADER: Int = 1,
    val HEADER: Int = 2,
    val CONTENT: Int = 3,
    var itemListType: Int = 0,
    var index: Int = 0,
    var date: String = ""

) : Serializable, MultiItemEntity {
    // Row type used by the multi-type list adapter
    override fun getItemType(): Int = itemListType
}
