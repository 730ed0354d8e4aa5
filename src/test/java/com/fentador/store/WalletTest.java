package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.wallet.WalletHistoryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/** Money added to the wallet from the home menu: the payment asked for with the amount, left unpaid (no payment here), as the app tells. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void addMoneyAsksForThePaymentOfTheAmount() throws Exception {
        DashBoardActivity home = AppRun.home("9300000050");
        WalletHistoryActivity wallet = AppRun.open(home, R.id.menu_wallet, WalletHistoryActivity.class);
        addMoney(wallet, "100");

        // the payment order answered, the payment service asked: it answers unpaid, and the app says so
        AppRun.assertShows(wallet, "Payment failed");
        BackendServer server = AppRun.server();
        List<JsonObject> payments = server.records("9300000050", "payment");
        assertEquals(1, payments.size());
        assertEquals(100.0, payments.get(0).get("amount").getAsDouble(), 0.001);
        assertEquals("unpaid", payments.get(0).get("payment_status").getAsString());
    }

    @Test
    public void aDecimalAmountIsTaken() throws Exception {
        DashBoardActivity home = AppRun.home("9300000058");
        WalletHistoryActivity wallet = AppRun.open(home, R.id.menu_wallet, WalletHistoryActivity.class);
        addMoney(wallet, "150.5"); // checked as it is typed
        AppRun.assertShows(wallet, "Payment failed");
        assertEquals(150.5, AppRun.server().records("9300000058", "payment").get(0).get("amount").getAsDouble(), 0.001);
    }

    /** Add money: the amount typed and saved, then the payment mode picked and saved. */
    private static void addMoney(WalletHistoryActivity wallet, String typed) {
        wallet.findViewById(R.id.lnrAddMoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment amount = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) amount.getView().findViewById(R.id.txt_amount)).setText(typed);
        amount.getView().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment mode = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("dialog");
        mode.getView().findViewById(R.id.rd_razor).performClick();
        mode.getView().findViewById(R.id.btn_save).performClick();
    }
}
