/*
 * Immutable request body that pairs a design id with a recipe other-info id. Both strings are
 * null-checked before assignment, so a half-built object can't result.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteRecipeOtherCostRequest {
    private final String designId;
    private final String designRecipeOtherInfoId;

    public DeleteRecipeOtherCostRequest(String designId, String designRecipeOtherInfoId) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(designRecipeOtherInfoId, "designRecipeOtherInfoId");
        this.designId = designId;
        this.designRecipeOtherInfoId = designRecipeOtherInfoId;
    }
}
