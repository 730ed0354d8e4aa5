/*
 * Immutable print request with a jobslip_ids string and two int switches. The constructor takes
 * is_web_print before is_share and rejects a null jobslip_ids.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class JobSlipRequestPrint {
    private final String jobslip_ids;
    private final int is_share;
    private final int is_web_print;

    public JobSlipRequestPrint(String jobslip_ids, int is_web_print, int is_share) {
        Intrinsics.checkNotNullParameter(jobslip_ids, "jobslip_ids");
        this.jobslip_ids = jobslip_ids;
        this.is_web_print = is_web_print;
        this.is_share = is_share;
    }
}
