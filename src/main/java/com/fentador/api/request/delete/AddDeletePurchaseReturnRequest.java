/*
 * Request body that carries the id of the purchase return to delete. The constructor rejects a
 * null id before storing it.
 */
package com.fentador.api.request.delete;

import kotlin.jvm.internal.Intrinsics;

public final class AddDeletePurchaseReturnRequest {

    private final String purchase_return_id;

    public AddDeletePurchaseReturnRequest(String purchase_return_id) {
        Intrinsics.checkNotNullParameter(purchase_return_id, "purchase_return_id");
        this.purchase_return_id = purchase_return_id;
    }
}
