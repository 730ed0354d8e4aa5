/*
 * Connects CustomerDetailReportActivity's view fields to views in its inflated layout and wires
 * the call icon's click to onCallClick. The constructor looks up each required view by id and
 * type, and Butter Knife throws when one is missing or of the wrong type. unbind clears those
 * fields and may run only once.
 */
package com.fentador.report.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class CustomerDetailReportActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind sets it to null.
     */
    private CustomerDetailReportActivity target;

    public CustomerDetailReportActivity_ViewBinding(CustomerDetailReportActivity target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, 2131300009, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, 2131299142, "field 'tabLayout'", TabLayout.class);
        target.txtName = Utils.findRequiredViewAsType(source, 2131299626, "field 'txtName'", TextView.class);
        target.txtContact = Utils.findRequiredViewAsType(source, 2131299436, "field 'txtContact'", TextView.class);
        target.txtLocation = Utils.findRequiredViewAsType(source, 2131299572, "field 'txtLocation'", TextView.class);
        target.txtOrder = Utils.findRequiredViewAsType(source, 2131299656, "field 'txtOrder'", TextView.class);
        target.imgUser = Utils.findRequiredViewAsType(source, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The call icon is looked up once as a plain View, so the same instance is both cast for
        // the field and given the click listener.
        View view = Utils.findRequiredView(source, 2131297362, "field 'imgCall' and method 'onCallClick'");
        target.imgCall = Utils.castView(view, 2131297362, "field 'imgCall'", ImageView.class);
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
        // calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCallClick(clickedView);
            }
        });
        target.relMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'relMain'", RelativeLayout.class);
        target.rel_detailTopHeader = Utils.findRequiredViewAsType(source, R.id.rel_detail, "field 'rel_detailTopHeader'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CustomerDetailReportActivity target = this.target;
        // A null target means unbind already ran, so a second call fails at once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding's own reference is cleared first, so any later unbind call throws even
        // though the field clearing follows.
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
        target.rel_detailTopHeader = null;
    }
}
