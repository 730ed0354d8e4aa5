package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.jobslip.Rows;
import com.fentador.model.DesignModel;
import com.fentador.order.Steps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import standin.backend.BackendServer;

/** Stock: opening stock added to a design from the stock screen, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddStockTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void designStockIsSaved() throws Exception {
        String mobile = "9500000011";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        other.slipMasters(null).pushAndPull();

        StockActivity stock = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        Rows.shownList(stock);
        // search opened by its icon, then closed by the close-search icon (drawn), each touched at its centre: the
        // search bar goes and the designs are listed again
        Steps.tap(stock.findViewById(R.id.img_right_menu));
        Steps.after(0); // the click the touch posted
        assertTrue(stock.findViewById(R.id.rel_search).isShown());
        ImageView closeSearch = stock.findViewById(R.id.img_close_search);
        assertNotNull("the close-search icon is drawn", closeSearch.getDrawable());
        Steps.tap(closeSearch);
        Steps.after(0);
        assertFalse(stock.findViewById(R.id.rel_search).isShown());
        RecyclerView designs = Rows.shownList(stock);
        Rows.tap(designs, 0);
        AddStockActivity add = AppRun.next(stock, AddStockActivity.class);
        ((EditText) add.findViewById(R.id.edt_qty)).setText("10");
        ((EditText) add.findViewById(R.id.edt_rate)).setText("450");
        add.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        AppRun.await(() -> !server.records(mobile, "stock").isEmpty());
        List<JsonObject> saved = server.records(mobile, "stock");
        assertEquals(1, saved.size());
        String designId = ((DesignModel) ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData().get(0)).getDesignId();
        assertEquals(designId, saved.get(0).get("design_id").getAsString());
        assertEquals(10, saved.get(0).get("quantity").getAsDouble(), 0.001);
        assertEquals(450, saved.get(0).get("rate").getAsDouble(), 0.001);

        // the design's stock screen, opened again, shows the 10 pieces
        Rows.tap(designs, 0);
        AddStockActivity again = AppRun.next(stock, AddStockActivity.class);
        AppRun.await(() -> ((EditText) again.findViewById(R.id.edt_qty)).getText().toString().equals("10"));
    }

    @Test
    public void designsStayWhenTheNextPageIsAskedBeforeTheReloadRuns() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000013");
        other.slipMasters(null).pushAndPull();

        // the app's background tasks run when the test says, as on a busy device: the first load and the tab's reload
        // (100 ms later) are both asked for before either runs
        Queue<Runnable> tasks = new ArrayDeque<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        StockActivity stock = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        Steps.after(200);
        while (!tasks.isEmpty()) { // each answered before the next runs: the first load's list asks for the next page
            tasks.poll().run();
            Steps.after(100);
        }
        assertFalse(AppRun.rowsOf(stock).isEmpty());
    }
}
