/*
 * An end-to-end test of switching offices: a signed-in user gets a branch through the API, made
 * the active office on the server as another device would. A fresh splash start then opens the
 * home screen, and the test waits for the branch name in the toolbar. Next it opens the side menu
 * and the office list, finds the head office row by its text and ticks it. It then waits for the
 * stored organization id and the toolbar name to return to the head office, and checks that the
 * server's user rights agree.
 */
package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.delete.DeleteOfficeRequest;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The side menu's office list: a user working in a branch switches back to the head office. */
@RunWith(RobolectricTestRunner.class)
public class OfficeSwitchTest {

    @Test
    public void switchFromBranchToHeadOffice() throws Exception {
        AppRun.home("9100000007");
        // Read before the branch exists, so this is the head office id that the switch must
        // restore.
        String headOffice = PrefsStore.getStringOrEmpty("organization_Id");
        // on another device the owner has opened a branch and works in it now
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        // The response's "data" object carries the new branch's organization_id, which is read
        // next.
        JsonObject branch = api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", "Surat Ring Road Branch",
                "+91", "9100000077", "Ring Road, Surat", "", "0", "0")).execute().body().getAsJsonObject("data");
        String branchId = branch.get("organization_id").getAsString();
        // Makes the branch the active office on the server, so the next start opens in it.
        api.getActiveOrganization(AppUtils.getUdid(), token, new DeleteOfficeRequest(branchId)).execute();

        // this device starts again: in the branch
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashBoardActivity home = AppRun.next(splash, DashBoardActivity.class);
        TextView current = home.findViewById(R.id.txt_current_office);
        AppRun.await(() -> current.getText().toString().equals("Surat Ring Road Branch"));

        openSideMenu(home);
        current.performClick(); // its office list
        RecyclerView offices = home.findViewById(R.id.rv_office_list);
        // Polls up to 50 times, with 100 ms of main-looper time each (about 5 s), for the list to
        // show the head office row.
        for (int i = 0; i < 50 && find(offices, "Weaves 9100000007") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = find(offices, "Weaves 9100000007");
        // Climbs from the matched text view to the RecyclerView's direct child, so the checkbox is
        // looked up within that one row.
        while (row.getParent() != offices) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cb_isActive).performClick(); // switch to the head office
        AppRun.await(() -> headOffice.equals(PrefsStore.getStringOrEmpty("organization_Id")));
        // Matched by prefix, so text after the office name still passes.
        AppRun.await(() -> current.getText().toString().startsWith("Weaves 9100000007"));
        // the server works in the head office for this user again
        assertEquals(headOffice, api.getUserRights(AppUtils.getUdid(), token).execute().body()
                .getAsJsonObject("data").get("organization_Id").getAsString());
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the string
     * exactly, or null when none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The toolbar's menu button: the side menu slides in (the screen's frames drawn as the clock moves on). */
    static void openSideMenu(DashBoardActivity home) {
        home.findViewById(R.id.img_left_menu).performClick();
        DrawerLayout drawer = home.findViewById(R.id.mDrawerLayout);
        View screen = home.getWindow().getDecorView();
        // Each loop pass moves the looper on 16 ms and draws a frame onto this full-screen bitmap.
        // The loop stops after 100 passes (1.6 s) or once the drawer is open and its navigation
        // view is shown.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !(drawer.isDrawerOpen(GravityCompat.START) && home.findViewById(R.id.nav_view).isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        // Only the open state is asserted; the shown check merely ends the loop early.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
