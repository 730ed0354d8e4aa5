package com.fentador.api.request;

/**
 * Body of deleting a staff member.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class DeleteStaffMemberRequest {

    private String staffId;

    public DeleteStaffMemberRequest(String staffId) {
        this.staffId = staffId;
    }
}
