package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is final and set only in the constructor; the class has no setters.
 */
public final class AddCostingModuleRequest {

    private final String jobslip_id;

    private final String design_id;

    private final String packing_cost_per_pcs;

    private final String extra_cost_per_pcs;

    private final String for_direct_print;

    private final String is_share;

    private final String piece_id;

    private final int is_web_print;

    public AddCostingModuleRequest(String jobslip_id, String design_id, String packing_cost_per_pcs, String extra_cost_per_pcs, String for_direct_print, String is_share, String piece_id, int is_web_print) {
        // Each String argument goes to Intrinsics.checkNotNullParameter with its own parameter name before any field is set.
        // is_web_print is a primitive int and is not passed. Keep each quoted name equal to its
        // parameter if one is renamed.
        Intrinsics.checkNotNullParameter(jobslip_id, "jobslip_id");
        Intrinsics.checkNotNullParameter(design_id, "design_id");
        Intrinsics.checkNotNullParameter(packing_cost_per_pcs, "packing_cost_per_pcs");
        Intrinsics.checkNotNullParameter(extra_cost_per_pcs, "extra_cost_per_pcs");
        Intrinsics.checkNotNullParameter(for_direct_print, "for_direct_print");
        Intrinsics.checkNotNullParameter(is_share, "is_share");
        Intrinsics.checkNotNullParameter(piece_id, "piece_id");
        this.jobslip_id = jobslip_id;
        this.design_id = design_id;
        this.packing_cost_per_pcs = packing_cost_per_pcs;
        this.extra_cost_per_pcs = extra_cost_per_pcs;
        this.for_direct_print = for_direct_print;
        this.is_share = is_share;
        this.piece_id = piece_id;
        this.is_web_print = is_web_print;
    }
}
