package com.fentador.api;

import com.fentador.logging.Logger;

import i.d0;
import i.e0;
import i.f0;
import i.v;
import i.x;
import i.y;
import i.z;

import j.n;
import j.r;

import java.io.IOException;
import java.util.Set;

/**
 * Sets a form content type, copies the original headers and gzips PUT and POST bodies.
 */
public class GzipInterceptor implements x {
    @Override
    public f0 a(x.a chain) throws IOException {
        d0 originalRequest = chain.request();
        v requestHeaders = originalRequest.d();

        d0.a builder = originalRequest.g();
        // This is set before the original headers are copied, so a Content-Type among them is
        // applied after it.
        builder.b("Content-Type", "application/x-www-form-urlencoded");

        if (requestHeaders.size() > 0) {
            Set<String> keys = requestHeaders.d();
            for (String key :
                    keys) {
                String value = requestHeaders.a(key);
                builder.b(key, value);
            }
        }

        // A request already marked with Content-Encoding is left as is. The method name is
        // compared case-insensitively, so "post" and "POST" both match.
        if (originalRequest.a("Content-Encoding") == null &&
                !(originalRequest.a() instanceof z) &&
                (originalRequest.f().equalsIgnoreCase("put") ||
                        originalRequest.f().equalsIgnoreCase("post"))) {
            builder.b("Content-Encoding", "gzip");
            e0 requestBodyWrapper = gzipRequestBody(originalRequest.a());
            // Reattaches the compressed body under the original method, so the request keeps its
            // verb.
            builder.a(originalRequest.f(), requestBodyWrapper);
        }

        d0 request = builder.a();

        Logger.logErrorTrace(request.toString());

        long t1 = System.nanoTime();
        f0 response = chain.a(request);
        long t2 = System.nanoTime();

        return response;
    }

    // Streams the wrapped body through a gzip sink; the compressed length is not known in advance.
    private e0 gzipRequestBody(final e0 body) {
        return new e0() {
            @Override
            public y contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1L;
            }

            @Override
            public void writeTo(j.g_2 sink) throws IOException {
                j.g_2 gzipSink = r.a(new n(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink finishes the compressed stream before writeTo returns.
                gzipSink.close();
            }

        };
    }
}
