/*
 * Holds an order id and an order detail id as ints. The constructor takes order_id first, which is
 * not the field order.
 */
package com.fentador.api.request;

public class DeleteOrderDetailRequest {
    private int order_details_id;
    private int order_id;

    public DeleteOrderDetailRequest(int order_id, int order_details_id) {
        this.order_id = order_id;
        this.order_details_id = order_details_id;
    }
}
