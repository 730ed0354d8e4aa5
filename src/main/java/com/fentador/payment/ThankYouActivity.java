/*
 * Shows the post-purchase confirmation, filled from Intent extras: a thank-you message, the expiry
 * date, and a home link. The expiry line joins a label in faded accent colour with the date on a
 * new line in full accent. The home link, the back key and the toolbar arrow all go through
 * onBackPressed, which reopens the home activity instead of returning to the payment screens.
 */
package com.fentador.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.utils.AppUtils;

public final class ThankYouActivity extends BaseToolbarActivity {
    /**
     * Read once from the launching intent in onCreate and checked on leaving, to tell the home
     * screen that a payment just finished.
     */
    private boolean fromDashboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_thank_you);
        bindViews();
        setTitleText(getString(R.string.subscription_successful));
        collapseRightMenu();
        setBackArrowIcon();
        fromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        getIntent().getBooleanExtra("extra_show", false);
        // Both recognised "extra_id" values give the same message with "extra_data" inserted. Any
        // other value leaves txt_mesg as the layout defines it.
        if (getIntent().getStringExtra("extra_id").equals("1")) {
            ((TextView) findViewById(R.id.txt_mesg)).setText(String.format(getString(R.string.thnk_you_purchase_mesg, getIntent().getStringExtra("extra_data"))));
        } else if (getIntent().getStringExtra("extra_id").equals("2")) {
            ((TextView) findViewById(R.id.txt_mesg)).setText(String.format(getString(R.string.thnk_you_purchase_mesg, getIntent().getStringExtra("extra_data"))));
        }
        ((TextView) findViewById(R.id.txt_expire)).setText(TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.membership_expire_on) + " ", R.color.colorAccent_opacity_54, (TypefaceSpan) null),
                AppUtils.buildColoredSpan(this, "\n" + getIntent().getStringExtra("extra_date"), R.color.colorAccent, (TypefaceSpan) null)));
        findViewById(R.id.txt_home).setOnClickListener(v -> onBackPressed());
    }

    // Returns to the home screen and clears the activity stack above it.
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AppUtils.getHomeActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The payment-done extra is added only for launches from the dashboard. Otherwise home
        // opens without it.
        if (fromDashboard) {
            intent.putExtra("extra_is_payment_done", true);
        }
        startActivity(intent);
        // finish removes this screen so that later navigation does not land back on the
        // confirmation.
        finish();
    }

    // The toolbar back arrow behaves like the back button.
    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }
}
