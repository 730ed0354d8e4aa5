/*
 * Callback for a JSONObject request that reacts only to an error body. When d is set and the text
 * is exactly "internal service error", it clears d and calls the client again with the same key,
 * the profile and itself. Every other outcome, including a network failure, does nothing.
 */
package com.obromex.android.sdk.clients.a;

import com.obromex.android.sdk.TrueProfile;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class c_2 implements Callback<JSONObject> {

    private final String a;
    private final TrueProfile b;
    private final com.obromex.android.sdk.clients.c_2 c;
    public boolean d;

    public c_2(String appKey, TrueProfile profileLocal,
               com.obromex.android.sdk.clients.c_2 client, boolean canRetry) {
        this.a = appKey;
        this.b = profileLocal;
        this.c = client;
        this.d = canRetry;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (response != null) {
            if (response.errorBody() != null) {
                String error = com.obromex.android.sdk.c_2.a(response.errorBody());
                // Unlike the other callbacks, this comparison is case-sensitive.
                if (d && "internal service error".equals(error)) {
                    d = false;
                    c.a(a, b, this);
                }
            }
        }
    }
}
