/*
 * Checks that a connection's Sales Order tab lists only the orders made for that customer. Through
 * the API, a second account signs in by OTP and creates its own organization. The main account
 * then signs in, adds a customer with the second account's mobile number and sends two orders. One
 * is for that customer with a 12-piece line; the other is a walk-in order with no customer and no
 * lines. The test opens the connection screen with the customer id and the other organization's
 * id, moves to the Sales Order page and expects one row.
 */
package com.fentador.connection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.model.ConnectionOrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A connection (a customer that is a business on the app too): its Sales Order tab lists the orders made for it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionOrdersTest {

    @Test
    public void salesOrderTabListsTheCustomersOrders() throws Exception {
        AppRun.server(); // the app's API address (run alone, no test before has set it)
        JobCardClient api = JobCardApplication.getApiClient();
        String other = "9000000181";
        // Signing in takes two calls: login, then verifyotp with the OTP the test server gives for
        // that number, whose reply holds data.access_token.
        api.login(AppUtils.getUdid(), new LoginRequest(other, "+91", 0)).execute();
        String otherToken = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(other, "+91",
                AppRun.server().otpFor(other))).execute().body().getAsJsonObject("data").get("access_token").getAsString();
        // The new organization's id is passed to the connection screen as extra_id.
        String otherOrg = api.addOrganization(AppUtils.getUdid(), otherToken, new AddOrganizationRequest("Gupta Sarees", "Gupta",
                "+91", other, "Surat", "", "", "", "", "", "1234", "", "", "", "")).execute().body().getAsJsonObject("data")
                .get("organization_id").getAsString();

        // The main account signs in; its token is then read from prefs for the calls below.
        AppRun.home("9000000081");
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        JsonObject customer = new JsonObject();
        customer.addProperty("customerName", "Gupta");
        // The customer's mobile is the second account's number.
        customer.addProperty("mobile", other);
        String customerId = api.insertUpdateCustomer(AppUtils.getUdid(), token, customer).execute().body()
                .getAsJsonObject("data").get("pk_customerOrgID").getAsString();
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "7001");
        line.addProperty("quantity", 12);
        lines.add(line);
        // The customer's own order: one line of 12 pieces. The row check below expects this
        // quantity.
        api.addUpdateSalesOrder(AppUtils.getUdid(), token, new CreateSalesOrderRequest("", customerId, "Gupta", "", "",
                "16/12/2026", "20/12/2026", "1", "", "", "", "", "", lines, null, null, "0")).execute();
        // A walk-in order with an empty customer id and no lines. The single-row check shows it is
        // left out.
        api.addUpdateSalesOrder(AppUtils.getUdid(), token, new CreateSalesOrderRequest("", "", "Walk-in", "", "",
                "16/12/2026", "20/12/2026", "1", "", "", "", "", "", new JsonArray(), null, null, "0")).execute();

        // the connection as the connections list opens it
        ConnectionDesignSharedActivity connection = AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                ConnectionDesignSharedActivity.class).putExtra(DatabaseSchema.extraCustomerOrgId, customerId)
                .putExtra("extra_id", otherOrg).putExtra("extra_profile_id", 2).putExtra("extra_title", "Gupta Sarees"),
                ConnectionDesignSharedActivity.class);
        ViewPager pages = connection.findViewById(R.id.viewpager);
        // Picks the page whose title matches the sales order string. If none matches, the page
        // stays as it was.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (connection.getString(R.string.sales_ord).contentEquals(pages.getAdapter().getPageTitle(i))) {
                pages.setCurrentItem(i, false);
            }
        }
        List<Object> rows = AppRun.rowsOf(connection);
        // Only the customer's order, not the walk-in one.
        assertEquals(1, rows.size());
        ConnectionOrderModel order = (ConnectionOrderModel) rows.get(0);
        // 12 from the order's only line, compared exactly with a delta of 0.
        assertEquals(12, order.getOrder_qty(), 0);
        assertEquals(customerId, order.getCustomer_org_id());
    }
}
