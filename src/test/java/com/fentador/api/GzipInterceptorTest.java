/*
 * Sends requests through an OkHttp client that has a GzipInterceptor added, to an HttpServer on
 * the loopback address, and checks what arrived at the server. The server's one handler records
 * the method, the Content-Encoding and Content-Type headers and the body in fields, and unzips the
 * body first when it is marked gzip. A test calls send and then reads those fields. The server and
 * the client are created in start, so send works only after start has run.
 */
package com.fentador.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** GzipInterceptor against a server on this machine: what reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GzipInterceptorTest {
    /**
     * The handler writes these before it sends the response headers, so once send returns they
     * hold the values of the last request.
     */
    private HttpServer server;
    private String encoding, contentType, body, method;
    private OkHttpClient client;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which send reads back from getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            // Only gzip bodies are unwrapped, so an "identity" body is read as it was sent and can
            // be compared with the plain text.
            if ("gzip".equals(encoding)) in = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString(StandardCharsets.UTF_8.name());
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // addInterceptor makes it an application interceptor, so it sees each request before
        // OkHttp sends it.
        client = new OkHttpClient.Builder().addInterceptor(new GzipInterceptor()).build();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void send(Request.Builder request) throws IOException {
        // The "/" context matches "/sync" too, so every path reaches the same handler.
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sync";
        // try-with-resources closes the response, which frees its connection for the next send in
        // the same test.
        try (Response response = client.newCall(request.url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void postAndPutBodiesAreGzippedAndKeepTheirVerb() throws IOException {
        // A body with no media type lets the test see which Content-Type the interceptor sets when
        // the request gives none.
        RequestBody untyped = RequestBody.create((MediaType) null, "{\"id\":1}");
        send(new Request.Builder().post(untyped));
        assertEquals("POST", method);
        assertEquals("gzip", encoding);
        assertEquals("application/x-www-form-urlencoded", contentType);
        assertEquals("{\"id\":1}", body);
        // the original Content-Type header is copied after the form type is set
        send(new Request.Builder().put(untyped).header("Content-Type", "text/plain"));
        assertEquals("PUT", method);
        assertEquals("gzip", encoding);
        assertEquals("text/plain", contentType);
        assertEquals("{\"id\":1}", body);
    }

    @Test
    public void getAndAlreadyEncodedRequestsAreLeftAsTheyAre() throws IOException {
        // A GET has no body, so no Content-Encoding header should be added.
        send(new Request.Builder().get());
        assertEquals("GET", method);
        assertNull(encoding);
        RequestBody plain = RequestBody.create(MediaType.parse("text/plain"), "raw");
        // A request that already has a Content-Encoding keeps it, and its body arrives unzipped as
        // "raw".
        send(new Request.Builder().post(plain).header("Content-Encoding", "identity"));
        assertEquals("identity", encoding);
        assertEquals("raw", body);
    }
}
