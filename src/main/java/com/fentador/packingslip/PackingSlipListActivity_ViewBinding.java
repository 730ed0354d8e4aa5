/*
 * Connects PackingSlipListActivity's list, swipe, filter, sort, report, tutorial and video views
 * to its fields by id, and wires three click handlers: btnDone to onDoneClick, btnRetry to
 * onRetryClick and btnAdd to addPackingSlipClick. The field btnAdd is bound to the
 * fab_add_packing_slip view, while the view with id btnAdd only gets the addPackingSlipClick
 * listener and is not stored. unbind clears each stored field and the target. The click listeners
 * set here are not removed.
 */
package com.fentador.packingslip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.fentador.R;

/**
 * Binds the views of {@link PackingSlipListActivity}.
 */
public class PackingSlipListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private PackingSlipListActivity target;

    public PackingSlipListActivity_ViewBinding(PackingSlipListActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_packing_slip, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
        // The btnAdd field holds the extended floating action button from fab_add_packing_slip,
        // not the view with id btnAdd.
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.fab_add_packing_slip, "field 'btnAdd'", ExtendedFloatingActionButton.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_orders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        // btnDone is both stored and wired to onDoneClick, so its lookup message names both.
        view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onDoneClick'");
        target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onDoneClick(doClick);
            }
        });
        // The remaining views are looked up as required, so a missing id or a mismatched type
        // fails at bind time.
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edtOffice, "field 'edtOffice'", EditText.class);
        target.relOfficeFilter = Utils.findRequiredViewAsType(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
        target.imgDownArrow = Utils.findRequiredViewAsType(source, R.id.imgDownArrow, "field 'imgDownArrow'", LinearLayout.class);
        target.lnr_btnAdd = Utils.findRequiredViewAsType(source, R.id.lnr_btnAdd, "field 'lnr_btnAdd'", LinearLayout.class);
        target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
        target.imgFilter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'imgFilter'", AppCompatImageView.class);
        target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insight, "field 'lnrReportInsights'", LinearLayout.class);
        target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
        target.lnrTutorials = Utils.findRequiredViewAsType(source, R.id.lnr_tutorial, "field 'lnrTutorials'", RelativeLayout.class);
        target.txtTutorialTitle = Utils.findRequiredViewAsType(source, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
        target.relVideo = Utils.findRequiredViewAsType(source, R.id.relVideo, "field 'relVideo'", RelativeLayout.class);
        target.imgCloseVideo = Utils.findRequiredViewAsType(source, R.id.imgCloseVideo, "field 'imgCloseVideo'", AppCompatImageView.class);
        target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
        target.lnrSort = Utils.findRequiredViewAsType(source, R.id.lnr_sort, "field 'lnrSort'", LinearLayout.class);
        target.lnrSortImg = Utils.findRequiredViewAsType(source, R.id.lnr_sort_img, "field 'lnrSortImg'", AppCompatImageView.class);
        // Retry is only wired to onRetryClick. The activity gets no field for it.
        view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onRetryClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onRetryClick(doClick);
            }
        });
        // The view with id btnAdd is only wired to addPackingSlipClick. It is separate from the
        // floating button stored in the btnAdd field.
        view = Utils.findRequiredView(source, R.id.btnAdd, "method 'addPackingSlipClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.addPackingSlipClick(doClick);
            }
        });
    }

    @Override
    public void unbind() {
        PackingSlipListActivity t = this.target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        t.mRecyclerView = null;
        t.lnrMain = null;
        t.btnAdd = null;
        t.mSwipeRefreshLayout = null;
        t.btnDone = null;
        t.txtError = null;
        t.lnrBtm = null;
        t.progress = null;
        t.edtOffice = null;
        t.relOfficeFilter = null;
        t.imgDownArrow = null;
        t.lnr_btnAdd = null;
        t.lnrFilter = null;
        t.imgFilter = null;
        t.lnrReportInsights = null;
        t.cardReportFilter = null;
        t.lnrTutorials = null;
        t.txtTutorialTitle = null;
        t.relVideo = null;
        t.imgCloseVideo = null;
        t.txtVideoTitle = null;
        t.lnrSort = null;
        t.lnrSortImg = null;
    }
}
