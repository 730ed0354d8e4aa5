/*
 * Robolectric tests of the design tab's list, its filter, rate changes and the ways picked designs
 * are shared. Most tests seed rows through an OtherDevice, start a home screen from the pulled
 * intent and open the tab by touch. Results are read from the list adapter, the backend's records,
 * started intents and written files. Where a step stops at the expiry dialog, the test checks that
 * the dialog appeared and then calls the private method behind it by reflection. Private helpers
 * touch views at their drawn centre, pick words from drop-down popups, wait for list rows and
 * advance the pager by drawing frames.
 */
package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.VideoActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.database.TagMappingTable;
import com.fentador.database.TagMasterTable;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.designCatalog.CustomerAgentFilterAcitivty;
import com.fentador.designCatalog.CustomerAgentSelectionAcitivty;
import com.fentador.designCatalog.CustomerListFragment;
import com.fentador.designCatalog.DesignShareActivity;
import com.fentador.designCatalog.DesignWiseFilterActivity;
import com.fentador.designCatalog.ShareMenuBottomSheet;
import com.fentador.masters.OtherDevice;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.order.Steps;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import standin.backend.BackendServer;

/** Design catalogue: the design tab's list and its filter. */
@RunWith(RobolectricTestRunner.class)
public class DesignCatalogueTest {

    /**
     * Seeds four designs, two tags and four tag mappings. It then checks that a price range, each
     * of three sort orders, and the All and Any tag matches each give their own list, with the
     * names in an exact order.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachFilterChoiceGivesItsOwnList() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9879000001");
        // Each entry is a key, a name and a sale price. Only Kurta, at 650, lies within the 600 to
        // 700 range typed below.
        String[][] designs = {{"d-1", "Saree", "500"}, {"d-2", "Kurta", "650"}, {"d-3", "Lehenga", "800"}, {"d-4", "Anarkali", "950"}};
        for (String[] d : designs) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, d[0],
                    DesignMasterTable.designName, d[1], DesignMasterTable.designNumber, "DES-" + d[0], DesignMasterTable.salePrice, d[2]);
        }
        device.row(TagMasterTable.tableName, TagMasterTable.class, TagMasterTable.primaryKey, "t-1", TagMasterTable.tagName, "Festive");
        device.row(TagMasterTable.tableName, TagMasterTable.class, TagMasterTable.primaryKey, "t-2", TagMasterTable.tagName, "Silk");
        String[][] mappings = {{"t-1", "d-1"}, {"t-1", "d-2"}, {"t-2", "d-2"}, {"t-2", "d-3"}}; // Festive: Saree, Kurta; Silk: Kurta, Lehenga
        for (String[] m : mappings) {
            // Each mapping's key joins its tag key and design key, for example t-1d-1. tagKey and
            // itemTypeId tie the tag to the design.
            device.row(TagMappingTable.tableName, TagMappingTable.class, TagMappingTable.primaryKey, m[0] + m[1],
                    TagMappingTable.tagKey, m[0], TagMappingTable.itemTypeId, m[1]);
        }
        Intent start = device.pushAndPull();
        // Both the designs and the mappings must be local before home is built, so the tag filter
        // has data to work with.
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 4
                && JobCardApplication.database.getRecordCount(TagMappingTable.tableName) == 4);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 4);

        // a price range typed: 600 to 700
        DesignWiseFilterActivity filter = openFilter(home);
        ((EditText) filter.findViewById(R.id.edt_min_price)).setText("600");
        ((EditText) filter.findViewById(R.id.edt_max_price)).setText("700");
        // apply needs the joined names to equal the expected string exactly, so the range must
        // list Kurta and nothing else.
        apply(home, filter, catalogue, "Kurta");

        // each sort word, the range cleared
        String[][] sorts = {{home.getString(R.string.sort_by_a_z), "Anarkali, Kurta, Lehenga, Saree"},
                {home.getString(R.string.sort_by_z_a), "Saree, Lehenga, Kurta, Anarkali"},
                {home.getString(R.string.sort_latest_design), "Anarkali, Lehenga, Kurta, Saree"}};
        // Latest first gives Anarkali, Lehenga, Kurta, Saree, which is the reverse of the seeding
        // order d-1 to d-4. A-Z and Z-A are plain name orders.
        for (String[] sort : sorts) {
            filter = openFilter(home);
            // Clear all drops the earlier range and sort, so each sort runs over all four designs.
            tap(filter.findViewById(R.id.btn_clear_all));
            pick(filter, R.id.edt_sort_selection, sort[0]);
            apply(home, filter, catalogue, sort[1]);
        }

        // Festive and Silk picked: All, then Any (sorted A-Z)
        filter = openFilter(home);
        tap(filter.findViewById(R.id.btn_clear_all));
        // The tags button swaps the form for the tag list, and a second tap on it brings the form
        // back.
        tap(filter.findViewById(R.id.btn_tags));
        RecyclerView tags = filter.findViewById(R.id.rv_design_tags);
        // The tag list fills in later, so the test waits until both tags are rows before tapping
        // them.
        AppRun.await(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 2);
        tap(row(tags, 0).findViewById(R.id.txt_tag_name));
        tap(row(tags, 1).findViewById(R.id.txt_tag_name));
        tap(filter.findViewById(R.id.btn_tags)); // the form again
        // All keeps designs that carry both Festive and Silk. Only d-2 (Kurta) has both mappings.
        pick(filter, R.id.edt_filter_selection, home.getString(R.string.all));
        apply(home, filter, catalogue, "Kurta");
        // The filter opens again without Clear all, so the tags picked before must still apply.
        // With Any, every design carrying either tag is listed: Saree, Kurta and Lehenga in A-Z
        // order, while Anarkali has no tag.
        filter = openFilter(home);
        pick(filter, R.id.edt_filter_selection, home.getString(R.string.any));
        apply(home, filter, catalogue, "Kurta, Lehenga, Saree");
    }

    /** The filter, opened by a touch on the design tab's filter icon. */
    private static DesignWiseFilterActivity openFilter(DashBoardActivity home) {
        // in touch mode, as a phone's windows are: a field that lets its focus go hands it to no other (the tags' search
        // box takes any focus handed to it as its opening, and the filter closes it again at each toolbar fold)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // img_action is the toolbar icon touched to open the filter, and AppRun.next returns the
        // DesignWiseFilterActivity that it starts.
        tap(home.findViewById(R.id.img_action));
        return AppRun.next(home, DesignWiseFilterActivity.class);
    }

    /** A touch on the field, then on the word in the list it drops. */
    private static void pick(DesignWiseFilterActivity filter, int field, String word) {
        tap(filter.findViewById(field));
        // The drop-down opened by the tap is the application's latest popup window, and its
        // content view is a ListView of words.
        ListView words = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View row = null;
        // Only the ListView's laid-out children are searched, so the word must be among the rows
        // drawn. The last match is kept.
        for (int i = 0; i < words.getChildCount(); i++) {
            if (AppRun.shows(words.getChildAt(i), word)) row = words.getChildAt(i);
        }
        assertNotNull(word + " listed", row);
        tap(row);
        // Once the row is touched, the field itself must show the picked word.
        assertEquals(word, ((EditText) filter.findViewById(field)).getText().toString());
    }

    /** A touch at the view's drawn centre, and the click it posts. */
    private static void tap(View view) {
        // Steps.tap touches the view, and the idle then runs the click the touch posts.
        Steps.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Apply touched: the catalogue lists the designs named, in that order. */
    private static void apply(DashBoardActivity home, DesignWiseFilterActivity filter, DesignCatalogueFragment catalogue, String names) {
        // Apply must finish the filter before its result is read.
        tap(filter.findViewById(R.id.btn_apply));
        assertTrue(filter.isFinishing());
        // The filter's own start intent, result code and result intent are passed to home through
        // receiveResult, as the platform would do on return.
        shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        List<String> listed = new ArrayList<>();
        // listed is cleared and refilled on every poll, so only the latest list counts. The poll
        // ends only when the names, joined with ", ", equal names in the same order.
        AppRun.await(() -> {
            listed.clear();
            shown(catalogue).forEach(d -> listed.add(d.getDesignName()));
            return String.join(", ", listed).equals(names);
        });
    }

    /**
     * Saves a new design from the add screen, getting past the expiry dialog by reflection. The
     * backend must then get a design record, and the catalogue must list exactly one design, named
     * Lehenga 101.
     */
    @Test
    public void designSavedFromItsScreenIsListedInTheCatalogue() throws Exception {
        OtherDevice.fresh(); // this test's database: the catalogue lists what this test saved
        String mobile = "9200000032";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        // The menu selection posts the tab change, and the idle runs it before the fragment is
        // looked up.
        home.onMenuItemSelected(R.id.menu_design_catalog);
        shadowOf(Looper.getMainLooper()).idle();
        DesignCatalogueFragment catalogue = catalogue(home);
        catalogue.requireView().findViewById(R.id.fabAddDesign).performClick();
        Intent add = AppRun.nextStarted(home);
        AddNewDesignActivity screen = AppRun.start(add, AddNewDesignActivity.class);
        ((EditText) screen.findViewById(R.id.edt_design_name)).setText("Lehenga 101");
        ((EditText) screen.findViewById(R.id.edt_sales_price)).setText("550");
        // The dialog count is taken before Save, so exactly one new dialog must appear.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the save stops at the expiry check", shown + 1, ShadowDialog.getShownDialogs().size());

        // behind the checks that the save button makes (the subscription, the plan's design limit): the save itself
        Method save = AddNewDesignActivity.class.getDeclaredMethod("buildAndSaveDesign");
        // buildAndSaveDesign is private, so it is made accessible before it is invoked on the
        // screen.
        save.setAccessible(true);
        save.invoke(screen);
        // The test waits first for the backend to hold the design, and then for the screen to
        // finish, before its result goes back to home.
        AppRun.await(() -> !server.records(mobile, "design").isEmpty());
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
        // The add screen's result is handed to home through receiveResult, using the same intent
        // that started it.
        shadowOf(home).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        AppRun.await(() -> shown(catalogue).size() == 1);
        assertEquals("Lehenga 101", shown(catalogue).get(0).getDesignName());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void designsPickedByLongPressGoOutAsVideoWithTheirPhotos() throws Exception {
        // Two designs, each with one image row, are picked by a long press and then a tap and
        // shared as Video with another app. The VideoActivity intent must carry both first photos
        // and both design ids.
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000033");
        for (String id : new String[]{"101", "102"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id);
            // Each image key is "2" + the design id, for example 2101. Its typeId is the design's
            // key, its name is id + ".jpg", and its item index is 0.
            device.row(ImagesTable.tableName, ImagesTable.class, ImagesTable.primaryKeyColumn, "2" + id,
                    ImagesTable.typeColumn, "4", ImagesTable.typeIdColumn, id, ImagesTable.imageNameColumn, id + ".jpg",
                    ImagesTable.itemIndexNoColumn, "0");
        }
        // this device starts again with the designs and their photos pulled in
        Intent start = device.pushAndPull();
        // The test waits for both designs and both image rows so that each listed design has its
        // photo.
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 2
                && JobCardApplication.database.getRecordCount(ImagesTable.tableName) == 2);
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        // the design tab, as a user opens it: a tap on its tab in the bottom bar, under the pages
        View designTab = ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(1).view;
        // The tab must have a height and a visible rectangle, so the touch lands on a drawn view.
        assertTrue("tab on the screen", designTab.getHeight() > 0 && designTab.getGlobalVisibleRect(new Rect()));
        // A 50 ms hold is a tap, not a long press.
        touch(designTab, 50);
        pageScrolledIn(home);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 2);

        // each design of the list carries its photos: the row's picture, and what Share > Video sends (image[0] each)
        for (DesignModel design : shown(catalogue)) {
            // Each design must hold exactly one image. Its name equals the row's picture URL,
            // which ends with the design id + ".jpg", for example 101.jpg.
            assertEquals(1, design.getImage().size());
            assertTrue(design.getImgUrl().endsWith(design.getDesignId() + ".jpg"));
            assertEquals(design.getImgUrl(), design.getImage().get(0).getImageName());
        }

        // the rows have room on the home screen: a long press on one starts picking designs, a tap picks another
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        View first = row(list, 0);
        // The row must be laid out and visible before a touch at its centre can reach the list.
        assertTrue("row on the screen", first.getHeight() > 0 && first.getGlobalVisibleRect(new Rect()));
        // A hold 100 ms past the long-press timeout starts picking and shows the share bar. The
        // plain tap that follows adds the second design.
        touch(first, ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue("the share bar shows", catalogue.isShareCardVisible());
        AppRun.assertShows(home, "Select Design (1)");
        touch(row(list, 1), 50);
        AppRun.assertShows(home, "Select Design (2)");

        // Share: the menu of what to send; Video, with another app
        catalogue.requireView().findViewById(R.id.txtShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share menu is the support fragment tagged BottomSheet, and it must be a visible
        // ShareMenuBottomSheet.
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        assertTrue("share menu shown", sheet instanceof ShareMenuBottomSheet && sheet.isVisible());
        RecyclerView kinds = sheet.requireView().findViewById(R.id.rvMenu);
        View video = null;
        // The Video row is found by its text. The last match is kept, and if none matches the
        // assertion fails.
        for (int i = 0; i < kinds.getAdapter().getItemCount(); i++) {
            View kind = row(kinds, i);
            if (AppRun.shows(kind, "Video")) video = kind;
        }
        assertNotNull("a Video row", video);
        // The Video row shows its WhatsApp icon, but the touch goes to its other-apps text.
        assertTrue(video.findViewById(R.id.iconWhatsapp).isShown());
        tap(video.findViewById(R.id.txtOther)); // its "Share with other apps", as drawn

        // the video screen, with the picked designs and the first photo of each
        Intent open = AppRun.nextStarted(home);
        AppRun.start(open, VideoActivity.class);
        List<String> photos = new ArrayList<>();
        // extra_list_data holds ImageModel entries. The regex removes everything up to the last
        // slash, leaving only the file name.
        for (Object image : (List<?>) open.getSerializableExtra("extra_list_data")) {
            photos.add(((ImageModel) image).getImageName().replaceAll(".*/", ""));
        }
        // extra_data holds the picked design ids. They are copied into a new list so they can be
        // sorted.
        List<Object> ids = new ArrayList<>((List<?>) open.getSerializableExtra("extra_data"));
        // Both lists are sorted before the comparison, so the order in which the designs were
        // picked does not matter. ids.sort(null) uses the elements' natural order.
        Collections.sort(photos);
        ids.sort(null);
        assertEquals(Arrays.asList("101.jpg", "102.jpg"), photos);
        assertEquals(Arrays.asList("101", "102"), ids);
    }

    /**
     * Three designs priced 500. The first two are picked and lowered by 50 through More > the rate
     * change, so they must read 450 while the third stays at 500.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void rateOfPickedDesignsIsLoweredByTheAmountGiven() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000034");
        for (String id : new String[]{"301", "302", "303"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id,
                    DesignMasterTable.salePrice, "500");
        }
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 3);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 3);

        // two designs picked (a long press, then a tap), then More > the rate change
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        List<String> picked = new ArrayList<>();
        touch(row(list, 0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(row(list, 1), 50);
        AppRun.assertShows(home, "Select Design (2)");
        // The ids are taken from list positions 0 and 1, the two rows that were touched.
        picked.add(shown(catalogue).get(0).getDesignId());
        picked.add(shown(catalogue).get(1).getDesignId());
        catalogue.requireView().findViewById(R.id.txtMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        RecyclerView menu = sheet.requireView().findViewById(R.id.rvMenu);
        View rate = null;
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // The rate change row is found by its text, and the last match is kept.
            if (AppRun.shows(row(menu, i), home.getString(R.string.update_rate))) rate = row(menu, i);
        }
        assertNotNull("a rate change row", rate);
        tap(com.fentador.order.Steps.find(rate, home.getString(R.string.update_rate))); // the row's word, as drawn

        // the dialog: 50 less in MRP, saved
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("rate dialog shown", dialog);
        ((EditText) dialog.requireView().findViewById(R.id.edt_rate_value)).setText("50");
        // Save is found by its drawn text and touched like a finger, not clicked.
        touch(com.fentador.order.Steps.find(dialog.requireView(), home.getString(R.string.save)), 50); // its Save, as drawn

        // Each design's price is polled on its own. If the design is missing from the list, the
        // poll returns false. For example, picked 301 must read 500 − 50 = 450.
        for (String id : new String[]{"301", "302", "303"}) {
            // price is declared inside the loop, so each lambda captures its own effectively final
            // value.
            String price = picked.contains(id) ? "450" : "500";
            AppRun.await(() -> {
                for (DesignModel design : shown(catalogue)) {
                    if (design.getDesignId().equals(id)) return price.equals(design.getSalePrice());
                }
                return false;
            });
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void rateOfADesignPricedInPaiseIsLoweredToo() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000134");
        // The sale price has a fractional part, 499.5.
        device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, "311",
                DesignMasterTable.designName, "Design 311", DesignMasterTable.designNumber, "DES-311",
                DesignMasterTable.salePrice, "499.5");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 1);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 1);

        // the design picked by a long press, then More > the rate change, 50 less, saved
        touch(row(catalogue.requireView().findViewById(R.id.mRecyclerView), 0), ViewConfiguration.getLongPressTimeout() + 100);
        catalogue.requireView().findViewById(R.id.txtMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = home.getSupportFragmentManager().findFragmentByTag("BottomSheet").requireView().findViewById(R.id.rvMenu);
        // The first row showing the rate change text is tapped, and the loop stops there.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (AppRun.shows(row(menu, i), home.getString(R.string.update_rate))) {
                tap(Steps.find(row(menu, i), home.getString(R.string.update_rate)));
                break;
            }
        }
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.requireView().findViewById(R.id.edt_rate_value)).setText("50");
        touch(Steps.find(dialog.requireView(), home.getString(R.string.save)), 50);

        // The sale price is compared as text, so after lowering by 50 it must read exactly 449.5
        // (499.5 − 50).
        AppRun.await(() -> "449.5".equals(shown(catalogue).get(0).getSalePrice()));
    }

    /**
     * Two designs whose PNG photos are uploaded to the backend are picked and shared as Images.
     * With a WhatsApp package installed as the only app taking shared images, the share must go
     * straight to it with two written image files.
     */
    @Test
    public void pickedDesignsGoOutAsImages() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000035");
        for (String id : new String[]{"401", "402"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id,
                    DesignMasterTable.salePrice, "700");
            device.row(ImagesTable.tableName, ImagesTable.class, ImagesTable.primaryKeyColumn, "2" + id,
                    ImagesTable.typeColumn, "4", ImagesTable.typeIdColumn, id, ImagesTable.imageNameColumn, id + ".png",
                    ImagesTable.itemIndexNoColumn, "0");
            // the photo's file on the server, uploaded as the app uploads one
            Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            // The photo is a 40 by 60 red bitmap. Its PNG bytes become the uploaded body, and PNG
            // compression ignores the quality value of 100.
            photo.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The upload sends the device id, the saved auth token, type 4 and the design id, with
            // the file under the form field image named id + ".png". The call must succeed.
            assertTrue(JobCardApplication.getApiClient().uploadMediaImages(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), 4, id, MultipartBody.Part.createFormData("image", id + ".png",
                            RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))).execute().isSuccessful());
        }
        Intent start = device.pushAndPull();
        // The test waits for design 402's images, the last seeded, to be readable locally, instead
        // of counting rows.
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 2
                && !JobCardApplication.database.getImagesForDesign("402", 4).isEmpty());
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 2);
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        // A long press on the first row, then a tap on the second, picks both designs.
        touch(row(list, 0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(row(list, 1), 50);
        AppRun.assertShows(home, "Select Design (2)");

        // the host: external storage, and WhatsApp (not WhatsApp Business) taking shared images
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The filter lets the installed app take ACTION_SEND of any image type in the default
        // category.
        IntentFilter takes = new IntentFilter(Intent.ACTION_SEND);
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        takes.addDataType("image/*");
        AppRun.installWhatsApp("ContactPicker", takes);

        // Share > Images, with another app
        catalogue.requireView().findViewById(R.id.txtShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        RecyclerView kinds = sheet.requireView().findViewById(R.id.rvMenu);
        // Row 0 of the share menu, the Images row here, is clicked on its other-apps text.
        row(kinds, 0).findViewById(R.id.txtOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This dialog sits in the catalogue's child fragment manager, unlike the BottomSheet,
        // which is in home's manager.
        Fragment dialog = catalogue.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull("share dialog shown", dialog);
        // its page: each design's photo under its heading; Done makes the images
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        RecyclerView photos = page.requireView().findViewById(R.id.rv_photos);
        // Two designs, each with a heading and a photo, give 4 items.
        assertEquals(4, photos.getAdapter().getItemCount());
        page.requireView().findViewById(R.id.btn_done).performClick();

        // WhatsApp, the only app that takes them, gets both images straight away: no sheet of apps to pick from
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda store the intent it finds, since a captured local must
        // be effectively final.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        Intent sent = started[0];
        assertEquals("com.whatsapp", sent.getPackage());
        // The check passes when no dialog exists, when the latest dialog is not showing, or when
        // it lacks the app picker's WhatsApp image.
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue("no share sheet", last == null || !last.isShowing() || last.findViewById(R.id.img_whatsapp) == null);
        // Both images arrive as URIs in EXTRA_STREAM.
        List<Uri> images = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // Each shared URI is a file path, and the file must have bytes written.
        for (Uri image : images) {
            assertTrue(image + " written", new File(image.getPath()).length() > 0);
        }
    }

    @Test
    public void pickedDesignsGoOutAsPdf() throws Exception {
        // Two designs are shared as PDF. The view intent must ask for application/pdf, and
        // SharedDesigns.pdf in the documents folder must start with %PDF and contain the firm's
        // heading.
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000036");
        for (String id : new String[]{"501", "502"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id,
                    DesignMasterTable.salePrice, "900");
        }
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 2);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 2);
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        touch(row(list, 0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(row(list, 1), 50);
        AppRun.assertShows(home, "Select Design (2)");

        // Share > PDF, with another app; the dialog of what the pages show, Done
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        catalogue.requireView().findViewById(R.id.txtShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        RecyclerView kinds = sheet.requireView().findViewById(R.id.rvMenu);
        // Row 1 of the menu must read PDF before its other-apps text is clicked.
        assertTrue(AppRun.shows(row(kinds, 1), "PDF"));
        row(kinds, 1).findViewById(R.id.txtOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("PDF dialog shown", dialog);
        // Done in the PDF dialog starts the writing of the pages.
        dialog.requireView().findViewById(R.id.btn_done).performClick();

        // the designs' pages written to the PDF, which is opened
        Intent[] open = new Intent[1];
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (open[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        // The started intent carries the view intent under EXTRA_INTENT.
        Intent view = open[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SharedDesigns.pdf");
        // The file is read as US-ASCII, which is enough to find the header and the plain-text
        // heading. The expected heading ends with this test's mobile.
        String written = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.US_ASCII);
        assertTrue("a PDF", written.startsWith("%PDF"));
        assertTrue("the firm's page heading", written.contains("Weaves 9200000036"));
    }

    /**
     * Picks two of three designs and shares them through Online order, which the expiry dialog
     * stops, so the order dialog is opened by reflection. The link is titled and sent to one
     * customer. The backend's placeordershare record must name that customer, the title and the
     * picked ids in order.
     */
    @Test
    public void pickedDesignsGoOutAsAnOrderLinkToACustomer() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        String mobile = "9200000037";
        AppRun.home(mobile);
        for (String id : new String[]{"601", "602", "603"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id,
                    DesignMasterTable.salePrice, "800");
        }
        device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey,
                "cust-61", CustomerOrganizationTable.customerName, "Mehta Textiles", CustomerOrganizationTable.mobile, "9200000097");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 3
                && JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) == 1);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 3);
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        touch(row(list, 0), ViewConfiguration.getLongPressTimeout() + 100);
        // Positions 0 and 2 are picked, so design 602 is left out.
        touch(row(list, 2), 50);
        AppRun.assertShows(home, "Select Design (2)");
        // The ids are listed in list order, and the record's designs array must match that order
        // exactly.
        List<String> picked = Arrays.asList(shown(catalogue).get(0).getDesignId(), shown(catalogue).get(2).getDesignId());

        // Share > Online order stops at the expiry check; behind it, the order dialog as that row opens it
        catalogue.requireView().findViewById(R.id.txtShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        // Row 2 of the share menu is the online order row.
        View order = row(sheet.requireView().findViewById(R.id.rvMenu), 2);
        // The dialog count is taken first, so the row's click must add exactly one dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        order.findViewById(R.id.txtOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the link stops at the expiry check", dialogs + 1, ShadowDialog.getShownDialogs().size());
        // what the row does behind the check: the share dialog of the picked designs as an order (selectedIndex 4)
        java.lang.reflect.Field index = DesignCatalogueFragment.class.getDeclaredField("selectedIndex");
        // Both selectedIndex and showShareDialog are private, so reflection sets the field and
        // then calls the method with true.
        index.setAccessible(true);
        index.setInt(catalogue, 4);
        Method open = DesignCatalogueFragment.class.getDeclaredMethod("showShareDialog", boolean.class);
        open.setAccessible(true);
        open.invoke(catalogue, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The order dialog sits in the catalogue's child fragment manager, and its first child
        // fragment is the page with the title field.
        Fragment dialog = catalogue.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull("order dialog shown", dialog);
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        ((EditText) page.requireView().findViewById(R.id.edtTitle)).setText("Wedding picks");
        page.requireView().findViewById(R.id.btn_done).performClick();

        // the receiver picker: the Customers tab, the customer ticked, Send
        Intent pick = AppRun.nextStarted(home);
        // The done button on the order page starts the receiver picker, whose intent is handed to
        // AppRun.start.
        CustomerAgentSelectionAcitivty picker = AppRun.start(pick, CustomerAgentSelectionAcitivty.class);
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // Tab 1 holds the customers.
        tabs.selectTab(tabs.getTabAt(1));
        View pager = picker.findViewById(R.id.viewpager);
        // the tab runs the open search again (a second after the last change), then lists the customers
        RecyclerView[] customers = new RecyclerView[1];
        // Each poll advances the looper by 16 ms and calls computeScroll to move the pager. It
        // stops once the customer list shows its first row and the pager sits one page width
        // across, on tab 1.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll(); // the pager slides to the tab as frames are drawn
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomerListFragment) customers[0] = f.requireView().findViewById(R.id.rv_data);
            }
            // pager.getScrollX() == pager.getWidth() means the pager has scrolled exactly one
            // page, to index 1.
            return customers[0] != null && customers[0].isShown() && customers[0].findViewHolderForAdapterPosition(0) != null
                    && pager.getScrollX() == pager.getWidth();
        });
        RecyclerView rows = customers[0];
        View customer = row(rows, 0);
        assertTrue("customer row on the screen", customer.isShown() && customer.getGlobalVisibleRect(new Rect()));
        assertTrue(AppRun.shows(customer, "Mehta Textiles"));
        // The touch point is the row's location plus half its size minus 10, with 10 added back
        // when the event is sent, so it lands on the centre. For example, a row 400 wide at x 0
        // gives 190, and the event is sent at x 200.
        int[] at = new int[2]; // a tap at the row's centre
        customer.getLocationInWindow(at);
        at[0] += customer.getWidth() / 2 - 10;
        at[1] += customer.getHeight() / 2 - 10;
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, sent to the picker's decor view, make a tap that ticks the
        // customer.
        picker.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        picker.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result goes back to home, which then sends the link.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the link made on the server for that customer, with the picked designs; the app's success step
        AppRun.await(() -> {
            // records declares IOException, so the lambda rethrows it as an AssertionError.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                return !AppRun.server().records(mobile, "placeordershare").isEmpty();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        List<com.google.gson.JsonObject> links = AppRun.server().records(mobile, "placeordershare");
        assertEquals(1, links.size());
        // The record names cust-61 as the customer and keeps the title typed.
        assertEquals("cust-61", links.get(0).get("customer_org_id").getAsString());
        assertEquals("Wedding picks", links.get(0).get("title").getAsString());
        List<String> sent = new ArrayList<>();
        // The designs array's strings are collected in order and compared with picked.
        links.get(0).getAsJsonArray("designs").forEach(d -> sent.add(d.getAsString()));
        assertEquals(picked, sent);
        // The latest dialog must be showing and must contain the app's success message for the
        // link.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.order_via_link_success_msg));
        });
    }

    /**
     * One design and two customers. Select all is turned on, one customer is ticked and then
     * unticked, and select all is turned off and on again before sending. The link must go to
     * every customer with nobody deselected.
     */
    @Test
    public void anOrderLinkToAllCustomersLeavesOutNoneUntickedBeforeSelectAllWasTurnedOffAndOn() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        String mobile = "9200000038";
        AppRun.home(mobile);
        device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, "701",
                DesignMasterTable.designName, "Design 701", DesignMasterTable.designNumber, "DES-701", DesignMasterTable.salePrice, "800");
        device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey,
                "cust-71", CustomerOrganizationTable.customerName, "Mehta Textiles", CustomerOrganizationTable.mobile, "9200000098");
        device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey,
                "cust-72", CustomerOrganizationTable.customerName, "Shah Sarees", CustomerOrganizationTable.mobile, "9200000099");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 1
                && JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) == 2);
        DashBoardActivity home = designTab(start);
        DesignCatalogueFragment catalogue = catalogue(home);
        AppRun.await(() -> shown(catalogue).size() == 1);
        // A long press on the single row picks design 701.
        touch(row(catalogue.requireView().findViewById(R.id.mRecyclerView), 0), ViewConfiguration.getLongPressTimeout() + 100);

        // the order dialog of the picked design, as the online order row opens it behind the expiry check; Done
        java.lang.reflect.Field index = DesignCatalogueFragment.class.getDeclaredField("selectedIndex");
        // As in the earlier link test, reflection sets selectedIndex to 4 and calls the private
        // showShareDialog(true).
        index.setAccessible(true);
        index.setInt(catalogue, 4);
        Method open = DesignCatalogueFragment.class.getDeclaredMethod("showShareDialog", boolean.class);
        open.setAccessible(true);
        open.invoke(catalogue, true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = catalogue.getChildFragmentManager().findFragmentByTag("dialog");
        // The order page's done button is clicked without a title.
        dialog.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.btn_done).performClick();

        // the receiver picker's Customers tab: select all, one customer ticked and unticked, select all off and on, Send
        Intent pick = AppRun.nextStarted(home);
        CustomerAgentSelectionAcitivty picker = AppRun.start(pick, CustomerAgentSelectionAcitivty.class);
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // Tab 1 holds the customers.
        tabs.selectTab(tabs.getTabAt(1));
        View pager = picker.findViewById(R.id.viewpager);
        CustomerListFragment[] customers = new CustomerListFragment[1];
        // The poll ends once the customer fragment has a view and the pager has scrolled one page
        // width.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll(); // the pager slides to the tab as frames are drawn
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomerListFragment) customers[0] = (CustomerListFragment) f;
            }
            return customers[0] != null && customers[0].getView() != null && pager.getScrollX() == pager.getWidth();
        });
        View page = customers[0].requireView();
        RecyclerView rows = page.findViewById(R.id.rv_data);
        page.findViewById(R.id.card_select_all).performClick();
        AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // every customer loaded
        // The first touch ticks row 0. After a second of looper time, the second touch on the same
        // row unticks it.
        touch(row(rows, 0), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(row(rows, 0), 50);
        // Two clicks turn select all off and then on again. isSelectAllMode must then be true.
        page.findViewById(R.id.card_select_all).performClick();
        page.findViewById(R.id.card_select_all).performClick();
        AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(customers[0].isSelectAllMode());
        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the link goes to every customer, none left out
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                return !AppRun.server().records(mobile, "placeordershare").isEmpty();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        com.google.gson.JsonObject link = AppRun.server().records(mobile, "placeordershare").get(0);
        // "*" targets every customer, and an empty deselected_customers string means nobody is
        // left out.
        assertEquals("*", link.get("customer_org_id").getAsString());
        assertEquals("", link.get("deselected_customers").getAsString());
    }

    /**
     * Seeds two customers and two agents, one of each per city key. The receiver picker is opened
     * directly with the order link's extras. On the customer tab (1) and the agent tab (2),
     * filtering by the first city must keep only the entry with city key 2.
     */
    @Test
    public void theReceiverPickersCityFilterListsOnlyThatCitysCustomersAndAgents() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000039");
        String[][] people = {{"81", "Mehta Textiles", "1"}, {"82", "Shah Sarees", "2"}}; // Surat, Ahmedabad
        for (String[] p : people) {
            device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey,
                    "cust-" + p[0], CustomerOrganizationTable.customerName, p[1], CustomerOrganizationTable.cityKey, p[2]);
            device.row(AgentOrganizationTable.tableName, AgentOrganizationTable.class, AgentOrganizationTable.primaryKey,
                    "agent-" + p[0], AgentOrganizationTable.agentName, p[1] + " Agency", AgentOrganizationTable.cityKey, p[2]);
        }
        // The pulled intent is not used here, since no home screen is built from it.
        device.pushAndPull();
        AppRun.masterData();
        // The test waits for both agents to be local before the picker lists them.
        AppRun.await(() -> JobCardApplication.database.getRecordCount(AgentOrganizationTable.tableName) == 2);

        // the receiver picker as the order link opens it (behind the expiry check); on each list tab, the filter from
        // the toolbar with Ahmedabad ticked lists only the one in Ahmedabad
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CustomerAgentSelectionAcitivty.class)
                .putExtra("extra_show", true).putExtra("key_show_bottom", true).putExtra("extra_is_checked", true);
        CustomerAgentSelectionAcitivty picker = AppRun.start(pick, CustomerAgentSelectionAcitivty.class);
        // Ahmedabad is the first city in the list, and the entries with city key 2 are expected,
        // so each tab must drop from 2 rows to 1.
        List<?> customers = filteredByFirstCity(picker, 1, CustomerListFragment.class);
        assertEquals(1, customers.size());
        assertEquals("cust-82", ((com.fentador.model.CustomerModel) customers.get(0)).getCustomerOrgId());
        List<?> agents = filteredByFirstCity(picker, 2, com.fentador.designCatalog.AgentListFragment.class);
        assertEquals(1, agents.size());
        assertEquals("agent-82", ((com.fentador.model.AgentModel) agents.get(0)).getAgentOrgId());
    }

    /** The picker's tab selected (its two rows listed), its filter touched, the first city (Ahmedabad) ticked, Apply: the rows then. */
    private static List<?> filteredByFirstCity(CustomerAgentSelectionAcitivty picker, int tab, Class<?> page) {
        // The tab is selected, and the loop waits for that tab's fragment list to hold both rows,
        // so the filter's effect shows as a narrowing from 2 to 1.
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        tabs.selectTab(tabs.getTabAt(tab));
        RecyclerView[] rows = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                // page.isInstance picks the fragment class for the tab, and only a fragment that
                // already has a view is used.
                if (page.isInstance(f) && f.getView() != null) rows[0] = f.requireView().findViewById(R.id.rv_data);
            }
            return rows[0] != null && rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() == 2;
        });
        Steps.after(100); // a frame drawn: the toolbar laid out for the tab
        // img_info_right_menu is the toolbar icon that opens the filter screen.
        Steps.tap(picker.findViewById(R.id.img_info_right_menu));
        Intent toFilter = AppRun.nextStarted(picker);
        CustomerAgentFilterAcitivty filter = AppRun.start(toFilter, CustomerAgentFilterAcitivty.class);
        // The first row of the city list must read Ahmedabad before it is ticked.
        View city = Steps.rowAt(filter.findViewById(R.id.rv_city), 0);
        assertTrue(AppRun.shows(city, "Ahmedabad"));
        Steps.tap(city);
        Steps.tap(filter.findViewById(R.id.btn_apply));
        // The filter's result is passed back with RESULT_OK and the intent from Steps.resultOf.
        // The idle lets the list update before its data is read.
        shadowOf(picker).receiveResult(toFilter, android.app.Activity.RESULT_OK, Steps.resultOf(filter));
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseQuickAdapter<?, ?>) rows[0].getAdapter()).getData();
    }

    /**
     * Uploads a PNG and an HTML page for design 801 and opens the share screen on both links.
     * Under native graphics the images are really decoded, so only the PNG's file may go out.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes as a phone does
    public void aLinkAnsweringAPageInsteadOfAPhotoIsLeftOutOfTheShare() throws Exception {
        AppRun.home("9200000040");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // on the server: a design's photo, and a page (as a link that has moved answers)
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both files are uploaded for design 801, with content types image/png and text/html.
        String[][] files = {{"801.png", "image/png"}, {"moved.html", "text/html"}};
        byte[][] bodies = {png.toByteArray(), "<html><body>Page not found</body></html>".getBytes("UTF-8")};
        ArrayList<ImageModel> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            assertTrue(JobCardApplication.getApiClient().uploadMediaImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    4, "801", MultipartBody.Part.createFormData("image", files[i][0], RequestBody.create(MediaType.parse(files[i][1]),
                            bodies[i]))).execute().isSuccessful());
            ImageModel image = new ImageModel();
            // Each image name is the backend's media URL for the file, for example baseUrl +
            // other/get-media/4/801.png.
            image.setImageName(AppRun.server().baseUrl() + "other/get-media/4/" + files[i][0]);
            images.add(image);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignShareActivity.class).putExtra("extra_data", images);
        DesignShareActivity screen = AppRun.start(open, DesignShareActivity.class);

        // the share goes out with the photo alone, written
        Intent[] sent = new Intent[1];
        // The share screen starts the share on its own. The loop takes the first activity it
        // starts.
        AppRun.await(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        List<Uri> shared = sent[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the PNG is shared, as one file with bytes written.
        assertEquals(1, shared.size());
        assertTrue(new File(shared.get(0).getPath()).length() > 0);
    }

    /**
     * With external storage removed, the share screen must show the no-SD-card toast and start
     * nothing.
     */
    @Test
    public void aShareWithNoExternalStorageSaysSoInsteadOfStopping() throws Exception {
        AppRun.home("9200000071");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageModel image = new ImageModel();
        image.setImageName(AppRun.server().baseUrl() + "other/get-media/4/801.png");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignShareActivity.class).putExtra("extra_data", new ArrayList<>(Collections.singletonList(image)));
        DesignShareActivity screen = AppRun.start(open, DesignShareActivity.class);

        // The toast text is compared exactly, including its punctuation.
        AppRun.await(() -> "Oops!! There is no SD Card.".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the share stopped at the toast.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** The home screen that the start opens, on its design tab as a user opens it: a touch on the tab, the page scrolled in. */
    private static DashBoardActivity designTab(Intent start) {
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        // Tab 1 of the bottom bar is the design tab. A 50 ms hold is a tap.
        touch(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(1).view, 50);
        pageScrolledIn(home);
        return home;
    }

    /** The pager slides to the tab's page as the screen's frames are drawn (Robolectric draws none by itself). */
    private static void pageScrolledIn(DashBoardActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        View screen = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 100 frames of 16 ms each, about 1.6 s of looper time. Each draw lets the pager's
        // scroll move on, and the loop stops once scrollX equals currentItem × width.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        // The assertion fails if the pager never settles. For example, a 400 px wide pager on page
        // 1 must end at scrollX 400.
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }

    /** The list's row view at position, once laid out. */
    private static View row(RecyclerView list, int position) {
        // The list scrolls to the position first, so the row gets laid out and bound and its view
        // holder exists.
        list.scrollToPosition(position);
        // The row's view holder appears only after layout, so the test waits for it.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down on the view and lifted after holdMs (the list hands taps and long presses to its touch listener). */
    private static void touch(View view, long holdMs) {
        // Takes the view's position in window coordinates and aims at its centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Events are sent to the root view, so they go through the same dispatch as a finger.
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only a hold longer than the tap timeout advances the looper before the up event, which
        // lets a long-press callback fire.
        if (holdMs > ViewConfiguration.getTapTimeout()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        // The up event is timed at down + holdMs, so the gesture's length matches the hold.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DesignCatalogueFragment catalogue(DashBoardActivity home) {
        DesignCatalogueFragment catalogue = null;
        // The last DesignCatalogueFragment attached to home is kept. If none is attached, the
        // assertion fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignCatalogueFragment) catalogue = (DesignCatalogueFragment) f;
        }
        assertNotNull("design tab shown", catalogue);
        return catalogue;
    }

    @SuppressWarnings("unchecked")
    private static List<DesignModel> shown(DesignCatalogueFragment catalogue) {
        // The list is idled before reading, so any pending adapter updates are applied.
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Before an adapter is set, an empty list is returned. Otherwise it returns the
        // BaseQuickAdapter's data, cast to DesignModel.
        return list.getAdapter() == null ? Collections.emptyList()
                : (List<DesignModel>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }
}
