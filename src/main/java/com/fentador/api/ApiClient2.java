/*
 * Creates Retrofit service proxies that convert JSON with Gson using snake_case field names. One
 * createService overload uses a fixed base URL and a single OkHttpClient, built lazily and kept in
 * a static field, with 120-second timeouts and the caller's interceptor. The other overload takes
 * any base URL and builds a fresh client on each call, with the same timeouts and no interceptor
 * added.
 */
package com.fentador.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient2 {

    private static Retrofit.Builder retrofitBuilder;
    private static Gson gson;
    private static OkHttpClient okHttpClient;
    private static OkHttpClient.Builder okHttpBuilder;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as billNo to the JSON key bill_no,
        // both when serializing and when parsing.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.create();

        // The retrofitBuilder is shared, and createService sets its client again on every call
        // before building.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://billing.example/api/v2/")
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public static OkHttpClient.Builder getOkHttpBuilder() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder();
        }

        return okHttpBuilder;
    }

    /**
     * The interceptor is used only when the client is first built. A call with interceptor A, then
     * one with B, leaves a client that runs A alone.
     */
    public static OkHttpClient getClient(Interceptor interceptor) {
        if (okHttpClient == null) {

            // This is the static builder, so the timeouts and interceptor added here also stay on
            // okHttpBuilder for later callers of getOkHttpBuilder.
            OkHttpClient.Builder okHttpBuilder = getOkHttpBuilder();

            okHttpBuilder.connectTimeout(120, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(120, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(120, TimeUnit.SECONDS);

            okHttpBuilder.addInterceptor(interceptor);
            okHttpClient = okHttpBuilder.build();

        }
        return okHttpClient;
    }

    public static <S> S createService(Class<S> serviceClass, Interceptor interceptor) {
        OkHttpClient client = getClient(interceptor);
        // Idle pooled connections are closed before each service is created, so the new service
        // opens fresh connections.
        client.connectionPool().evictAll();
        return retrofitBuilder.client(client).build().create(serviceClass);
    }

    public static <S> S createService(String baseUrl, Class<S> serviceClass, Interceptor interceptor) {
        // Each call builds its own client and shares only gson with the static state, so the
        // cached okHttpClient is not affected.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(120, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(120, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(120, TimeUnit.SECONDS);
        OkHttpClient client = okHttpBuilder.build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build().create(serviceClass);
    }
}
