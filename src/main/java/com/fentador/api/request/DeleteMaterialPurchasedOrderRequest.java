/*
 * Holds a purchase order master id and a purchase order detail id, both Strings stored without
 * checks.
 */
package com.fentador.api.request;

public class DeleteMaterialPurchasedOrderRequest {

    private String purchase_order_master_id;
    private String purchase_order_detail_id;

    /**
     * The detail id is the first argument and the master id the second, the reverse of the field
     * order. Both are Strings, so swapping them still compiles.
     */
    public DeleteMaterialPurchasedOrderRequest(String purchase_order_detail_id, String purchase_order_master_id) {
        this.purchase_order_master_id = purchase_order_master_id;
        this.purchase_order_detail_id = purchase_order_detail_id;
    }
}
