package com.fentador.api.request;

/**
 * Body of switching the organization's data lock (1 on, 0 off).
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class OrgLockRequest {

    private int lockAccess;

    public OrgLockRequest(int lockAccess) {
        this.lockAccess = lockAccess;
    }
}
