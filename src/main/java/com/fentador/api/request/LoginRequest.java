package com.fentador.api.request;

/**
 * Body of asking for a login OTP for a mobile number.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class LoginRequest {

    private String mobile;
    private String countryCode;
    private int isResend;

    public LoginRequest(String mobile, String countryCode, int isResend) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.isResend = isResend;
    }
}
