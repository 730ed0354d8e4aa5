/*
 * Carries one customer_org_id String, stored by the constructor without checks.
 */
package com.fentador.api.request;

public class DeleteCustomerRequest {
    private String customer_org_id;

    public DeleteCustomerRequest(String customer_org_id) {
        this.customer_org_id = customer_org_id;
    }
}
