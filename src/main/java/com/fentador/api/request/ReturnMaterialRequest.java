/*
 * Pairs a job slip transaction id with a Gson JsonArray of materials being returned, both fixed at
 * construction.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class ReturnMaterialRequest {

    private int jobslip_transaction_id;
    private JsonArray materials;

    public ReturnMaterialRequest(int jobslip_transaction_id, JsonArray materials) {
        this.jobslip_transaction_id = jobslip_transaction_id;
        this.materials = materials;
    }
}
