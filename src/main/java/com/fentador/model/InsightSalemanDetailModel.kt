/*
 * Carries one salesman's insight figures: order, order-wise delivery challan and delivery challan
 * counts, quantities and amounts, plus a progress value.
 */
package com.fentador.model

import java.io.Serializable

/**
 * Every field is a mutable nullable Double starting at 0.0, so it can still end up null and
 * readers must check before using it.
 */
data class InsightSalemanDetailModel(
        var progress: Double? = 0.0,

        var total_orders: Double? = 0.0,

        var total_orders_qty: Double? = 0.0,

        var total_orders_amount: Double? = 0.0,

        var total_order_wise_delivery_challan: Double? = 0.0,

        var total_order_wise_delivery_challan_qty: Double? = 0.0,

        var total_order_wise_delivery_challan_amount: Double? = 0.0,

        var total_delivery_challan: Double? = 0.0,

        var total_delivery_challan_qty: Double? = 0.0,

        var total_delivery_challan_amount: Double? = 0.0

) : BaseModel(), Serializable
