package com.fentador.api.request;

/**
 * Body of registering the device's push token.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class UpdateToken {

    private String deviceToken;

    public UpdateToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
