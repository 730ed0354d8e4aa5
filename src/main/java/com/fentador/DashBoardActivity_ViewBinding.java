/*
 * Connects a dashboard activity to its inflated layout. The constructor looks up each view by id
 * inside the given root view, stores most of them in fields of the activity, and attaches click
 * listeners that forward to the activity's handler methods. unbind later clears the same fields
 * and drops the activity reference, so it must come after construction and may run only once.
 * Every lookup is required, so a layout lacking any of these ids fails at construction rather than
 * on first use. All listeners are Butter Knife debouncing listeners, which drop a second click
 * that arrives before the main thread has run its reset.
 */
package com.fentador;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * The only state is target, which the constructor sets and unbind nulls; a null target is how
 * unbind detects that it has already run.
 */
public class DashBoardActivity_ViewBinding implements Unbinder {
    private DashBoardActivity target;

    /**
     * view is the root searched for every id, and dashBoardActivity receives the fields. The
     * parameter is final so the anonymous listeners can capture it and call its handlers long
     * after this constructor returns. The quoted description in each lookup only feeds the
     * exception message when an id is missing or has the wrong type.
     */
    public DashBoardActivity_ViewBinding(final DashBoardActivity dashBoardActivity, View view) {
        this.target = dashBoardActivity;
        // findRequiredViewAsType finds and casts in one step; a missing view or wrong class throws
        // IllegalStateException, leaving fields bound before it set and all later ones unset. Ids
        // are given either as R.id constants or as plain integers, and Utils uses both only as
        // lookup keys.
        dashBoardActivity.mDrawerLayout = Utils.findRequiredViewAsType(view, 2131296930, "field 'mDrawerLayout'", DrawerLayout.class);
        dashBoardActivity.rvDashboard = Utils.findRequiredViewAsType(view, 2131298822, "field 'rvDashboard'", RecyclerView.class);
        dashBoardActivity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, 2131299065, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        dashBoardActivity.navigationView = Utils.findRequiredViewAsType(view, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        dashBoardActivity.progress = Utils.findRequiredViewAsType(view, 2131298599, "field 'progress'", ProgressBar.class);
        dashBoardActivity.lnrBlank = Utils.findRequiredViewAsType(view, 2131297971, "field 'lnrBlank'", LinearLayout.class);
        dashBoardActivity.lnrGotoConnection = Utils.findRequiredViewAsType(view, 2131298041, "field 'lnrGotoConnection'", LinearLayout.class);
        // When a view is both a field and a click target, it is found once, cast for the field,
        // and the same reference gets the listener; the description names both uses so one error
        // message covers them.
        View blankConnectionView = Utils.findRequiredView(view, R.id.btn_blank_connection, "field 'btnBlankConnection' and method 'onBusinessConnectionClick'");
        dashBoardActivity.btnBlankConnection = Utils.castView(blankConnectionView, R.id.btn_blank_connection, "field 'btnBlankConnection'", Button.class);
        // onBusinessConnectionClick takes no argument, so the clicked view is dropped here, unlike
        // most handlers below that receive it.
        blankConnectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onBusinessConnectionClick();
            }
        });
        // relHint is only a field; the action on that hint is wired through btnGot, whose handler
        // does receive the clicked view.
        dashBoardActivity.relHint = Utils.findRequiredViewAsType(view, R.id.rel_hint, "field 'relHint'", RelativeLayout.class);
        View gotView = Utils.findRequiredView(view, R.id.btn_got, "field 'btnGot' and method 'onHintClick'");
        dashBoardActivity.btnGot = Utils.castView(gotView, R.id.btn_got, "field 'btnGot'", Button.class);
        gotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onHintClick(view);
            }
        });
        // Each tile pairs an icon field with a clickable RelativeLayout, and the listener goes on
        // the RelativeLayout, not on the icon field.
        dashBoardActivity.txtAddJobslip = Utils.findRequiredViewAsType(view, R.id.txt_add_jobslip, "field 'txtAddJobslip'", ImageView.class);
        View addJobslipView = Utils.findRequiredView(view, R.id.rel_txt_add_jobslip, "field 'relAddJobslip' and method 'onAddJobSlipClick'");
        dashBoardActivity.relAddJobslip = Utils.castView(addJobslipView, R.id.rel_txt_add_jobslip, "field 'relAddJobslip'", RelativeLayout.class);
        addJobslipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onAddJobSlipClick(view);
            }
        });
        dashBoardActivity.txtSalesOrder = Utils.findRequiredViewAsType(view, R.id.txt_sales_order, "field 'txtSalesOrder'", ImageView.class);
        View salesOrderView = Utils.findRequiredView(view, R.id.rel_txt_sales_order, "field 'relSalesOrder' and method 'onOrderClick'");
        dashBoardActivity.relSalesOrder = Utils.castView(salesOrderView, R.id.rel_txt_sales_order, "field 'relSalesOrder'", RelativeLayout.class);
        salesOrderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onOrderClick(view);
            }
        });
        dashBoardActivity.txtDesignCatalog = Utils.findRequiredViewAsType(view, R.id.txt_design, "field 'txtDesignCatalog'", ImageView.class);
        View designCatalogView = Utils.findRequiredView(view, R.id.rel_txt_design, "field 'relDesignCatalog' and method 'onDesignClick'");
        dashBoardActivity.relDesignCatalog = Utils.castView(designCatalogView, R.id.rel_txt_design, "field 'relDesignCatalog'", RelativeLayout.class);
        designCatalogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onDesignClick(view);
            }
        });
        dashBoardActivity.txtPurchaseInward = Utils.findRequiredViewAsType(view, R.id.txt_purchase_inward, "field 'txtPurchaseInward'", ImageView.class);
        View purchaseInwardView = Utils.findRequiredView(view, R.id.rel_txt_purchase_inward, "field 'relPurchaseInward' and method 'onPurchaseInwardClick'");
        dashBoardActivity.relPurchaseInward = Utils.castView(purchaseInwardView, R.id.rel_txt_purchase_inward, "field 'relPurchaseInward'", RelativeLayout.class);
        purchaseInwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onPurchaseInwardClick(view);
            }
        });

        // The insight tile binds only its RelativeLayout; no icon field is bound for it.
        View insightView = Utils.findRequiredView(view, R.id.rel_insight, "field 'relInsight' and method 'onInsightClick'");
        dashBoardActivity.relInsight = Utils.castView(insightView, R.id.rel_insight, "field 'relInsight'", RelativeLayout.class);
        insightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onInsightClick(view);
            }
        });

        dashBoardActivity.txtReferral = Utils.findRequiredViewAsType(view, R.id.txt_referral, "field 'txtReferral'", ImageView.class);
        View referralView = Utils.findRequiredView(view, R.id.rel_txt_referral, "field 'relReferral' and method 'onReferralClick'");
        dashBoardActivity.relReferral = Utils.castView(referralView, R.id.rel_txt_referral, "field 'relReferral'", RelativeLayout.class);
        referralView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onReferralClick, like onBusinessConnectionClick, is called without the clicked
                // view.
                dashBoardActivity.onReferralClick();
            }
        });
        View videoView = Utils.findRequiredView(view, 2131296636, "field 'btn_video' and method 'onVideoClick'");
        dashBoardActivity.btn_video = Utils.castView(videoView, 2131296636, "field 'btn_video'", Button.class);
        videoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onVideoClick(view);
            }
        });
        // The current office text both shows a value and opens the office list; the expand icon,
        // list, wrapper and card bound right after it are plain fields with no listener.
        View currentOfficeView = Utils.findRequiredView(view, R.id.txt_current_office, "field 'txtCurrentOffice' and method 'onOfficeListClick'");
        dashBoardActivity.txtCurrentOffice = Utils.castView(currentOfficeView, R.id.txt_current_office, "field 'txtCurrentOffice'", TextView.class);
        currentOfficeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onOfficeListClick(view);
            }
        });
        dashBoardActivity.imgOfficeListExpand = Utils.findRequiredViewAsType(view, R.id.img_expand, "field 'imgOfficeListExpand'", AppCompatImageView.class);
        dashBoardActivity.rvOfficeList = Utils.findRequiredViewAsType(view, R.id.rv_office_list, "field 'rvOfficeList'", RecyclerView.class);
        dashBoardActivity.lnrOfficeList = Utils.findRequiredViewAsType(view, R.id.lnr_current_office, "field 'lnrOfficeList'", LinearLayout.class);
        dashBoardActivity.cardOfficelist = Utils.findRequiredViewAsType(view, R.id.card_officelist, "field 'cardOfficelist'", CardView.class);


        // The premium strip is a LinearLayout kept as lnrPremium and also used as the trigger for
        // onSubscriptionClick.
        View premiumView = Utils.findRequiredView(view, R.id.lnr_premium, "field 'lnrPremium' and method 'onSubscriptionClick'");
        dashBoardActivity.lnrPremium = Utils.castView(premiumView, R.id.lnr_premium, "field 'lnrPremium'", LinearLayout.class);
        premiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onSubscriptionClick(view);
            }
        });
        // The remaining fields are layout, tab, pager and video views with no listener;
        // imgCloseVideo in particular gets no click binding here.
        dashBoardActivity.layoutDashboard = Utils.findRequiredViewAsType(view, R.id.layoutDashboard, "field 'layoutDashboard'", ConstraintLayout.class);
        dashBoardActivity.bottomTabLayout = Utils.findRequiredViewAsType(view, R.id.bottomTabLayout, "field 'bottomTabLayout'", TabLayout.class);
        dashBoardActivity.viewPager = Utils.findRequiredViewAsType(view, 2131299993, "field 'viewPager'", ViewPager.class);
        dashBoardActivity.relVideo = Utils.findRequiredViewAsType(view, 2131298695, "field 'relVideo'", RelativeLayout.class);
        dashBoardActivity.imgCloseVideo = Utils.findRequiredViewAsType(view, 2131297310, "field 'imgCloseVideo'", AppCompatImageView.class);
        dashBoardActivity.txtVideoTitle = Utils.findRequiredViewAsType(view, 2131299356, "field 'txtVideoTitle'", TextView.class);
        // From here on, views are bound only as click targets: no field keeps them, so unbind has
        // nothing to clear for them and their listeners stay on the views.
        Utils.findRequiredView(view, 2131296632, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onRetryClick(view);
            }
        });
        Utils.findRequiredView(view, 2131298028, "method 'onErrorClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onErrorClick(view);
            }
        });
        // A second view also calls onAddJobSlipClick, so the handler is reached from two different
        // ids and receives whichever view was clicked.
        Utils.findRequiredView(view, 2131296578, "method 'onAddJobSlipClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onAddJobSlipClick(view);
            }
        });
        Utils.findRequiredView(view, 2131299253, "method 'onPlayJobSlipClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onPlayJobSlipClick(view);
            }
        });
        Utils.findRequiredView(view, 2131299254, "method 'onPlaySalesOrderSlipClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onPlaySalesOrderSlipClick(view);
            }
        });
        Utils.findRequiredView(view, 2131296586, "method 'onCreateOrderClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onCreateOrderClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.rel_txt_more, "method 'onMoreBtnClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onMoreBtnClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.rel_txt_report, "method 'onReportBtnClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onReportBtnClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.rel_vw_hint, "method 'onHintViewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onHintViewClick(view);
            }
        });
        // This is the last binding; if any earlier lookup had thrown, this listener would never be
        // attached.
        Utils.findRequiredView(view, 2131296556, "method 'onContactUsClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dashBoardActivity.onContactUsClick(view);
            }
        });
    }

    /**
     * The holder's reference is copied to a local and nulled first, then each field is cleared; a
     * second call finds null and throws. Only fields are reset, and no listener is removed from
     * any view.
     */
    @Override
    public void unbind() {
        DashBoardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mDrawerLayout = null;
        target.rvDashboard = null;
        target.mSwipeRefreshLayout = null;
        target.navigationView = null;
        target.progress = null;
        target.lnrBlank = null;
        target.lnrGotoConnection = null;
        target.btnBlankConnection = null;
        target.relHint = null;
        target.btnGot = null;
        target.txtAddJobslip = null;
        target.relAddJobslip = null;
        target.txtSalesOrder = null;
        target.relSalesOrder = null;
        target.txtDesignCatalog = null;
        target.relDesignCatalog = null;
        target.txtPurchaseInward = null;
        target.relPurchaseInward = null;
        target.relInsight = null;
        target.txtReferral = null;
        target.relReferral = null;
        target.btn_video = null;
        target.txtCurrentOffice = null;
        target.imgOfficeListExpand = null;
        target.rvOfficeList = null;
        target.lnrOfficeList = null;
        target.cardOfficelist = null;
        target.lnrPremium = null;
        target.layoutDashboard = null;
        target.bottomTabLayout = null;
        target.viewPager = null;
        target.relVideo = null;
        target.imgCloseVideo = null;
        target.txtVideoTitle = null;
    }
}
