/*
 * Immutable request body for saving a design recipe. It holds a required design id, a boolean
 * isUpdate switch, and piece and other-info JsonArrays, with pieceData taken before otherInfo.
 * Only designId is null-checked, so either array may be null.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;
import kotlin.jvm.internal.Intrinsics;

public final class InsertUpdateDesignRecipeRequest {
    private final String designId;
    private final boolean isUpdate;
    private final JsonArray otherInfo;
    private final JsonArray pieceData;

    public InsertUpdateDesignRecipeRequest(String designId, boolean isUpdate, JsonArray pieceData, JsonArray otherInfo) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        this.designId = designId;
        this.isUpdate = isUpdate;
        this.pieceData = pieceData;
        this.otherInfo = otherInfo;
    }
}
