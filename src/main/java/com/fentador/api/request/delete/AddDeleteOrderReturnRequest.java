/*
 * Request body that carries the id of the order return to delete. The constructor rejects a null
 * id before storing it.
 */
package com.fentador.api.request.delete;

import kotlin.jvm.internal.Intrinsics;

public final class AddDeleteOrderReturnRequest {

    private final String order_return_id;

    public AddDeleteOrderReturnRequest(final String order_return_id) {
        Intrinsics.checkNotNullParameter(order_return_id, "order_return_id");
        this.order_return_id = order_return_id;
    }
}
