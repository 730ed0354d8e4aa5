/*
 * Holds the parameters for printing one packing slip, with organization names as a Gson
 * JsonObject; values are assigned only in the constructor.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class PrintPackingSlipRequest {
    String packingslip_id;
    int is_new_org;
    String for_direct_print;
    int is_share;
    int is_web_print;
    JsonObject organization_names;

    /**
     * Here is_web_print comes last, after organization_names, so its position differs from the
     * PrintOrderRequest constructor.
     */
    public PrintPackingSlipRequest(String packingslip_id,int is_share, int is_new_org, String for_direct_print,JsonObject organization_names,int is_web_print) {
        this.packingslip_id = packingslip_id;
        this.is_new_org = is_new_org;
        this.for_direct_print = for_direct_print;
        this.organization_names = organization_names;
        this.is_share = is_share;
        this.is_web_print = is_web_print;
    }
}
