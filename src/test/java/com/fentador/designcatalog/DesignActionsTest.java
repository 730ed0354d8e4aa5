/*
 * Robolectric tests of actions on designs already in the catalogue. Each test seeds design or
 * material rows through an OtherDevice, starts a home screen from the intent pushAndPull returns,
 * and reaches the design tab by a touch on its tab. One test renames a design, calling the private
 * save by reflection once the expiry dialog has shown. One prints QR codes three times and reads
 * each downloaded PDF back with iText and ZXing. One fills a recipe's material row and checks the
 * cost it returns. Package-private helpers open the tab, send touches and read the list adapter's
 * data.
 */
package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.designCatalog.DesignRecipeDetailActivity;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.Rows;
import com.fentador.masters.OtherDevice;
import com.fentador.model.DesignModel;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import standin.backend.BackendServer;

/** A design of the catalogue opened, renamed; its QR sheet and labels printed; its recipe (cost sheet) filled in. */
@RunWith(RobolectricTestRunner.class)
public class DesignActionsTest {

    /**
     * Seeds one design, opens it from the list, renames it and saves it. The list must then show
     * the new name, and the backend must hold a single design record that contains it.
     */
    @Test
    public void renamedDesignIsListedUnderItsNewName() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        String mobile = "9201000003";
        BackendServer server = AppRun.server();
        AppRun.home(mobile);
        // row takes the table name, its class, the key column and the key value, followed by
        // column/value pairs. Here that is design 701, Rose Kurti, number DES-701, sale price 450.
        device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, "701",
                DesignMasterTable.designName, "Rose Kurti", DesignMasterTable.designNumber, "DES-701",
                DesignMasterTable.salePrice, "450");
        Intent start = device.pushAndPull();
        // Waits for the pulled design to reach the local database before the home screen is built,
        // so the tab's list can contain it.
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 1);
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        DesignCatalogueFragment catalogue = designTab(home);
        AppRun.await(() -> shown(catalogue).size() == 1);

        // a tap on the design opens it on its screen; the name changed, Update
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        // A 50 ms hold is not past the long-press timeout, so the list takes it as a tap that
        // opens the design rather than one that starts picking.
        touch(Rows.rowView(list, 0), 50);
        Intent edit = AppRun.nextStarted(home);
        // The edit intent carries the design's key under extra_design_id, which is 701 here.
        assertEquals("701", edit.getStringExtra("extra_design_id"));
        AddNewDesignActivity screen = AppRun.start(edit, AddNewDesignActivity.class);
        EditText name = screen.findViewById(R.id.edt_design_name);
        assertEquals("Rose Kurti", name.getText().toString());
        name.setText("Lily Kurti");
        screen.findViewById(R.id.edt_sales_price).requestFocus(); // on to the next field
        // The dialog count is taken before Update, so the expiry check must add exactly one
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the update stops at the expiry check", shown + 1, ShadowDialog.getShownDialogs().size());
        // behind the check (the save button's own checks passed): the save itself
        Method save = AddNewDesignActivity.class.getDeclaredMethod("buildAndSaveDesign");
        save.setAccessible(true);
        save.invoke(screen);
        // Each poll advances the main looper by 100 ms so that posted work can run, and it ends
        // once the edit screen is finishing.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
        // The edit screen's result code and intent are passed to home through receiveResult, as
        // the platform would do when the screen closes.
        shadowOf(home).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        AppRun.await(() -> shown(catalogue).size() == 1 && "Lily Kurti".equals(shown(catalogue).get(0).getDesignName()));
        // The first row must show either the new name or the design number.
        assertTrue(AppRun.shows(Rows.rowView(list, 0), "Lily Kurti") || AppRun.shows(Rows.rowView(list, 0), "DES-701"));
        // A single record means the rename changed the existing design instead of adding a second
        // one, and its JSON text contains the quoted new name.
        assertEquals(1, server.records(mobile, "design").size());
        assertTrue(server.records(mobile, "design").get(0).toString().contains("\"Lily Kurti\""));
    }

    /**
     * Picks two designs and prints their QR codes three times through More > Print QR. The first
     * print is labels with the rate, the second an A4 sheet that skips one cell, and the third
     * labels without the rate. Each time the test checks the downloaded PDF's codes and positions
     * and the saved preferences. The qualifier gives a 400 by 800 dp screen for the rows to lay
     * out in.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void pickedDesignsQrSheetIsDownloaded() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9201000010");
        for (String id : new String[]{"711", "712"}) {
            device.row(DesignMasterTable.tableName, DesignMasterTable.class, DesignMasterTable.primaryKey, id,
                    DesignMasterTable.designName, "Design " + id, DesignMasterTable.designNumber, "DES-" + id,
                    DesignMasterTable.salePrice, "300");
        }
        Intent start = device.pushAndPull();
        // Both seeded designs, 711 and 712, must be in the local database before the home screen
        // is built.
        AppRun.await(() -> JobCardApplication.database.getDesignCount() == 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        DesignCatalogueFragment catalogue = designTab(home);
        AppRun.await(() -> shown(catalogue).size() == 2);

        // both designs picked (a long press, then a tap); More > Print QR
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        // A hold 100 ms past the long-press timeout starts picking, and the plain tap that follows
        // adds the second row, giving the heading Select Design (2).
        touch(Rows.rowView(list, 0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(Rows.rowView(list, 1), 50);
        AppRun.assertShows(home, "Select Design (2)");
        // Downloaded sheets are expected in FentadorPdf under external storage. Each section
        // requires exactly one file there and deletes it before the next section.
        File folder = new File(Environment.getExternalStorageDirectory(), "FentadorPdf");

        // a first print, as labels: Label touched shows the label's fields in place of the A4 ones; the sticker's filled,
        // 3 a design, the margins and QR size as laid out; Done
        View form = printQr(home, catalogue);
        com.fentador.order.Steps.tap(form.findViewById(R.id.rb_label_print));
        com.fentador.order.Steps.after(0); // the posted click
        assertTrue("label fields shown", form.findViewById(R.id.edt_height).isShown() && form.findViewById(R.id.switch_qr_multiple).isShown());
        assertTrue("A4 fields hidden", !form.findViewById(R.id.edt_qr_code).isShown());
        // Each pair is a field id and the number typed into it: height 25, width 38, font size 8
        // and 3 labels per design. Each field is touched through Steps.touchInScroll before its
        // text is set.
        for (int[] field : new int[][]{{R.id.edt_height, 25}, {R.id.edt_width, 38}, {R.id.edt_font_size, 8}, {R.id.edt_per_design_count, 3}}) {
            com.fentador.order.Steps.touchInScroll(form.findViewById(field[0]));
            ((EditText) form.findViewById(field[0])).setText(String.valueOf(field[1]));
        }
        // Touching the rate switch is what later shows up as key_qr_label_rate 1 and as the 300.00
        // rate drawn on the page.
        com.fentador.order.Steps.touchInScroll(form.findViewById(R.id.switch_rate));
        com.fentador.order.Steps.tap(form.findViewById(R.id.btn_done));
        awaitPdf(home, folder);
        // The saved preferences record the path taken: the format flag is true for labels, the
        // height is kept as the text typed, and the rate flag is 1.
        assertTrue("the label path taken", com.fentador.utils.PrefsStore.getBoolean2("key_qr_print_format", false));
        assertEquals("25", com.fentador.utils.PrefsStore.getStringOrEmpty("key_qr_label_height"));
        assertEquals(1, com.fentador.utils.PrefsStore.getIntOrZero("key_qr_label_rate"));
        // The folder holds only this section's PDF, so index 0 is that file.
        List<String[]> labels = qrCodes(folder.listFiles()[0]);
        // Two designs at 3 labels each give 6 codes. The decoded texts are sorted so the check
        // does not depend on the order in which the codes were drawn.
        assertEquals("6 labels of the designs' ids", "[711, 711, 711, 712, 712, 712]", labels.stream().map(code -> code[0]).sorted().collect(Collectors.toList()).toString());
        // Entry 3 of each code is its page number, so the sixth code on page 6 means one label per
        // page.
        assertEquals("a label a page", "6", labels.get(5)[3]);
        // iText writes shown text into the page content as a literal string followed by Tj, so the
        // rate is searched for as the raw text of page 1.
        assertTrue("the rate under the code", new String(new PdfReader(folder.listFiles()[0].getPath()).getPageContent(1), "ISO-8859-1").contains("(300.00) Tj"));
        for (File sheet : folder.listFiles()) assertTrue(sheet.delete());

        // again, an A4 sheet: 2 QR a design, 1 cell skipped; Done
        openTapGuard();
        // openTapGuard has just set ButterKnife's static enabled flag back to true, so the taps in
        // this section are not dropped by its debouncer.
        form = printQr(home, catalogue);
        com.fentador.order.Steps.tap(form.findViewById(R.id.rb_a4_print));
        com.fentador.order.Steps.after(0); // the posted click
        ((EditText) form.findViewById(R.id.edt_qr_code)).setText("2");
        ((EditText) form.findViewById(R.id.edt_skip_from)).setText("1");
        com.fentador.order.Steps.tap(form.findViewById(R.id.btn_done));

        // the server's sheet saved in the app's folder: a blank cell (one step of the grid left of the first code), then 4 codes
        awaitPdf(home, folder);
        assertTrue("the A4 path taken", !com.fentador.utils.PrefsStore.getBoolean2("key_qr_print_format", true));
        // The sheet's entries are {text, x, y, page}, each as a string.
        List<String[]> sheet = qrCodes(folder.listFiles()[0]);
        assertEquals("[711, 711, 712, 712]", sheet.stream().map(code -> code[0]).sorted().collect(Collectors.toList()).toString());
        // step is the x distance between the first two codes, which is one grid column. With one
        // skipped cell, the first code must lie in [step, 2·step). For example, x values of 150
        // and 300 give a step of 150, and 150 ≤ 150 < 300 passes. Codes 0 and 3 sharing the same y
        // means all four codes sit on one row.
        double first = Double.parseDouble(sheet.get(0)[1]), step = Double.parseDouble(sheet.get(1)[1]) - first;
        assertTrue("one blank cell before the first code", step > 0 && first >= step && first < 2 * step && sheet.get(0)[2].equals(sheet.get(3)[2]));
        for (File done : folder.listFiles()) assertTrue(done.delete());

        // labels again, after the A4 sheet: the rate switch, left as laid out, shows off, so the labels carry no rate
        openTapGuard();
        form = printQr(home, catalogue);
        com.fentador.order.Steps.tap(form.findViewById(R.id.rb_label_print));
        com.fentador.order.Steps.after(0); // the posted click
        // Only one label per design this time, and the rate switch is left as laid out.
        for (int[] field : new int[][]{{R.id.edt_height, 25}, {R.id.edt_width, 38}, {R.id.edt_font_size, 8}, {R.id.edt_per_design_count, 1}}) {
            com.fentador.order.Steps.touchInScroll(form.findViewById(field[0]));
            ((EditText) form.findViewById(field[0])).setText(String.valueOf(field[1]));
        }
        com.fentador.order.Steps.tap(form.findViewById(R.id.btn_done));
        awaitPdf(home, folder);
        // Without the rate, the 300.00 text must be absent from page 1.
        assertTrue("no rate under the code", !new String(new PdfReader(folder.listFiles()[0].getPath()).getPageContent(1), "ISO-8859-1").contains("(300.00) Tj"));
        // The stored rate flag reads 0 after this print.
        assertEquals(0, com.fentador.utils.PrefsStore.getIntOrZero("key_qr_label_rate"));
        AppRun.settle();
    }

    /** More > Print QR, touched as drawn: the print dialog's form. */
    private static View printQr(DashBoardActivity home, DesignCatalogueFragment catalogue) {
        // More opens the BottomSheet menu. Idling lets its fragment transaction commit so that
        // findFragmentByTag can find it.
        catalogue.requireView().findViewById(R.id.txtMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = home.getSupportFragmentManager().findFragmentByTag("BottomSheet").requireView().findViewById(R.id.rvMenu);
        View print = null;
        // Every menu row is checked for the Print QR text. The last match is kept, and if none
        // matches the assertion fails.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (AppRun.shows(Rows.rowView(menu, i), "Print QR")) print = Rows.rowView(menu, i);
        }
        assertNotNull("a Print QR row", print);
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(print, "Print QR")); // the row's word, as drawn
        shadowOf(Looper.getMainLooper()).idle();
        // The print dialog is an android.app.Fragment, so it is found through getFragmentManager,
        // not through the support manager that holds the BottomSheet.
        android.app.Fragment dialog = home.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull("print dialog shown", dialog);
        return dialog.getView();
    }

    /** One PDF, the server's, downloaded into the folder: the download done once the app opens it (a chooser). */
    private static void awaitPdf(DashBoardActivity home, File folder) {
        // Each poll advances the looper by 100 ms and takes one started intent, so intents other
        // than the chooser are passed over until the chooser appears.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // Exactly one file must be in the folder, and its name must end in .pdf.
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().endsWith(".pdf"));
    }

    /** The QR codes a PDF draws, page by page as drawn: each one's text (read with ZXing), x, y and page. */
    private static List<String[]> qrCodes(File pdf) throws Exception {
        // Pages are numbered from 1 in PdfReader, so the loop runs from 1 to getNumberOfPages
        // inclusive.
        PdfReader reader = new PdfReader(pdf.getPath());
        List<String[]> codes = new java.util.ArrayList<>();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            // The page's XObject dictionary maps each image name used in the content stream to its
            // stream.
            PdfDictionary images = reader.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            // Matches each image placement written as "x y cm /Name Do" and takes the last two
            // numbers before cm as x and y. The numbers have no sign, so a placement at negative
            // coordinates would not match.
            Matcher drawn = Pattern.compile("([\\d.]+) ([\\d.]+) cm /(\\w+) Do").matcher(new String(reader.getPageContent(p), "ISO-8859-1"));
            while (drawn.find()) {
                // The name captured after the slash is looked up in the page's XObjects to get the
                // image stream drawn at that position.
                PRStream image = (PRStream) PdfReader.getPdfObject(images.get(new PdfName(drawn.group(3))));
                int w = image.getAsNumber(PdfName.WIDTH).intValue(), h = image.getAsNumber(PdfName.HEIGHT).intValue();
                // The decoded stream bytes are read as one grey byte per pixel over the full w by
                // h area, with no crop, which is the input ZXing's luminance source expects.
                PlanarYUVLuminanceSource gray = new PlanarYUVLuminanceSource(PdfReader.getStreamBytes(image), w, h, 0, 0, w, h, false);
                // HybridBinarizer turns the grey values into black and white, and QRCodeReader
                // decodes the text, throwing if no code is found.
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(gray))).getText();
                // Each entry is {text, x, y, page}, all strings, in the order the codes appear on
                // each page.
                codes.add(new String[]{text, drawn.group(1), drawn.group(2), String.valueOf(p)});
            }
        }
        return codes;
    }

    /** ButterKnife's tap guard open again after a tap (as AppRun.newProcess says). */
    private static void openTapGuard() throws Exception {
        // enabled is a static field of DebouncingOnClickListener, so setBoolean is given null in
        // place of an instance.
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    /**
     * Seeds one material, starts a new design from the add button and reaches its recipe sheet
     * through the recipe card. On the sheet, 2 of the material at 100 must total 200, and Done
     * must return 200.0 under extra_count.
     */
    @Test
    public void recipeMaterialTwoAtHundredCostsTwoHundred() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9201000012");
        device.row(MaterialMasterTable.tableName, MaterialMasterTable.class, MaterialMasterTable.primaryKey, "812",
                MaterialMasterTable.materialName, "Silk Thread", "unit", "1");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getRecordCount(MaterialMasterTable.tableName) == 1);
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        DesignCatalogueFragment catalogue = designTab(home);

        // a new design; its "add the design recipe" card saves the design first (behind the expiry check), then opens the recipe
        catalogue.requireView().findViewById(R.id.fabAddDesign).performClick();
        AddNewDesignActivity screen = AppRun.next(home, AddNewDesignActivity.class);
        ((EditText) screen.findViewById(R.id.edt_design_name)).setText("Rose Kurti");
        ((EditText) screen.findViewById(R.id.edt_sales_price)).setText("450");
        int shown = ShadowDialog.getShownDialogs().size();
        // The recipe card first tries to save the design, which the expiry dialog stops. The
        // sendRecipeAfterSave field then shows that the card still asked for the recipe to follow
        // the save.
        screen.findViewById(R.id.card_design_receipe).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("the save stops at the expiry check", shown + 1, ShadowDialog.getShownDialogs().size());
        java.lang.reflect.Field recipe = AddNewDesignActivity.class.getDeclaredField("sendRecipeAfterSave");
        recipe.setAccessible(true);
        assertTrue("the card asked for the recipe after the save", recipe.getBoolean(screen));
        Method save = AddNewDesignActivity.class.getDeclaredMethod("buildAndSaveDesign");
        save.setAccessible(true);
        // Invoking the private save while that field is true starts the recipe screen. Its intent
        // is read next.
        save.invoke(screen);
        Intent open = AppRun.nextStarted(screen);
        DesignRecipeDetailActivity sheet = AppRun.start(open, DesignRecipeDetailActivity.class);
        // The single saved design is read back from the database, and its id must equal the recipe
        // intent's extra_design_id.
        assertEquals(JobCardApplication.database.getDesigns("", -1, 0, "", "", 0, 0, 0, false, false, false).get(0).getDesignId(),
                open.getStringExtra("extra_design_id"));

        // the material row: the material picked, 2 of it at 100
        RecyclerView materials = sheet.findViewById(R.id.rv_material);
        // The material field opens the picker. The picker's result is handed back through
        // receiveResult before the row can show Silk Thread.
        Rows.tap(Rows.rowView(materials, 0).findViewById(R.id.input_material));
        Intent pickIntent = AppRun.nextStarted(sheet);
        SelectMaterialActivity picker = AppRun.start(pickIntent, SelectMaterialActivity.class);
        RecyclerView rows = Rows.shownList(picker);
        Rows.tap(rows, 0);
        picker.findViewById(R.id.brn_done).performClick();
        shadowOf(sheet).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.await(() -> AppRun.shows(Rows.rowView(materials, 0), "Silk Thread"));
        type(Rows.rowView(materials, 0).findViewById(R.id.edt_avg), "2");
        type(Rows.rowView(materials, 0).findViewById(R.id.edt_rate), "100");
        // 2 × 100 = 200 must appear somewhere on the sheet and in the material total's text.
        AppRun.assertShows(sheet, "200");
        assertTrue(((android.widget.TextView) sheet.findViewById(R.id.txt_material_total_cost)).getText().toString().contains("200"));

        // Done hands the cost back to the design
        sheet.findViewById(R.id.btn_done).performClick();
        assertTrue(sheet.isFinishing());
        // The 0.001 tolerance covers double comparison. A missing extra would give the default 0
        // and fail.
        assertEquals(200.0, shadowOf(sheet).getResultIntent().getDoubleExtra("extra_count", 0), 0.001);
    }

    /** Text typed into a field the finger put the cursor in. */
    private static void type(View field, String text) {
        // The field takes focus before its text is set, and the idle then runs any work the change
        // posts.
        field.requestFocus();
        ((EditText) field).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the second bottom tab. Then, up to 100 times, it advances the looper by 16 ms and
     * draws the whole window into an offscreen bitmap until the pager's scrollX equals currentItem
     * × width. It returns the catalogue fragment found among home's fragments.
     */
    static DesignCatalogueFragment designTab(DashBoardActivity home) {
        touch(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(1).view, 50);
        ViewPager pager = home.findViewById(R.id.viewPager);
        View screen = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // The limit of 100 frames of 16 ms each gives the pager about 1.6 s of looper time to
        // settle.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        DesignCatalogueFragment catalogue = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignCatalogueFragment) catalogue = (DesignCatalogueFragment) f;
        }
        assertNotNull("design tab shown", catalogue);
        return catalogue;
    }

    /** A finger put down on the view and lifted after holdMs (the list hands taps and long presses to its touch listener). */
    static void touch(View view, long holdMs) {
        // The touch goes to the window's root view at the view's centre in window coordinates, so
        // it passes through the same dispatch as a finger would.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only holds longer than the tap timeout advance the looper between down and up, which
        // lets a long-press callback fire first. Shorter holds send down and up without waiting.
        if (holdMs > ViewConfiguration.getTapTimeout()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        // The up event's time is down + holdMs, so the gesture's recorded length matches the hold.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending list updates apply, then returns the BaseQuickAdapter's data list.
     * Before an adapter is set, it returns an empty list.
     */
    @SuppressWarnings("unchecked")
    static List<DesignModel> shown(DesignCatalogueFragment catalogue) {
        RecyclerView list = catalogue.requireView().findViewById(R.id.mRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? Collections.emptyList()
                : (List<DesignModel>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }
}
