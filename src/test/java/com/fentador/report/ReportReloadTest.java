/*
 * Runs two report screens under Robolectric through states that could leave their lists blank: a
 * refresh whose server call fails, a search typed just before the screen is paused and stopped,
 * and a report opened with no active network. Each test first seeds its data, either as rows
 * pushed from a second device or through a direct API call, and then opens the screen. It waits on
 * AppRun helpers instead of fixed delays, except where time must pass for a search that is still
 * pending.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.jobslip.Rows;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.MaterialPurchasedModel;
import com.fentador.order.Steps;
import com.fentador.report.rawmaterial.DesignWiseJobCardList;
import com.fentador.report.rawmaterial.MaterialPurchasedFragment;
import com.fentador.report.rawmaterial.MaterialReportActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Report lists that must not be left blank or loading: a pull whose call fails keeps the rows shown; a search typed
 * just before the user leaves runs when they come back; a report opened offline loads on a pull once back online.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportReloadTest {

    @Test
    public void theDesignWiseJobCardListKeepsItsRowsAndRunsALeftSearch() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000487");
        // The other device's slip masters are pushed and pulled before the report is built, so its
        // first load can already see the one row counted below.
        other.slipMasters("7487").pushAndPull();
        // setup() takes the screen to resumed with the intent the home menu item would start, and
        // keeping the controller lets the test pause, stop, restart and resume it later.
        ActivityController<DesignWiseJobCardList> run = Robolectric.buildActivity(DesignWiseJobCardList.class,
                AppRun.openFromMenu(home, R.id.menu_designwise_jobcard_report)).setup();
        DesignWiseJobCardList cards = run.get();
        assertEquals(1, AppRun.rowsOf(cards).size());
        View list = cards.findViewById(R.id.rv_following);

        // a pull to refresh that the server fails: the row stays shown
        AppRun.server().failing("report/get-designwise-jobcards-report", true);
        try {
            cards.onRefresh(); // what a pull on the list calls
            // settle lets the failed call finish and its callbacks run before visibility is
            // checked; the failure is switched off in finally so it cannot outlive this step.
            AppRun.settle();
        } finally {
            AppRun.server().failing("report/get-designwise-jobcards-report", false);
        }
        // Only visibility is checked here; the row count is checked once the search has run.
        assertEquals(View.VISIBLE, list.getVisibility());

        // one letter typed (the whole list again), and the user leaves before the search runs, then comes back
        Steps.tap(cards.findViewById(R.id.img_right_menu));
        ((EditText) cards.findViewById(R.id.search)).setText("x");
        // pause() then stop() takes the activity through onPause and onStop while the typed text's
        // search is still pending.
        run.pause().stop();
        // The sleep and the idle let work that is due on the main looper run while the screen is
        // stopped, before it comes back.
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        // restart() then resume() brings the screen back through onRestart, onStart and onResume,
        // where the left search is expected to run.
        run.restart().resume();
        // A gone progress view and a shown list mean the reload has ended, and one row means the
        // single letter gave back the full list.
        AppRun.await(() -> cards.findViewById(R.id.progress).getVisibility() == View.GONE && list.isShown());
        assertEquals(1, AppRun.rowsOf(cards).size());
    }

    @Test
    public void theRawMaterialReportOpenedOfflineLoadsOnAPullOnceOnline() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000488");
        // Material 889 is synced in so that the purchase inward below can name it.
        other.row("tbl_MaterialMaster", "pk_materialID", "889", "materialName", "Zari Thread", "unit", "Meter").pushAndPull();
        // One line of 30 at 50 gives the 1500 total passed to the inward.
        JsonArray materials = PartyReportsTest.rows(PartyReportsTest.row("material_id", "889", "quantity", "30", "price", "50", "unit_id", "1"));
        ReportHub.api().createPurchaseInward(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseInwardRequest("", "B-88",
                ReportHub.today(), "CH-88", ReportHub.now(), "1500", "", "", "", materials, new JsonArray(), "", "", "", "", "", "",
                new JsonArray())).execute();
        AppRun.settle();
        // rowsOf is called while still online, so the picker's list is read before the network is
        // cut.
        SelectMaterialActivity picker = ReportHub.open(home, "Stock report", "Raw material report", SelectMaterialActivity.class);
        AppRun.rowsOf(picker);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for finally to restore, and null makes the manager
        // report no active network while the report opens.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MaterialReportActivity report;
        try {
            // Tapping the first material row starts the report while offline.
            Rows.tap(Rows.shownList(picker), 0);
            report = AppRun.next(picker, MaterialReportActivity.class);
            // Half a second of looper time lets the report and its fragments start while still
            // offline, inside the try.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // get() fails the test if no purchased-materials fragment is attached.
        MaterialPurchasedFragment bought = (MaterialPurchasedFragment) report.getSupportFragmentManager().getFragments().stream()
                .filter(MaterialPurchasedFragment.class::isInstance).findFirst().get();
        assertEquals(View.GONE, bought.requireView().findViewById(R.id.progress).getVisibility()); // no load runs: no spinner

        bought.onRefresh(); // what a pull on the list calls
        // Back online, the refresh has to load the inward created above as a
        // MaterialPurchasedModel row.
        AppRun.await(() -> AppRun.rowsOf(report).stream().anyMatch(MaterialPurchasedModel.class::isInstance));
    }
}
