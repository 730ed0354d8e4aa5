package com.fentador.api.request;

/**
 * Body of a login by a Truecaller profile: its signed payload and the number.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class LoginWithTrueCallerRequest {

    private String signature;
    private String signatureAlgorithm;
    private String mobile;
    private String payload;
    private String countryCode;

    public LoginWithTrueCallerRequest(String signature, String signatureAlgorithm, String mobile, String payload, String countryCode) {
        this.signature = signature;
        this.signatureAlgorithm = signatureAlgorithm;
        this.mobile = mobile;
        this.payload = payload;
        this.countryCode = countryCode;
    }
}
