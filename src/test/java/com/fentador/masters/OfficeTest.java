package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.model.OfficeModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Masters, offices: a new office (with its logo) added from the office list is listed; its page answers it unpaid; it is deactivated. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

    @Test
    public void officeAddedIsListedUnpaidAndDeactivated() throws Exception {
        String mobile = "9200000211";
        DashBoardActivity home = AppRun.home(mobile);
        OfficeListActivity list = AppRun.open(home, R.id.menu_office, OfficeListActivity.class);
        list.findViewById(R.id.btn_add).performClick();
        Intent opened = AppRun.nextStarted(list);
        AddOfficeActivity add = AppRun.start(opened, AddOfficeActivity.class);
        ((EditText) add.findViewById(R.id.edt_name)).setText("Varachha Godown");
        ((EditText) add.findViewById(R.id.edt_mobile_no)).setText("9200000281");
        ((EditText) add.findViewById(R.id.edt_address)).setText("Varachha Road, Surat");
        int shown = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        assertEquals(null, office("Varachha Godown"));

        // behind the check: the step the Save runs once the form's checks pass, with a logo picked (the picker's cropped file)
        java.io.File logo = new java.io.File(add.getCacheDir(), "logo.png");
        java.nio.file.Files.write(logo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        add.setImagePath(logo.getAbsolutePath());
        Steps.call(add, "updateOffice");
        AppRun.await(() -> office("Varachha Godown") != null);
        // the logo went up with it: the server serves the file
        String media = AppRun.server().baseUrl() + "other/get-media/6/logo.png";
        AppRun.await(() -> served(media) == 4);
        assertEquals("Varachha Road, Surat", office("Varachha Godown").get("address").getAsString());
        Steps.resultOf(add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);

        // listed: its row, drawn; a tap on it opens its page, and a new office is not paid for: the page asks for payment
        java.util.List<Object> rows = AppRun.rowsOf(list);
        AppRun.await(() -> { rows.clear(); rows.addAll(AppRun.rowsOf(list)); return rows.size() == 2; });
        int at = "Varachha Godown".equals(((OfficeModel) rows.get(1)).getOrganization_name()) ? 1 : 0;
        android.view.View row = Steps.rowAt(Steps.listOf(list), at);
        assertEquals("Varachha Godown", ((android.widget.TextView) row.findViewById(R.id.txt_organaization_name)).getText().toString());
        Steps.tap(row);
        AddOfficeActivity page = AppRun.next(list, AddOfficeActivity.class);
        AppRun.await(() -> page.findViewById(R.id.lnr_office_pending_view).isShown());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.lnr_office_form).getVisibility());

        // deactivate (the toolbar's status icon, behind the check): the step its confirmation runs
        Steps.call(page, "inactivateOffice");
        AppRun.await(() -> office("Varachha Godown").get("recordStatus").getAsInt() == 0);
        Steps.resultOf(page);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void anOfficePickedInSelectModeGoesBackWithDone() throws Exception {
        DashBoardActivity home = AppRun.home("9200000212");
        Intent asked = AppRun.openFromMenu(home, R.id.menu_office);
        asked.putExtra("extra_show", true);
        OfficeListActivity list = AppRun.start(asked, OfficeListActivity.class);
        AppRun.await(() -> AppRun.rowsOf(list).size() == 1);
        String name = ((OfficeModel) AppRun.rowsOf(list).get(0)).getOrganization_name();
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0));
        list.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(name, ((OfficeModel) result.getSerializableExtra("extra_data")).getOrganization_name());
    }

    /** The length of the file at the address, -1 when none is served. */
    private static int served(String address) {
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            return http.getResponseCode() == 200 ? http.getInputStream().readAllBytes().length : -1;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /** The office of that name among the user's offices on the server, or null. */
    private static JsonObject office(String name) {
        try {
            AppRun.server();
            JobCardClient api = Steps.api();
            JsonArray offices = api.getOfficeList(AppUtils.getUdid(), Steps.token(), "", 1, null, null).execute().body()
                    .getAsJsonArray("data");
            for (int i = 0; i < offices.size(); i++) {
                JsonObject o = offices.get(i).getAsJsonObject();
                if (o.has("organization_name") && name.equals(o.get("organization_name").getAsString())) return o;
            }
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
