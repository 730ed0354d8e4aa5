/*
 * Request body carrying a single order id string, stored as given with no null check.
 */
package com.fentador.api.request;

public class DeleteOrderRequest {
    private String order_id;

    public DeleteOrderRequest(String order_id) {
        this.order_id = order_id;
    }
}
