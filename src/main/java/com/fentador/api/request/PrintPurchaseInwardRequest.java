/*
 * Holds print parameters for one purchase inward record; unlike the order and packing-slip
 * requests, it has no is_new_org value.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class PrintPurchaseInwardRequest {
    String purchase_master_id;
    String for_direct_print;
    int is_share;
    int is_web_print;
    JsonObject organization_names;

    /**
     * The arguments run id, is_share, for_direct_print, organization_names and then is_web_print.
     */
    public PrintPurchaseInwardRequest(String purchase_master_id,int is_share, String for_direct_print,JsonObject organization_names,int is_web_print) {
        this.purchase_master_id = purchase_master_id;
        this.for_direct_print = for_direct_print;
        this.organization_names = organization_names;
        this.is_share = is_share;
        this.is_web_print = is_web_print;
    }
}
