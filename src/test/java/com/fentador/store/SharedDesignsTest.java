/*
 * The test runs one scenario end to end against the backend that AppRun.server() returns, first
 * through the app's API client and then through the screens. Through the API, the buyer signs in
 * and adds its organisation, and the seller creates a design, a customer with the buyer's mobile,
 * and an order share link for that customer holding the one design. The screens follow: the
 * Connection bottom tab, the connection's Design Shared tab, the active set opened as stories, a
 * quantity sheet built from the story fragment's fields, and the preview that places the order.
 * Private state is read by reflection through field, pager scrolls are advanced by frames, and
 * taps are real down and up touch events sent through tap.
 */
package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.connection.ColorSizeCallback;
import com.fentador.connection.ConnectionDesignSharedActivity;
import com.fentador.connection.ConnectionDesignSharedFragment;
import com.fentador.connection.OrderStoriesActivity;
import com.fentador.connection.PreviewOrderConnectionActivity;
import com.fentador.connection.SharedDesignDialog;
import com.fentador.connection.list.ConnectionListFragment;
import com.fentador.model.ConnectionResponse;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Designs shared with a connection through an order link: the seller's link for its customer is listed in that
 * connection's "Design Shared" tab, and the active set, tapped, opens its designs as stories; a quantity put in from a
 * story (a design without sizes) and the order placed from the cart is the seller's sales order for that customer.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDesignsTest {

    /**
     * The seller is the account the dashboard logs in with. The buyer's mobile is also the mobile
     * given to the seller's customer record.
     */
    private static final String SELLER = "9700000080";
    private static final String BUYER = "9700000081";

    /**
     * The unchecked warning comes from casting the reflectively read fragments field to
     * List<Fragment>.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void sharedLinkListedItsDesignsOpenAndTheOrderFromThemReachesTheSeller() throws Exception {
        AppRun.server(); // the stand-in up, the app's client pointed at it
        JobCardClient api = JobCardApplication.getApiClient();
        // The buyer logs in and then verifies with the OTP the server holds for that mobile. The
        // access_token inside the data object of the verify response is the buyer's token, and it
        // is used only to add the organisation.
        api.login(AppUtils.getUdid(), new LoginRequest(BUYER, "+91", 0)).execute();
        String buyer = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(BUYER, "+91", AppRun.server().otpFor(BUYER)))
                .execute().body().getAsJsonObject("data").get("access_token").getAsString();
        api.addOrganization(AppUtils.getUdid(), buyer, new AddOrganizationRequest("Ramesh Silks", "Ramesh", "+91", BUYER,
                "Surat", "", "", "", "", "", "1234", "", "", "", "")).execute();

        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home(SELLER);
        String seller = PrefsStore.getStringOrEmpty("key_auth_token");
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", "Rose");
        design.addProperty("designNumber", "D-201");
        design.addProperty("salePrice", "450");
        // The new design's id is read from the response, in the first entry of
        // data.tbl_DesignMaster. The same id goes into both the share link and the quantity sheet.
        String designId = api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute().body().getAsJsonObject("data")
                .getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
        JsonObject customer = new JsonObject();
        customer.addProperty("customerName", "Ramesh");
        customer.addProperty("mobile", BUYER);
        api.insertUpdateCustomer(AppUtils.getUdid(), seller, customer).execute();
        // The customer's id is read from the seller's stored customer records, not from the insert
        // response. get(0) expects this to be the seller's only customer.
        String customerId = AppRun.server().records(SELLER, "customer").get(0).get("pk_customerOrgID").getAsString();
        // the order link for that customer, as the share-order screen sends it
        JsonArray designs = new JsonArray();
        designs.add(designId);
        // The link holds only this design, so the stories later show exactly one design. Its
        // title, "Diwali picks", is what the Design Shared list is checked for.
        api.createOrderShareUrlApi(AppUtils.getUdid(), seller, new AddOrderShareRequest(customerId, "", "", "", "24", 0, 0,
                "Diwali picks", "", new JsonObject(), designs)).execute();

        // the customer in the Connection tab, its Design Shared tab
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        // Index 3 of the bottom bar is taken to be the Connection tab.
        tabs.selectTab(tabs.getTabAt(3));
        // A one-element array lets the polling lambda store the list it finds, because a lambda
        // can only capture effectively final locals.
        RecyclerView[] connections = new RecyclerView[1];
        // The fragment's view may not exist when the tab is first selected, so each poll searches
        // the fragments again. It waits until the list shows exactly one row.
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionListFragment && f.getView() != null) connections[0] = f.getView().findViewById(R.id.rv_karigar);
            }
            return connections[0] != null && connections[0].getChildCount() == 1;
        });
        // The pager scrolls frame by frame. Until those frames run, the row's position in the
        // window is stale, and tap, which aims at that position, would miss the row.
        frames(home.findViewById(R.id.viewPager));
        tap(connections[0].getChildAt(0));
        ConnectionDesignSharedActivity connection = AppRun.next(home, ConnectionDesignSharedActivity.class);
        TabLayout connectionTabs = connection.findViewById(R.id.tabLayout);
        // The label at index 1 is checked before that tab is selected, so the test selects the
        // right tab.
        assertEquals("Design Shared", connectionTabs.getTabAt(1).getText().toString());
        connectionTabs.selectTab(connectionTabs.getTabAt(1));
        frames(connection.findViewById(R.id.viewpager));
        RecyclerView[] active = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : connection.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionDesignSharedFragment && f.getView() != null) active[0] = f.getView().findViewById(R.id.rv_design_top);
            }
            // One row in rv_design_top stands for the one share link created above.
            return active[0] != null && active[0].getChildCount() == 1;
        });
        // The fragment that owns the list is found from its view. The first entry of its top list
        // carries the title the link was created with.
        assertEquals("Diwali picks", ((ConnectionDesignSharedFragment) fragmentOf(active[0])).getTopList().get(0).getTitle());

        // The tap goes to the row's rl_circle view, not to the row itself.
        tap(active[0].getChildAt(0).findViewById(R.id.rl_circle));
        OrderStoriesActivity stories = AppRun.next(connection, OrderStoriesActivity.class);
        // The stories screen fills connectionResponse later, so the poll reads the field until its
        // design list is non-empty. A reflection failure is wrapped in an AssertionError and fails
        // the test.
        AppRun.await(() -> {
            try {
                ConnectionResponse shown = (ConnectionResponse) field(stories, "connectionResponse");
                return shown != null && shown.getDesignInfoList() != null && !shown.getDesignInfoList().isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        ConnectionResponse shown = (ConnectionResponse) field(stories, "connectionResponse");
        assertEquals(1, shown.getDesignInfoList().size());
        assertEquals("D-201", shown.getDesignInfoList().get(0).getDesign_number());
        // Frames are run on the whole window so the story is laid out before its text is checked.
        frames(stories.getWindow().getDecorView());
        AppRun.assertShows(stories, "D-201");

        // Add quantity is behind the expiry check: the quantity sheet as that button builds it, from the story's fields
        Fragment story = ((List<Fragment>) field(stories, "fragments")).get(0);
        // The sheet opens in size mode when the story's sizeMode field is set, and in colour mode
        // otherwise. The other arguments copy the story's colorMode, its hidePrice and its
        // design's colour and size list.
        SharedDesignDialog sheet = SharedDesignDialog.Companion.newInstance((boolean) field(story, "sizeMode")
                ? SharedDesignDialog.Companion.getModeSize() : SharedDesignDialog.Companion.getModeColor(), (boolean) field(story, "colorMode"),
                (boolean) field(story, "hidePrice"), ((ConnectionResponseDesignInfo) field(story, "designInfo")).getColorSizeDataList());
        // The story fragment is made the callback, so the sheet's result goes back to it.
        sheet.setCallback((ColorSizeCallback) story);
        // The ids come from the story's fields: master, customer org, connected org, agent org,
        // profile and type. The trailing false, empty string and zeros are passed as they stand.
        sheet.setOrderDetails(designId, (String) field(story, "masterId"), (String) field(story, "customerOrgId"),
                (String) field(story, "connectedOrgId"), (String) field(story, "agentOrgId"), (int) field(story, "profileId"),
                (int) field(story, "type"), false, "", 0, 0);
        sheet.show(stories.getSupportFragmentManager(), "dialog");
        // Idling runs the pending fragment transaction, so the sheet's view exists before its
        // quantity field is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) sheet.getView().findViewById(R.id.edt_quan)).setText("4");
        sheet.getView().findViewById(R.id.btn_done).performClick();
        // the cart call answers; the sheet shows its success a moment, then closes
        AppRun.await(() -> !sheet.isAdded());
        // the last story ended: the summary counts the designs picked
        stories.onStoriesLoaded();
        AppRun.await(() -> {
            // Each poll moves the main looper on by 100 ms so any delayed update can run. Polling
            // stops once the count reads one design.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((TextView) stories.findViewById(R.id.txtDesignCount)).getText().toString().equals("You have selected 1 designs");
        });

        // the cart is behind the check too: the preview as the stories' cart starts it (openPreview)
        ConnectionResponse order = (ConnectionResponse) field(stories, "connectionResponse");
        // order is the same object the stories screen holds, so these setters change that screen's
        // response too. They copy in the ids the screen keeps in its own fields.
        order.setConnected_org_id((String) field(stories, "connectedOrgId"));
        order.setCustomer_org_id((String) field(stories, "customerOrgId"));
        order.setAgent_org_id((String) field(stories, "agentOrgId"));
        order.setOrder_share_master_id((String) field(stories, "orderShareMasterId"));
        Intent cart = new Intent(stories, PreviewOrderConnectionActivity.class);
        cart.putExtra("extra_data", order);
        cart.putExtra("extra_profile_id", (int) field(stories, "profileId"));
        cart.putExtra("extra_edit", true);
        cart.putExtra("extra_public_flow_design", (int) field(stories, "publicFlowDesign"));
        // setup() takes the preview through create, start and resume with the hand-built intent.
        PreviewOrderConnectionActivity preview = Robolectric.buildActivity(PreviewOrderConnectionActivity.class, cart).setup().get();
        ((EditText) preview.findViewById(R.id.edt_note)).setText("From Diwali picks");
        preview.findViewById(R.id.btn_place_order).performClick();
        // The wait ends once the preview is finishing, and only then are the seller's orders read.
        AppRun.await(preview::isFinishing);
        List<JsonObject> orders = AppRun.server().records(SELLER, "order");
        assertEquals(1, orders.size());
        // The order's JSON text is passed as the failure message. It must contain both the typed
        // note and the design number.
        assertTrue(orders.get(0).toString(), orders.get(0).toString().contains("From Diwali picks"));
        assertTrue(orders.get(0).toString(), orders.get(0).toString().contains("D-201"));
    }

    /**
     * FragmentManager.findFragment walks up from the view to the fragment that owns it, and throws
     * if the view has no owning fragment.
     */
    private static Fragment fragmentOf(View view) {
        return androidx.fragment.app.FragmentManager.findFragment(view);
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class. A field inherited
     * from a superclass raises NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A second of frames for a pager's scroll to a page (a scroll moves as the screen draws). */
    private static void frames(View pager) {
        // 60 frames of 16 ms each make about one second. Each frame idles the main looper and then
        // lets the pager compute its next scroll step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /**
     * The touch is aimed at the view's centre in window coordinates and sent through the root
     * view, so it reaches the view the way a finger's would. For example, a 100 by 40 view at (10,
     * 200) is tapped at (60, 220). The up event is stamped 30 ms after the down.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        // Events from obtain are recycled once they have been dispatched.
        down.recycle();
        up.recycle();
        // Idling runs whatever the tap posted, such as the start of a new activity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
