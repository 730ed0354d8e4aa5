package com.fentador.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.SplashActivity;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.SupplierModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Sync: a supplier another device of the organisation pushed is pulled into the local database and listed. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void rowPushedByAnotherDeviceIsPulledAndListed() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000081");
        // the other device pushes its new supplier row (every column of its local table) through syncData
        JsonObject row = new JsonObject();
        for (Field column : SupplierOrganizationTable.class.getFields()) {
            if (!column.getName().equals("tableName")) row.addProperty((String) column.get(null), "");
        }
        row.remove(SupplierOrganizationTable.agentOrgKey); // the table spells it Fk_agentOrgID, as the app reads it
        row.addProperty(SupplierOrganizationTable.supplierName, "Shree Threads");
        row.addProperty("recordStatus", "1");
        JsonObject tables = new JsonObject();
        tables.add(SupplierOrganizationTable.tableName, new JsonArray());
        tables.getAsJsonArray(SupplierOrganizationTable.tableName).add(row);
        assertTrue(JobCardApplication.getApiClient().syncData(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new DatSyncRequest(tables)).execute().body().get("status").getAsBoolean());

        // this device starts again: the splash screen sets up the tables and queues the pull (AppUtils.startPullData),
        // run here with the intent it builds (not read from the job queue: JobIntentService keeps, in a static,
        // the scheduler of the first test that queued it)
        AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppRun.pull();
        assertTrue(!JobCardApplication.database.getSuppliers("Shree", -1).isEmpty());

        Intent open = AppRun.openFromMenu(home, R.id.menu_supplier);
        SupplierListActivity list = Robolectric.buildActivity(SupplierListActivity.class, open).setup().get();
        List<?> shown = ((BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                list.findViewById(R.id.recycler_view)).getAdapter()).getData();
        assertEquals("Shree Threads", ((SupplierModel) shown.get(0)).getSupplierName());
    }

    /** More rows than a pull's page (100) pushed since the last pull: every one of them is pulled, on each page of it. */
    @Test
    public void rowsOfEveryPageArePulled() throws Exception {
        AppRun.freshDatabase();
        AppRun.home("9000000082");
        AppRun.pull(); // the last pull's time kept: the next asks from a quarter of an hour before it
        JsonObject tables = new JsonObject();
        for (int i = 1; i <= 100; i++) {
            com.fentador.order.Steps.row(tables, SupplierOrganizationTable.class, SupplierOrganizationTable.supplierName, "Weaver " + i);
            tables.getAsJsonArray(SupplierOrganizationTable.tableName).get(i - 1).getAsJsonObject().remove(SupplierOrganizationTable.agentOrgKey);
        }
        assertTrue(JobCardApplication.getApiClient().syncData(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new DatSyncRequest(tables)).execute().body().get("status").getAsBoolean());
        AppRun.pull();
        assertEquals(100, JobCardApplication.database.getSuppliers("Weaver", -1).size());
    }
}
