package com.fentador.api.request;

import h.t.c.Intrinsics;

public final class DeleteRecipeMaterialRequest {
    private final String designId;
    private final String designRecipeMaterialDetailsId;

    /**
     * Design id first, material detail id second; both are Strings, so the compiler cannot catch a
     * swapped pair.
     */
    public DeleteRecipeMaterialRequest(String designId, String designRecipeMaterialDetailsId) {
        Intrinsics.c(designId, "designId");
        Intrinsics.c(designRecipeMaterialDetailsId, "designRecipeMaterialDetailsId");
        this.designId = designId;
        this.designRecipeMaterialDetailsId = designRecipeMaterialDetailsId;
    }
}
