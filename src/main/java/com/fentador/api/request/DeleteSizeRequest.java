/*
 * Carries one size id string. The field is package-private and is not null-checked.
 */
package com.fentador.api.request;

public class DeleteSizeRequest {
    String size_id;

    public DeleteSizeRequest(String size_id) {
        this.size_id = size_id;
    }
}
