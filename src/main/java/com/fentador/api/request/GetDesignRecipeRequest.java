package com.fentador.api.request;

import h.t.c.Intrinsics;

/**
 * The design id is the only input; it is final and set once.
 */
public final class GetDesignRecipeRequest {
    private final String designId;

    public GetDesignRecipeRequest(String designId) {
        Intrinsics.c(designId, "designId");
        this.designId = designId;
    }
}
