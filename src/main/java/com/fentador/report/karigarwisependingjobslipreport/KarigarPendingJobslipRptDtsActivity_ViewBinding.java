/*
 * Connects KarigarPendingJobslipRptDtsActivity's view fields to the inflated layout through
 * ButterKnife, and releases them again. The constructor finds each required view by id in source,
 * checks its type, assigns it to the target and routes the call icon's clicks to onCallClick.
 * unbind sets the same fields and the target to null, so it can run only once.
 */
package com.fentador.report.karigarwisependingjobslipreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class KarigarPendingJobslipRptDtsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value marks the bindings as cleared.
     */
    private KarigarPendingJobslipRptDtsActivity target;

    public KarigarPendingJobslipRptDtsActivity_ViewBinding(KarigarPendingJobslipRptDtsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or has another type, and names the
        // field in its message.
        target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, 2131300009, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299142, "field 'tabLayout'", TabLayout.class);
        target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299626, "field 'txtName'", TextView.class);
        target.txtContact = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299436, "field 'txtContact'", TextView.class);
        target.txtLocation = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299572, "field 'txtLocation'", TextView.class);
        target.txtOrder = butterknife.internal.Utils.findRequiredViewAsType(source, 2131299656, "field 'txtOrder'", TextView.class);
        target.imgUser = butterknife.internal.Utils.findRequiredViewAsType(source, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The call icon is looked up once and used both as the field and as the click source.
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
        // dispatched.
        View view = butterknife.internal.Utils.findRequiredView(source, 2131297362, "field 'imgCall' and method 'onCallClick'");
        target.imgCall = butterknife.internal.Utils.castView(view, 2131297362, "field 'imgCall'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallClick(v);
            }
        });

        target.relMain = butterknife.internal.Utils.findRequiredViewAsType(source, 2131298078, "field 'relMain'", RelativeLayout.class);
        target.coordinatorLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        KarigarPendingJobslipRptDtsActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.tabLayout = null;
        target.txtName = null;
        target.txtContact = null;
        target.txtLocation = null;
        target.txtOrder = null;
        target.imgUser = null;
        target.imgCall = null;
        target.relMain = null;
        target.coordinatorLayout = null;
    }
}
