package com.fentador.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.api.request.VerifyPinRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.backend.BackendServer;

/**
 * The stand-in backend (stubs/standin/backend) driven over HTTP through the app's own JobCardClient:
 * sign-up, OTP, verify, PIN; an order saved, listed page by page, deleted; the licence answer.
 * Plain JUnit: Retrofit is built here as ApiClient builds it (ApiClient itself needs a main looper).
 */
public class StandInBackendTest {

    /** The setting ApiClientConfig.getBaseUrl reads (written out, so this test needs no application class). */
    private static final String BASE_URL_PROPERTY = "fentador.api.base_url";
    private static final String UDID = "test-device";
    private static final String MOBILE = "9876543210";

    private BackendServer server;
    private JobCardClient api;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .build()
                .create(JobCardClient.class);
    }

    @After
    public void tearDown() {
        System.clearProperty(BASE_URL_PROPERTY);
        server.stop();
    }

    private static boolean ok(retrofit2.Response<JsonObject> response) {
        return response.isSuccessful() && response.body() != null && response.body().get("status").getAsBoolean();
    }

    private String signIn() throws IOException {
        assertTrue(ok(api.login(UDID, new LoginRequest(MOBILE, "+91", 0)).execute()));
        String otp = server.otpFor(MOBILE);
        assertNotNull(otp);
        assertTrue(otp.matches("\\d{5}"));
        String wrong = (otp.charAt(0) == '9' ? "0" : "9") + otp.substring(1);
        assertFalse(ok(api.verifyotp(UDID, new VerifyOtpRequest(MOBILE, "+91", wrong)).execute()));
        retrofit2.Response<JsonObject> verified = api.verifyotp(UDID, new VerifyOtpRequest(MOBILE, "+91", otp)).execute();
        assertTrue(ok(verified));
        JsonObject user = verified.body().getAsJsonObject("data");
        assertEquals("", user.get("organization_Id").getAsString());
        String token = user.get("access_token").getAsString();
        assertFalse(token.isEmpty());
        // the code is used up
        assertFalse(ok(api.verifyotp(UDID, new VerifyOtpRequest(MOBILE, "+91", otp)).execute()));
        return token;
    }

    @Test
    public void signUpOtpAndPin() throws IOException {
        String token = signIn();
        assertEquals(401, api.getUserProfile(UDID, "not-a-token").execute().code());

        JsonObject profile = api.getUserProfile(UDID, token).execute().body().getAsJsonObject("data");
        assertEquals(1, profile.get("is_user_expired").getAsInt());
        assertEquals(0, profile.get("remaining_days_for_expire").getAsInt());

        assertFalse(ok(api.verifypin(UDID, new VerifyPinRequest(MOBILE, "1234")).execute()));
        assertTrue(ok(api.resetPin(UDID, token, new VerifyPinRequest(null, "1234")).execute()));
        assertFalse(ok(api.verifypin(UDID, new VerifyPinRequest(MOBILE, "4321")).execute()));
        retrofit2.Response<JsonObject> byPin = api.verifypin(UDID, new VerifyPinRequest(MOBILE, "1234")).execute();
        assertTrue(ok(byPin));
        String second = byPin.body().getAsJsonObject("data").get("access_token").getAsString();

        assertTrue(ok(api.signout(UDID, token).execute()));
        assertEquals(401, api.getUserRights(UDID, token).execute().code());
        assertTrue(ok(api.getUserRights(UDID, second).execute()));
    }

    @Test
    public void ordersAreStoredListedAndDeleted() throws IOException {
        String token = signIn();
        String firstId = null;
        for (int i = 1; i <= 25; i++) {
            retrofit2.Response<JsonObject> saved = api.addUpdateSalesOrder(UDID, token, new CreateSalesOrderRequest("",
                    "", "Customer " + i, "SO-" + i, null, "2026-12-16", null, "1", null, null, null, null, null,
                    new JsonArray(), new JsonArray(), new JsonArray(), "0")).execute();
            assertTrue(ok(saved));
            String id = saved.body().getAsJsonObject("data").get("order_id").getAsString();
            assertFalse(id.isEmpty());
            if (firstId == null) {
                firstId = id;
            }
        }

        JsonObject page1 = api.getSalesOrderList(UDID, token, "", null, null, null, false, null, null, null, 0,
                null, null, 1, null).execute().body();
        assertEquals(20, page1.getAsJsonArray("data").size());
        assertEquals(2, page1.getAsJsonObject("page").get("next_page").getAsLong());
        long datetime = page1.getAsJsonObject("page").get("datetime").getAsLong();
        JsonObject page2 = api.getSalesOrderList(UDID, token, "", null, 2L, datetime, false, null, null, null, 0,
                null, null, 1, null).execute().body();
        assertEquals(5, page2.getAsJsonArray("data").size());
        assertEquals(0, page2.getAsJsonObject("page").get("next_page").getAsLong());

        JsonObject found = api.getSalesOrderList(UDID, token, "Customer 7", null, null, null, false, null, null, null, 0,
                null, null, 1, null).execute().body();
        assertEquals(1, found.getAsJsonArray("data").size());

        assertTrue(ok(api.deleteOrder(UDID, token, new DeleteOrderRequest(firstId)).execute()));
        JsonObject after = api.getSalesOrderList(UDID, token, "", null, null, null, false, null, null, null, 0,
                null, null, 1, null).execute().body();
        assertEquals(24, after.getAsJsonObject("page").get("total").getAsInt());
    }
}
