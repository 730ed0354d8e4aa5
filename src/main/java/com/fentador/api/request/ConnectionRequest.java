/*
 * Bundles customer, agent and connected organization ids, an order share master id, a delivery
 * date, a note, two int values and two design arrays in final fields that are set once. The
 * constructor checks its eight reference arguments for null in parameter order, then assigns all
 * ten arguments. No reader of these fields appears in the code shown.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Implements Serializable. The JsonArray fields are held by reference, together with the Strings.
 */
public final class ConnectionRequest implements Serializable {

    /**
     * Every reference argument, design and design_notes included, goes through Intrinsics.checkNotNullParameter.
     */
    public ConnectionRequest(String customer_org_id,
                              String agent_org_id,
                              String delivery_date,
                              String connected_org_id,
                              String order_share_master_id,
                              String note,
                              int profile_id,
                              int is_public,
                              JsonArray design,
                              JsonArray design_notes) {

        // The checks follow parameter order, so the first null found is the parameter named in the
        // exception. With both note and design null, for instance, the message names note and
        // design is never examined.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customer_org_id, "customer_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agent_org_id, "agent_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(delivery_date, "delivery_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connected_org_id, "connected_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(order_share_master_id, "order_share_master_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(note, "note");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(design, "design");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(design_notes, "design_notes");


        this.customer_org_id = customer_org_id;
        this.agent_org_id = agent_org_id;
        this.delivery_date = delivery_date;
        this.connected_org_id = connected_org_id;
        this.order_share_master_id = order_share_master_id;
        this.note = note;
        // Neither profile_id nor is_public has any value rejected; -5, for example, is stored as
        // is.
        this.profile_id = profile_id;
        this.is_public = is_public;
        this.design = design;
        this.design_notes = design_notes;
    }

    private final String customer_org_id;
    private final String agent_org_id;
    private final String delivery_date;
    private final String connected_org_id;
    private final String order_share_master_id;
    private final String note;
    private final int profile_id;
    private final int is_public;
    private final JsonArray design;
    private final JsonArray design_notes;

}
