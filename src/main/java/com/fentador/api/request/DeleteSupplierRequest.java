/*
 * Carries one supplier_org_id string, stored with no null check.
 */
package com.fentador.api.request;

public class DeleteSupplierRequest {
    private String supplier_org_id;

    public DeleteSupplierRequest(String supplier_org_id) {
        this.supplier_org_id = supplier_org_id;
    }
}
