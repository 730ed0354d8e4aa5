package com.fentador.report;

import static org.junit.Assert.assertEquals;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.SplashActivity;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.delete.DeleteOfficeRequest;
import com.fentador.model.DesignStockModel;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Stock seen from elsewhere: a branch's head-office stock report lists the head office's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsTest {

    @Test
    public void aBranchSeesItsHeadOfficesStock() throws Exception {
        AppRun.home("9600000511");
        String lehenga = ReportFiguresTest.design("Lehenga 511");
        ReportFiguresTest.stock(lehenga, 12); // the head office's stock
        String branch = ReportHub.api().addOfficeApi(AppUtils.getUdid(), ReportHub.token(), new AddOfficeRequest("", "Ring Road Branch",
                "+91", "9600000512", "Ring Road, Surat", "", "0", "0")).execute().body().getAsJsonObject("data").get("organization_id").getAsString();
        ReportHub.api().getActiveOrganization(AppUtils.getUdid(), ReportHub.token(), new DeleteOfficeRequest(branch)).execute();
        AppRun.newProcess(); // the app starts again, in the branch
        DashBoardActivity home = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), DashBoardActivity.class);

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Head office stock report",
                DesignWiseStockReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(1, rows.size());
        assertEquals(lehenga, ((DesignStockModel) rows.get(0)).getDesignId());
        assertEquals(12, ((DesignStockModel) rows.get(0)).getTotalCurrentStock(), 0.001);
        AppRun.assertShows(report, "Lehenga 511");
    }
}
