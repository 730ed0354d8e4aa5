/*
 * Handles the "create" response with otp type 1; a retry hands the same key, body and this
 * callback back to the client.
 */
package com.obromex.android.sdk.clients.a;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.a.c;
import com.obromex.android.sdk.clients.OtpCallback;

import java.util.Map;

public class b extends a<Map<String, Object>> {

    private final String d;
    private final c e;
    private final com.obromex.android.sdk.clients.c_2 f;

    public b(String appKey, c body,
             OtpCallback callback, boolean canRetry, com.obromex.android.sdk.clients.c_2 client) {
        super(callback, canRetry, 1);
        this.d = appKey;
        this.e = body;
        this.f = client;
    }

    @Override
    void a() {
        f.a(d, e, this);
    }

    @Override
    void a(Map<String, Object> body) {
        // status is required and must be a Double; a missing key or another number type makes the
        // unboxing or the cast throw.
        Double status = (Double) body.get("status");
        if (status.doubleValue() == 0.0) {
            // Status 0 stores the verification token with the current time, then reports success
            // with a null token.
            String verificationToken = (String) body.get("verificationToken");
            f.a(verificationToken, System.currentTimeMillis());
            a.onOtpSuccess(b, null);
        } else if (status.doubleValue() == 1.0) {
            String accessToken = (String) body.get("accessToken");
            f.a(accessToken);
        } else
            a.onOtpFailure(b, new TrueException(1, "Unknown error"));
    }
}
