package com.fentador.api;

import e.c.d.d_2;
import e.c.d.f_2;
import e.c.d.g_2;

import i.a0;
import i.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient2 {

    private static Retrofit.Builder retrofitBuilder;
    private static f_2 gson;
    private static a0 okHttpClient;
    private static a0.a okHttpBuilder;

    static {
        g_2 gsonBuilder = new g_2();
        gsonBuilder.a(d_2.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.a();

        retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://billing.example/api/v2/")
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Lazily creates one builder shared by all callers. Changes made to it before the first
     * getClient call end up in the cached client.
     */
    public static a0.a getOkHttpBuilder() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new a0.a();
        }

        return okHttpBuilder;
    }

    /**
     * The client is built once and cached. Only the interceptor from the first call is added, and
     * later calls get the same client whatever interceptor they pass.
     */
    public static a0 getClient(x interceptor) {
        if (okHttpClient == null) {

            a0.a okHttpBuilder = getOkHttpBuilder();

            // Three 120-second settings on the shared builder that apply to every service created
            // through getClient.
            okHttpBuilder.b(120, TimeUnit.SECONDS);
            okHttpBuilder.c(120, TimeUnit.SECONDS);
            okHttpBuilder.d(120, TimeUnit.SECONDS);

            okHttpBuilder.a(interceptor);
            okHttpClient = okHttpBuilder.a();

        }
        return okHttpClient;
    }

    public static <S> S createService(Class<S> serviceClass, x interceptor) {
        a0 client = getClient(interceptor);
        client.q().a();
        // retrofitBuilder is shared, so the client set here stays on it for every later build.
        return retrofitBuilder.client(client).build().create(serviceClass);
    }

    public static <S> S createService(String baseUrl, Class<S> serviceClass, x interceptor) {
        a0.a okHttpBuilder = new a0.a();
        a0 client = okHttpBuilder.a();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build().create(serviceClass);
    }
}
