/*
 * Connects the purchase-order list screen's layout to its activity by storing the view pager,
 * tabs, app bar, add button and several report and video containers into the target's fields. It
 * sets no click listeners, so any behaviour for these views is attached outside this binding.
 */
package com.fentador.purchaseorder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class PurchaseOrderListActivity_ViewBinding implements Unbinder {

    /**
     * Each lookup is required, so a missing id or a view of another type throws
     * IllegalStateException naming the field, and binding stops at that point.
     */
    public PurchaseOrderListActivity_ViewBinding(PurchaseOrderListActivity target, View source) {
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        // The add button must be an ExtendedFloatingActionButton in the layout or the cast fails.
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ExtendedFloatingActionButton.class);
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
        target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
        target.relVideo = Utils.findRequiredViewAsType(source, R.id.rel_video, "field 'relVideo'", RelativeLayout.class);
        // imgCloseVideo is only bound as a field; no close handler is attached here.
        target.imgCloseVideo = Utils.findRequiredViewAsType(source, R.id.img_close_video, "field 'imgCloseVideo'", AppCompatImageView.class);
        target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'txtVideoTitle'", TextView.class);
        target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    }

    /**
     * Empty, so the activity's fields keep their views after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
