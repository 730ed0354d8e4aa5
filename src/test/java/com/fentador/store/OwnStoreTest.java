package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.HomeShortcutTeamTest;
import com.fentador.R;
import com.fentador.connection.YourStoreFragment;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.StoreCategoryModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.yourstore.YourStoreActivity;
import com.fentador.yourstore.YourStoreCategoryDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The own online store, from the home screen's Store tab: opened from the tab; a category added to it, its product's menu. */
@RunWith(RobolectricTestRunner.class)
public class OwnStoreTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a phone's window: the tab and the button touched where they are drawn
    public void categoryAddedToOwnStoreIsSavedAndOpened() throws Exception {
        DashBoardActivity home = AppRun.home("9300000030");
        JsonObject masters = new JsonObject(); // a design of the organisation's, for the category
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5330", DesignMasterTable.designNumber, "D-330",
                DesignMasterTable.designName, "Rose");
        Steps.pushAndPull(masters);
        YourStoreActivity store = openOwnStore(home);

        store.findViewById(R.id.btnAddCategory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Sarees");
        dialog.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        AppRun.await(() -> server.records("9300000030", "storecategory").toString().contains("Sarees"));
        // a new category opens half a second later, for its designs
        AppRun.await(() -> { // counted from the app's reading of the save's answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(store).peekNextStartedActivity() != null;
        });
        Intent detail = AppRun.nextStarted(store);
        // the design put in the category (what its "Add product" sends)
        JsonObject product = new JsonObject();
        product.addProperty("category_id", server.records("9300000030", "storecategory").get(0).get("category_id").getAsString());
        product.addProperty("designs", "5330");
        Steps.api().addUpdateDesginForStoreCategory(AppUtils.getUdid(), Steps.token(), product).execute();
        YourStoreCategoryDetailActivity category = AppRun.start(detail, YourStoreCategoryDetailActivity.class);
        assertEquals("Sarees", ((StoreCategoryModel) detail.getSerializableExtra("extra_data")).getCategory_name());

        // the product's menu icon, touched at its drawn centre: its menu (edit, delete, out of stock) opens
        Steps.tap(Steps.rowAt(category.findViewById(R.id.rvProduct), 0).findViewById(R.id.imgMore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        assertEquals(category.getString(R.string.edit_design), ((ListView) menu.getContentView()).getAdapter().getItem(0));
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.assertShows(store, "Sarees");
        Steps.tap(Steps.backArrow(store)); // the back arrow asks before leaving: Yes closes the store's screen
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Steps.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        AppRun.await(store::isFinishing);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aCategoryTappedOpensItsScreenOnce() throws Exception {
        DashBoardActivity home = AppRun.home("9300000031");
        JsonObject category = new JsonObject(); // a category saved before the store opens (its link still empty)
        category.addProperty("category_name", "Lehengas");
        category.addProperty("status", 1);
        category.addProperty("parent_category_id", 0);
        category.addProperty("category_id", 0);
        category.addProperty("is_parent", 1);
        category.addProperty("is_private", 0);
        Steps.api().addUpdateStoreCategory(AppUtils.getUdid(), Steps.token(), category).execute();
        YourStoreActivity store = openOwnStore(home);
        AppRun.assertShows(store, "Lehengas");

        Steps.tap(Steps.rowAt(store.findViewById(R.id.recyclerview), 0).findViewById(R.id.txtDesignName));
        assertEquals(YourStoreCategoryDetailActivity.class.getName(), AppRun.nextStarted(store).getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one tap, one screen", null, shadowOf(store).getNextStartedActivity());
    }

    /**
     * The home's Store tab touched, then its "Open your online store" (the store not yet opened: the button under the
     * message, over the empty pager, drawn whole on the window): your store's screen starts.
     */
    private static YourStoreActivity openOwnStore(DashBoardActivity home) {
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        Steps.tap(tabs.getTabAt(2).view);
        HomeShortcutTeamTest.pageScrolledIn(home);
        YourStoreFragment[] tab = new YourStoreFragment[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof YourStoreFragment && f.getView() != null && f.isResumed()) tab[0] = (YourStoreFragment) f;
            }
            return tab[0] != null;
        });
        View open = tab[0].requireView().findViewById(R.id.btn_try);
        AppRun.await(() -> open.isShown() && open.getHeight() > 0);
        assertEquals(home.getString(R.string.open_your_online_store), ((TextView) open).getText().toString());
        Rect shown = new Rect();
        assertTrue("the button is drawn on the window", open.getGlobalVisibleRect(shown) && shown.height() == open.getHeight());
        Steps.tap(open);
        return AppRun.next(home, YourStoreActivity.class);
    }
}
