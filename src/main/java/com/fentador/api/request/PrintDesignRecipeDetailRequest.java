/*
 * Immutable print request for a design recipe, holding designId and pieceId strings and three int
 * switches for direct print, share and web print. Both strings are null-checked. The three ints
 * are taken in that order, so swapping two of them still compiles.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class PrintDesignRecipeDetailRequest {
    private final String designId;
    private final int forDirectPrint;
    private final String pieceId;
    private final int isShare;
    private final int is_web_print;

    public PrintDesignRecipeDetailRequest(String designId, String pieceId, int forDirectPrint, int isShare, int is_web_print) {
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(pieceId, "pieceId");
        this.designId = designId;
        this.pieceId = pieceId;
        this.forDirectPrint = forDirectPrint;
        this.isShare = isShare;
        this.is_web_print = is_web_print;
    }
}
