/*
 * Holds one packing slip, assigned one to one from the constructor's twenty arguments into mutable
 * private fields. It shares its core fields with CreateDirectPackingSlipRequest but has no agent
 * name, settlement or mongo values, and its discount is a primitive double.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class CreatePackingSlipRequest {

    /**
     * The arguments put transportName, other_org_id and lr_no before invoice_no, while the fields
     * declare them last. All of these are Strings, so a caller who orders values by field swaps
     * them silently.
     */
    public CreatePackingSlipRequest(String packingslipId, String orderId, String packingSlipNo,
                                    String manualPackingSlipNo, String comments, String packingslipDate,
                                    String baleNumber, String number, String customer_org_id, String agent_org_id,
                                    String transportName, String other_org_id, String lr_no,
                                    String invoice_no, String is_sms_send, String stock_orginization_id,
                                    double discount, JsonArray design, JsonArray material, JsonArray notes) {
        // Nothing is validated, so reference arguments may be null and are stored unchanged. Here
        // JsonArray is the com.google.gson type.
        this.packingslipId = packingslipId;
        this.orderId = orderId;
        this.packingSlipNo = packingSlipNo;
        this.manualPackingSlipNo = manualPackingSlipNo;
        this.comments = comments;
        this.packingslipDate = packingslipDate;
        this.baleNumber = baleNumber;
        this.number = number;
        this.customer_org_id = customer_org_id;
        this.agent_org_id = agent_org_id;
        this.invoice_no = invoice_no;
        this.is_sms_send = is_sms_send;
        this.design = design;
        this.notes = notes;
        this.material = material;
        this.transportName = transportName;
        this.other_org_id = other_org_id;
        this.lr_no = lr_no;
        this.stock_orginization_id = stock_orginization_id;
        this.discount = discount;
    }

    private String packingslipId;
    private String orderId;
    private String packingSlipNo;
    private String manualPackingSlipNo;
    private String comments;
    private String packingslipDate;
    private String baleNumber;
    private String number;
    private String customer_org_id;
    private String agent_org_id;
    private String invoice_no;
    private String is_sms_send;
    private String stock_orginization_id;
    /**
     * Because discount is a primitive double, a caller cannot pass null. Its value is stored
     * without any range check, so -10.0, for example, is kept.
     */
    private double discount;
    private JsonArray design;
    private JsonArray notes;
    private JsonArray material;
    private String transportName;
    private String other_org_id;
    private String lr_no;
}
