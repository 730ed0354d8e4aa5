/*
 * Connects the stock report activity's fields to the views of its inflated layout, and routes taps
 * on its share, print, video, sheet, calculator and retry controls to the activity's handler
 * methods. The constructor looks up each view by id and casts it to the field's type, failing with
 * an error that names the field when a view is absent or of another class. Click handlers go
 * through a debouncing listener. unbind may run at most once; it clears the fields and the stored
 * activity reference.
 */
package com.fentador.report.designwisestockreport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.adapter.MultiSpinner;
import com.fentador.search.SearchBox;
import com.fentador.view.EnhancedSwitch;

/**
 * One instance serves one activity and one inflated layout; it keeps the activity so unbind can
 * clear its fields.
 */
public class DesignWiseStockReportListActivity_ViewBinding implements Unbinder {
  private DesignWiseStockReportListActivity target;

    /**
     * source must be a root containing every id looked up here, so this can only run after the
     * layout is inflated; a missing id throws before the remaining views are bound.
     */
    public DesignWiseStockReportListActivity_ViewBinding(DesignWiseStockReportListActivity target,
      View source) {
        this.target = target;
    // Reused local for each view that gets a listener, so the listener goes on the same view
    // object the field receives.
    View view;
    // The quoted description goes into the error message when the id is not found or the cast
    // fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.sb_search_design, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.btn_share_design = Utils.findRequiredViewAsType(source, R.id.btn_share_design, "field 'btn_share_design'", Button.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", TextView.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", TextView.class);
    target.btn_web = Utils.findRequiredViewAsType(source, R.id.btn_web, "field 'btn_web'", TextView.class);
    target.txtOverallStock = Utils.findRequiredViewAsType(source, R.id.txt_overall_stock, "field 'txtOverallStock'", TextView.class);
    target.lnr_btm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnr_btm'", LinearLayout.class);
    target.inputOverallTotal = Utils.findRequiredViewAsType(source, R.id.input_overall_total, "field 'inputOverallTotal'", TextInputLayout.class);
    target.inputOverallAmount = Utils.findRequiredViewAsType(source, R.id.input_overall_amount, "field 'inputOverallAmount'", TextInputLayout.class);
    target.imgDivider = Utils.findRequiredViewAsType(source, R.id.img_divider, "field 'imgDivider'", AppCompatImageView.class);
    target.edtOverallTotal = Utils.findRequiredViewAsType(source, R.id.edt_overall_total, "field 'edtOverallTotal'", EditText.class);
    target.edtOverallAmount = Utils.findRequiredViewAsType(source, R.id.edt_overall_amount, "field 'edtOverallAmount'", EditText.class);
    target.lnrOverallStock = Utils.findRequiredViewAsType(source, R.id.lnr_overall_stock, "field 'lnrOverallStock'", CardView.class);
    target.imgStockLine = Utils.findRequiredViewAsType(source, R.id.img_stock_line, "field 'imgStockLine'", AppCompatImageView.class);
    // The class passed must match the view's real class in the layout; img_down_arrow is bound as
    // a LinearLayout and rvOfficeList below as a MultiSpinner.
    target.imgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'imgDownArrow'", LinearLayout.class);
    target.lnrShare = Utils.findRequiredViewAsType(source, R.id.lnr_share, "field 'lnrShare'", LinearLayout.class);
    target.lnrBtnAdd = Utils.findRequiredViewAsType(source, R.id.lnr_btn_add, "field 'lnrBtnAdd'", LinearLayout.class);
    target.rvOfficeList = Utils.findRequiredViewAsType(source, R.id.rv_office_list, "field 'rvOfficeList'", MultiSpinner.class);
    target.lnrOfficeList = Utils.findRequiredViewAsType(source, R.id.lnr_select_office, "field 'lnrOfficeList'", LinearLayout.class);
    target.tiloffice = Utils.findRequiredViewAsType(source, R.id.input_office, "field 'tiloffice'", TextInputLayout.class);
    target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edt_office, "field 'edtOffice'", EditText.class);
    target.relOfficeFilter = Utils.findRequiredViewAsType(source, R.id.rl_office_filter_layout, "field 'relOfficeFilter'", RelativeLayout.class);
    target.switch_set_wise = Utils.findRequiredViewAsType(source, R.id.switch_set_wise, "field 'switch_set_wise'", EnhancedSwitch.class);
    target.lnr_switch_set_wise = Utils.findRequiredViewAsType(source, R.id.lnr_switch_set_wise, "field 'lnr_switch_set_wise'", LinearLayout.class);
    target.txtScrollToTop = Utils.findRequiredViewAsType(source, R.id.txt_scroll_to_top, "field 'txtScrollToTop'", AppCompatTextView.class);
    target.lnrFloatShare = Utils.findRequiredViewAsType(source, R.id.lnr_float_share, "field 'lnrFloatShare'", LinearLayout.class);
    // Views that are both fields and click targets are fetched untyped first and then cast, so one
    // lookup serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.fab_share_stock_report, "field 'fabShareStockReport' and method 'onShareShareStockReportClick'");
    target.fabShareStockReport = Utils.castView(view, R.id.fab_share_stock_report, "field 'fabShareStockReport'", FloatingActionButton.class);
    // The debouncing listener drops any further debounced click, on this or another view, until a
    // runnable it posts to the main thread has run, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Runs on the main thread with the tapped view once the debounce check lets the click
        // through.
        target.onShareShareStockReportClick(p0);
      }
    });
    // This floating button and card_share_order_by_qr below both call onGetOrderByQrClick, so
    // either runs the same handler.
    view = Utils.findRequiredView(source, R.id.fab_share_order_by_qr, "field 'fabShareOrderByQr' and method 'onGetOrderByQrClick'");
    target.fabShareOrderByQr = Utils.castView(view, R.id.fab_share_order_by_qr, "field 'fabShareOrderByQr'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetOrderByQrClick(p0);
      }
    });
    // card_share_pdf and fab_print_design_pdf further down share onPrintShareDesign.
    view = Utils.findRequiredView(source, R.id.card_share_pdf, "field 'cardSharePdf' and method 'onPrintShareDesign'");
    target.cardSharePdf = Utils.castView(view, R.id.card_share_pdf, "field 'cardSharePdf'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintShareDesign(p0);
      }
    });
    // These three layouts are bound only as fields and get no listener.
    target.lnrSharePdf = Utils.findRequiredViewAsType(source, R.id.lnr_share_pdf, "field 'lnrSharePdf'", LinearLayout.class);
    target.lnrShareOrderByQr = Utils.findRequiredViewAsType(source, R.id.lnr_share_order_by_qr, "field 'lnrShareOrderByQr'", LinearLayout.class);
    target.lnrShareVideo = Utils.findRequiredViewAsType(source, R.id.lnr_share_video, "field 'lnrShareVideo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.card_share_order_by_qr, "field 'cardShareOrderByQr' and method 'onGetOrderByQrClick'");
    target.cardShareOrderByQr = Utils.castView(view, R.id.card_share_order_by_qr, "field 'cardShareOrderByQr'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetOrderByQrClick(p0);
      }
    });
    // Paired with fab_share_stock_report above; both run onShareShareStockReportClick.
    view = Utils.findRequiredView(source, R.id.card_share_stock_report, "field 'cardShareStockReport' and method 'onShareShareStockReportClick'");
    target.cardShareStockReport = Utils.castView(view, R.id.card_share_stock_report, "field 'cardShareStockReport'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareShareStockReportClick(p0);
      }
    });
    // The remaining ids are bound for clicks only; the activity holds no field for them, so unbind
    // has nothing to clear for these views.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    // Each handler receives the clicked view, so a method shared by two controls gets the one that
    // fired.
    view = Utils.findRequiredView(source, R.id.img_sheet, "method 'generateStockSheet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generateStockSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_calculator, "method 'generateStockAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generateStockAmount(p0);
      }
    });
    // fab_print_design_video and card_share_video both reach onVideoStockReportClick.
    view = Utils.findRequiredView(source, R.id.fab_print_design_video, "method 'onVideoStockReportClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoStockReportClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_share_video, "method 'onVideoStockReportClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoStockReportClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_print_design_pdf, "method 'onPrintShareDesign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintShareDesign(p0);
      }
    });
  }

    /**
     * Clears every field the constructor set, so the activity no longer refers to views of the
     * discarded layout.
     */
    @Override
    public void unbind() {
        DesignWiseStockReportListActivity target = this.target;
        // A second call finds the target already null and throws, so each binding is unbound at
        // most once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling this.target first is what makes a repeat call hit the check above.
        this.target = null;
        // Listeners set in the constructor stay on their views; only the field references are
        // cleared here.
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.txtError = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.progress = null;
        target.btn_save = null;
        target.btn_share_design = null;
        target.btn_share = null;
        target.btn_more = null;
        target.btn_web = null;
        target.txtOverallStock = null;
        target.lnr_btm = null;
        target.inputOverallTotal = null;
        target.inputOverallAmount = null;
        target.imgDivider = null;
        target.edtOverallTotal = null;
        target.edtOverallAmount = null;
        target.lnrOverallStock = null;
        target.imgStockLine = null;
        target.imgDownArrow = null;
        target.lnrShare = null;
        target.lnrBtnAdd = null;
        target.rvOfficeList = null;
        target.lnrOfficeList = null;
        target.tiloffice = null;
        target.edtOffice = null;
        target.relOfficeFilter = null;
        target.switch_set_wise = null;
        target.lnr_switch_set_wise = null;
        target.txtScrollToTop = null;
        target.lnrFloatShare = null;
        target.fabShareStockReport = null;
        target.fabShareOrderByQr = null;
        target.cardSharePdf = null;
        target.lnrSharePdf = null;
        target.lnrShareOrderByQr = null;
        target.lnrShareVideo = null;
        target.cardShareOrderByQr = null;
        target.cardShareStockReport = null;
    }
}
