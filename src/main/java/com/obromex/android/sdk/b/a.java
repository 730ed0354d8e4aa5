/*
 * Retrofit endpoints that post a body to the relative paths "create" and "verify", each with an
 * appKey header and a map-shaped response.
 */
package com.obromex.android.sdk.b;

import com.obromex.android.sdk.a.c;
import com.obromex.android.sdk.a.d;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface a {

    @POST("create")
    Call<Map<String, Object>> a(@Header("appKey") String appKey, @Body c body);

    @POST("verify")
    Call<Map<String, Object>> a(@Header("appKey") String appKey, @Body d body);
}
