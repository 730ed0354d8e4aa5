/*
 * Looks up the activity's views by id from the given root and assigns them to the activity's
 * fields. The required lookups fail when a view is missing or has the wrong type. Taps on both the
 * total text and the title row call onMoreClick through a debouncing listener.
 */
package com.fentador.report.designwisestockreport;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class DesignWiseStockDetailActivity_ViewBinding implements Unbinder {
    public DesignWiseStockDetailActivity_ViewBinding(final DesignWiseStockDetailActivity target, View source) {
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // The total view is fetched once as a plain View so the same instance can be cast into the
        // field and given the click listener.
        View view = Utils.findRequiredView(source, R.id.txt_total, "field 'txtTotal' and method 'onMoreClick'");
        target.txtTotal = Utils.castView(view, R.id.txt_total, "field 'txtTotal'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", LinearLayout.class);
        // The ids cross the field names: rel_detail goes to relDetailMain, whose visibility the
        // fetch result sets, and rel_detail_list goes to relDetail, which onMoreClick expands and
        // collapses.
        target.relDetailMain = Utils.findRequiredViewAsType(source, R.id.rel_detail, "field 'relDetailMain'", RelativeLayout.class);
        target.relDetail = Utils.findRequiredViewAsType(source, R.id.rel_detail_list, "field 'relDetail'", RelativeLayout.class);
        target.rvFinishGood = Utils.findRequiredViewAsType(source, R.id.rv_finish_good, "field 'rvFinishGood'", RecyclerView.class);
        target.rvDressType = Utils.findRequiredViewAsType(source, R.id.rv_dress_type, "field 'rvDressType'", RecyclerView.class);
        target.imgArrwTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgArrwTop'", AppCompatImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", LinearLayout.class);
        target.horizontalscrollview = Utils.findRequiredViewAsType(source, R.id.horizontalscrollview, "field 'horizontalscrollview'", HorizontalScrollView.class);
        target.bntAddOrder = Utils.findRequiredViewAsType(source, R.id.bnt_add_order, "field 'bntAddOrder'", Button.class);
        View relTitle = Utils.findRequiredView(source, R.id.rel_title, "method 'onMoreClick'");
        relTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
    }

    /**
     * Does nothing, so the activity's view fields and listeners are not cleared here.
     */
    @Override
    public void unbind() {
    }
}
