/*
 * Robolectric tests of the agent master screens, run against the test backend server. Agents come
 * either from rows pushed by a second device and pulled in, or from the add form's save step,
 * which the test calls directly because the list's Add is held at the expiry dialog. Server-side
 * state is checked through `records`, which reads the organisation's agent records for the
 * logged-in mobile. Steps that wait on the UI or the server poll with `AppRun.await` rather than
 * asserting at once.
 */
package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.model.AgentModel;
import com.fentador.order.Steps;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.backend.BackendServer;

/** Masters, agents: one added on its form (behind the list's expiry check) is listed, deleted, and the list exported. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    @Test
    public void agentSavedIsListedThenDeleted() throws Exception {
        AppRun.freshDatabase();
        String mobile = "9200000201";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        AgentListActivity list = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        // The dialog count is taken before the tap, so the await below only passes once a new
        // dialog has appeared; dialogs already shown by the home screen would otherwise satisfy
        // it.
        int shown = ShadowDialog.getShownDialogs().size();
        list.findViewById(R.id.btn_add).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        // A dialog holding the upgrade text, plus no started activity, is what shows that Add was
        // stopped rather than opening the form.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        assertNull(shadowOf(list).getNextStartedActivity());

        // behind the check: the form the add button opens (AgentListActivity.addAgentClick), and its save step
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddAgentActivity.class)
                .putExtra("extra_karigar", false).putExtra("extra_is_from_dashboard", true);
        AddAgentActivity add = AppRun.start(open, AddAgentActivity.class);
        ((EditText) add.findViewById(R.id.actv_full_name)).setText("Kishor Shah");
        ((EditText) add.findViewById(R.id.edtName)).setText("Shah Agencies");
        ((EditText) add.findViewById(R.id.edtMobile)).setText("9200000291");
        // The save is invoked by name on the form, so it runs without the expiry check that guards
        // the list's Add.
        Steps.call(add, "saveAgent");
        // The test polls until the server holds a record rather than reading the records straight
        // after the call.
        AppRun.await(() -> !records(mobile).isEmpty());
        assertEquals("Shah Agencies", records(mobile).get(0).get("agentName").getAsString());
        assertEquals("Kishor Shah", records(mobile).get(0).get("contactPerson").getAsString());
        Steps.resultOf(add);

        // the list opened again shows it
        AgentListActivity again = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        AppRun.assertShows(again, "Shah Agencies");
        // The row is picked by agent name rather than by position, so the test does not depend on
        // the list's sort order.
        AgentModel listed = null;
        for (Object row : AppRun.rowsOf(again)) {
            if ("Shah Agencies".equals(((AgentModel) row).getAgentName())) listed = (AgentModel) row;
        }
        assertNotNull(listed);

        // its form, opened by a tap on its row; Delete (behind the check) removes it on the server
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddAgentActivity.class)
                .putExtra("extra_data", listed).putExtra("extra_is_from_dashboard", true);
        AddAgentActivity form = AppRun.start(edit, AddAgentActivity.class);
        Steps.call(form, "deleteAgent");
        // Success is the server's agent records becoming empty, since this organisation had only
        // the one agent.
        AppRun.await(() -> records(mobile).isEmpty());
        Steps.resultOf(form);
    }

    @Test
    public void agentListIsExportedAndShared() throws Exception {
        com.fentador.jobslip.Rows other = com.fentador.jobslip.Rows.fromOtherDevice();
        String mobile = "9200000202";
        DashBoardActivity home = AppRun.home(mobile);
        // Pushed from the second device and pulled here, so the agent reaches the local database
        // the way a sync delivers it.
        other.row(com.fentador.database.AgentOrganizationTable.tableName, com.fentador.database.AgentOrganizationTable.primaryKey,
                "agent-1", com.fentador.database.AgentOrganizationTable.agentName, "Patel Brokers",
                com.fentador.database.AgentOrganizationTable.mobile, "9200000292").pushAndPull();
        // Storage permissions are granted before the list opens, so the export step can write its
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AgentListActivity list = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        AppRun.assertShows(list, "Patel Brokers");

        // External storage is marked mounted so the export has a directory to write its sheet
        // into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it

        // the menu's Print (export) item, behind the check: the step it runs; the server's sheet saved, then shared
        Steps.call(list, "exportAgentSheet");
        // The share is a chooser that wraps an `ACTION_SEND` intent, and that intent must carry a
        // stream, which is the saved sheet.
        Intent shared = Steps.nextOpened(list);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Exactly one file is expected in the export folder, which is why `files[0]` is the sheet
        // to read.
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        String sheet = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(sheet, sheet.contains("Patel Brokers"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchFromItsIconNarrowsTheListAndBackClosesIt() throws Exception {
        com.fentador.jobslip.Rows other = com.fentador.jobslip.Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9200000203");
        other.row(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, "agent-1", AgentOrganizationTable.agentName,
                        "Patel Brokers", AgentOrganizationTable.mobile, "9200000293")
                .row(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, "agent-2", AgentOrganizationTable.agentName,
                        "Shah Agencies", AgentOrganizationTable.mobile, "9200000294").pushAndPull();
        AgentListActivity list = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        AppRun.assertShows(list, "Shah Agencies");

        // the search icon touched opens the search row; two letters typed leave the agent they match
        Steps.tap(list.findViewById(R.id.img_share));
        EditText search = list.findViewById(R.id.search);
        AppRun.await(search::isShown);
        // The letters are appended one at a time, like keystrokes, so each change reaches the
        // search field's text listeners.
        search.append("P");
        search.append("a");
        // Both conditions must hold together: "Pa" keeps Patel Brokers and drops Shah Agencies.
        AppRun.await(() -> names(list).contains("Patel Brokers") && !names(list).contains("Shah Agencies"));
        // The first back press only closes the search row, so the screen must not be finishing
        // yet. The toolbar's back arrow closes it afterwards.
        list.onBackPressed(); // back closes the search and brings the toolbar row back; its back arrow then the list
        assertFalse(search.isShown() || list.isFinishing());
        Steps.tap(Steps.backArrow(list));
        AppRun.await(list::isFinishing);

        // opened again, with nothing open: one touch on the back arrow closes it
        AgentListActivity again = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        Steps.tap(Steps.backArrow(again));
        AppRun.await(again::isFinishing);
    }

    /** The agent picker (an order's agent field opens it): one letter typed lists every agent, and a pull then too; Direct, last, keeps the agent id 0 Done returns. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void oneLetterSearchThenARefreshListsEveryAgentAndDirectKeepsItsId() throws Exception {
        com.fentador.jobslip.Rows other = com.fentador.jobslip.Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9200000205");
        other.row(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, "agent-1", AgentOrganizationTable.agentName,
                        "Patel Brokers", AgentOrganizationTable.mobile, "9200000295")
                .row(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, "agent-2", AgentOrganizationTable.agentName,
                        "Shah Agencies", AgentOrganizationTable.mobile, "9200000296").pushAndPull();
        AgentListActivity picker = AppRun.start(new Intent(home, AgentListActivity.class).putExtra("extra_show", true),
                AgentListActivity.class);
        // The picker shows three rows: the two pulled agents plus the Direct row.
        AppRun.await(() -> names(picker).size() == 3);

        Steps.tap(picker.findViewById(R.id.img_share));
        EditText search = picker.findViewById(R.id.search);
        AppRun.await(search::isShown);
        search.append("P");
        // The progress view going to `GONE` marks the end of the reload that the one-letter search
        // triggers.
        AppRun.await(() -> picker.findViewById(R.id.progress).getVisibility() == android.view.View.GONE); // the search's reload
        picker.onRefresh(); // what a pull calls (this layout's refresh view is empty, the list outside it)
        AppRun.await(() -> true);
        // Although "P" is still typed, the refresh lists every agent, with Direct last.
        assertEquals(java.util.Arrays.asList("Patel Brokers", "Shah Agencies", "Direct"), names(picker));
        // Direct's agent id is the string "0", the value Done returns when it is picked.
        assertEquals("0", ((AgentModel) AppRun.rowsOf(picker).get(2)).getAgentOrgId());
    }

    @Test
    public void editedAgentKeepsItsPhoto() throws Exception {
        com.fentador.jobslip.Rows other = com.fentador.jobslip.Rows.fromOtherDevice();
        String mobile = "9200000204";
        DashBoardActivity home = AppRun.home(mobile);
        // The photo file name is pushed with the agent, so the edit below has a photo to keep.
        other.row(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, "agent-1", AgentOrganizationTable.agentName,
                "Patel Brokers", AgentOrganizationTable.contactPerson, "Mahesh Patel", AgentOrganizationTable.mobile, "9200000295",
                AgentOrganizationTable.photo, "patel.jpg").pushAndPull();
        AgentListActivity list = AppRun.open(home, R.id.menu_agent, AgentListActivity.class);
        // Only one agent is seeded, so the first row is that agent.
        AgentModel listed = (AgentModel) AppRun.rowsOf(list).get(0);

        // its form, opened by a tap on its row; the name changed and saved: the photo goes with it, unchanged
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddAgentActivity.class)
                .putExtra("extra_data", listed).putExtra("extra_is_from_dashboard", true);
        AddAgentActivity form = AppRun.start(edit, AddAgentActivity.class);
        ((EditText) form.findViewById(R.id.edtName)).setText("Patel Agencies");
        Steps.call(form, "saveAgent");
        // The save is awaited by the new name appearing in the server records.
        AppRun.await(() -> records(mobile).toString().contains("Patel Agencies"));
        // The photo field is read from the saved record to show the edit sent it along unchanged.
        assertEquals("patel.jpg", records(mobile).get(0).get("photo").getAsString());
    }

    /**
     * The helper collects agent names in the adapter's row order, so tests can compare both which
     * rows are shown and their order.
     */
    private static List<String> names(AgentListActivity list) {
        List<String> names = new java.util.ArrayList<>();
        for (Object row : AppRun.rowsOf(list)) names.add(((AgentModel) row).getAgentName());
        return names;
    }

    /**
     * The helper reads the server's agent records for the mobile. A failed read becomes an
     * `AssertionError` carrying the `IOException` as its cause, so it fails the test at that
     * point.
     */
    private static List<JsonObject> records(String mobile) {
        try {
            return AppRun.server().records(mobile, "agent");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
