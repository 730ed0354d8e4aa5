/*
 * Shows a full-screen notice that the entry limit has ended, with the text from the "extra_data"
 * intent extra or a default subscription message. Subscribe opens PaymentActivity with
 * "extra_is_from_dashboard" set, contact opens ContactUsActivity, and the close icon only closes;
 * all three finish this screen. Every view lookup goes through findCachedView, which remembers
 * findViewById results in a map created on first use.
 */
package com.fentador;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.digi.StringUtils;
import com.fentador.payment.PaymentActivity;

import java.util.HashMap;

public final class LimitEndedActivity extends AppCompatActivity {
    /**
     * Maps view ids, boxed as Integer keys, to the views found for them.
     */
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26, where the orientation is left as it
        // is.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.dialog_subscription_end);
        RelativeLayout rel_main = (RelativeLayout) this.findCachedView(R.id.rel_main);
        int _colorId = R.color.mdtp_transparent_black;
        int color = ContextCompat.getColor(this, _colorId);
        rel_main.setBackgroundColor(color);

        // When StringUtils.isEmpty reports the extra empty, the default message resource is shown
        // instead.
        if (!StringUtils.isEmpty(this.getIntent().getStringExtra("extra_data"))) {
            // The cast compiles only because com.digi.TextView extends android.widget.TextView,
            // the declared type.
            TextView txt_msg = (com.digi.TextView) this.findCachedView(R.id.txt_msg);
            txt_msg.setText(this.getIntent().getStringExtra("extra_data"));
        } else {
            TextView txt_msg = (com.digi.TextView) this.findCachedView(R.id.txt_msg);
            txt_msg.setText(this.getString(R.string.to_make_unlimited_entries_please_choose_none_of_our_subscription_plan));
        }

        TextView btn_subscribe = (com.digi.TextView) this.findCachedView(R.id.btn_subscribe);

        btn_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(LimitEndedActivity.this, PaymentActivity.class);
                intent.putExtra("extra_is_from_dashboard", true);
                LimitEndedActivity.this.startActivity(intent);
                // Finishing here means that returning from the payment screen does not come back
                // to this notice.
                LimitEndedActivity.this.finish();
            }
        });
        TextView btn_contact_us = (com.digi.TextView) this.findCachedView(R.id.btn_contact_us);

        btn_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(LimitEndedActivity.this, ContactUsActivity.class);
                LimitEndedActivity.this.startActivity(intent);
                LimitEndedActivity.this.finish();
            }
        });
        AppCompatImageView img_close = (AppCompatImageView) this.findCachedView(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LimitEndedActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Looks up a view by id, caching the result.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A missing id caches null, which the get above cannot tell apart from an absent key, so
        // such lookups repeat findViewById each time.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
