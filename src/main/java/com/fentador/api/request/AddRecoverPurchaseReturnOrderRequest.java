package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class AddRecoverPurchaseReturnOrderRequest {

    /**
     * The return id comes first, then the order number; each goes through Intrinsics.checkNotNullParameter before being
     * stored.
     */
    public AddRecoverPurchaseReturnOrderRequest(String purchase_return_id, String order_number) {
        Intrinsics.checkNotNullParameter(purchase_return_id, "purchase_return_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");

        this.purchase_return_id = purchase_return_id;
        this.order_number = order_number;
    }

    private final String purchase_return_id;
    private final String order_number;
}
