/*
 * Base Retrofit callback for the two OTP requests, turning each response into either the
 * subclass's body handling or an OtpCallback failure tagged with otp type b. An error body reading
 * "internal service error", in any letter case, triggers one retry through the subclass's a(). It
 * clears c first, so a second such error is reported.
 */
package com.obromex.android.sdk.clients.a;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.clients.OtpCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract class a<T> implements Callback<T> {

    protected final OtpCallback a;
    public boolean c;
    final int b;

    a(OtpCallback callback, boolean canRetry, int otpType) {
        this.a = callback;
        this.c = canRetry;
        this.b = otpType;
    }

    abstract void a();

    abstract void a(T body);

    void a(String error) {
        // An internal service error is retried once before it is reported
        if (c) {
            if ("internal service error".equalsIgnoreCase(error)) {
                c = false;
                a();
                return;
            }
        }
        a.onOtpFailure(b, new TrueException(2, error));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        a.onOtpFailure(b, new TrueException(2, t.getMessage()));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null) {
            // A success with no body, such as a 204, has no error body either, so it ends as the
            // code 1 "Unknown error".
            if (response.isSuccessful() && response.body() != null) {
                a(response.body());
            } else if (response.errorBody() != null) {
                String error = com.obromex.android.sdk.c_2.a(response.errorBody());
                a(error);
            } else {
                a.onOtpFailure(b, new TrueException(1, "Unknown error"));
            }
        } else {
            a.onOtpFailure(b, new TrueException(1, "Unknown error"));
        }
    }
}
