/*
 * Request body that holds an organization id. The constructor rejects a null id before keeping it.
 */
package com.fentador.api.request.delete;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteOfficeRequest {


    private final String organization_id;

    public DeleteOfficeRequest(String organization_id) {
        Intrinsics.checkNotNullParameter(organization_id, "organization_id");
        this.organization_id = organization_id;

    }


}
