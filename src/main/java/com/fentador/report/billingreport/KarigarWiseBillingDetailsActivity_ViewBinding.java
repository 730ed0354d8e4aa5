/*
 * Binds the activity's views for ButterKnife. The constructor finds each required view by id,
 * casts it, and stores it in the matching activity field. It also wires debounced clicks on the
 * call image and the add-bill button to onCallClick and onAddBillClick. unbind clears the target
 * and every bound field, and a second call throws.
 */
package com.fentador.report.billingreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class KarigarWiseBillingDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private KarigarWiseBillingDetailsActivity target;

    /**
     * Runs from ButterKnife.bind(this) in onCreate, so every field is set before setupViews uses
     * it.
     */
    public KarigarWiseBillingDetailsActivity_ViewBinding(KarigarWiseBillingDetailsActivity target, View source) {
        this.target = target;
        // The description string is used in the exception message if the view is missing or has
        // the wrong type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field \'mViewPager\'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field \'tabLayout\'", TabLayout.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field \'txtName\'", TextView.class);
        target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field \'txtContact\'", TextView.class);
        target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field \'txtLocation\'", TextView.class);
        target.txtOrder = Utils.findRequiredViewAsType(source, R.id.txt_order, "field \'txtOrder\'", TextView.class);
        target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_profile, "field \'imgUser\'", CircleImageView.class);
        // The view is fetched untyped first because it needs both a typed field and a click
        // listener.
        View imgCallView = Utils.findRequiredView(source, R.id.img_call, "field \'imgCall\' and method \'onCallClick\'");
        target.imgCall = Utils.castView(imgCallView, R.id.img_call, "field \'imgCall\'", ImageView.class);
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls onCallClick
        // only once.
        imgCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCallClick(view);
            }
        });
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_Main, "field \'relMain\'", RelativeLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field \'coordinatorLayout\'", CoordinatorLayout.class);
        target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field \'appbarLayout\'", AppBarLayout.class);
        target.lnrAddBill = Utils.findRequiredViewAsType(source, R.id.lnr_share, "field \'lnrAddBill\'", LinearLayout.class);
        View btnAddBillView = Utils.findRequiredView(source, R.id.btn_add_bill, "field \'btnAddBill\' and method \'onAddBillClick\'");
        target.btnAddBill = Utils.castView(btnAddBillView, R.id.btn_add_bill, "field \'btnAddBill\'", Button.class);
        // Add-bill taps are debounced the same way before reaching onAddBillClick.
        btnAddBillView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddBillClick();
            }
        });
    }

    @Override
    public void unbind() {
        KarigarWiseBillingDetailsActivity target = this.target;
        // A second unbind throws instead of clearing fields twice.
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
        target.appbarLayout = null;
        target.lnrAddBill = null;
        target.btnAddBill = null;
    }
}
