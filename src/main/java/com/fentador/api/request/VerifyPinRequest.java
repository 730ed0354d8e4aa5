package com.fentador.api.request;

/**
 * Body of checking the user's PIN (mobile may be null when the server knows the user).
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class VerifyPinRequest {

    private String mobile;
    private String pin;

    public VerifyPinRequest(String mobile, String pin) {
        this.mobile = mobile;
        this.pin = pin;
    }
}
