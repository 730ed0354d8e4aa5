package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request for a packing slip, identified by its slip id and order number.
 */
public final class AddRecoverPackingSlipRequest {

    /**
     * Both arguments go through Intrinsics.checkNotNullParameter, each labelled with its field name, before assignment.
     */
    public AddRecoverPackingSlipRequest(String packingslip_id, String order_number) {
        Intrinsics.checkNotNullParameter(packingslip_id, "packingslip_id");
        Intrinsics.checkNotNullParameter(order_number, "order_number");

        this.packingslip_id = packingslip_id;
        this.order_number = order_number;
    }

    private final String packingslip_id;
    private final String order_number;

}
