/*
 * Holds an order id and order number as final Strings; the constructor rejects a null in either
 * before storing them.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class AddRecoverOrderRequest {

    private final String order_id;

    private final String order_number;

    public AddRecoverOrderRequest(String order_id, String order_number) {
        Intrinsics.checkNotNullParameter(order_id, "order_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");
        this.order_id = order_id;
        this.order_number = order_number;
    }

}
