/*
 * Holds one purchase order from fifteen constructor arguments, copied without checks. It keeps
 * supplier and agent ids and names, dates, a note, an order number, and material, design and notes
 * arrays.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class CreatePurchaseOrderRequest {

    /**
     * other_org_id is the sixth argument but is assigned and declared near the end. The
     * neighbouring parameters are all Strings, so an ordering mistake still compiles.
     */
    public CreatePurchaseOrderRequest(String purchaseOrderMasterId, String challanNo,
                                      String purchaseOrderDate, String expectedDate, String totalAmount,
                                      String other_org_id, String supplier_org_id, String supplierName,
                                      String agent_org_id, String agentName, String note,
                                      String purchaseOrderNumber, JsonArray material, JsonArray design, JsonArray notes) {
        this.purchaseOrderMasterId = purchaseOrderMasterId;
        this.challanNo = challanNo;
        this.supplier_org_id = supplier_org_id;
        this.purchaseOrderDate = purchaseOrderDate;
        this.expectedDate = expectedDate;
        this.totalAmount = totalAmount;
        this.supplierName = supplierName;
        this.agentName = agentName;
        this.note = note;
        this.purchaseOrderNumber = purchaseOrderNumber;
        this.material = material;
        this.design = design;
        this.other_org_id = other_org_id;
        this.notes = notes;
        this.agent_org_id = agent_org_id;
    }

    private String purchaseOrderMasterId;
    private String challanNo;
    private String supplier_org_id;
    private String purchaseOrderDate;
    private String expectedDate;
    /**
     * totalAmount is a String and is stored exactly as the caller writes it.
     */
    private String totalAmount;
    private String supplierName;
    private String agentName;
    /**
     * note is one String, while notes further down is a JsonArray set from its own argument.
     */
    private String note;
    private String purchaseOrderNumber;
    private JsonArray material;
    private JsonArray design;
    private String other_org_id;
    private JsonArray notes;
    private String agent_org_id;
}
