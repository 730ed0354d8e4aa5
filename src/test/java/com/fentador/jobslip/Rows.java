package com.fentador.jobslip;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.PullDataIntentService;
import com.fentador.SplashActivity;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.database.AppDatabase;
import com.fentador.database.DatabaseHelper;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * What the job slip and stock tests share: masters (karigars, designs, pieces...) that another device of the
 * organisation pushed, pulled into this device as the app does it, and a finger's tap on a list row.
 */
public final class Rows {
    private final JsonObject tables = new JsonObject();

    private Rows() {
    }

    /** A fresh local database for the test (DatabaseHelper keeps its instance in a static that outlives a test). */
    public static Rows fromOtherDevice() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        JobCardApplication.database = new AppDatabase(RuntimeEnvironment.getApplication());
        return new Rows();
    }

    /** A live row of table with the given columns and values. */
    public Rows row(String table, String... values) {
        JsonObject row = new JsonObject();
        row.addProperty("recordStatus", 1);
        for (int i = 0; i + 1 < values.length; i += 2) {
            row.addProperty(values[i], values[i + 1]);
        }
        if (!tables.has(table)) tables.add(table, new JsonArray());
        tables.getAsJsonArray(table).add(row);
        return this;
    }

    /** The other device pushes its rows (syncData); this device starts again (splash) and pulls them in. */
    public void pushAndPull() throws Exception {
        if (!JobCardApplication.getApiClient().syncData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DatSyncRequest(tables)).execute().body().get("status").getAsBoolean()) {
            throw new AssertionError("push refused");
        }
        AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // run with the intent the pull is queued with (Robolectric runs no queued JobIntentService work)
        Intent pull = new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(), PullDataIntentService.class);
        Method handle = PullDataIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(PullDataIntentService.class, pull).create().get(), pull);
    }

    /** A finger put down and lifted on the list's row at position (the lists hand taps to their touch listeners). */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View window = list.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list's row view at position, once laid out. */
    public static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
