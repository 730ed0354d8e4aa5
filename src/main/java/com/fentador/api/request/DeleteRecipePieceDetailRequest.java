/*
 * Immutable request body that pairs a design id with a recipe master id. Both strings must be
 * non-null, and the constructor throws on the first null it finds.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteRecipePieceDetailRequest {
    private final String designId;
    private final String designRecipeMasterId;

    public DeleteRecipePieceDetailRequest(String designId, String designRecipeMasterId) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(designRecipeMasterId, "designRecipeMasterId");
        this.designId = designId;
        this.designRecipeMasterId = designRecipeMasterId;
    }
}
