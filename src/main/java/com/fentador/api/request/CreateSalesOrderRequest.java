/*
 * Holds one sales order from seventeen constructor arguments, assigned without checks. It keeps
 * customer and agent details, dates, a status, a note and transport details, plus design, material
 * and notes arrays.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class CreateSalesOrderRequest {

    /**
     * discount is the last argument and is a String here, unlike the double and Double of the
     * packing slip requests. customerName is the third argument, though it is declared later among
     * the fields.
     */
    public CreateSalesOrderRequest(String orderId, String customer_org_id, String customerName,
                                   String orderNumber, String manualorderNo, String orderDate,
                                   String deliveryDate, String status, String agent_org_id, String agentName,
                                   String note, String transportName, String other_org_id,
                                   JsonArray design, JsonArray material, JsonArray notes, String discount) {
        this.orderId = orderId;
        this.customer_org_id = customer_org_id;
        this.orderNumber = orderNumber;
        this.manualorderNo = manualorderNo;
        this.orderDate = orderDate;
        this.deliveryDate = deliveryDate;
        this.customerName = customerName;
        this.agentName = agentName;
        this.status = status;
        this.note = note;
        this.transportName = transportName;
        this.other_org_id = other_org_id;
        this.design = design;
        this.agent_org_id = agent_org_id;
        this.material = material;
        this.notes = notes;
        this.discount = discount;
    }

    /**
     * Twelve String fields share this one declaration, and each gets its value from the argument
     * of the same name.
     */
    private String orderId, customer_org_id, orderNumber, manualorderNo, orderDate, deliveryDate, customerName, agentName, status, note, transportName, other_org_id;
    private JsonArray design;
    private String agent_org_id;
    private JsonArray material, notes;
    private String discount;
}
