package com.fentador.report.supplierwisepurchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.fentador.view.CircleImageView;

/**
 * Assigns the activity's package-private view fields, so it must stay in the activity's package.
 */
public class SupplierWiseDetailReportActivity_ViewBinding implements Unbinder {

    public SupplierWiseDetailReportActivity_ViewBinding(final SupplierWiseDetailReportActivity target, View source) {
        target.mViewPager = butterknife.b.c.b(source, 2131300009, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = butterknife.b.c.b(source, 2131299142, "field 'tabLayout'", TabLayout.class);
        target.txtName = butterknife.b.c.b(source, 2131299626, "field 'txtName'", TextView.class);
        target.txtContact = butterknife.b.c.b(source, 2131299436, "field 'txtContact'", TextView.class);
        target.txtLocation = butterknife.b.c.b(source, 2131299572, "field 'txtLocation'", TextView.class);
        target.txtOrder = butterknife.b.c.b(source, 2131299656, "field 'txtOrder'", TextView.class);
        target.imgUser = butterknife.b.c.b(source, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The call view is looked up once and serves as both the imgCall field and the click
        // source.
        View callView = butterknife.b.c.a(source, 2131297362, "field 'imgCall' and method 'onCallClick'");
        target.imgCall = butterknife.b.c.a(callView, 2131297362, "field 'imgCall'", ImageView.class);
        // Every click on the call icon goes to onCallClick, which must stay accessible from this
        // class.
        callView.setOnClickListener(new butterknife.b.b() {
            @Override
            public void a(View view) {
                target.onCallClick(view);
            }
        });
        target.relMain = butterknife.b.c.b(source, 2131298078, "field 'relMain'", RelativeLayout.class);
    }
}
