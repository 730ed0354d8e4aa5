/*
 * Holds an immutable set of values for settling an order item by item: the order and customer
 * organization ids, the settle date, description, type and settled-by, plus design and material
 * JsonArrays.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import kotlin.jvm.internal.Intrinsics;

public final class SettleOrderItemWiseRequest {
    private final String order_id;
    private final String settle_date;
    private final String settle_description;
    private final String settle_order_type_id;
    private final String settle_by;
    private final String customer_org_id;
    private final JsonArray design;
    private final JsonArray material;

    public SettleOrderItemWiseRequest(String order_id, String settle_date, String settle_description, String settle_order_type_id, String settle_by, String customer_org_id, JsonArray design, JsonArray material) {
        // The six String arguments are checked and the first null one throws, but design and
        // material are not checked, so either array may be null.
        Intrinsics.checkNotNullParameter(order_id, "order_id");
        Intrinsics.checkNotNullParameter(settle_date, "settle_date");
        Intrinsics.checkNotNullParameter(settle_description, "settle_description");
        Intrinsics.checkNotNullParameter(settle_order_type_id, "settle_order_type_id");
        Intrinsics.checkNotNullParameter(settle_by, "settle_by");
        Intrinsics.checkNotNullParameter(customer_org_id, "customer_org_id");
        this.order_id = order_id;
        this.settle_date = settle_date;
        this.settle_description = settle_description;
        this.settle_order_type_id = settle_order_type_id;
        this.settle_by = settle_by;
        this.customer_org_id = customer_org_id;
        this.design = design;
        this.material = material;
    }
}
