package com.fentador.api.request;

import e.c.d.i_2;

public class ReturnMaterialRequest {

    private int jobslip_transaction_id;
    private i_2 materials;

    /**
     * The id is an int here, while most other request ids in this package are Strings.
     */
    public ReturnMaterialRequest(int jobslip_transaction_id, i_2 materials) {
        this.jobslip_transaction_id = jobslip_transaction_id;
        this.materials = materials;
    }
}
