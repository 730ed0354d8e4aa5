/*
 * Carries the parameters for printing several packing slips at once, set only through the
 * constructor.
 */
package com.fentador.api.request;

public class PrintMultiplePackingSlipRequest {
    String packingslip_ids;
    int is_new_org;
    String for_direct_print;
    int is_share;
    int is_web_print;

    /**
     * Takes is_share before is_new_org, unlike the field declaration order; swapping these two int
     * arguments still compiles.
     */
    public PrintMultiplePackingSlipRequest(String packingslip_ids,int is_share, int is_new_org, String for_direct_print,int is_web_print) {
        this.packingslip_ids = packingslip_ids;
        this.is_new_org = is_new_org;
        this.for_direct_print = for_direct_print;
        this.is_share = is_share;
        this.is_web_print = is_web_print;
    }
}
