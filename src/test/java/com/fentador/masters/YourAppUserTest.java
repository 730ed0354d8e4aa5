package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.model.YourAppUserModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.yourappuser.AppUserPagerAdapter;
import com.fentador.yourappuser.YourAppUserActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Masters, your app's users: two wait for approval on the Pending tab; one, approved as a customer by a touch on its
 * Approve, moves to the Approved tab; the other is rejected by a touch on its Reject.
 */
@RunWith(RobolectricTestRunner.class)
public class YourAppUserTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void pendingUserApprovedMovesToApproved() throws Exception {
        String mobile = "9200000231";
        DashBoardActivity home = AppRun.home(mobile);
        // two businesses registered in the white-label app, waiting for approval (verification_status 0)
        register("Shree Fabrics", "Mahesh Jain", "9200000271");
        register("Kiran Textiles", "Kiran Shah", "9200000272");

        YourAppUserActivity screen = AppRun.open(home, R.id.menu_your_app_user, YourAppUserActivity.class);
        RecyclerView list = Steps.listOf(screen);
        AppRun.await(() -> list.getAdapter().getItemCount() == 2);
        // Pending lists both at once: each row drawn within the list, with the business's name and its two words
        Steps.after(100); // the frames: the list lays its rows out
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i + " is drawn", holder);
            int[] row = new int[2];
            int[] at = new int[2];
            holder.itemView.getLocationInWindow(row);
            list.getLocationInWindow(at);
            assertTrue("row " + i + " lies within the list", row[1] >= at[1] && row[1] + holder.itemView.getHeight() <= at[1] + list.getHeight());
            assertNotNull(Steps.find(holder.itemView, screen.getString(R.string.approve)));
            assertNotNull(Steps.find(holder.itemView, screen.getString(R.string.reject)));
        }
        View shree = rowOf(list, "Shree Fabrics");
        assertNotNull(Steps.find(shree, "Shree Fabrics"));

        // Approve on its row, touched where its word is drawn: save it as a customer, Proceed
        TextView approve = Steps.find(shree, screen.getString(R.string.approve));
        assertTrue("Approve is a finger high", ((View) approve.getParent()).getHeight() >= 48 * screen.getResources().getDisplayMetrics().density);
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.tap(approve);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog saveAs = ShadowDialog.getLatestDialog();
        RecyclerView types = saveAs.findViewById(R.id.rv_profile_type);
        Steps.tap(Steps.rowAt(types, 0).findViewById(R.id.txt_select_name)); // "Customer"
        AppUtils.snackbar = null;
        View proceed = saveAs.findViewById(R.id.btn_proceed);
        AppRun.await(() -> proceed.getHeight() > 0); // the dialog drawn
        Steps.tap(proceed);
        AppRun.await(() -> AppUtils.snackbar != null);
        assertEquals("Shree Fabrics is approved.", ((TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        standin.backend.BackendServer server = AppRun.server();
        AppRun.await(() -> status(server, mobile, "Shree Fabrics") == 1);
        AppRun.await(() -> list.getAdapter().getItemCount() == 1);

        // Reject on the other's row, touched where its word is drawn, and Yes
        TextView reject = Steps.find(rowOf(list, "Kiran Textiles"), screen.getString(R.string.reject));
        int before = ShadowDialog.getShownDialogs().size();
        Steps.tap(reject);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > before);
        View yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        AppRun.await(() -> yes.getHeight() > 0); // the dialog drawn
        AppUtils.snackbar = null;
        Steps.tap(yes);
        AppRun.await(() -> AppUtils.snackbar != null);
        assertEquals("Kiran Textiles is rejected.", ((TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        AppRun.await(() -> status(server, mobile, "Kiran Textiles") == -1);
        AppRun.await(() -> list.getAdapter().getItemCount() == 0);

        // the Approved tab's "Your App" page lists the approved one
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false); // the Approved tab
        AppRun.await(() -> {
            List<Object> approved = AppRun.rowsOf(screen);
            return approved.size() == 1 && "Shree Fabrics".equals(((YourAppUserModel) approved.get(0)).getOrganization_name())
                    && ((YourAppUserModel) approved.get(0)).getVerification_status() == 1;
        });
        // the Rejected tab lists the rejected one, its row as the Pending tab draws it
        pager.setCurrentItem(2, false);
        AppRun.await(() -> {
            List<Object> rejected = AppRun.rowsOf(screen);
            return rejected.size() == 1 && "Kiran Textiles".equals(((YourAppUserModel) rejected.get(0)).getOrganization_name());
        });
        RecyclerView rejectedList = ((AppUserPagerAdapter) pager.getAdapter()).getCachedFragment(2).getView().findViewById(R.id.rv_list);
        assertNotNull(Steps.find(rowOf(rejectedList, "Kiran Textiles"), "Kiran Textiles"));
    }

    /** A business registered in the white-label app by its own user, waiting for approval. */
    private static void register(String business, String name, String mobile) throws Exception {
        JsonObject pending = new JsonObject();
        pending.addProperty("white_label_app_user_id", "0");
        pending.addProperty("white_label_app_id", 0);
        pending.addProperty("organization_name", business);
        pending.addProperty("reg_user_name", name);
        pending.addProperty("contact_number", mobile);
        pending.addProperty("verification_status", 0);
        post("white-label/insert-update-wl-user", pending);
    }

    /** The row of the list that shows the business, on the screen. */
    private static View rowOf(RecyclerView list, String business) {
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (business.equals(((YourAppUserModel) data.get(i)).getOrganization_name())) return Steps.rowAt(list, i);
        }
        throw new AssertionError(business + " is not listed");
    }

    /** The verification status the server keeps for the business's app user. */
    private static int status(standin.backend.BackendServer server, String mobile, String business) {
        for (JsonObject user : server.records(mobile, "wl-user")) {
            if (business.equals(user.get("organization_name").getAsString())) return user.get("verification_status").getAsInt();
        }
        return Integer.MIN_VALUE;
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
