/*
 * Immutable request body pairing a challan_no string, which must be non-null, with an int
 * financial_year.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class ManualChallaNumberExistsRequest {
    private final String challan_no;
    private final int financial_year;

    public ManualChallaNumberExistsRequest(String challan_no, int financial_year) {
        Intrinsics.checkNotNullParameter(challan_no, "challan_no");
        this.challan_no = challan_no;
        this.financial_year = financial_year;
    }
}
