/*
 * Connects the activity to its layout. The constructor finds each required view in source by its
 * resource ID, casts it to the field's type, stores it on the activity, and makes taps on the call
 * icon run onCallClick. unbind nulls all of those fields and the stored target, so a second call
 * throws.
 */
package com.fentador.report.supplierwisepurchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.fentador.view.CircleImageView;

public class SupplierWiseDetailReportActivity_ViewBinding implements Unbinder {

    private SupplierWiseDetailReportActivity target;

    public SupplierWiseDetailReportActivity_ViewBinding(final SupplierWiseDetailReportActivity target, View source) {
        this.target = target;
        // Each lookup fails with an error naming the field when the view is missing or has another
        // type, so the layout must supply all nine views.
        target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, 2131300009, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299142, "field 'tabLayout'", TabLayout.class);
        target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299626, "field 'txtName'", TextView.class);
        target.txtContact = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299436, "field 'txtContact'", TextView.class);
        target.txtLocation = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299572, "field 'txtLocation'", TextView.class);
        target.txtOrder = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299656, "field 'txtOrder'", TextView.class);
        target.imgUser = butterknife.internal.Utils.findRequiredViewAsType(source, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The call icon is fetched as a plain View first because it serves both the imgCall field
        // and the click listener.
        View callView = butterknife.internal.Utils.findRequiredView(source, 2131297362, "field 'imgCall' and method 'onCallClick'");
        target.imgCall = butterknife.internal.Utils.castView(callView, 2131297362, "field 'imgCall'", ImageView.class);
        // The debouncing listener drops taps that land while an earlier one is still being
        // handled, so a quick double tap starts only one call attempt.
        callView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCallClick(view);
            }
        });
        target.relMain = butterknife.internal.Utils.findRequiredViewAsType(source, 2131298078, "field 'relMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SupplierWiseDetailReportActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Releasing these references means the activity no longer holds the views after unbinding.
        target.mViewPager = null;
        target.tabLayout = null;
        target.txtName = null;
        target.txtContact = null;
        target.txtLocation = null;
        target.txtOrder = null;
        target.imgUser = null;
        target.imgCall = null;
        target.relMain = null;
    }
}
