/*
 * Holds the data for sharing designs. It has customer and agent org ids with their deselected
 * lists, expiry hours as a String, two ints, a title and a description, a JsonObject of settings
 * and a JsonArray of designs.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AddOrderShareRequest {
    /**
     * The fields are final, yet no argument goes to Intrinsics.checkNotNullParameter before it is stored.
     */
    private final String customer_org_id;
    private final String deselected_customers;
    private final String agent_org_id;
    private final String deselected_agents;
    private final String expiry_hours;
    private final int is_public_order_price_accepted;
    private final int is_public;
    private final JsonObject settings;
    private final String title;
    private final String description;
    private final JsonArray designs;

    /**
     * settings is the tenth argument but the eighth field, and title and description come before
     * it. is_public_order_price_accepted precedes is_public, and both are plain ints, so swapping
     * them compiles.
     */
    public AddOrderShareRequest(String customer_org_id, String deselected_customers, String agent_org_id,
                                String deselected_agents, String expiry_hours, int is_public_order_price_accepted,
                                int is_public, String title, String description, JsonObject settings,
                                JsonArray designs) {
        this.customer_org_id = customer_org_id;
        this.deselected_customers = deselected_customers;
        this.agent_org_id = agent_org_id;
        this.deselected_agents = deselected_agents;
        this.expiry_hours = expiry_hours;
        this.is_public_order_price_accepted = is_public_order_price_accepted;
        this.is_public = is_public;
        this.settings = settings;
        this.title = title;
        this.description = description;
        this.designs = designs;
    }
}
