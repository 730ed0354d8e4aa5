package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.fentador.model.ImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Design video: shared with the public link, the video file goes out with the link's message. */
@RunWith(RobolectricTestRunner.class)
public class DesignVideoTest {

    @Test
    public void videoSharedWithPublicLink() throws Exception {
        AppRun.home("9100000011");
        // the catalogue's "video" action is behind the trial limit check (the stand-in answers every user expired):
        // the screen it opens, with the extras it builds from the selected designs
        ArrayList<ImageModel> images = new ArrayList<>();
        for (String name : new String[]{"saree_101.jpg", "saree_102.jpg"}) {
            ImageModel image = new ImageModel();
            image.setImageName(name);
            images.add(image);
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add("101");
        ids.add("102");
        VideoActivity video = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("extra_list_data", images).putExtra("extra_data", ids), VideoActivity.class);

        video.findViewById(R.id.img_share).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog(); // share with the public link?
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] started = new Intent[1]; // the share sheet (another app's screen, so no component)
        AppRun.await(() -> (started[0] = shadowOf(video).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
        Intent chooser = started[0];
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = written(stream.getLastPathSegment()); // the file the export wrote, as the provider names it
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("saree_101.jpg"));
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty()); // the public link's message
    }

    private static File written(String name) {
        for (File dir : new File[]{RuntimeEnvironment.getApplication().getExternalCacheDir(), RuntimeEnvironment.getApplication().getCacheDir()}) {
            if (dir != null && new File(dir, name).isFile()) return new File(dir, name);
        }
        throw new AssertionError("no video file " + name);
    }
}
