package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.JobCardApplication;
import com.fentador.api.request.AddStockRequest;
import com.fentador.database.TagMasterTable;
import com.fentador.masters.OtherDevice;
import com.fentador.model.DesignStockModel;
import com.fentador.report.designwisestockreport.DesignWiseStockFilterActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.List;

/**
 * Stock reports, from the hub's Stock group: the design-wise stock report shows the overall stock, then a row per
 * design with the stock saved for it, and its Excel sheet is downloaded and shared; its filter's tag list picks a tag by a tap on its row and hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class StockReportsTest {

    @Test
    public void designWiseStockReportShowsOverallStockAndADesignRowEach() throws Exception {
        DashBoardActivity home = AppRun.home("9600000003");
        stock(design("Lehenga 101"), 10);
        stock(design("Saree 202"), 5);

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        double total = 0;
        for (Object row : rows) total += ((DesignStockModel) row).getTotalCurrentStock();
        assertEquals(15, total, 0.001);
        AppRun.assertShows(report, "Lehenga 101");
        TextView overall = report.findViewById(R.id.txt_overall_stock);
        AppRun.await(() -> overall.getText().toString().contains("15"));
    }

    @Test
    public void designWiseStockSheetIsDownloadedAndShared() throws Exception {
        DashBoardActivity home = AppRun.home("9600003412");
        stock(design("Lehenga 101"), 10);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed storage

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        AppRun.rowsOf(report);
        report.findViewById(R.id.img_sheet).performClick(); // the Excel sheet of the stock

        // the server's sheet saved in the app's folder, then offered to the apps that take a spreadsheet
        Intent[] shared = new Intent[1];
        AppRun.await(() -> (shared[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        assertEquals("application/x-excel", ((Intent) shared[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("Lehenga 101"));
    }

    @Test
    public void stockFilterHandsBackTheTagTappedInItsTagList() throws Exception {
        OtherDevice device = OtherDevice.fresh(); // this test's database: the tag list holds this test's tag
        DashBoardActivity home = AppRun.home("9600000008");
        device.row(TagMasterTable.tableName, TagMasterTable.class, TagMasterTable.primaryKey, "t-1", TagMasterTable.tagName, "Festive");
        device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getRecordCount(TagMasterTable.tableName) == 1);

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        report.findViewById(R.id.img_info_right_menu).performClick(); // the toolbar's filter icon
        DesignWiseStockFilterActivity filter = AppRun.next(report, DesignWiseStockFilterActivity.class);
        filter.findViewById(R.id.btn_tags).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tags = filter.findViewById(R.id.rv_design_tags);
        AppRun.await(() -> tags.findViewHolderForAdapterPosition(0) != null);
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_tag_name).performClick();
        filter.findViewById(R.id.btn_apply).performClick();

        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("t-1", result.getStringExtra("extra_id"));
    }

    /** A design saved as the add-design screen saves it; its id as the server answers it. */
    private static String design(String name) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        design.addProperty("salePrice", "500");
        return ReportHub.api().insertUpdateDesign(AppUtils.getUdid(), ReportHub.token(), design).execute().body()
                .getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** Stock of one design as the add-stock screen saves it: one line of the design's piece, no colour or size. */
    private static void stock(String designId, double quantity) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("stock_id", 0);
        line.addProperty("dress_type_id", 0);
        line.addProperty("color_id", "701");
        line.addProperty("size_id", 0);
        line.addProperty("quantity", quantity);
        line.addProperty("rate", 500);
        line.addProperty("amount", quantity * 500);
        JsonArray lines = new JsonArray();
        lines.add(line);
        ReportHub.api().insertUpdateStockData(AppUtils.getUdid(), ReportHub.token(), new AddStockRequest(null, designId, lines)).execute();
    }
}
