/*
 * Handles the "verify" response with otp type 2. A body holding accessToken reports success with
 * that token, then passes the token and profile to the client; any other body fails with code 1. A
 * retry resends the same token and body.
 */
package com.obromex.android.sdk.clients.a;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.a.d;
import com.obromex.android.sdk.clients.OtpCallback;

import java.util.Map;

public class e_2 extends a<Map<String, Object>> {

    private TrueProfile d;
    private com.obromex.android.sdk.clients.c_2 e;
    private String f;
    private d g;

    public e_2(String token, d body, OtpCallback callback,
               TrueProfile profile, com.obromex.android.sdk.clients.c_2 client, boolean canRetry) {
        super(callback, canRetry, 2);
        this.d = profile;
        this.e = client;
        this.f = token;
        this.g = body;
    }

    @Override
    void a() {
        e.a(f, g, this);
    }

    @Override
    void a(Map<String, Object> body) {
        if (body.containsKey("accessToken")) {
            String accessToken = (String) body.get("accessToken");
            // The caller is notified before the client receives the token.
            a.onOtpSuccess(b, accessToken);
            e.a(accessToken, d);
        } else {
            a.onOtpFailure(b, new TrueException(1, "Unknown error"));
        }
    }
}
