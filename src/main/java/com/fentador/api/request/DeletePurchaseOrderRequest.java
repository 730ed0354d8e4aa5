/*
 * Request body carrying one purchase order master id string, stored with no null check.
 */
package com.fentador.api.request;

public class DeletePurchaseOrderRequest {
    private String purchase_order_master_id;

    public DeletePurchaseOrderRequest(String purchase_order_master_id) {
        this.purchase_order_master_id = purchase_order_master_id;
    }
}
