/*
 * Copies references from the order list screen's layout into OrderListActivity's fields, with one
 * required lookup per id and no click listeners. Each lookup finds the view under source and casts
 * it to the stated class. It throws an IllegalStateException if the id is absent or the class
 * differs, so fields after a failing lookup stay unset.
 */
package com.fentador.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class OrderListActivity_ViewBinding implements Unbinder {
    /**
     * target is not final here because no anonymous listener captures it.
     */
    public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
        // The pager is found under the id container, so the layout's pager element must carry
        // exactly that id.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.fab, "field 'btnAdd'", ExtendedFloatingActionButton.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edt_office, "field 'edtOffice'", EditText.class);
        target.relOfficeFilter = Utils.findRequiredViewAsType(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
        // imgDownArrow is bound to the LinearLayout at lnr_dropdown, so the field holds a
        // LinearLayout whatever its name suggests.
        target.imgDownArrow = Utils.findRequiredViewAsType(source, R.id.lnr_dropdown, "field 'imgDownArrow'", LinearLayout.class);
        target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
        target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
        target.relVideo = Utils.findRequiredViewAsType(source, R.id.rel_video, "field 'relVideo'", RelativeLayout.class);
        target.imgCloseVideo = Utils.findRequiredViewAsType(source, R.id.img_close_video, "field 'imgCloseVideo'", AppCompatImageView.class);
        target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'txtVideoTitle'", TextView.class);
        target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
        // btnDoneBottom and the other views get no click handling here, so the activity attaches
        // any behaviour itself.
        target.btnDoneBottom = Utils.findRequiredViewAsType(source, R.id.btnDoneBottom, "field 'btnDoneBottom'", Button.class);
    }
    
    /**
     * The body is empty, so the fields keep their references after unbind is called.
     */
    public void unbind() {
    }
}
