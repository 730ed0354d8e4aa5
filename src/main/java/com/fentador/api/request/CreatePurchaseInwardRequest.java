/*
 * Holds one purchase inward entry from eighteen constructor arguments, assigned without checks. It
 * keeps bill, challan, supplier, agent and invoice details, material and design arrays, and a
 * JsonArray of purchase images.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class CreatePurchaseInwardRequest {

    /**
     * Parameter order is not field order: purchaseDate comes before supplierOrgId here, and
     * other_org_id follows design but comes before note. Callers must follow this list.
     */
    public CreatePurchaseInwardRequest(String purchaseMasterId, String billNo, String billDate,
                                       String challanNo, String purchaseDate, String totalAmount,
                                       String supplierOrgId, String agentOrgId, String purchaseOrderMasterId,
                                       JsonArray material, JsonArray design, String other_org_id,
                                       String note, String transportName, String lrNo,
                                       String invoice_no, String invoice_amount, JsonArray purchase_images) {
        this.purchaseMasterId = purchaseMasterId;
        this.billNo = billNo;
        this.billDate = billDate;
        this.challanNo = challanNo;
        this.supplierOrgId = supplierOrgId;
        this.purchaseDate = purchaseDate;
        this.totalAmount = totalAmount;
        this.material = material;
        this.agentOrgId = agentOrgId;
        this.purchaseOrderMasterId = purchaseOrderMasterId;
        this.design = design;
        this.note = note;
        this.other_org_id = other_org_id;
        this.transportName = transportName;
        this.lrNo = lrNo;
        this.invoice_no = invoice_no;
        this.invoice_amount = invoice_amount;
        this.purchase_images = purchase_images;
    }

    private String purchaseMasterId;
    private String billNo;
    private String billDate;
    private String challanNo;
    private String supplierOrgId;
    private String purchaseDate;
    /**
     * totalAmount, like invoice_amount below, is a String, so each amount keeps whatever text the
     * caller formats, with no parsing here.
     */
    private String totalAmount;
    private JsonArray material;
    private String agentOrgId;
    private String purchaseOrderMasterId;
    private JsonArray design;
    private String note;
    private String other_org_id;
    private String transportName;
    private String lrNo;
    private String invoice_no;
    private String invoice_amount;
    private JsonArray purchase_images;
}
