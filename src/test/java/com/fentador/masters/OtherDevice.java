package com.fentador.masters;

import android.content.Intent;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.SplashActivity;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.database.DatabaseHelper;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Rows that another device of the signed-in organisation pushed (syncData), pulled into this device's database as
 * the app does it: the splash screen defines the tables, PullDataIntentService (run with the intent it is queued
 * with: Robolectric runs no queued JobIntentService work) brings the rows in.
 */
public final class OtherDevice {
    private final JsonObject tables = new JsonObject();

    /** A fresh database for this test (DatabaseHelper keeps its instance in a static that outlives a test). */
    public static OtherDevice fresh() throws Exception {
        AppRun.freshDatabase();
        return new OtherDevice();
    }

    /** A row of table with every column its table class names ("" each), live, then the given values. */
    public JsonObject row(String table, Class<?> columns, String... values) throws Exception {
        JsonObject row = new JsonObject();
        for (Field column : columns.getFields()) {
            if (!column.getName().equals("tableName") && column.get(null) instanceof String) {
                row.addProperty((String) column.get(null), "");
            }
        }
        row.addProperty("recordStatus", "1");
        for (int i = 0; i + 1 < values.length; i += 2) {
            row.addProperty(values[i], values[i + 1]);
        }
        if (!tables.has(table)) tables.add(table, new JsonArray());
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    /** Pushes the rows, then starts this device again and pulls them in: answers the screen the splash goes on to. */
    public Intent pushAndPull() throws Exception {
        if (!JobCardApplication.getApiClient().syncData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DatSyncRequest(tables)).execute().body().get("status").getAsBoolean()) {
            throw new AssertionError("push refused");
        }
        Intent next = AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppRun.pull();
        return next;
    }
}
