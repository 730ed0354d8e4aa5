/*
 * Seeds two designs through another device's push and this device's pull, waits until the local
 * database holds them, then draws the QR of design number 421 into a PNG in the cache directory
 * and shares its file URI with an ACTION_SEND intent. The package manager must resolve that intent
 * to AddOrderActivity, which is then started with it and must show exactly one order line, for
 * design 5321. Finally its Save is touched and a new dialog is awaited.
 */
package com.fentador.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.OrderDesignModel;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** An image shared to the app from another one (the share sheet): the picture of a design's QR becomes an order line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedImageOrderTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void sharedQrImageStartsAnOrderWithItsDesign() throws Exception {
        AppRun.freshDatabase();
        AppRun.home("9400300021");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5321", DesignMasterTable.designNumber, "421",
                DesignMasterTable.designName, "Marigold");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5322", DesignMasterTable.designNumber, "422",
                DesignMasterTable.designName, "Orchid");
        Steps.pushAndPull(masters);
        AppRun.await(() -> !JobCardApplication.database.getDesignsByIds("5321").isEmpty()); // the pull has stored the designs

        // the picture another app shares: the QR of design 421 (its number, which the order screen looks designs up by)
        BitMatrix code = new QRCodeWriter().encode("421", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The matrix was asked for 300 by 300, the bitmap's size, so each get(x, y) stays in
        // range; set modules become black pixels, the rest white.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "design_qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the screen reading the file gets back the exact modules.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        // the share sheet offers the order screen; the host starts it with the shared intent
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        // Stays null unless a resolved target names AddOrderActivity, so the test fails when the
        // screen does not declare that it takes a shared image.
        ResolveInfo order = null;
        for (ResolveInfo target : targets) {
            if (target.activityInfo.name.equals(AddOrderActivity.class.getName())) order = target;
        }
        if (order == null) throw new AssertionError("the order screen takes no shared image");
        // An explicit class makes the start open this screen rather than a chooser.
        share.setClassName(RuntimeEnvironment.getApplication(), AddOrderActivity.class.getName());
        AddOrderActivity screen = AppRun.start(share, AddOrderActivity.class);

        RecyclerView rows = screen.findViewById(R.id.rv_design);
        // The adapter is polled because it may be missing or empty until the screen has read the
        // image and looked the design up.
        AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<OrderDesignModel> lines = ((OrderDesignAdapter) rows.getAdapter()).getData();
        assertEquals(1, lines.size());
        // The QR held the number 421, and the line carries the id 5321: the screen mapped the
        // number to the stored design, not to Orchid (422).
        assertEquals("5321", lines.get(0).getDesignId());
        Steps.rowAt(rows, 0);
        AppRun.assertShows(screen, "421");
        // its Save, by its word, touched as drawn: it answers (the expiry check's dialog)
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        Steps.touchInScroll(Steps.find(screen.getWindow().getDecorView(), screen.getString(R.string.save)));
        // The count was taken before the touch, so only a dialog opened by Save makes it grow.
        AppRun.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().size() > shown);
    }
}
