/*
 * Holds a payment status update: customer, order, plan and organization ids, a payment id, a
 * wallet-recharge flag and the payment response as a Gson JsonObject.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class UpdatePaymentStatus {
    private String custId;
    private String orderId;
    private String planId;
    private int paymentId;
    private int is_wallet_recharge;
    private String organization_id;
    private JsonObject paymentResponse;

    /**
     * Nothing is checked, and paymentResponse is stored by reference.
     */
    public UpdatePaymentStatus(String custId, String orderId, String planId, int paymentId, int is_wallet_recharge,String organization_id, JsonObject paymentResponse) {
        this.custId = custId;
        this.orderId = orderId;
        this.planId = planId;
        this.paymentId = paymentId;
        this.paymentResponse = paymentResponse;
        this.organization_id = organization_id;
        this.is_wallet_recharge = is_wallet_recharge;
    }
}
