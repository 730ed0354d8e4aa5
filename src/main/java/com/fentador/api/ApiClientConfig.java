package com.fentador.api;

import android.content.Context;

import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.PrefsStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor every call of the app's API goes through: it asks for JSON answers and logs each
 * call with its status. It also knows the API's base address, which is a setting: the address
 * saved by the developer's server switch (TempActivity, preference url_login) when set, else the system
 * property {@value #BASE_URL_PROPERTY} when set (a run points the app at a server on this machine
 * that way), else the string resource api_base_url.
 */
public class ApiClientConfig implements Interceptor {

    public static final String BASE_URL_PROPERTY = "fentador.api.base_url";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        if (original.header("Accept") == null) {
            builder.header("Accept", "application/json");
        }
        Request request = builder.build();
        Logger.logDebug("ApiClient", request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Logger.logDebug("ApiClient", response.code() + " " + request.url());
        return response;
    }

    /**
     * The base address of the app's API, ending in "/".
     *
     * @throws IllegalStateException when neither the system property nor the resource gives one
     */
    public static String getBaseUrl() {
        String url = null;
        try {
            url = PrefsStore.getStringOrEmpty("url_login"); // the developer's server switch (TempActivity)
        } catch (RuntimeException e) { // no application yet
            url = null;
        }
        if (url == null || url.trim().isEmpty()) {
            url = System.getProperty(BASE_URL_PROPERTY);
        }
        if (url == null || url.trim().isEmpty()) {
            Context context = JobCardApplication.getContext();
            try {
                url = context != null ? context.getString(R.string.api_base_url) : null;
            } catch (RuntimeException e) {
                url = null;
            }
        }
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalStateException("No API base address: set the system property " + BASE_URL_PROPERTY
                    + " or the string resource api_base_url");
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
