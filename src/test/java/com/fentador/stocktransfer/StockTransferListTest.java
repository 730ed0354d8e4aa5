/*
 * Checks the transfer list's Sent page against transfers placed on the server through the API
 * client. Each test signs in, adds two offices and posts transfers that have empty design lists.
 * It then rebuilds the home screen so that it knows of more than one office before the list opens.
 * The first test reads the Sent page's adapter directly. The second works the screen by taps on a
 * fixed 400 by 800 dp screen: the tab, the search icon, typed letters, back, and the back arrow.
 */
package com.fentador.stocktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.CreateTransferRequest;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stock sent between the organisation's offices: the transfer list's sent tab shows the transfers the server holds. */
@RunWith(RobolectricTestRunner.class)
public class StockTransferListTest {

    @Test
    public void sentTabShowsTheServersTransfers() throws Exception {
        DashBoardActivity home = AppRun.home("9000000091");
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9000000092", office, "", "", "")).execute();
        }
        // One transfer with no designs and the current time in milliseconds as its date text; its
        // transport name is what the Sent row must carry.
        api.stockTransferSenderInsertUpdate(AppUtils.getUdid(), token, new CreateTransferRequest("", "", "", 1, 0, 0,
                String.valueOf(System.currentTimeMillis()), "Blue Dart", new JsonArray(), new JsonArray())).execute();
        // the home screen learns of the offices when it opens again
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get();
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false));

        // Only the intent the menu item would start is taken, so the test can check its target
        // class before building the list activity from it.
        Intent toList = AppRun.openFromMenu(home, R.id.menu_transfer_stock);
        assertEquals(StockTrasferListActivity.class.getName(), toList.getComponent().getClassName());
        StockTrasferListActivity list = Robolectric.buildActivity(StockTrasferListActivity.class, toList).setup().get();
        ViewPager pages = list.findViewById(R.id.viewpager);
        // Three pages; page 1 is the Sent page read below.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // The pager adapter's cached fragment for page 1, the page just selected.
        TransferStockFragment sent = (TransferStockFragment) ((StockTransferPagerAdapter) pages.getAdapter()).getCachedFragment(1);
        RecyclerView rows = sent.getView().findViewById(R.id.rv_jobslip);
        // Waits until the page's list has a StockTransferAdapter with at least one row; the next
        // lines then require exactly one, the transfer posted above.
        AppRun.await(() -> rows.getAdapter() instanceof StockTransferAdapter && ((StockTransferAdapter) rows.getAdapter()).getData().size() > 0);
        StockTransferAdapter adapter = (StockTransferAdapter) rows.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("Blue Dart", adapter.getData().get(0).getTransport_name());
    }

    /** The Sent tab touched, with two transfers: its search icon shows and opens the search, two letters leave one row; back closes the search, the back arrow asks to leave. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void searchIconOfTheSentTabNarrowsItsRows() throws Exception {
        DashBoardActivity home = AppRun.home("9000000093");
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            Steps.api().addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9000000094", office, "", "", "")).execute();
        }
        // Two transfers whose transport names start with different letters, so typing V then y
        // narrows the list to Vyas Roadways alone.
        for (String transport : new String[] {"Vyas Roadways", "Jhaveri Cargo"}) {
            Steps.api().stockTransferSenderInsertUpdate(AppUtils.getUdid(), token, new CreateTransferRequest("", "", "", 1, 0, 0,
                    String.valueOf(System.currentTimeMillis()), transport, new JsonArray(), new JsonArray())).execute();
        }
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get(); // it learns of the offices
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false));
        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        Steps.after(300);
        // The tab's own view is tapped, so the pager scrolls to page 1 the way a user's tap makes
        // it scroll, rather than jumping there.
        Steps.tap(((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).view);
        ViewPager pages = list.findViewById(R.id.viewpager);
        AppRun.await(() -> { // the frames of the pager's scroll to the page, then its two rows
            Steps.after(300);
            pages.computeScroll();
            // Page 1 is in place when the scroll offset equals one pager width, for example
            // scrollX 400 for a 400-pixel-wide pager; both rows must also be listed.
            return pages.getScrollX() == pages.getWidth() && AppRun.rowsOf(list).size() == 2;
        });
        assertTrue("the search icon is drawn", list.findViewById(R.id.img_right_menu).isShown());
        Steps.tap(list.findViewById(R.id.img_right_menu));
        android.widget.EditText search = list.findViewById(R.id.search);
        AppRun.await(search::isShown);
        // Appended one letter at a time, so each letter reaches the field as its own change, as
        // typed keys would.
        search.append("V");
        search.append("y");
        // Vy matches Vyas Roadways and not Jhaveri Cargo, so exactly one row remains, and it must
        // be that transfer.
        AppRun.await(() -> AppRun.rowsOf(list).size() == 1
                && "Vyas Roadways".equals(((com.fentador.model.TransferStockModel) AppRun.rowsOf(list).get(0)).getTransport_name()));
        list.onBackPressed(); // closes the search, the toolbar row back; its back arrow asks to leave
        assertFalse(search.isShown());
        // Counted before the tap, so the wait below passes only on a dialog that the back arrow
        // shows.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Steps.tap(Steps.backArrow(list));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
    }
}
