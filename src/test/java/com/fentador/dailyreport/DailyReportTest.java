package com.fentador.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.dailyactivityreports.JobslipDailyReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Business insight: the daily report opens on today's job slips as the server reports them (none for a new business). */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void dailyReportShowsTodaysJobSlipsFromServer() throws Exception {
        DashBoardActivity home = AppRun.home("9000000033");
        Intent open = AppRun.openFromMenu(home, R.id.menu_daily_report);
        assertEquals(DailyReportActivity.class.getName(), open.getComponent().getClassName());
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, open).setup().get();
        // the job-slip tab builds its pages after a 600 ms delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JobslipDailyReportFragment[] created = new JobslipDailyReportFragment[1];
        AppRun.await(() -> (created[0] = find(report.getSupportFragmentManager())) != null
                && created[0].getView() != null
                && ((RecyclerView) created[0].requireView().findViewById(R.id.rv_jobslip)).getAdapter() != null);
        View page = created[0].requireView();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_jobslip)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnr_error).getVisibility());
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertTrue(((TextView) page.findViewById(R.id.txt_error)).getText().toString().contains(today));
    }

    private static JobslipDailyReportFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof JobslipDailyReportFragment) return (JobslipDailyReportFragment) f;
            JobslipDailyReportFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
