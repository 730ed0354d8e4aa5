/*
 * Covers the material stock screen, reached from the stock screen's second pager page by tapping
 * its first material row. Each test seeds one material row from another device and syncs it. The
 * test then switches the pager to page 1 without animation and opens the add-stock screen for that
 * material. The first test enters quantity and rate on the first row, saves, checks the single
 * server record, and reopens the screen to see the quantity reloaded. The others check that two
 * taka taps leave one dialog fragment and that the row's add-colour button starts the colour
 * selection screen.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.Rows;
import com.fentador.jobslip.SelectColorActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/** Stock: opening stock added to a material from the stock screen's material page, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialStockTest {

    @Test
    public void materialStockIsSaved() throws Exception {
        String mobile = "9500000012";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        // Column names must match the table's fields; the id 801 is the value the saved record's
        // material_id is checked against.
        other.row("tbl_MaterialMaster", "pk_materialID", "801", "materialName", "Silk Thread", "unit", "Meter").pushAndPull();

        StockActivity stock = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        ((ViewPager) stock.findViewById(R.id.container)).setCurrentItem(1, false);
        // Passing R.id.rv selects the list on the now-current materials page.
        RecyclerView materials = Rows.shownList(stock, R.id.rv);
        Rows.tap(materials, 0);
        AddMaterialStockActivity add = AppRun.next(stock, AddMaterialStockActivity.class);
        RecyclerView rows = add.findViewById(R.id.rv_taka);
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_qnty)).setText("25");
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_rate)).setText("12");
        // performClick calls the click listener directly, with no touch events.
        add.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        // Saving reaches the server asynchronously, so the test polls the records for this mobile
        // until one appears.
        AppRun.await(() -> !server.records(mobile, "stock").isEmpty());
        List<JsonObject> saved = server.records(mobile, "stock");
        // Exactly one record is expected, so a save that posted twice fails here.
        assertEquals(1, saved.size());
        assertEquals("801", saved.get(0).get("material_id").getAsString());
        // Numbers are compared as doubles with a 0.001 tolerance.
        assertEquals(25, saved.get(0).get("quantity").getAsDouble(), 0.001);
        assertEquals(12, saved.get(0).get("rate").getAsDouble(), 0.001);

        // opened again, the material's stock row holds the 25
        Rows.tap(materials, 0);
        AddMaterialStockActivity again = AppRun.next(stock, AddMaterialStockActivity.class);
        RecyclerView reloaded = again.findViewById(R.id.rv_taka);
        // startsWith rather than equals, so a reloaded value written with a fraction, such as
        // 25.0, also passes.
        AppRun.await(() -> ((EditText) Rows.rowView(reloaded, 0).findViewById(R.id.edt_qnty)).getText().toString().startsWith("25"));
    }

    /** The taka icon tapped twice: one taka dialog, the earlier one replaced, not two stacked. */
    @Test
    public void takaIconTappedTwiceShowsOneDialog() throws Exception {
        DashBoardActivity home = AppRun.home("9500000812");
        Rows.fromOtherDevice().row("tbl_MaterialMaster", "pk_materialID", "802", "materialName", "Zari Lace", "unit", "Meter").pushAndPull();
        StockActivity stock = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        ((ViewPager) stock.findViewById(R.id.container)).setCurrentItem(1, false);
        Rows.tap(Rows.shownList(stock, R.id.rv), 0);
        AddMaterialStockActivity add = AppRun.next(stock, AddMaterialStockActivity.class);
        View taka = Rows.rowView(add.findViewById(R.id.rv_taka), 0).findViewById(R.id.img_taka);
        // Idling after each click lets the dialog's fragment transaction commit before the next
        // tap.
        taka.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        taka.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getFragments lists only fragments still added, so a second stacked dialog would make the
        // count 2.
        assertEquals(1, add.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddTakaDialogFragment).count());
    }

    /** A material row's "Add color" tapped: the colour selection opens for that row. */
    @Test
    public void addColorOpensColorSelection() throws Exception {
        DashBoardActivity home = AppRun.home("9500000813");
        Rows.fromOtherDevice().row("tbl_MaterialMaster", "pk_materialID", "803", "materialName", "Cotton Yarn", "unit", "Meter").pushAndPull();
        StockActivity stock = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        ((ViewPager) stock.findViewById(R.id.container)).setCurrentItem(1, false);
        Rows.tap(Rows.shownList(stock, R.id.rv), 0);
        AddMaterialStockActivity add = AppRun.next(stock, AddMaterialStockActivity.class);
        TextView addColor = Rows.rowView(add.findViewById(R.id.rv_taka), 0).findViewById(R.id.btn_add_color_item);
        // The button must carry the add_color string resource, checked against the current
        // locale's text.
        assertEquals(add.getString(R.string.add_color), addColor.getText().toString());
        addColor.performClick();
        // getNextStartedActivity returns null when nothing started; mapping null to null makes the
        // assert report the expected class name instead of throwing.
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectColorActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }
}
