package com.fentador.api.request;

import e.c.d.i_2;

public final class AddKarigarBillingJobSlipRequest {

    private final String karigar_org_id;

    private final i_2 jobslip_data;

    public AddKarigarBillingJobSlipRequest(String karigar_org_id, i_2 jobslip_data) {
        // h.t.c.i_2 is written out in full because the imported name i_2 already means e.c.d.i_2.
        h.t.c.i_2.c(karigar_org_id, "karigar_org_id");
        h.t.c.i_2.c(jobslip_data, "jobslip_data");
        this.karigar_org_id = karigar_org_id;
        this.jobslip_data = jobslip_data;
    }

}
