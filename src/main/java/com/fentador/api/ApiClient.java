package com.fentador.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentador.JobCardApplication;
import com.fentador.LogOutActivity;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app's API and runs their calls: each call is queued under a
 * tag (so a screen can cancel its calls when it closes) and answered on the main thread through an
 * ApiCallback, as an ErrorResponse or as a BaseResponse read from the JSON answer.
 */
public class ApiClient {

    private static final int TIMEOUT_SECONDS = 120;

    /** Request classes are written with snake_case keys (colorId -> color_id). */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** Calls still running, by tag. */
    private static final Map<String, List<Call<?>>> runningCalls = new HashMap<>();

    private static final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private ApiClient() {
    }

    public static Gson getGson() {
        return gson;
    }

    /** A service of the app's API at the configured base address (ApiClientConfig.getBaseUrl). */
    public static <S> S createService(Class<S> serviceClass, Interceptor interceptor) {
        return createService(ApiClientConfig.getBaseUrl(), serviceClass, interceptor);
    }

    /** A service at baseUrl whose calls go through interceptor. */
    public static <S> S createService(String baseUrl, Class<S> serviceClass, Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(serviceClass);
    }

    /**
     * Runs call in the background and answers callback on the main thread. The call is kept under
     * tag until it ends, so cancel(tag) can stop it; a cancelled call answers nothing.
     */
    public static void enqueue(final String tag, final Call<JsonObject> call, final ApiCallback callback) {
        if (call == null) {
            if (callback != null) {
                callback.onResponse(new ErrorResponse(0, "No request"), null);
            }
            return;
        }
        synchronized (runningCalls) {
            List<Call<?>> list = runningCalls.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                runningCalls.put(tag, list);
            }
            list.add(call);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, Response<JsonObject> response) {
                forget(tag, c);
                if (c.isCanceled() || callback == null) {
                    return;
                }
                if (response.code() == 401 && c.request().header("authorization") != null
                        && !c.request().header("authorization").trim().isEmpty()) {
                    endSession(); // the session the call was made with has ended on the server
                }
                if (!response.isSuccessful()) {
                    callback.onResponse(new ErrorResponse(response.code(), readErrorMessage(response)), null);
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onResponse(new ErrorResponse(response.code(), "Empty response"), null);
                    return;
                }
                ErrorResponse error = errorOf(body, response.code());
                if (error != null) {
                    callback.onResponse(error, null);
                    return;
                }
                BaseResponse baseResponse;
                try {
                    baseResponse = BaseResponse.fromJson(body);
                } catch (RuntimeException e) {
                    Logger.logException(e);
                    callback.onResponse(new ErrorResponse(response.code(), "Invalid response"), null);
                    return;
                }
                callback.onResponse(null, baseResponse);
            }

            @Override
            public void onFailure(Call<JsonObject> c, Throwable t) {
                forget(tag, c);
                if (c.isCanceled() || callback == null) {
                    return;
                }
                String message = t.getMessage();
                callback.onResponse(new ErrorResponse(0, message != null ? message : t.toString()), null);
            }
        });
    }

    /** Ends the session on this device: LogOutActivity backs up the data, resets the session and restarts the app. */
    private static void endSession() {
        Context context = JobCardApplication.getContext();
        if (context != null) {
            context.startActivity(new Intent(context, LogOutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Cancels every call still running under tag. */
    public static void cancel(String tag) {
        List<Call<?>> list;
        synchronized (runningCalls) {
            list = runningCalls.remove(tag);
        }
        if (list != null) {
            for (Call<?> call : list) {
                call.cancel();
            }
        }
    }

    /** Cancels every call still running. */
    public static void cancelAll() {
        List<Call<?>> all = new ArrayList<>();
        synchronized (runningCalls) {
            for (List<Call<?>> list : runningCalls.values()) {
                all.addAll(list);
            }
            runningCalls.clear();
        }
        for (Call<?> call : all) {
            call.cancel();
        }
    }

    private static void forget(String tag, Call<?> call) {
        synchronized (runningCalls) {
            List<Call<?>> list = runningCalls.get(tag);
            if (list != null) {
                for (Iterator<Call<?>> it = list.iterator(); it.hasNext(); ) {
                    if (it.next() == call) {
                        it.remove();
                    }
                }
                if (list.isEmpty()) {
                    runningCalls.remove(tag);
                }
            }
        }
    }

    /**
     * An answer of HTTP 2xx that still reports a failure: "error" (a text or an object with a
     * "message"), or "status"/"success" false with a "message".
     */
    private static ErrorResponse errorOf(JsonObject body, int code) {
        JsonElement error = body.get("error");
        if (error != null && !error.isJsonNull()) {
            if (error.isJsonPrimitive()) {
                if (!(error.getAsJsonPrimitive().isBoolean() && !error.getAsBoolean())) {
                    return new ErrorResponse(code, error.getAsString());
                }
            } else if (error.isJsonObject()) {
                return new ErrorResponse(code, messageOf(error.getAsJsonObject(), "Error"));
            }
        }
        for (String key : new String[]{"status", "success"}) {
            JsonElement status = body.get(key);
            if (status != null && status.isJsonPrimitive() && status.getAsJsonPrimitive().isBoolean()
                    && !status.getAsBoolean()) {
                return new ErrorResponse(code, messageOf(body, "Error"));
            }
        }
        return null;
    }

    private static String messageOf(JsonObject object, String fallback) {
        JsonElement message = object.get("message");
        if (message != null && message.isJsonPrimitive()) {
            return message.getAsString();
        }
        return fallback;
    }

    private static String readErrorMessage(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                String text = errorBody.string();
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    ErrorResponse error = errorOf(object, response.code());
                    if (error != null) {
                        return error.getMessage();
                    }
                    return messageOf(object, response.message());
                }
            } catch (IOException | RuntimeException e) {
                Logger.logException(e instanceof Exception ? (Exception) e : new RuntimeException(e));
            }
        }
        String message = response.message();
        return message != null && !message.isEmpty() ? message : "HTTP " + response.code();
    }
}
