/*
 * Request body carrying one purchase master id string, stored with no null check.
 */
package com.fentador.api.request;

public class DeletePurchaseInwardRequest {
    private String purchase_master_id;

    public DeletePurchaseInwardRequest(String purchase_master_id) {
        this.purchase_master_id = purchase_master_id;
    }
}
