/*
 * Binds the views of a design-selection screen to fields of DesignSelectionActivity and wires its
 * buttons and cards to that activity's handlers, all inside the constructor. Each lookup is
 * required and type-checked, so the source hierarchy must contain every id with a matching view
 * class. Several actions have two entry points, a floating action button and a card, and both call
 * the same handler. Because the debouncing flag is shared across listeners, quick taps on both
 * entry points before the main thread re-enables clicks run that handler once.
 */
package com.fentador.designCatalog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class DesignSelectionActivity_ViewBinding implements Unbinder {
  /**
   * target is final so the anonymous listeners can keep calling it after construction. source is
   * the root under which each id is searched.
   */
  public DesignSelectionActivity_ViewBinding(final DesignSelectionActivity target, View source) {
    View view;
    // lnr_main must be a RelativeLayout in the layout, or castView throws IllegalStateException
    // with this description.
    target.lnr_main = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnr_main'", RelativeLayout.class);
    // The id lnr_btn is stored in the field lrnBtm.
    target.lrnBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btn, "field 'lrnBtm'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // TextView and Button in this file are the com.digi classes from the imports, not the
    // android.widget ones, so the views at these ids must be of those types.
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // addNewDesignClick receives the tapped btnAdd view as v.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addNewDesignClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewDesignClick(v);
      }
    });
    target.lnrShare = Utils.findRequiredViewAsType(source, R.id.lnr_share, "field 'lnrShare'", LinearLayout.class);
    target.lnrBtnAdd = Utils.findRequiredViewAsType(source, R.id.lnr_btn_add, "field 'lnrBtnAdd'", LinearLayout.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onButtonShare'");
    // btnShare, btnPrintQr and btnWeb are TextViews that act as buttons. Their handlers take no
    // view argument.
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print_qr, "field 'btnPrintQr' and method 'onButtonPrintQR'");
    target.btnPrintQr = Utils.castView(view, R.id.btn_print_qr, "field 'btnPrintQr'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonPrintQR();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_web, "field 'btnWeb' and method 'onButtonWEB'");
    target.btnWeb = Utils.castView(view, R.id.btn_web, "field 'btnWeb'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonWEB();
      }
    });
    target.lnrFloatShare = Utils.findRequiredViewAsType(source, R.id.lnr_float_share, "field 'lnrFloatShare'", LinearLayout.class);
    // This floating button and card_share_pdf further down both call onPrintShareDesign, each
    // passing its own view as v.
    view = Utils.findRequiredView(source, R.id.fab_print_design_pdf, "field 'fabPrintDesignPdf' and method 'onPrintShareDesign'");
    target.fabPrintDesignPdf = Utils.castView(view, R.id.fab_print_design_pdf, "field 'fabPrintDesignPdf'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintShareDesign(v);
      }
    });
    // This button is paired with card_print_qr; both reach onPrintQRClick.
    view = Utils.findRequiredView(source, R.id.fab_print_qr, "field 'fabPrintQr' and method 'onPrintQRClick'");
    target.fabPrintQr = Utils.castView(view, R.id.fab_print_qr, "field 'fabPrintQr'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintQRClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_share_pdf, "field 'cardSharePdf' and method 'onPrintShareDesign'");
    target.cardSharePdf = Utils.castView(view, R.id.card_share_pdf, "field 'cardSharePdf'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintShareDesign(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_print_qr, "field 'cardPrintQR' and method 'onPrintQRClick'");
    target.cardPrintQR = Utils.castView(view, R.id.card_print_qr, "field 'cardPrintQR'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintQRClick(v);
      }
    });
    // fab_delete_multiple and card_delete_multiple both call onDeleteMultipleDesigns. The layouts
    // lnr_rate_multiple and lnr_delete_multiple are bound separately below as plain fields.
    view = Utils.findRequiredView(source, R.id.fab_delete_multiple, "field 'fabDeleteMultipleDesigns' and method 'onDeleteMultipleDesigns'");
    target.fabDeleteMultipleDesigns = Utils.castView(view, R.id.fab_delete_multiple, "field 'fabDeleteMultipleDesigns'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteMultipleDesigns(v);
      }
    });
    target.lnrRateMultiple = Utils.findRequiredViewAsType(source, R.id.lnr_rate_multiple, "field 'lnrRateMultiple'", LinearLayout.class);
    target.lnrDeleteMultiple = Utils.findRequiredViewAsType(source, R.id.lnr_delete_multiple, "field 'lnrDeleteMultiple'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.card_delete_multiple, "field 'cardDeleteMultpleDesigns' and method 'onDeleteMultipleDesigns'");
    target.cardDeleteMultpleDesigns = Utils.castView(view, R.id.card_delete_multiple, "field 'cardDeleteMultpleDesigns'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteMultipleDesigns(v);
      }
    });
    // txtScrollToTop is checked as an AppCompatTextView, unlike the com.digi TextViews above.
    target.txtScrollToTop = Utils.findRequiredViewAsType(source, R.id.txt_scroll_to_top, "field 'txtScrollToTop'", AppCompatTextView.class);
    // The remaining ids only get listeners, so their description strings name a method and no
    // field.
    view = Utils.findRequiredView(source, R.id.retry_button, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    // Video sharing, like PDF sharing, has a floating-button entry and a card entry, and both call
    // onShareDesignVideo.
    view = Utils.findRequiredView(source, R.id.fab_print_design_video, "method 'onShareDesignVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareDesignVideo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_share_video, "method 'onShareDesignVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareDesignVideo(v);
      }
    });
    // fab_rate_multiple and card_rate_multiple both call onDesignsRateChange. The shared debounce
    // flag stops a quick tap on each from running it twice before clicks are re-enabled.
    view = Utils.findRequiredView(source, R.id.fab_rate_multiple, "method 'onDesignsRateChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesignsRateChange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_rate_multiple, "method 'onDesignsRateChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesignsRateChange(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
