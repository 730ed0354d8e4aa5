/*
 * Finds eleven views in the activity's layout by id and assigns each to the InwardListActivity
 * field of the matching name, all in the constructor. Utils.findRequiredViewAsType throws when an
 * id is missing or the view has another type, so the layout must contain every one of these ids
 * with these classes. No click listeners are attached here.
 */
package com.fentador.purcahseinward;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.digi.TextView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class InwardListActivity_ViewBinding implements Unbinder {
    /**
     * The quoted field name is only used in the exception message when a lookup fails.
     */
    public InwardListActivity_ViewBinding(InwardListActivity inwardListActivity, View view) {
        inwardListActivity.mViewPager = (ViewPager) Utils.findRequiredViewAsType(view, R.id.pager, "field 'mViewPager'", ViewPager.class);
        inwardListActivity.tabLayout = (TabLayout) Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        inwardListActivity.btnAdd = (ExtendedFloatingActionButton) Utils.findRequiredViewAsType(view, R.id.btnAdd, "field 'btnAdd'", ExtendedFloatingActionButton.class);
        inwardListActivity.collapsingToolbar = (CollapsingToolbarLayout) Utils.findRequiredViewAsType(view, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        inwardListActivity.relMain = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.relMain, "field 'relMain'", RelativeLayout.class);
        // The field name differs from its id, lnr_btn_report_insights, so renaming either needs
        // this line checked.
        inwardListActivity.lnrReportInsights = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.lnr_btn_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
        inwardListActivity.lnrFilter = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.lnrFilter, "field 'lnrFilter'", LinearLayout.class);
        inwardListActivity.relVideo = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.rel_video, "field 'relVideo'", RelativeLayout.class);
        inwardListActivity.imgCloseVideo = (AppCompatImageView) Utils.findRequiredViewAsType(view, R.id.imgCloseVideo, "field 'imgCloseVideo'", AppCompatImageView.class);
        // The layout's view must be a com.digi.TextView, not the platform TextView, or the typed
        // lookup throws.
        inwardListActivity.txtVideoTitle = (TextView) Utils.findRequiredViewAsType(view, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
        inwardListActivity.cardReportFilter = (CardView) Utils.findRequiredViewAsType(view, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    }

    @Override
    public void unbind() {

    }
}
