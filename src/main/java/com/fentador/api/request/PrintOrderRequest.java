/*
 * Holds the parameters for printing one order, including a Gson JsonObject of organization names,
 * all set once by the constructor with no accessors.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class PrintOrderRequest {
    String order_id;
    int is_new_org;
    String for_direct_print;
    int is_share;
    int is_web_print;
    JsonObject organization_names;

    /**
     * The arguments run is_share, is_new_org, is_web_print and then for_direct_print, which
     * differs from the field order.
     */
    public PrintOrderRequest(String order_id, int is_share, int is_new_org, int is_web_print, String for_direct_print, JsonObject organization_names) {
        this.order_id = order_id;
        this.is_new_org = is_new_org;
        this.for_direct_print = for_direct_print;
        this.is_web_print = is_web_print;
        this.organization_names = organization_names;
        this.is_share = is_share;
    }
}
