package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request for an order return, identified by its return id and order number.
 */
public final class AddRecoverOrderReturnRequest {

    /**
     * Both arguments go through Intrinsics.checkNotNullParameter, each labelled with its own field name, before being stored.
     */
    public AddRecoverOrderReturnRequest(String order_return_id, String order_number) {
        Intrinsics.checkNotNullParameter(order_return_id, "order_return_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");

        this.order_return_id = order_return_id;
        this.order_number = order_number;
    }

    private final String order_return_id;
    private final String order_number;

}
