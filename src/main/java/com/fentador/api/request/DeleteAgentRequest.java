/*
 * Carries one agent_org_id String, stored as given with no check.
 */
package com.fentador.api.request;

public class DeleteAgentRequest {
    private String agent_org_id;

    public DeleteAgentRequest(String agent_org_id) {
        this.agent_org_id = agent_org_id;
    }
}
