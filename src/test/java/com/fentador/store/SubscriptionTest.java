package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.model.PaymentModel;
import com.fentador.payment.PaymentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/**
 * A subscription bought from the home menu: the plans listed, one's Pay now asks for the payment of its price with tax
 * (past the profile reminder), which the payment service leaves unpaid, as the app tells.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static final String MOBILE = "9300000060";

    @Test
    public void payNowAsksForThePaymentOfThePlansPriceWithTax() throws Exception {
        DashBoardActivity home = AppRun.home(MOBILE);
        PaymentActivity plans = AppRun.open(home, R.id.menu_subscription, PaymentActivity.class);
        List<Object> rows = AppRun.rowsOf(plans);
        assertEquals(2, rows.size());
        PaymentModel quarterly = (PaymentModel) rows.get(0);
        assertEquals(1, quarterly.getPlanId());

        RecyclerView list = plans.findViewById(R.id.rvPayment);
        AppRun.await(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.btn_pay_now));
        // no e-mail and GSTIN on the profile yet: the app offers to update it; "Not now" goes on to the payment
        AlertDialog profile = (AlertDialog) ShadowDialog.getLatestDialog();
        profile.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment mode = (DialogFragment) plans.getSupportFragmentManager().findFragmentByTag("dialog");
        mode.getView().findViewById(R.id.rd_razor).performClick();
        mode.getView().findViewById(R.id.btn_save).performClick();

        AppRun.assertShows(plans, "Payment failed");
        BackendServer server = AppRun.server();
        List<JsonObject> payments = server.records(MOBILE, "payment");
        assertEquals(1, payments.size());
        assertEquals("1", payments.get(0).get("plan_id").getAsString());
        assertEquals(quarterly.getPrice() + quarterly.getTaxPrice(), payments.get(0).get("amount").getAsDouble(), 0.001);
        assertEquals("unpaid", payments.get(0).get("payment_status").getAsString());
    }

    /** A finger's tap on the view (the list's row buttons answer touches, not clicks). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
