/*
 * Carries one karigar_org_id String, stored as given with no check.
 */
package com.fentador.api.request;

public class DeleteKarigarRequest {
    private String karigar_org_id;

    public DeleteKarigarRequest(String karigar_org_id) {
        this.karigar_org_id = karigar_org_id;
    }
}
