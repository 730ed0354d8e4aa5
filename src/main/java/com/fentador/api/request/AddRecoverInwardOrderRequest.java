package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class AddRecoverInwardOrderRequest {

    private final String purchase_master_id;

    private final String order_number;

    public AddRecoverInwardOrderRequest(String purchase_master_id, String order_number) {
        // Both arguments go to Intrinsics.checkNotNullParameter with their own names before either field is set.
        Intrinsics.checkNotNullParameter(purchase_master_id, "purchase_master_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");
        this.purchase_master_id = purchase_master_id;
        this.order_number = order_number;
    }
}
