package com.fentador.connection;

import static org.junit.Assert.assertEquals;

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
import com.fentador.model.ConnectionModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's connections tab lists a customer that is a business on the app too. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    @Test
    public void connectionsTabShowsCustomerBusiness() throws Exception {
        JobCardClient api = JobCardApplication.getApiClient();
        String other = "9000000151"; // the other business, signed up with its own organisation
        api.login(AppUtils.getUdid(), new LoginRequest(other, "+91", 0)).execute();
        String otherToken = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(other, "+91",
                AppRun.server().otpFor(other))).execute().body().getAsJsonObject("data").get("access_token").getAsString();
        api.addOrganization(AppUtils.getUdid(), otherToken, new AddOrganizationRequest("Ramesh Silks", "Ramesh", "+91",
                other, "Surat", "", "", "", "", "", "1234", "", "", "", "")).execute();

        DashBoardActivity home = AppRun.home("9000000051");
        JsonObject customer = new JsonObject();
        customer.addProperty("customerName", "Ramesh");
        customer.addProperty("mobile", other);
        api.insertUpdateCustomer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), customer).execute();

        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(3));
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConnectionListFragment) list[0] = f.getView().findViewById(R.id.rv_karigar);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list[0].getAdapter();
        assertEquals(1, rows.getData().size());
        assertEquals("Ramesh Silks", ((ConnectionModel) rows.getData().get(0)).getDisplayName());
    }
}
