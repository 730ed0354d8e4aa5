/*
 * Retrofit callback that delivers a TrueProfile to an ITrueCallback. A successful response with a
 * body goes to onSuccessProfileShared. An "internal service error" body, compared ignoring case,
 * makes one more call through the client with the same key and this callback. Every other outcome,
 * including a network failure, reports TrueError(0).
 */
package com.obromex.android.sdk.clients.a;

import com.obromex.android.sdk.ITrueCallback;
import com.obromex.android.sdk.TrueError;
import com.obromex.android.sdk.TrueProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class d_2 implements Callback<TrueProfile> {

    private String a;
    private com.obromex.android.sdk.clients.c_2 c;
    private ITrueCallback b;
    /**
     * Retry flag: cleared before the repeat call, so a second internal service error is reported
     * as a failure.
     */
    public boolean d;

    public d_2(String appKey,
               ITrueCallback callback,
               com.obromex.android.sdk.clients.c_2 client, boolean canRetry) {
        this.a = appKey;
        this.c = client;
        this.b = callback;
        this.d = canRetry;
    }

    @Override
    public void onFailure(Call<TrueProfile> call, Throwable t) {
        b.onFailureProfileShared(new TrueError(0));
    }

    @Override
    public void onResponse(Call<TrueProfile> call, Response<TrueProfile> response) {
        if (response != null) {
            if (response.isSuccessful() && response.body() != null) {
                TrueProfile profile = response.body();
                b.onSuccessProfileShared(profile);
            } else if (response.errorBody() != null) {
                String error = com.obromex.android.sdk.c_2.a(response.errorBody());
                if (d && "internal service error".equalsIgnoreCase(error)) {
                    d = false;
                    c.a(a, this);

                } else
                    b.onFailureProfileShared(new TrueError(0));
            } else
                b.onFailureProfileShared(new TrueError(0));
        } else
            b.onFailureProfileShared(new TrueError(0));
    }
}
