package com.fentador.businessinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.adapter.MenuExpandAdapter;
import com.fentador.model.MenuModel;
import com.fentador.report.customer.CustomerWiseReportActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Business insight, opened from the home menu: for the owner of a new business its Reports tab lists the report
 * sections; a section opens on a tap, and a report in it opens that report's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightTest {

    @Test
    public void reportsTabOpensAReport() throws Exception {
        DashBoardActivity home = AppRun.home("9000000063");
        Intent toInsights = AppRun.openFromMenu(home, R.id.menu_insights);
        assertEquals(BusinessInsightListActivity.class.getName(), toInsights.getComponent().getClassName());
        BusinessInsightListActivity insights = Robolectric.buildActivity(BusinessInsightListActivity.class, toInsights).setup().get();

        View screen = insights.getWindow().getDecorView();
        AppRun.await(() -> find(screen, "Order report") != null);
        RecyclerView list = insights.findViewById(R.id.rv_list);
        assertTrue(list.getAdapter() instanceof MenuExpandAdapter);
        assertEquals(5, list.getAdapter().getItemCount()); // Report, Production, Order, Stock, Purchase
        rowOf(list, find(screen, "Order report")).performClick(); // the row's own listener opens the section
        List<?> rows = ((MenuExpandAdapter) list.getAdapter()).getData();
        int report = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof MenuModel && "Customer wise pending order report".equals(((MenuModel) rows.get(i)).getTitle())) report = i;
        }
        assertEquals(9, rows.size()); // the order section's four reports listed under it
        list.scrollToPosition(report);
        AppRun.await(() -> find(screen, "Customer wise pending order report") != null);
        tap(screen, find(screen, "Customer wise pending order report"));
        assertEquals(CustomerWiseReportActivity.class.getName(), AppRun.nextStarted(insights).getComponent().getClassName());
    }

    /** A finger put down and lifted on the view (window coordinates, as the screen reports them). */
    private static void tap(View screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View rowOf(RecyclerView list, View view) {
        return view.getParent() == list ? view : rowOf(list, (View) view.getParent());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
