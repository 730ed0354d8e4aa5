package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.report.customer.CustomerWiseReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer-wise pending order report shows what the server answers: a new business has no
 * customers with orders, so the report's call succeeds with no rows and the "no data" state shows
 * (without the retry button that a failed call shows).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerWiseReportTest {

    @Test
    public void reportShowsTheServersEmptyAnswer() throws Exception {
        DashBoardActivity home = AppRun.home("9000000023");
        Intent toReport = AppRun.openFromMenu(home, R.id.menu_customerwise_pending_report);
        assertEquals(CustomerWiseReportActivity.class.getName(), toReport.getComponent().getClassName());
        CustomerWiseReportActivity report = Robolectric.buildActivity(CustomerWiseReportActivity.class, toReport).setup().get();

        RecyclerView rows = report.findViewById(R.id.mRecyclerView);
        AppRun.await(() -> rows.getAdapter() instanceof BaseQuickAdapter);
        assertTrue(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        View error = report.findViewById(R.id.lin_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, error.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.progress).getVisibility());
    }
}
