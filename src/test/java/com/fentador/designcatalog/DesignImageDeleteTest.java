package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.SplashActivity;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.Rows;
import com.fentador.model.ImageModel;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.fentador.services.ImageUploadIntentService;
import com.fentador.stock.AddStockActivity;
import com.fentador.stock.StockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The photos of a design deleted: a design made from the stock screen with two photos (uploaded), one photo opened
 * from the stock screen's design in the slider and deleted there, the other from the catalogue's design form; the
 * server no longer holds them (a pull brings one photo, then none).
 */
@RunWith(RobolectricTestRunner.class)
public class DesignImageDeleteTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a phone's window: the design form's photo and the slider's Delete touched
    public void photoDeletedInTheSliderLeavesTheServer() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000233");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user let the app at the photos

        // a new design of the stock screen (the screen its add button opens, DesignFragment.openAddDesign), two photos
        // picked from the gallery
        Intent add = new Intent(home, AddStockActivity.class);
        add.putExtra("extra_is_stock", true);
        add.putExtra("extra_is_checked", true);
        AddStockActivity design = AppRun.start(add, AddStockActivity.class);
        ((EditText) design.findViewById(R.id.edt_design_name)).setText("Rose Kurti");
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(photo("rose_front.jpg"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(photo("rose_back.jpg"))));
        design.onActivityResult(231, Activity.RESULT_OK, picked);
        ViewPager pager = design.findViewById(R.id.pager);
        AppRun.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        design.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the save runs after a moment
        // the design saved, its photos (and its QR code) wait to go up
        AppRun.await(() -> JobCardApplication.database.getMediaItems(true, 0).stream().filter(m -> m.getType() == 4).count() == 2);
        String designId = JobCardApplication.database.getMediaItems(true, 0).get(0).getReferenceId();

        // the upload the save queued (Robolectric runs no queued JobIntentService work), then the app started again (its pull)
        run(ImageUploadIntentService.class, new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(),
                ImageUploadIntentService.class));
        AppRun.await(() -> JobCardApplication.database.getMediaItems(true, 0).isEmpty());
        pull();
        // the photos come back under the server's ids, in place of the device's rows of those files
        AppRun.await(() -> JobCardApplication.database.getImagesForDesign(designId, 4).stream().filter(i -> i.getReferenceId() == 1).count() == 2);
        assertEquals(2, JobCardApplication.database.getImagesForDesign(designId, 4).size());

        // the design opened from the stock list, its first photo tapped: the slider; deleted there
        AppRun.newProcess();
        StockActivity again = AppRun.open(home, R.id.menu_stock, StockActivity.class);
        Rows.tap(Rows.shownList(again), 0);
        AddStockActivity opened = AppRun.next(again, AddStockActivity.class);
        ViewPager photos = opened.findViewById(R.id.pager);
        AppRun.await(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).findViewById(R.id.img_pic).performClick();
        ImageSliderActivity slider = AppRun.next(opened, ImageSliderActivity.class);
        assertTrue(slider.findViewById(R.id.btn_delete).isShown());
        // the delete button is behind the expiry check: what it does behind it (confirmDeleteImage), then Yes
        slider.confirmDeleteImage();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewPager shown = slider.findViewById(R.id.viewpager);
        AppRun.await(() -> shown.getAdapter().getCount() == 1);

        // the server's records: the next pull marks that photo deleted, the other stays
        Intent started = pull();
        AppRun.await(() -> JobCardApplication.database.getImagesForDesign(designId, 4).size() == 1);
        List<ImageModel> left = JobCardApplication.database.getImagesForDesign(designId, 4);
        assertEquals(1, left.size());

        // the other photo from the design form: the design touched in the catalogue, its photo touched; the slider
        // offers Delete to the owner, who has the catalogue's delete and edit rights; a touch on it meets the expiry
        // check, behind which the same delete runs; Yes
        DashBoardActivity home2 = Robolectric.buildActivity(DashBoardActivity.class, started).setup().get();
        DesignCatalogueFragment catalogue = DesignActionsTest.designTab(home2);
        AppRun.await(() -> DesignActionsTest.shown(catalogue).size() == 1);
        DesignActionsTest.touch(Rows.rowView(catalogue.requireView().findViewById(R.id.mRecyclerView), 0), 50);
        AddNewDesignActivity form = AppRun.next(home2, AddNewDesignActivity.class);
        ViewPager formPhotos = form.findViewById(R.id.viewPager);
        AppRun.await(() -> formPhotos.getChildCount() == 1);
        DesignActionsTest.touch(formPhotos.getChildAt(0).findViewById(R.id.img_pic), 50);
        ImageSliderActivity formSlider = AppRun.next(form, ImageSliderActivity.class);
        View delete = formSlider.findViewById(R.id.btn_delete);
        assertTrue("the slider offers Delete", delete.isShown());
        int dialogs = ShadowDialog.getShownDialogs().size();
        DesignActionsTest.touch(delete, 50);
        assertEquals("the delete meets the expiry check", dialogs + 1, ShadowDialog.getShownDialogs().size());
        formSlider.confirmDeleteImage();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.await(formSlider::isFinishing); // the design's last photo gone, the slider closes

        // the server holds none of the design's photos: the next pull marks it deleted too
        pull();
        AppRun.await(() -> JobCardApplication.database.getImagesForDesign(designId, 4).isEmpty());
        AppRun.settle();
    }

    /**
     * 25 design photos kept on this device (saved there, their files in the media folder): the media download the pull
     * queues (ImageDownloadService, handed its intent as the host would, on a worker thread as the host runs it) marks
     * every one done, none left waiting.
     */
    @Test
    public void mediaDownloadAfterAPullLeavesNoPhotoWaiting() throws Exception {
        AppRun.freshDatabase();
        AppRun.home("9000000234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String folder = com.fentador.utils.AppUtils.getMediaDirectory(RuntimeEnvironment.getApplication(), 4);
        for (int i = 1; i <= 25; i++) {
            JobCardApplication.database.insertImage("design_" + i + ".jpg", 4, "d-" + i, 1, false, 1);
            assertTrue(photo("design_" + i + ".jpg").renameTo(new File(folder, "design_" + i + ".jpg")));
        }
        assertEquals(25, JobCardApplication.database.getMediaCount());
        Intent work = new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(), com.fentador.services.ImageDownloadService.class);
        com.fentador.services.ImageDownloadService service =
                Robolectric.buildService(com.fentador.services.ImageDownloadService.class, work).create().get();
        Method handle = com.fentador.services.ImageDownloadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        worker.start();
        AppRun.await(() -> !worker.isAlive());
        assertEquals(null, failed[0]);
        assertEquals(0, JobCardApplication.database.getMediaCount());
        AppRun.settle();
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The app started again from the splash screen, and the pull it queues run; the home screen it starts. */
    private static Intent pull() throws Exception {
        Intent home = AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppRun.pull();
        return home;
    }

    /** A queued JobIntentService's work, run with the intent it is queued with. */
    private static void run(Class<? extends androidx.core.app.JobIntentService> service, Intent work) throws Exception {
        Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(service, work).create().get(), work);
    }
}
