/*
 * Holds an immutable set of values for settling a purchase order item by item; it matches
 * SettleOrderItemWiseRequest without the customer organization id and is keyed by
 * purchase_order_master_id.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import kotlin.jvm.internal.Intrinsics;

public final class SettlePurchaseOrderItemWiseRequest {
    private final String purchase_order_master_id;
    private final String settle_date;
    private final String settle_description;
    private final String settle_order_type_id;
    private final String settle_by;
    private final JsonArray design;
    private final JsonArray material;

    public SettlePurchaseOrderItemWiseRequest(String purchase_order_master_id, String settle_date, String settle_description, String settle_order_type_id, String settle_by, JsonArray design, JsonArray material) {
        // All five Strings must be non-null or the constructor throws; design and material are
        // stored unchecked and may be null.
        Intrinsics.checkNotNullParameter(purchase_order_master_id, "purchase_order_master_id");
        Intrinsics.checkNotNullParameter(settle_date, "settle_date");
        Intrinsics.checkNotNullParameter(settle_description, "settle_description");
        Intrinsics.checkNotNullParameter(settle_order_type_id, "settle_order_type_id");
        Intrinsics.checkNotNullParameter(settle_by, "settle_by");
        this.purchase_order_master_id = purchase_order_master_id;
        this.settle_date = settle_date;
        this.settle_description = settle_description;
        this.settle_order_type_id = settle_order_type_id;
        this.settle_by = settle_by;
        // Both arrays are kept by reference, so changes made to them after construction are
        // visible in this object.
        this.design = design;
        this.material = material;
    }
}
