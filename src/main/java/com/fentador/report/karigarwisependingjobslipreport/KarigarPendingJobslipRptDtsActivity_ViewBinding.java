package com.fentador.report.karigarwisependingjobslipreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.b;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

/**
 * Fills each of the activity's view fields from source by resource id; the quoted text names the
 * field for error messages.
 */
public class KarigarPendingJobslipRptDtsActivity_ViewBinding implements Unbinder {
    public KarigarPendingJobslipRptDtsActivity_ViewBinding(KarigarPendingJobslipRptDtsActivity target, View source) {
        target.mViewPager = butterknife.b.c_2.b(source, 2131300009, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = butterknife.b.c_2.b(source, 2131299142, "field 'tabLayout'", TabLayout.class);
        target.txtName = butterknife.b.c_2.b(source, 2131299626, "field 'txtName'", TextView.class);
        target.txtContact = butterknife.b.c_2.b(source, 2131299436, "field 'txtContact'", TextView.class);
        target.txtLocation = butterknife.b.c_2.b(source, 2131299572, "field 'txtLocation'", TextView.class);
        target.txtOrder = butterknife.b.c_2.b(source, 2131299656, "field 'txtOrder'", TextView.class);
        target.imgUser = butterknife.b.c_2.b(source, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The call view is looked up once and used for both the imgCall field and its click
        // listener, which forwards to onCallClick.
        View view = butterknife.b.c_2.a(source, 2131297362, "field 'imgCall' and method 'onCallClick'");
        target.imgCall = butterknife.b.c_2.a(view, 2131297362, "field 'imgCall'", ImageView.class);
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onCallClick(v);
            }
        });

        target.relMain = butterknife.b.c_2.b(source, 2131298078, "field 'relMain'", RelativeLayout.class);
        target.coordinatorLayout = butterknife.b.c_2.b(source, R.id.coordinatorlayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }
}
