/*
 * Holds every value of a packing slip built directly: twenty-seven constructor arguments assigned
 * one to one into mutable private fields with no checks, so any reference argument may be null.
 * Alongside the ids, numbers, dates and transport details it keeps three JsonArray lists, the
 * settle_items object and a boxed Double discount.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CreateDirectPackingSlipRequest {

    /**
     * The parameter order differs from the order of assignments and fields. For instance,
     * transportName comes right after agentName here but is assigned after material, and design
     * comes before material in this list. Nearly all parameters are Strings, so a swap still
     * compiles, and callers must follow this list.
     */
    public CreateDirectPackingSlipRequest(String packingslipId,
                                          String orderId,
                                          String packingSlipNo,
                                          String manualPackingSlipNo,
                                          String comments,
                                          String packingslipDate,
                                          String baleNumber,
                                          String number, String customer_org_id, String agent_org_id,
                                          String agentName, String transportName, String other_org_id,
                                          String lr_no, String invoice_no, String is_sms_send,
                                          String settle_date, String settle_description,
                                          String settle_order_type_id, String settle_by,
                                          String mongo_id, String stock_orginization_id, Double discount,
                                          JsonArray design, JsonArray material, JsonArray notes, JsonObject settle_items) {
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
        this.agentName = agentName;
        this.invoice_no = invoice_no;
        this.is_sms_send = is_sms_send;
        // The three JsonArray references are stored as passed, with no copy, so later edits by the
        // caller show through these fields.
        this.design = design;
        this.notes = notes;
        this.material = material;
        this.transportName = transportName;
        this.other_org_id = other_org_id;
        this.lr_no = lr_no;
        this.settle_by = settle_by;
        // discount is a Double, so null is accepted and stored, unlike the primitive double in
        // CreatePackingSlipRequest, which cannot hold null.
        this.discount = discount;
        this.settle_description = settle_description;
        this.settle_date = settle_date;
        this.settle_order_type_id = settle_order_type_id;
        this.stock_orginization_id = stock_orginization_id;
        this.settle_items = settle_items;
        this.mongo_id = mongo_id;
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
    private String agentName;
    private String invoice_no;
    /**
     * is_sms_send is a String rather than a boolean or int, so whatever text the caller gives is
     * kept unchanged.
     */
    private String is_sms_send;
    private JsonArray design;
    private JsonArray notes;
    private JsonArray material;
    private String transportName;
    private String other_org_id;
    private String lr_no;
    private String settle_by;
    private Double discount;
    private String settle_description;
    private String settle_date;
    private String settle_order_type_id;
    private String stock_orginization_id;
    /**
     * Only this packing slip variant carries agentName, mongo_id and the settle fields.
     * settle_items has type JsonObject rather than JsonArray.
     */
    private JsonObject settle_items;
    private String mongo_id;
}
