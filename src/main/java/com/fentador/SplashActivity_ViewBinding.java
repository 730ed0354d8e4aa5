/*
 * Fills SplashActivity's retry button, progress bar, layouts, version label and images from its
 * layout, and sends retry-button taps to onTryAgainClick. The retry button is looked up once and
 * cast, because it is both a field and a click target. Every other view is found directly by type.
 * unbind clears the fields once, but the retry listener stays on its view because the view is not
 * kept.
 */
package com.fentador;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;

public class SplashActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity. Null after unbind, and a second unbind call throws.
     */
    private SplashActivity target;

    public SplashActivity_ViewBinding(final SplashActivity target, View view) {
        this.target = target;
        // The tapped view is passed through to onTryAgainClick, which reruns the splash checks.
        View view2 = Utils.findRequiredView(view, 2131296632, "field 'btnTry' and method 'onTryAgainClick'");
        target.btnTry = Utils.castView(view2, 2131296632, "field 'btnTry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTryAgainClick(v);
            }
        });
        // These views are needed only as fields. A missing view or one of the wrong type makes
        // binding fail here.
        target.progress = Utils.findRequiredViewAsType(view, 2131298599, "field 'progress'", ProgressBar.class);
        target.mainLayout = Utils.findRequiredViewAsType(view, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
        target.txtVersionNo = Utils.findRequiredViewAsType(view, R.id.txt_version_no, "field 'txtVersionNo'", TextView.class);
        target.imgBtm = Utils.findRequiredViewAsType(view, 2131297355, "field 'imgBtm'", ImageView.class);
        target.lnrSafe = Utils.findRequiredViewAsType(view, R.id.lnr_safe, "field 'lnrSafe'", RelativeLayout.class);
        target.imv_logo = Utils.findRequiredViewAsType(view, R.id.imv_logo, "field 'imv_logo'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Guards against a repeated unbind. target is cleared before the fields, so any second
        // call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.btnTry = null;
        target.progress = null;
        target.mainLayout = null;
        target.txtVersionNo = null;
        target.imgBtm = null;
        target.lnrSafe = null;
        target.imv_logo = null;
    }
}
