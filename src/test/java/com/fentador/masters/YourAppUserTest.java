package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.model.YourAppUserModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.yourappuser.YourAppUserActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Masters, your app's users: one pending approval is approved as a customer and moves to the Approved tab. */
@RunWith(RobolectricTestRunner.class)
public class YourAppUserTest {

    @Test
    public void pendingUserApprovedMovesToApproved() throws Exception {
        String mobile = "9200000231";
        DashBoardActivity home = AppRun.home(mobile);
        // a business registered in the white-label app, waiting for approval (verification_status 0)
        JsonObject pending = new JsonObject();
        pending.addProperty("white_label_app_user_id", "0");
        pending.addProperty("white_label_app_id", 0);
        pending.addProperty("organization_name", "Shree Fabrics");
        pending.addProperty("reg_user_name", "Mahesh Jain");
        pending.addProperty("contact_number", "9200000271");
        pending.addProperty("verification_status", 0);
        post("white-label/insert-update-wl-user", pending);

        YourAppUserActivity screen = AppRun.open(home, R.id.menu_your_app_user, YourAppUserActivity.class);
        RecyclerView list = Steps.listOf(screen);
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals("Shree Fabrics", ((YourAppUserModel) rows.get(0)).getOrganization_name());

        // Approve on its row: save it as a customer, Proceed
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.tap(Steps.rowAt(list, 0).findViewById(R.id.lnr_approve));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog saveAs = ShadowDialog.getLatestDialog();
        RecyclerView types = saveAs.findViewById(R.id.rv_profile_type);
        Steps.tap(Steps.rowAt(types, 0).findViewById(R.id.txt_select_name)); // "Customer"
        saveAs.findViewById(R.id.btn_proceed).performClick();

        // the Approved tab's "Your App" page lists it; Pending no longer does
        ViewPager pager = screen.findViewById(R.id.viewpager);
        standin.backend.BackendServer server = AppRun.server();
        AppRun.await(() -> server.records(mobile, "wl-user").get(0).get("verification_status").getAsInt() == 1);
        AppRun.await(() -> list.getAdapter().getItemCount() == 0);
        pager.setCurrentItem(1, false); // the Approved tab
        AppRun.await(() -> {
            List<Object> approved = AppRun.rowsOf(screen);
            return approved.size() == 1 && "Shree Fabrics".equals(((YourAppUserModel) approved.get(0)).getOrganization_name())
                    && ((YourAppUserModel) approved.get(0)).getVerification_status() == 1;
        });
    }

    /** A call of the server's API as the organisation's user (the app's own headers). */
    private static void post(String route, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(AppRun.server().baseUrl() + route)
                .header("udid", AppUtils.getUdid()).header("authorization", Steps.token())
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertNotNull(response.body());
            assertEquals(200, response.code());
        }
    }
}
