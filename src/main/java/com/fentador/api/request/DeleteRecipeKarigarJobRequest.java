/*
 * Immutable request body that names a design and one of its recipe job type mapping ids. Both
 * strings are checked for null first, so a null argument throws before any field is set.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteRecipeKarigarJobRequest {
    private final String designId;
    private final String designRecipeJobTypesMappingId;

    public DeleteRecipeKarigarJobRequest(String designId, String designRecipeJobTypesMappingId) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(designRecipeJobTypesMappingId, "designRecipeJobTypesMappingId");
        this.designId = designId;
        this.designRecipeJobTypesMappingId = designRecipeJobTypesMappingId;
    }
}
