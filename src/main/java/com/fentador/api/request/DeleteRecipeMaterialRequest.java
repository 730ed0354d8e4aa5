/*
 * Immutable request body that pairs a design id with a recipe material details id. Each string is
 * null-checked in turn, and a null fails fast with an exception naming that parameter.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteRecipeMaterialRequest {
    private final String designId;
    private final String designRecipeMaterialDetailsId;

    public DeleteRecipeMaterialRequest(String designId, String designRecipeMaterialDetailsId) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(designRecipeMaterialDetailsId, "designRecipeMaterialDetailsId");
        this.designId = designId;
        this.designRecipeMaterialDetailsId = designRecipeMaterialDetailsId;
    }
}
