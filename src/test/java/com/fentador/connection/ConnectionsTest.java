package com.fentador.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.connection.list.ConnectionListFragment;
import com.fentador.designCatalog.CustomerAgentFilterAcitivty;
import com.fentador.model.ConnectionModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's connections tab lists the customers, karigar and agent that are businesses on the app too (one in
 * Gujarat, the others in Rajasthan) and the business that has the user as its customer, by name, each with its city and
 * type; sorted Z-A from the sort menu; two letters in its search narrow the rows,
 * the search row's arrow (drawn with its image) brings them all back; its filter, with the cities listed,
 * picks a state, and the list is asked again for that state: the business in it only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ConnectionsTest {

    @Test
    public void connectionsTabShowsCustomerBusiness() throws Exception {
        AppRun.server(); // the app's API address (run alone, no test before has set it)
        JobCardClient api = JobCardApplication.getApiClient();
        String other = "9000000151"; // the other business, signed up with its own organisation (in Surat, Gujarat)
        String[] rajasthan = {"9000000152", "Jaipur Prints"}; // and one in Jaipur, Rajasthan
        String token = "";
        for (String[] business : new String[][]{{other, "Ramesh Silks", "Surat", "1", "1"}, {rajasthan[0], rajasthan[1], "Jaipur", "8", "3"},
                {"9000000153", "Kavya Zari", "Jaipur", "8", "3"}, {"9000000154", "Anand Agency", "Jaipur", "8", "3"}, {"9000000155", "Zeel Fabrics", "Jaipur", "8", "3"}}) {
            api.login(AppUtils.getUdid(), new LoginRequest(business[0], "+91", 0)).execute();
            String otherToken = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(business[0], "+91",
                    AppRun.server().otpFor(business[0]))).execute().body().getAsJsonObject("data").get("access_token").getAsString();
            api.addOrganization(AppUtils.getUdid(), otherToken, new AddOrganizationRequest(business[1], "Ramesh", "+91",
                    business[0], business[2], "", "", "", "", "", "1234", "", business[3], business[4], "")).execute();
            token = otherToken;
        }
        JsonObject me = new JsonObject(); // Zeel Fabrics has the user as its customer
        me.addProperty("customerName", "Weaves");
        me.addProperty("mobile", "9000000051");
        api.insertUpdateCustomer(AppUtils.getUdid(), token, me).execute();

        DashBoardActivity home = AppRun.home("9000000051");
        for (String mobile : new String[]{other, rajasthan[0]}) {
            JsonObject customer = new JsonObject();
            customer.addProperty("customerName", "Ramesh");
            customer.addProperty("mobile", mobile);
            api.insertUpdateCustomer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), customer).execute();
        }
        JsonObject karigar = new JsonObject(); // the user's karigar and agent
        karigar.addProperty("karigarName", "Kavya");
        karigar.addProperty("mobile", "9000000153");
        api.insertUpdateKarigar(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), karigar).execute();
        JsonObject agent = new JsonObject();
        agent.addProperty("agentName", "Anand");
        agent.addProperty("mobile", "9000000154");
        api.insertUpdateAgent(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), agent).execute();

        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        Steps.tap(tabs.getTabAt(3).view);
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionListFragment) list[0] = f.getView().findViewById(R.id.rv_karigar);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        java.util.function.IntSupplier count = () -> ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size();
        String[][] atoZ = {{"Anand Agency", "Jaipur", "Agent"}, {rajasthan[1], "Jaipur", "Customer"}, {"Kavya Zari", "Jaipur", "Karigar"},
                {"Ramesh Silks", "Surat", "Customer"}, {"Zeel Fabrics", "Jaipur", "Supplier"}}; // A-Z
        AppRun.await(() -> count.getAsInt() == 5);
        for (int i = 0; i < 5; i++) {
            for (String text : atoZ[i]) assertTrue(atoZ[i][0] + ": " + text, AppRun.shows(Steps.rowAt(list[0], i), text));
        }
        Steps.tap(home.findViewById(R.id.img_action)); // the sort menu's Z-A
        Steps.after(0); // the click the touch posted
        android.widget.ListView sorts = (android.widget.ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        Steps.tap(Steps.find(sorts, "Z a"));
        AppRun.await(() -> AppRun.shows(Steps.rowAt(list[0], 0), "Zeel Fabrics"));
        assertTrue(AppRun.shows(Steps.rowAt(list[0], 4), "Anand Agency"));
        Steps.tap(home.findViewById(R.id.img_right_menu)); // the search: two letters
        Steps.after(0);
        ((android.widget.EditText) home.findViewById(R.id.search)).append("ri");
        AppRun.await(() -> count.getAsInt() == 3 && AppRun.shows(Steps.rowAt(list[0], 2), rajasthan[1]));
        android.widget.ImageView arrow = home.findViewById(R.id.img_close_search);
        assertTrue("the search row's back arrow is drawn", arrow.isShown() && arrow.getDrawable() != null);
        Steps.tap(arrow);
        AppRun.await(() -> count.getAsInt() == 5);

        // the filter, touched on the toolbar, lists the 18 cities of the master data; State touched in its menu, a state
        // ticked and Apply touched: the list is asked again with that state's id
        AppRun.masterData();
        AppRun.settle();
        Field client = JobCardApplication.class.getDeclaredField("jobCardClient");
        client.setAccessible(true);
        List<JsonObject> asked = new ArrayList<>(); // the filters of the connection list's calls
        client.set(null, Proxy.newProxyInstance(JobCardClient.class.getClassLoader(), new Class<?>[]{JobCardClient.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getConnectionList")) asked.add((JsonObject) args[args.length - 1]);
                    try {
                        return method.invoke(api, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        try {
            Steps.tap(home.findViewById(R.id.img_filter));
            Intent toFilter = AppRun.nextStarted(home);
            CustomerAgentFilterAcitivty filter = AppRun.start(toFilter, CustomerAgentFilterAcitivty.class);
            RecyclerView cities = filter.findViewById(R.id.rv_city);
            AppRun.await(() -> cities.isShown() && cities.getAdapter() != null);
            assertEquals(18, cities.getAdapter().getItemCount());
            Steps.tap(Steps.find(filter.findViewById(R.id.rv_left_menu), filter.getString(R.string.state)));
            Steps.after(0);
            RecyclerView states = filter.findViewById(R.id.rv_state);
            AppRun.await(() -> states.isShown() && Steps.find(states, "Gujarat") != null);
            Steps.tap(Steps.find(states, "Gujarat"));
            Steps.after(0);
            Steps.tap(Steps.find(filter.findViewById(R.id.rv_left_menu), filter.getString(R.string.city_title)));
            Steps.after(0);
            AppRun.await(() -> cities.isShown() && cities.getAdapter().getItemCount() == 4); // Gujarat's four cities
            Steps.tap(filter.findViewById(R.id.btn_apply));
            Steps.after(0);
            shadowOf(home).receiveResult(toFilter, Activity.RESULT_OK, Steps.resultOf(filter));
            AppRun.await(() -> !asked.isEmpty());
            assertEquals("1", asked.get(asked.size() - 1).get("state_id").getAsString()); // Gujarat's id
            AppRun.settle();
            // listed then: the business in Gujarat, not the one in Rajasthan
            List<?> shown = ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
            assertEquals(1, shown.size());
            assertEquals("Ramesh Silks", ((ConnectionModel) shown.get(0)).getDisplayName());
        } finally {
            client.set(null, api);
        }
    }

    /**
     * Two businesses on the app as customers: the Connection tab, touched, draws both rows, each as tall as what it
     * shows.
     */
    @Test
    public void connectionListDrawsEachRow() throws Exception {
        AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        String[] others = {"9093000001", "9093000002"};
        for (String mobile : others) {
            api.login(AppUtils.getUdid(), new LoginRequest(mobile, "+91", 0)).execute();
            String token = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(mobile, "+91", AppRun.server().otpFor(mobile)))
                    .execute().body().getAsJsonObject("data").get("access_token").getAsString();
            api.addOrganization(AppUtils.getUdid(), token, new AddOrganizationRequest("Silks " + mobile, "Ramesh", "+91",
                    mobile, "Surat", "", "", "", "", "", "1234", "", "1", "1", "")).execute();
        }
        DashBoardActivity home = AppRun.home("9093000003");
        for (String mobile : others) {
            JsonObject customer = new JsonObject();
            customer.addProperty("customerName", "Ramesh");
            customer.addProperty("mobile", mobile);
            api.insertUpdateCustomer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), customer).execute();
        }
        Steps.tap(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(3).view);
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionListFragment) list[0] = f.getView().findViewById(R.id.rv_karigar);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
        });
        AppRun.settle();
        android.view.View second = list[0].getLayoutManager().findViewByPosition(1);
        org.junit.Assert.assertTrue("the second row is drawn within the list", second != null && second.isShown()
                && second.getTop() < list[0].getHeight());
    }
}
