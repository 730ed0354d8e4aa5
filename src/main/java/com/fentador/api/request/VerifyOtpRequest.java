package com.fentador.api.request;

/**
 * Body of checking the login OTP.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class VerifyOtpRequest {

    private String mobile;
    private String countryCode;
    private String otp;

    public VerifyOtpRequest(String mobile, String countryCode, String otp) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.otp = otp;
    }
}
