package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddKarigarBillingJobSlipRequest {

    private final String karigar_org_id;

    private final JsonArray jobslip_data;

    public AddKarigarBillingJobSlipRequest(String karigar_org_id, JsonArray jobslip_data) {
        // h.t.c.i_2 is written out in full because the imported name i_2 already means e.c.d.i_2.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(karigar_org_id, "karigar_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jobslip_data, "jobslip_data");
        this.karigar_org_id = karigar_org_id;
        this.jobslip_data = jobslip_data;
    }

}
