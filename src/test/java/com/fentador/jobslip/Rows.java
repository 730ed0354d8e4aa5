package com.fentador.jobslip;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
        AppRun.freshDatabase();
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

    /**
     * The masters a job slip names (karigars Ramesh 501 and Suresh 502, job 7, piece 3, designs 901 and 902) and, when
     * slipId is given, a slip of it issued on the other device to Ramesh: design 901, 10 pieces.
     */
    public Rows slipMasters(String slipId) {
        row("tbl_KarigarOrganization", "pk_karigarOrgID", "501", "pk_karigarID", "51", "karigarName", "Ramesh Embroidery",
                "mobile", "9500000051", "fk_jobID", "7", "jobName", "Embroidery");
        row("tbl_KarigarOrganization", "pk_karigarOrgID", "502", "pk_karigarID", "52", "karigarName", "Suresh Dyeing",
                "mobile", "9500000052", "fk_jobID", "7", "jobName", "Embroidery");
        row("tbl_JobMaster", "pk_jobID", "7", "jobName", "Embroidery");
        row("tbl_Piece", "pk_pieceID", "3", "pieceName", "Top");
        row("tbl_DesignMaster", "pk_designID", "901", "designName", "Rose Kurti", "designNumber", "D-901", "salePrice", "450");
        row("tbl_DesignMaster", "pk_designID", "902", "designName", "Lily Saree", "designNumber", "D-902", "salePrice", "620");
        if (slipId != null) {
            String org = String.valueOf(AppUtils.getOrganizationId());
            row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slipId, "jobSlipNo", "JS-7", "jobSlipNo_local", "JS-7",
                    "jobSlipDate", "2026-12-01T10:00:00", "fk_karigarOrgID", "501", "fk_jobId", "7", "status", "1",
                    "fk_organizationID", org, "isChildJobSlip", "0");
            row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slipId + "1", "fk_jobSlipMasterID", slipId, "fk_designID", "901",
                    "fk_pieceID", "3", "fk_organizationID", org);
            row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slipId + "2", "fk_jobslipDesInfoID", slipId + "1",
                    "fk_colorID", "701", "orderQuantity", "10", "fk_unitID", "1", "fk_organizationID", org);
        }
        return this;
    }

    /** The other device pushes its rows (syncData); this device starts again (splash) and pulls them in (waits for them). */
    public void pushAndPull() throws Exception {
        if (!JobCardApplication.getApiClient().syncData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DatSyncRequest(tables)).execute().body().get("status").getAsBoolean()) {
            throw new AssertionError("push refused");
        }
        AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppRun.pull();
    }

    /** A finger put down and lifted on the list's row at position, once it stands on the screen (the lists hand taps to their touch listeners). */
    public static void tap(RecyclerView list, int position) {
        tap(com.fentador.order.Steps.rowAt(list, position));
    }

    /** A finger put down and lifted on the view (window coordinates), as the lists' touch listeners see a tap. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list shown on the screen (of the page shown), once it has rows. */
    public static RecyclerView shownList(Activity screen) {
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> (list[0] = shownList(screen.getWindow().getDecorView())) != null);
        return list[0];
    }

    /** The screen's list with that id (the page of a pager that holds it), once it has rows. */
    public static RecyclerView shownList(Activity screen, int id) {
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> (list[0] = listOf(screen.getWindow().getDecorView(), id)) != null);
        return list[0];
    }

    private static RecyclerView shownList(View view) {
        return listOf(view, View.NO_ID);
    }

    private static RecyclerView listOf(View view, int id) {
        if (view instanceof RecyclerView && view.isShown() && (id == View.NO_ID || view.getId() == id)
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listOf(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's row view at position, once laid out. */
    public static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
