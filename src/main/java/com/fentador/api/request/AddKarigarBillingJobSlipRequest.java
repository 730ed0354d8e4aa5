/*
 * Pairs a karigar organization id with a JsonArray of jobslip data; both fields are final and set
 * once by a constructor that rejects null for either.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddKarigarBillingJobSlipRequest {

    private final String karigar_org_id;

    /**
     * The field holds the caller's JsonArray itself rather than a copy, so later edits to that
     * array show through here.
     */
    private final JsonArray jobslip_data;

    public AddKarigarBillingJobSlipRequest(String karigar_org_id, JsonArray jobslip_data) {
        // Intrinsics is written out in full; both arguments pass through it.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(karigar_org_id, "karigar_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jobslip_data, "jobslip_data");
        this.karigar_org_id = karigar_org_id;
        this.jobslip_data = jobslip_data;
    }

}
