/*
 * Immutable request body holding one design id string, which the constructor rejects if null.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class GetDesignRecipeRequest {
    private final String designId;

    public GetDesignRecipeRequest(String designId) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        this.designId = designId;
    }
}
