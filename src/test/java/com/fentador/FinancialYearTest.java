package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The next financial year started from the home screen's confirmation: the year picker lists both years, the new one picked. */
@RunWith(RobolectricTestRunner.class)
public class FinancialYearTest {

    @Test
    public void nextYearIsStartedAndListed() throws Exception {
        DashBoardActivity home = AppRun.home("9000000161");
        Spinner years = home.findViewById(R.id.spnr_financial_year);
        AppRun.await(() -> years.getAdapter() != null && years.getAdapter().getCount() == 1);
        int year = Integer.parseInt(years.getAdapter().getItem(0).toString().substring(0, 4));

        // the dialog the home screen shows when a new year begins (behind the expiry check): its confirmation, then OK
        home.showFinancialConfirmation(home, false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();

        AppRun.await(() -> years.getAdapter() != null && years.getAdapter().getCount() == 2);
        assertEquals(year + "-" + (year + 1), years.getAdapter().getItem(0));
        assertEquals((year + 1) + "-" + (year + 2), years.getAdapter().getItem(1));
        assertEquals(1, years.getSelectedItemPosition());
        List<JsonObject> series = AppRun.server().records("9000000161", "numbermaster");
        assertEquals(2, series.size());
        assertEquals(String.valueOf(year + 1), series.get(1).get("financial_year").getAsString());
        assertEquals(1, series.get(1).get("status").getAsInt());
    }

    /**
     * The dialog the home screen shows as a year begins (behind the expiry check): "Not now" alone, touched as drawn, gives
     * the note of where the year is changed, in its words; then "Don't show again" and "Not now" keep the year.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void notNowKeepsTheYear() throws Exception {
        DashBoardActivity home = AppRun.home("9882000001");
        home.showFinancialStartedDialog(home);
        android.view.View started = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.await(() -> { com.fentador.order.Steps.after(16); return started.getWidth() > 0; }); // a frame: the dialog drawn
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(started, home.getString(R.string.not_now)));
        com.fentador.order.Steps.after(16); // the click the touch posted
        List<Dialog> shown = ShadowDialog.getShownDialogs(); // in the order shown
        Dialog note = shown.get(shown.size() - 1);
        android.view.View here = note.getWindow().getDecorView();
        AppRun.await(() -> { com.fentador.order.Steps.after(16); return here.getWidth() > 0; });
        assertNotNull("the note's words", com.fentador.order.Steps.find(here, home.getString(R.string.financial_year_change_here)));
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(here, home.getString(R.string.ok)));
        com.fentador.order.Steps.after(16);
        assertFalse(note.isShowing());
        home.showFinancialStartedDialog(home);
        android.view.View again = shown.get(shown.size() - 1).getWindow().getDecorView();
        AppRun.await(() -> { com.fentador.order.Steps.after(16); return again.getWidth() > 0; });
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(again, home.getString(R.string.label_dont_show_again)));
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(again, home.getString(R.string.not_now)));
        standin.backend.BackendServer server = AppRun.server();
        AppRun.await(() -> !server.records("9882000001", "organizationfinancialyear").isEmpty());
        assertEquals(1, server.records("9882000001", "numbermaster").size()); // no next year's series
    }
}
