/*
 * Immutable request body holding a packing slip id string and an int multi-delete flag. The
 * constructor rejects a null id with an exception naming the parameter.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteMultiplePackingSlipRequest {
    private final String packingslip_id;
    private final int is_multiple_delete;

    public DeleteMultiplePackingSlipRequest(String packingslip_id, int is_multiple_delete) {
        Intrinsics.checkNotNullParameter(packingslip_id, "packingslip_id");
        this.packingslip_id = packingslip_id;
        this.is_multiple_delete = is_multiple_delete;
    }
}
