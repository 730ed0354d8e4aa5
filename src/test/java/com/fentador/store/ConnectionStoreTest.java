package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.connection.ConnectionDesignCatalogue;
import com.fentador.connection.ConnectionDesignCatalogueDetails;
import com.fentador.connection.ConnectionDesignSharedActivity;
import com.fentador.connection.ConnectionYourStoreCategoriesFragment;
import com.fentador.connection.ConnectionYourStoreHomeFragment;
import com.fentador.connection.ConnectionYourStoreProductListFragment;
import com.fentador.connection.PreviewOrderConnectionActivity;
import com.fentador.connection.SharedDesignDialog;
import com.fentador.connection.list.ConnectionListFragment;
import com.fentador.model.ConnectionResponse;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.model.ConnectionResponseSetting;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * A supplier's online store, as its customer sees it from the Connection tab (its Home page's sections and its products
 * drawn on a phone's screen, its empty Categories page saying so): its designs listed, one put in the
 * cart with a quantity (the sheet's Done touched), the cart previewed and the order placed with the supplier; a design the store
 * restricts by stock and that has none is out of stock in the sheet; a store category's page (its Home section's View all)
 * lists the category's designs, and a row opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ConnectionStoreTest {

    private static final String SELLER = "9300000040";
    private static final String BUYER = "9300000041";

    @Test
    public void orderPlacedFromSuppliersStoreReachesTheSupplier() throws Exception {
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String seller = signUp(api, server, SELLER, "Ramesh Silks");
        JsonObject design = new JsonObject();
        design.addProperty("designName", "Rose");
        design.addProperty("designNumber", "D-101");
        design.addProperty("salePrice", "450");
        api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute();
        openStore(api, seller, "rameshsilks", BUYER);

        // the customer: the supplier's design, its quantity sheet, a quantity and Done touched
        ConnectionDesignCatalogueDetails details = designDetails(BUYER, "D-101");
        SharedDesignDialog sheet = quantitySheet(details);
        ((EditText) sheet.getView().findViewById(R.id.edt_quan)).setText("3");
        tap(sheet.getView().findViewById(R.id.btn_done));
        // the cart call answers; the sheet shows its success a moment, then closes
        AppRun.await(() -> !sheet.isAdded());

        // the cart is behind the expiry check too: the preview as the cart icon starts it (onRightMenuClick)
        Intent cart = new Intent(details, PreviewOrderConnectionActivity.class);
        ConnectionResponse order = new ConnectionResponse(new ConnectionResponseSetting(), 0, "", "", "", "", "", "", "", "", 0, 0,
                "", 0.0, "", new ArrayList<>(), null, "", "", "", "");
        order.setCustomer_org_id((String) field(details, "customerOrgId"));
        order.setAgent_org_id((String) field(details, "agentOrgId"));
        order.setConnected_org_id((String) field(details, "connectedOrgId"));
        cart.putExtra("extra_profile_id", (int) field(details, "profileId"));
        order.setOrder_share_master_id((String) field(details, "masterId"));
        cart.putExtra("extra_data", order);
        cart.putExtra("extra_public_flow_design", (int) field(details, "publicFlowDesign"));
        cart.putExtra("extra_is_from_store", (boolean) field(details, "isFromStore"));
        cart.putExtra("extra_your_store_url", (String) field(details, "storeUrl"));
        cart.putExtra("CALL_API", true);
        PreviewOrderConnectionActivity preview = Robolectric.buildActivity(PreviewOrderConnectionActivity.class, cart).setup().get();
        AppRun.assertShows(preview, "D-101");
        AppRun.assertShows(preview, "3");
        ((EditText) preview.findViewById(R.id.edt_note)).setText("Deliver by Friday");
        tap(preview.findViewById(R.id.btn_place_order));

        AppRun.await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        List<JsonObject> orders = server.records(SELLER, "order");
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).toString(), orders.get(0).toString().contains("Deliver by Friday"));
        assertTrue(orders.get(0).toString(), orders.get(0).toString().contains("D-101"));
        AppRun.settle();
    }

    /** A design the store restricts by stock (the design form's out-of-stock switch) that has none: out of stock, no Done. */
    @Test
    public void restrictedDesignWithoutStockIsOutOfStock() throws Exception {
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String seller = signUp(api, server, "9874000001", "Gupta Fabrics");
        JsonObject design = new JsonObject();
        design.addProperty("designName", "Lotus");
        design.addProperty("designNumber", "D-301");
        design.addProperty("salePrice", "600");
        design.addProperty("storeJSON", "{\"canRestrictByStock\":1}");
        api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute();
        openStore(api, seller, "guptafabrics", "9874000002");

        SharedDesignDialog sheet = quantitySheet(designDetails("9874000002", "D-301"));
        assertEquals(sheet.getString(R.string.error_out_of_stock),
                String.valueOf(((TextInputLayout) sheet.getView().findViewById(R.id.input_quan)).getError()));
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.btn_done).getVisibility());
    }

    /** A design in two colours: Red's quantity typed key by key as 2.5 in the sheet, Done: the cart holds 2.5 of Red. */
    @Test
    public void colourQuantityWithDecimalReachesTheCart() throws Exception {
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String seller = signUp(api, server, "9874000031", "Shah Prints");
        JsonObject design = new JsonObject();
        design.addProperty("designName", "Mango");
        design.addProperty("designNumber", "D-601");
        design.addProperty("salePrice", "250");
        design.addProperty("colorDetails", "[{\"color_id\": \"11\", \"color_name\": \"Red\"}, {\"color_id\": \"12\", \"color_name\": \"Blue\"}]");
        api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute();
        openStore(api, seller, "shahprints", "9874000032");

        ConnectionDesignCatalogueDetails details = designDetails("9874000032", "D-601");
        AppRun.await(() -> { // its details loaded: a quantity a colour
            try {
                return (boolean) field(details, "isColorSizeAll");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        SharedDesignDialog sheet = quantitySheet(details);
        RecyclerView colours = sheet.getView().findViewById(R.id.rv_design);
        AppRun.await(() -> colours.getChildCount() == 2);
        EditText red = colours.getChildAt(0).findViewById(R.id.et_stock);
        tap(red);
        for (String key : new String[]{"2", ".", "5"}) red.append(key);
        tap(sheet.getView().findViewById(R.id.btn_done));
        AppRun.await(() -> !sheet.isAdded());

        JsonObject cart = api.getDeisgnCartSaveConnectionDukan(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                "shahprints", new JsonObject()).execute().body();
        JsonObject first = cart.getAsJsonObject("data").getAsJsonArray("design_info").get(0).getAsJsonObject()
                .getAsJsonArray("color_size_data").get(0).getAsJsonObject();
        assertEquals("Red", first.get("color_name").getAsString());
        assertEquals(2.5, first.getAsJsonArray("size_info").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
    }

    /**
     * A store category of two of the supplier's three designs: on the store's Home page its section, its title above its
     * products and its View all worded on the screen; View all touched: the category's page, titled with its name, lists
     * those two designs and not the third, and a row's touch opens that design's details.
     */
    @Test
    public void storeCategoryListsItsDesigns() throws Exception {
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String seller = signUp(api, server, "9874000011", "Mehta Prints");
        List<String> ids = new ArrayList<>();
        for (String number : new String[]{"D-401", "D-402", "D-403"}) {
            JsonObject design = new JsonObject();
            design.addProperty("designName", "Print " + number);
            design.addProperty("designNumber", number);
            design.addProperty("salePrice", "300");
            ids.add(api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute().body().getAsJsonObject("data")
                    .getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString());
        }
        JsonObject category = new JsonObject(); // as the store screen saves one (YourStoreActivity), its designs put in
        category.addProperty("category_name", "Sarees");
        category.addProperty("parent_category_id", 0);
        category.addProperty("designs", ids.get(0) + "," + ids.get(1));
        api.addUpdateStoreCategory(AppUtils.getUdid(), seller, category).execute();
        openStore(api, seller, "mehtaprints", "9874000012");

        ConnectionDesignSharedActivity store = storeOf("9874000012");
        RecyclerView sections = page(store, ConnectionYourStoreHomeFragment.class).getView().findViewById(R.id.rv_list_bottom);
        AppRun.await(() -> sections.getChildCount() > 0);
        View section = sections.getChildAt(0);
        TextView title = section.findViewById(R.id.txt_header_title);
        TextView viewAll = section.findViewById(R.id.txt_view_all);
        assertEquals("Sarees", title.getText().toString());
        int[] titleAt = new int[2];
        int[] productsAt = new int[2];
        title.getLocationInWindow(titleAt);
        section.findViewById(R.id.rv_order_details).getLocationInWindow(productsAt);
        assertTrue("the section's title above its products", titleAt[1] + title.getHeight() <= productsAt[1]);
        assertEquals(viewAll.getContext().getString(R.string.dash_view_all), viewAll.getText().toString());
        Steps.touchInScroll(viewAll);

        ConnectionDesignCatalogue catalogue = AppRun.next(store, ConnectionDesignCatalogue.class);
        RecyclerView list = catalogue.findViewById(R.id.rv_list);
        AppRun.await(() -> list.getChildCount() == 2);
        assertEquals("Sarees", ((TextView) catalogue.findViewById(R.id.txt_title)).getText().toString());
        AppRun.assertShows(catalogue, "D-401");
        AppRun.assertShows(catalogue, "D-402");
        assertFalse("the third design, not in the category", AppRun.shows(catalogue.getWindow().getDecorView(), "D-403"));
        String first = ((ConnectionResponseDesignInfo) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter())
                .getData().get(0)).getDesign_number();
        Steps.tap(Steps.rowAt(list, 0));
        ConnectionDesignCatalogueDetails details = AppRun.next(catalogue, ConnectionDesignCatalogueDetails.class);
        AppRun.assertShows(details, first);
        // the button that opens the quantity sheet worded as what it does
        assertEquals(details.getString(R.string.label_add_quantity), ((TextView) details.findViewById(R.id.btn_save)).getText().toString());
    }

    /**
     * A store of three categories, each of one of the supplier's designs: its Categories page draws each category's card as
     * tall as what it shows, the three whole in the window at once; the third card touched lists that category's design.
     */
    @Test
    public void storeCategoriesPageDrawsEachCardWhole() throws Exception {
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String seller = signUp(api, server, "9874000021", "Joshi Textiles");
        String[] names = {"Sarees", "Kurtas", "Dupattas"};
        for (int i = 0; i < names.length; i++) {
            JsonObject design = new JsonObject();
            design.addProperty("designName", names[i] + " print");
            design.addProperty("designNumber", "D-50" + (i + 1));
            design.addProperty("salePrice", "300");
            String id = api.insertUpdateDesign(AppUtils.getUdid(), seller, design).execute().body().getAsJsonObject("data")
                    .getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
            JsonObject category = new JsonObject(); // as the store screen saves one (YourStoreActivity), its design put in
            category.addProperty("category_name", names[i]);
            category.addProperty("parent_category_id", 0);
            category.addProperty("designs", id);
            api.addUpdateStoreCategory(AppUtils.getUdid(), seller, category).execute();
        }
        openStore(api, seller, "joshitextiles", "9874000022");

        ConnectionDesignSharedActivity store = storeOf("9874000022");
        Fragment categories = page(store, ConnectionYourStoreCategoriesFragment.class);
        TabLayout storeTabs = (TabLayout) categories.getParentFragment().getView().findViewById(R.id.tabLayout);
        storeTabs.selectTab(storeTabs.getTabAt(1));
        frames(categories.getParentFragment().getView().findViewById(R.id.childViewpager));
        RecyclerView cards = categories.getView().findViewById(R.id.rv_list);
        AppRun.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        assertEquals(3, com.fentador.report.ReportHub.rowsDrawnWhole(cards));
        AppRun.assertShows(store, "Dupattas");
        Steps.tap(Steps.rowAt(cards, 2));
        ConnectionDesignCatalogue catalogue = AppRun.next(store, ConnectionDesignCatalogue.class);
        AppRun.assertShows(catalogue, "D-503");
        assertFalse("another category's design", AppRun.shows(catalogue.getWindow().getDecorView(), "D-501"));
    }

    /** The seller's store link, public, and the buyer as its customer (so the seller is the buyer's connection). */
    private static void openStore(JobCardClient api, String seller, String url, String buyer) throws Exception {
        JsonObject link = new JsonObject();
        link.addProperty("store_url", url);
        link.addProperty("is_public", 1);
        api.updateStoreLink(AppUtils.getUdid(), seller, link).execute();
        JsonObject customer = new JsonObject();
        customer.addProperty("customerName", "Weaves");
        customer.addProperty("mobile", buyer);
        api.insertUpdateCustomer(AppUtils.getUdid(), seller, customer).execute();
    }

    /**
     * The buyer's app from the start: the supplier in the Connection tab, its store's products (All Products), the one
     * design's "View details" touched: its details screen (a new start of the app on a new device: its own local
     * database, not the one the test before left open, whose job slips would put the home screen's help overlay over the
     * list).
     */
    private static ConnectionDesignCatalogueDetails designDetails(String buyer, String designNumber) throws Exception {
        ConnectionDesignSharedActivity store = storeOf(buyer);
        ConnectionYourStoreProductListFragment[] products = {page(store, ConnectionYourStoreProductListFragment.class)};
        // the store opens on its Home page: its sections drawn on the screen, no button without a word over or above them
        List<Fragment> pages = products[0].getParentFragment().getChildFragmentManager().getFragments();
        RecyclerView sections = pages.stream().filter(f -> f instanceof ConnectionYourStoreHomeFragment).findFirst().get()
                .getView().findViewById(R.id.rv_list);
        AppRun.await(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        assertDrawnClear(sections);
        // its Categories page, the store having none: the word that it has none drawn on the screen
        TabLayout storeTabs = (TabLayout) products[0].getParentFragment().getView().findViewById(R.id.tabLayout);
        storeTabs.selectTab(storeTabs.getTabAt(1));
        frames(products[0].getParentFragment().getView().findViewById(R.id.childViewpager));
        TextView none = pages.stream().filter(f -> f instanceof ConnectionYourStoreCategoriesFragment).findFirst().get()
                .getView().findViewById(R.id.txt_error);
        AppRun.await(none::isShown);
        assertEquals(none.getContext().getString(R.string.no_category_found), none.getText().toString());
        assertTrue("the word that there are no categories is on the screen", none.getGlobalVisibleRect(new Rect()));
        storeTabs.selectTab(storeTabs.getTabAt(2)); // All Products
        frames(products[0].getParentFragment().getView().findViewById(R.id.childViewpager));
        RecyclerView list = products[0].getView().findViewById(R.id.rv_list);
        AppRun.await(() -> list.getChildCount() == 1);
        assertDrawnClear(list);
        assertEquals(designNumber, ((ConnectionResponseDesignInfo) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter())
                .getData().get(0)).getDesign_number());
        tap(list.getChildAt(0).findViewById(R.id.btn_view_dtls)); // the product's "View details"
        ConnectionDesignCatalogueDetails details = AppRun.next(store, ConnectionDesignCatalogueDetails.class);
        AppRun.assertShows(details, designNumber);
        return details;
    }

    /** The buyer's app from the start (a new device: see designDetails): the supplier in the Connection tab touched, its store. */
    private static ConnectionDesignSharedActivity storeOf(String buyer) throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home(buyer);
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(3));
        RecyclerView[] connections = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionListFragment && f.getView() != null) connections[0] = f.getView().findViewById(R.id.rv_karigar);
            }
            return connections[0] != null && connections[0].getAdapter() != null && connections[0].getAdapter().getItemCount() > 0;
        });
        AppRun.await(() -> connections[0].getChildCount() == 1);
        frames(home.findViewById(R.id.viewPager)); // the pager's scroll to the tab
        tap(connections[0].getChildAt(0));
        return AppRun.next(home, ConnectionDesignSharedActivity.class);
    }

    /** The page of the store (Home, Categories, All Products) of the class given, once its view is made. */
    private static <T extends Fragment> T page(ConnectionDesignSharedActivity store, Class<T> type) {
        Object[] page = new Object[1];
        AppRun.await(() -> {
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child) && child.getView() != null) page[0] = child;
                }
            }
            return page[0] != null;
        });
        return type.cast(page[0]);
    }

    /** The list's first row drawn whole within the screen, and no shown button without a word drawn over or above it. */
    private static void assertDrawnClear(RecyclerView list) {
        Steps.after(100); // the frames: the list lays its rows out
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull("the first row is drawn", first);
        View row = first.itemView;
        Rect drawn = new Rect();
        assertTrue("the row is drawn on the screen", row.getGlobalVisibleRect(drawn) && drawn.height() == row.getHeight());
        View screen = row.getRootView();
        assertTrue("the row lies within the screen", drawn.top >= 0 && drawn.bottom <= screen.getHeight());
        assertNull("a button with no word over or above the row", wordlessAbove(screen, drawn.bottom));
    }

    /** A shown button under the view with no word, drawn on the screen higher than the bottom given, or null. */
    private static Button wordlessAbove(View view, int bottom) {
        Rect drawn = new Rect();
        if (view instanceof Button && view.isShown() && ((Button) view).getText().length() == 0
                && view.getGlobalVisibleRect(drawn) && drawn.top < bottom) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = wordlessAbove(((ViewGroup) view).getChildAt(i), bottom);
            if (found != null) return found;
        }
        return null;
    }

    /** Add quantity is behind the expiry check: the quantity sheet as that button builds it, from the screen's design and ids. */
    private static SharedDesignDialog quantitySheet(ConnectionDesignCatalogueDetails details) throws Exception {
        ConnectionResponseDesignInfo shown = (ConnectionResponseDesignInfo) field(details, "designInfo");
        SharedDesignDialog sheet = SharedDesignDialog.Companion.newInstance(SharedDesignDialog.Companion.getModeColor(),
                (boolean) field(details, "isColorSizeAll"), (boolean) field(details, "hidePrice"), shown.getColorSizeDataList());
        sheet.setCallback(details);
        sheet.setOrderDetails(shown.getDesign_id(), (String) field(details, "masterId"), (String) field(details, "customerOrgId"),
                (String) field(details, "connectedOrgId"), (String) field(details, "agentOrgId"), (int) field(details, "profileId"),
                (int) field(details, "listType"), (boolean) field(details, "isFromStore"), (String) field(details, "storeUrl"),
                (int) field(details, "categoryId"), (int) field(details, "subCategoryId"));
        sheet.show(details.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /** A business signed up on the server, as the app signs one up: its session token. */
    private static String signUp(JobCardClient api, BackendServer server, String mobile, String name) throws Exception {
        api.login(AppUtils.getUdid(), new LoginRequest(mobile, "+91", 0)).execute();
        String token = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(mobile, "+91", server.otpFor(mobile))).execute()
                .body().getAsJsonObject("data").get("access_token").getAsString();
        api.addOrganization(AppUtils.getUdid(), token, new AddOrganizationRequest(name, "Ramesh", "+91", mobile, "Surat", "",
                "", "", "", "", "1234", "", "", "", "")).execute();
        return token;
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (c != null && java.util.Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A second of frames for a pager's scroll to a page (a scroll moves as the screen draws). */
    private static void frames(View pager) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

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
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
