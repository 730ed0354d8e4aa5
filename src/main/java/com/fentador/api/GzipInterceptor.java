/*
 * Rewrites each outgoing request before passing it down the OkHttp chain. It sets a
 * form-urlencoded Content-Type, then copies the original headers back over it. PUT and POST bodies
 * that are not multipart and have no Content-Encoding are gzip-compressed. The final request is
 * logged through Logger and then sent on.
 */
package com.fentador.api;

import com.fentador.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;
import java.util.Set;

public class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Headers requestHeaders = originalRequest.headers();

        Request.Builder builder = originalRequest.newBuilder();
        // This default is set first, so a Content-Type from the original request, copied in the
        // loop below, replaces it.
        builder.header("Content-Type", "application/x-www-form-urlencoded");

        if (requestHeaders.size() > 0) {
            Set<String> keys = requestHeaders.names();
            // builder.header replaces any value already stored under the name, so each original
            // header takes precedence over the default set above.
            for (String key :
                    keys) {
                String value = requestHeaders.get(key);
                builder.header(key, value);
            }
        }

        // An existing Content-Encoding prevents double encoding, and multipart bodies are left as
        // they are. Only PUT and POST qualify, so a POST form body is gzipped while a GET passes
        // through unchanged.
        if (originalRequest.header("Content-Encoding") == null &&
                !(originalRequest.body() instanceof MultipartBody) &&
                (originalRequest.method().equalsIgnoreCase("put") ||
                        originalRequest.method().equalsIgnoreCase("post"))) {
            builder.header("Content-Encoding", "gzip");
            RequestBody requestBodyWrapper = gzipRequestBody(originalRequest.body());
            // The request is rebuilt with the same method and the wrapped body, which compresses
            // while it is written.
            builder.method(originalRequest.method(), requestBodyWrapper);
        }

        Request request = builder.build();

        Logger.logErrorTrace(request.toString());

        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();

        return response;
    }

    // Streams the wrapped body through a gzip sink; the compressed length is not known in advance.
    private RequestBody gzipRequestBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // Returning -1 marks the length as unknown, so OkHttp sends the body with chunked
                // transfer encoding instead of a Content-Length header.
                return -1L;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the sink flushes the deflater and writes the gzip trailer. Without it,
                // the server would receive a truncated stream.
                gzipSink.close();
            }

        };
    }
}
