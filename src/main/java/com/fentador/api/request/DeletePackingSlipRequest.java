/*
 * Holds packing slip and order id strings. The constructor takes the slip id first, and neither
 * value is null-checked.
 */
package com.fentador.api.request;

public class DeletePackingSlipRequest {
    private String orderId;
    private String packingslipId;

    public DeletePackingSlipRequest(String packingslipId, String orderId) {
        this.packingslipId = packingslipId;
        this.orderId = orderId;
    }
}
