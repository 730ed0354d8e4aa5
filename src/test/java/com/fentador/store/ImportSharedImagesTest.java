package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.R;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.importsharedimages.ImportImagesActivity;
import com.fentador.model.ImageModel;
import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Images shared to the app from another one (the share sheet) become a new design: both picked, Create new design. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native image decoder needs java.io opened to Robolectric, which the test JVM does not
public class ImportSharedImagesTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a phone's window: "Add new design" touched where it is drawn
    public void twoSharedImagesGoToANewDesign() throws Exception {
        AppRun.home("9305500004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Uri> pictures = new ArrayList<>();
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saree_" + colour + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(Uri.fromFile(file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);

        // the share sheet offers the import screen; the host starts it with the shared intent
        boolean offered = false;
        for (ResolveInfo target : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0)) {
            offered |= target.activityInfo.name.equals(ImportImagesActivity.class.getName());
        }
        if (!offered) throw new AssertionError("the import screen takes no shared images");
        share.setClassName(RuntimeEnvironment.getApplication(), ImportImagesActivity.class.getName());
        ImportImagesActivity screen = AppRun.start(share, ImportImagesActivity.class);

        RecyclerView grid = screen.findViewById(R.id.rv_selected_img_list);
        AppRun.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 50 && grid.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the next frame lays the images out
        }
        grid.getChildAt(0).performClick(); // both picked
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(screen.findViewById(R.id.btn_create_new_design)); // "Add new design", under the two images

        Intent design = AppRun.nextStarted(screen);
        assertEquals(AddNewDesignActivity.class.getName(), design.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageModel> images = (List<ImageModel>) design.getSerializableExtra("extra_list_data");
        assertEquals(2, images.size());
        for (ImageModel image : images) {
            if (!new File(image.getImageName()).isFile()) throw new AssertionError("no image file " + image.getImageName());
        }
        AppRun.start(design, AddNewDesignActivity.class);
    }
}
