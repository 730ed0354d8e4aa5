/*
 * Carries one material_id String, stored as given with no null check.
 */
package com.fentador.api.request;

public class DeleteMaterialRequest {
    private String material_id;

    public DeleteMaterialRequest(String material_id) {
        this.material_id = material_id;
    }
}
