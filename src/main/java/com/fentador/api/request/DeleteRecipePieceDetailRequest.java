package com.fentador.api.request;

import h.t.c.Intrinsics;

public final class DeleteRecipePieceDetailRequest {
    private final String designId;
    private final String designRecipeMasterId;

    /**
     * A piece detail is addressed by the recipe master id together with its design id.
     */
    public DeleteRecipePieceDetailRequest(String designId, String designRecipeMasterId) {
        Intrinsics.c(designId, "designId");
        Intrinsics.c(designRecipeMasterId, "designRecipeMasterId");
        this.designId = designId;
        this.designRecipeMasterId = designRecipeMasterId;
    }
}
