package com.fentador.api.request.delete;

import h.t.c.Intrinsics;

public final class AddDeletePurchaseReturnRequest {

    private final String purchase_return_id;

    /**
     * The id is set once and has no getter in this class.
     */
    public AddDeletePurchaseReturnRequest(String purchase_return_id) {
        Intrinsics.c(purchase_return_id, "purchase_return_id");
        this.purchase_return_id = purchase_return_id;
    }
}
