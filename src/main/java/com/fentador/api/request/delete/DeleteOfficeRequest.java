package com.fentador.api.request.delete;

import h.t.c.Intrinsics;

public final class DeleteOfficeRequest {


    private final String organization_id;

    /**
     * The id is set once and has no getter in this class.
     */
    public DeleteOfficeRequest(String organization_id) {
        Intrinsics.c(organization_id, "organization_id");
        this.organization_id = organization_id;

    }


}
