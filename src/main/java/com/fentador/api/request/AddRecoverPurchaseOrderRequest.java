package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class AddRecoverPurchaseOrderRequest {

    /**
     * The master id comes first, then the order number; each goes through Intrinsics.checkNotNullParameter before being
     * stored.
     */
    public AddRecoverPurchaseOrderRequest(String purchase_order_master_id, String order_number) {
        Intrinsics.checkNotNullParameter(purchase_order_master_id, "purchase_order_master_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");

        this.purchase_order_master_id = purchase_order_master_id;
        this.order_number = order_number;
    }

    private final String purchase_order_master_id;
    private final String order_number;

}
