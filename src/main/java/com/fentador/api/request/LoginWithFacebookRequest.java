/*
 * Immutable request body of phone number, account, application and token strings plus a boxed
 * Integer country code. Any value, including the country code, may be null. The constructor takes
 * phone_number first, then country_code.
 */
package com.fentador.api.request;

public final class LoginWithFacebookRequest {
    private final String account_id;
    private final String application_id;
    private final Integer country_code;
    private final String phone_number;
    private final String token;

    public LoginWithFacebookRequest(String phone_number, Integer country_code, String account_id, String application_id, String token) {
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.account_id = account_id;
        this.application_id = application_id;
        this.token = token;
    }
}
