/*
 * Holds an immutable variant of the connection-save values, keyed by customer_id, with an int
 * is_active and a category_id plus a Gson JsonArray of design info.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import kotlin.jvm.internal.Intrinsics;

public final class SaveDataConnectionRequestDukan {
    private final String customer_id;
    private final String agent_org_id;
    private final int is_active;
    private final  String design_id;
    private final int list_type;
    private final int is_cart_saved_with_qty;
    private final int category_id;
    private final JsonArray design_info;

    public SaveDataConnectionRequestDukan(String customer_id, String agent_org_id, int is_active,String design_id,int list_type,int is_cart_saved_with_qty,int category_id,JsonArray design_info) {
        // Only customer_id, agent_org_id, design_id and design_info are checked, and a null one
        // throws before any assignment; the four int values need no check.
        Intrinsics.checkNotNullParameter(customer_id, "customer_id");
        Intrinsics.checkNotNullParameter(agent_org_id, "agent_org_id");
        Intrinsics.checkNotNullParameter(design_id, "design_id");
        Intrinsics.checkNotNullParameter(design_info, "design_info");
        this.customer_id = customer_id;
        this.agent_org_id = agent_org_id;
        this.is_active = is_active;
        this.design_id = design_id;
        this.list_type = list_type;
        this.is_cart_saved_with_qty = is_cart_saved_with_qty;
        this.category_id = category_id;
        this.design_info = design_info;
    }
}
