/*
 * Holds int packing slip and packing slip detail ids. The constructor takes the slip id first, so
 * swapping the two int arguments still compiles.
 */
package com.fentador.api.request;

public class DeletePackingDetailRequest {
    private int packingSlipDetail_id;
    private int packingslip_id;

    public DeletePackingDetailRequest(int packingslip_id, int packingSlipDetail_id) {
        this.packingslip_id = packingslip_id;
        this.packingSlipDetail_id = packingSlipDetail_id;
    }
}
