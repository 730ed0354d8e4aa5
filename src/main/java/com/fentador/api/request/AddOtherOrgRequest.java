package com.fentador.api.request;

import e.c.d.i_2;

public class AddOtherOrgRequest {

    private i_2 organizationNames;

    /**
     * Stores organizationNames as given, with nothing done to it before assignment.
     */
    public AddOtherOrgRequest(i_2 organizationNames) {
        this.organizationNames = organizationNames;
    }
}
