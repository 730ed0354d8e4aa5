package com.fentador.api.request;

import h.t.c.Intrinsics;

public final class DeleteRecipeOtherCostRequest {
    private final String designId;
    private final String designRecipeOtherInfoId;

    /**
     * The row is named by designRecipeOtherInfoId together with its design id; both are final and
     * set once.
     */
    public DeleteRecipeOtherCostRequest(String designId, String designRecipeOtherInfoId) {
        Intrinsics.c(designId, "designId");
        Intrinsics.c(designRecipeOtherInfoId, "designRecipeOtherInfoId");
        this.designId = designId;
        this.designRecipeOtherInfoId = designRecipeOtherInfoId;
    }
}
