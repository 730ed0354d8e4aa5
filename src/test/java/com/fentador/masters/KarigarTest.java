package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.JobMasterTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.jobslip.Rows;
import com.fentador.model.KarigarModel;
import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Masters, karigars: adding one from the karigar list (behind the expiry check on the list's add button). */
@RunWith(RobolectricTestRunner.class)
public class KarigarTest {

    @Test
    public void karigarFormOpensBehindTheExpiryCheckAndItsSaveStopsAtIt() throws Exception {
        String mobile = "9200000011";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        KarigarListActivity list = AppRun.open(home, R.id.menu_karigars, KarigarListActivity.class);
        int shown = ShadowDialog.getShownDialogs().size();
        list.findViewById(R.id.btn_add).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        assertNull(shadowOf(list).getNextStartedActivity());

        // behind the check: the form that the add button opens (KarigarListActivity.addKarigarClick)
        AddKarigarActivity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddKarigarActivity.class),
                AddKarigarActivity.class);
        ((EditText) add.findViewById(R.id.actv_full_name)).setText("Ramesh");
        ((EditText) add.findViewById(R.id.edtMobile)).setText("9200000092");
        int before = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.btnSave).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        assertTrue(server.records(mobile, "karigar").isEmpty());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void karigarSavedWithItsJobTypeIsListedWithTheJobTypesName() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9200000012");
        other.row(JobMasterTable.tableName, JobMasterTable.primaryKey, "17", JobMasterTable.jobName, "Dyeing")
                .row(KarigarOrganizationTable.tableName, KarigarOrganizationTable.karigarOrgPrimaryKey, "517",
                        KarigarOrganizationTable.primaryKey, "57", KarigarOrganizationTable.karigarName, "Suresh Dyers",
                        KarigarOrganizationTable.mobile, "9200000093", KarigarOrganizationTable.jobKey, "17")
                .pushAndPull();
        // the karigar as saved names only its job type's id: the list shows the type's name, which a new slip takes on
        KarigarListActivity list = AppRun.open(home, R.id.menu_karigars, KarigarListActivity.class);
        assertEquals("Dyeing", ((KarigarModel) AppRun.rowsOf(list).get(0)).getJobName());

        // the call icon touched on the karigar's row (the call permission granted) calls the karigar's number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.imgCall));
        Intent call = shadowOf(list).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919200000093", call.getDataString());
        // its picture touched opens the picture in the slider
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.imv_direction));
        Intent slider = shadowOf(list).getNextStartedActivity();
        assertNotNull(slider);
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        // nothing opened on the list (its search row starts hidden): one touch on the back arrow closes it
        Steps.tap(Steps.backArrow(list));
        Steps.after(0); // the click the touch posted
        assertTrue("one back touch closes the list", list.isFinishing());

        // opened again: the search icon touched opens the search row, back closes it and brings the toolbar row
        // back, whose back arrow then closes the list
        KarigarListActivity again = AppRun.open(home, R.id.menu_karigars, KarigarListActivity.class);
        Steps.tap(again.findViewById(R.id.img_share));
        AppRun.await(again.findViewById(R.id.search)::isShown);
        again.onBackPressed();
        Steps.tap(Steps.backArrow(again));
        Steps.after(0);
        assertTrue(again.isFinishing());
    }
}
