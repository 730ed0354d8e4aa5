package com.fentador.api.request;

/**
 * Body of a plan payment or wallet top-up: the plan, the payment mode, the amount and the payer's mobile.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class AddPaymentRequest {

    private String planId;
    private String paymentMode;
    private String amount;
    private String mobile;

    public AddPaymentRequest(String planId, String paymentMode, String amount, String mobile) {
        this.planId = planId;
        this.paymentMode = paymentMode;
        this.amount = amount;
        this.mobile = mobile;
    }
}
