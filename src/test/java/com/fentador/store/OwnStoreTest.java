package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.connection.YourStoreFragment;
import com.fentador.model.StoreCategoryModel;
import com.fentador.yourstore.YourStoreActivity;
import com.fentador.yourstore.YourStoreCategoryDetailActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The own online store, from the home screen's Store tab: a category added to it. */
@RunWith(RobolectricTestRunner.class)
public class OwnStoreTest {

    @Test
    public void categoryAddedToOwnStoreIsSavedAndOpened() throws Exception {
        DashBoardActivity home = AppRun.home("9300000030");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(2));
        YourStoreFragment[] tab = new YourStoreFragment[1];
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof YourStoreFragment && f.getView() != null) tab[0] = (YourStoreFragment) f;
            }
            return tab[0] != null;
        });
        tab[0].getView().findViewById(R.id.btn_try).performClick(); // "Open your online store"
        YourStoreActivity store = AppRun.next(home, YourStoreActivity.class);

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
        YourStoreCategoryDetailActivity category = AppRun.start(detail, YourStoreCategoryDetailActivity.class);
        assertEquals("Sarees", ((StoreCategoryModel) detail.getSerializableExtra("extra_data")).getCategory_name());
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.assertShows(store, "Sarees");
    }
}
