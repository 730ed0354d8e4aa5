/*
 * Holds a bill's header values and its material and design arrays, all stored by the constructor
 * without checks.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class AddUpdateBillRequest {
    private String billId;
    private String customer_org_id;
    private String billDate;
    private int isInclusive;
    private String manualBillNumber;
    private String billNote;
    private JsonArray material;
    private JsonArray design;

    /**
     * The arguments put manualBillNumber before isInclusive, while the fields declare them the
     * other way round. isInclusive is an int and no range is enforced on it here.
     */
    public AddUpdateBillRequest(String billId, String customer_org_id, String billDate, String manualBillNumber, int isInclusive, String billNote, JsonArray material, JsonArray design) {
        this.billId = billId;
        this.customer_org_id = customer_org_id;
        this.billDate = billDate;
        this.isInclusive = isInclusive;
        this.manualBillNumber = manualBillNumber;
        this.billNote = billNote;
        this.material = material;
        this.design = design;
    }
}
