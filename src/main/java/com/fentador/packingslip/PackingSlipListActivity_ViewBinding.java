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
    public PackingSlipListActivity_ViewBinding(PackingSlipListActivity target, View source) {
        target.mRecyclerView = Utils.b(source, R.id.rv_packing_slip, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.b(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
        // The btnAdd field holds the fab_add_packing_slip button, not the view with id btnAdd.
        // That view gets only the click handler bound further down.
        target.btnAdd = Utils.b(source, R.id.fab_add_packing_slip, "field 'btnAdd'", ExtendedFloatingActionButton.class);
        target.mSwipeRefreshLayout = Utils.b(source, R.id.swipe_orders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        // btnDone is both stored and wired to onDoneClick. Missing it makes findRequiredView
        // throw.
        view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onDoneClick'");
        target.btnDone = Utils.a(view, R.id.btnDone, "field 'btnDone'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View doClick) {
                target.onDoneClick(doClick);
            }
        });
        target.txtError = Utils.b(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.lnrBtm = Utils.b(source, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        target.progress = Utils.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.edtOffice = Utils.b(source, R.id.edtOffice, "field 'edtOffice'", EditText.class);
        target.relOfficeFilter = Utils.b(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
        target.imgDownArrow = Utils.b(source, R.id.imgDownArrow, "field 'imgDownArrow'", LinearLayout.class);
        target.lnr_btnAdd = Utils.b(source, R.id.lnr_btnAdd, "field 'lnr_btnAdd'", LinearLayout.class);
        target.lnrFilter = Utils.b(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
        target.imgFilter = Utils.b(source, R.id.img_filter, "field 'imgFilter'", AppCompatImageView.class);
        target.lnrReportInsights = Utils.b(source, R.id.lnr_report_insight, "field 'lnrReportInsights'", LinearLayout.class);
        target.cardReportFilter = Utils.b(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
        target.lnrTutorials = Utils.b(source, R.id.lnr_tutorial, "field 'lnrTutorials'", RelativeLayout.class);
        target.txtTutorialTitle = Utils.b(source, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
        target.relVideo = Utils.b(source, R.id.relVideo, "field 'relVideo'", RelativeLayout.class);
        target.imgCloseVideo = Utils.b(source, R.id.imgCloseVideo, "field 'imgCloseVideo'", AppCompatImageView.class);
        target.txtVideoTitle = Utils.b(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
        target.lnrSort = Utils.b(source, R.id.lnr_sort, "field 'lnrSort'", LinearLayout.class);
        target.lnrSortImg = Utils.b(source, R.id.lnr_sort_img, "field 'lnrSortImg'", AppCompatImageView.class);
        // btnRetry and btnAdd are looked up only to attach click handlers, and no field keeps
        // them. Repeated taps are debounced.
        view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onRetryClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View doClick) {
                target.onRetryClick(doClick);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAdd, "method 'addPackingSlipClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View doClick) {
                target.addPackingSlipClick(doClick);
            }
        });
    }
}
