package com.fentador.packingslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Printing a document: a delivery challan opened from its list and printed; the server's file is downloaded and opened; all of the list exported to Excel, then the challans of a date range. */
@RunWith(RobolectricTestRunner.class)
public class PrintChallanTest {

    @Test
    public void printedChallanIsDownloadedAndOpened() throws Exception {
        DashBoardActivity home = AppRun.home("9400000012");
        Steps.api().addUpdateDirectPackingslip(AppUtils.getUdid(), Steps.token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-11", "", "1 bale", "2026-11-20T10:00:00+0000", "1", "", null, "", "", "VRL", "", "LR-1111", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute();
        Steps.api().addUpdateDirectPackingslip(AppUtils.getUdid(), Steps.token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-12", "", "2 bales", "2026-12-16T10:00:00+0000", "2", "", null, "", "", "VRL", "", "LR-1212", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it

        PackingSlipListActivity list = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0));
        CreateDirectPackingSlipActivity challan = AppRun.next(list, CreateDirectPackingSlipActivity.class);
        AppRun.assertShows(challan, "LR-1212");
        challan.findViewById(R.id.img_info_right_menu).performClick(); // the print icon

        // the server's PDF saved in the app's folder, then offered to the apps that open a PDF
        Intent opened = Steps.nextOpened(challan);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("application/pdf", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".pdf") && files[0].length() > 0);

        // Excel from the list's menu with none picked (behind the expiry check): the dialog's "All delivery challans", Submit
        Steps.call(list, "showPrintOptions", list);
        Steps.exportAll(R.id.rg_print_options, R.id.btn_save);
        Steps.sharedSheet(list);

        // Excel again, the dates 15 to 17 Dec 2026 picked: the challan of the 16th, not that of 20 Nov
        Steps.after(400);
        Steps.call(list, "showPrintOptions", list);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.edt_date).performClick();
        Steps.pickRange(list, 2026, java.util.Calendar.DECEMBER, 15, 17);
        options.findViewById(R.id.btn_save).performClick();
        String dated = Steps.sharedSheet(list);
        assertTrue(dated, dated.contains("LR-1212") && !dated.contains("LR-1111"));
        AppRun.settle();
    }
}
