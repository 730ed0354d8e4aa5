/*
 * Holds an immutable set of values for saving a connection for a profile: organization ids, a
 * design id, the list type, a cart flag and a Gson JsonArray of design info. All fields are final
 * and set once in the constructor, with no accessors.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import kotlin.jvm.internal.Intrinsics;

public final class SaveDataConnectionRequest {
    private final int profile_id;
    private final String customer_org_id;
    private final String agent_org_id;
    private final String order_share_master_id;
    private final String is_active;
    private final String design_id;
    private final String connected_org_id;
    private final int list_type;
    private final int is_cart_saved_with_qty;
    private final JsonArray design_info;

    public SaveDataConnectionRequest(int profile_id, String customer_org_id, String agent_org_id, String order_share_master_id, String is_active, String design_id, String connected_org_id, int list_type, int is_cart_saved_with_qty, JsonArray design_info) {
        // Each String argument and design_info must be non-null; the first null one makes the
        // constructor throw before any field is assigned, so no half-built object is returned.
        Intrinsics.checkNotNullParameter(customer_org_id, "customer_org_id");
        Intrinsics.checkNotNullParameter(agent_org_id, "agent_org_id");
        Intrinsics.checkNotNullParameter(order_share_master_id, "order_share_master_id");
        Intrinsics.checkNotNullParameter(is_active, "is_active");
        Intrinsics.checkNotNullParameter(design_id, "design_id");
        Intrinsics.checkNotNullParameter(connected_org_id, "connected_org_id");
        Intrinsics.checkNotNullParameter(design_info, "design_info");
        this.profile_id = profile_id;
        this.customer_org_id = customer_org_id;
        this.agent_org_id = agent_org_id;
        this.order_share_master_id = order_share_master_id;
        this.is_active = is_active;
        this.design_id = design_id;
        this.connected_org_id = connected_org_id;
        // profile_id, list_type and is_cart_saved_with_qty are primitives and need no null check.
        this.list_type = list_type;
        this.is_cart_saved_with_qty = is_cart_saved_with_qty;
        this.design_info = design_info;
    }
}
