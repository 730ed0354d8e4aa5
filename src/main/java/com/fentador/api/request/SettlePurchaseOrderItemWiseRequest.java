package com.fentador.api.request;

import e.c.d.i_2;

import h.t.c.Intrinsics;

public final class SettlePurchaseOrderItemWiseRequest {
    private final String purchase_order_master_id;
    private final String settle_date;
    private final String settle_description;
    private final String settle_order_type_id;
    private final String settle_by;
    private final i_2 design;
    private final i_2 material;

    /**
     * The String arguments are checked as in SettleOrderItemWiseRequest, but there is no
     * customer_org_id.
     */
    public SettlePurchaseOrderItemWiseRequest(String purchase_order_master_id, String settle_date, String settle_description, String settle_order_type_id, String settle_by, i_2 design, i_2 material) {
        // design and material are not passed to Intrinsics.c and are stored as given.
        Intrinsics.c(purchase_order_master_id, "purchase_order_master_id");
        Intrinsics.c(settle_date, "settle_date");
        Intrinsics.c(settle_description, "settle_description");
        Intrinsics.c(settle_order_type_id, "settle_order_type_id");
        Intrinsics.c(settle_by, "settle_by");
        this.purchase_order_master_id = purchase_order_master_id;
        this.settle_date = settle_date;
        this.settle_description = settle_description;
        this.settle_order_type_id = settle_order_type_id;
        this.settle_by = settle_by;
        this.design = design;
        this.material = material;
    }
}
