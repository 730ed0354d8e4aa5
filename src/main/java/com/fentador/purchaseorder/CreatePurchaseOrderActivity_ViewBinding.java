/*
 * Connects the purchase-order screen's layout to its activity. The constructor looks up each view
 * in the given root by resource id and stores it in a field of the target. For views that have a
 * handler, it also installs a debouncing click listener that calls the matching method on the
 * target. Every lookup is required, so the layout must hold every id and the target must declare
 * every field and handler. Construction must come after the layout is inflated and before the
 * activity reads these fields. unbind does nothing, so the fields keep their views afterwards.
 */
package com.fentador.purchaseorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.StickyNestedScrollView;

public class CreatePurchaseOrderActivity_ViewBinding implements Unbinder {

  /**
   * Looks up ids in source and writes straight into target's fields, so target's fields and
   * handlers must be accessible from this package and source must be the inflated root that
   * contains every id.
   */
  public CreatePurchaseOrderActivity_ViewBinding(CreatePurchaseOrderActivity target, View source) {
    // findRequiredViewAsType throws IllegalStateException, with the quoted field text in the
    // message, when the id is absent or the view is not a TextInputLayout; one missing view fails
    // the whole binding.
    target.inputBillNo = Utils.findRequiredViewAsType(source, R.id.input_bill_no, "field 'inputBillNo'", TextInputLayout.class);
    target.edtBillNo = Utils.findRequiredViewAsType(source, R.id.edt_bill_no, "field 'edtBillNo'", EditText.class);
    target.inputBillDate = Utils.findRequiredViewAsType(source, R.id.input_bill_date, "field 'inputBillDate'", TextInputLayout.class);
    target.edtBillDate = Utils.findRequiredViewAsType(source, R.id.edt_bill_date, "field 'edtBillDate'", EditText.class);
    target.inputDealerName = Utils.findRequiredViewAsType(source, R.id.input_dealer_name, "field 'inputDealerName'", TextInputLayout.class);
    // Reused for each view that needs both a field and a listener: first found untyped, then cast
    // for the field, then given the listener.
    View view;
    // The view with id edt_dealer_name lands in edtSupplierName; the quoted text only feeds error
    // messages, so it has to be edited by hand to stay accurate after a rename.
    view = Utils.findRequiredView(source, R.id.edt_dealer_name, "field 'edtSupplierName' and method 'onSupplierClick'");
    target.edtSupplierName = Utils.castView(view, R.id.edt_dealer_name, "field 'edtSupplierName'", EditText.class);
    // Once a click is accepted, DebouncingOnClickListener drops clicks on every debounced view
    // until a re-enable queued on the main thread runs, so a fast double tap calls the handler
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the constructor parameter captured by the anonymous class; the handler
        // receives no view.
        target.onSupplierClick();
      }
    });
    target.inputChallanNo = Utils.findRequiredViewAsType(source, R.id.input_challan_no, "field 'inputChallanNo'", TextInputLayout.class);
    target.edtChallanNo = Utils.findRequiredViewAsType(source, R.id.edt_challan_no, "field 'edtChallanNo'", EditText.class);
    target.inputPurchaseDate = Utils.findRequiredViewAsType(source, R.id.input_purchase_date, "field 'inputPurchaseDate'", TextInputLayout.class);
    // Same find, cast and listen sequence as the dealer field, routing clicks on the purchase date
    // field to onPurchaseClick.
    view = Utils.findRequiredView(source, R.id.edt_purchase_date, "field 'edtPurchaseDate' and method 'onPurchaseClick'");
    target.edtPurchaseDate = Utils.castView(view, R.id.edt_purchase_date, "field 'edtPurchaseDate'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurchaseClick();
      }
    });
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rvMaterial, "field 'rvMaterial'", RecyclerView.class);
    // This id comes from com.digi.R rather than the app's R, so the inflated layout must use that
    // library's scrollView id, and the view must be a StickyNestedScrollView or the cast fails.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
    // A click on the save button starts onGeneratePurchaseOrderClick; the field is a com.digi
    // Button, not the platform one.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onGeneratePurchaseOrderClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGeneratePurchaseOrderClick();
      }
    });
    // The handler name keeps its capital C (onPurChaseInwardClick), and the target must declare it
    // with exactly that spelling.
    view = Utils.findRequiredView(source, R.id.btn_purchase_inward, "field 'btnPurchaseInward' and method 'onPurChaseInwardClick'");
    target.btnPurchaseInward = Utils.castView(view, R.id.btn_purchase_inward, "field 'btnPurchaseInward'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurChaseInwardClick();
      }
    });
    // Both this button and the floating one below call onAddMaterialClick with no argument, so the
    // handler cannot tell which one was pressed.
    view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddMaterialClick'");
    target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMaterialClick();
      }
    });
    // The cast is to FloatingActionButton, so the layout must use the material component for this
    // id.
    view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddMaterialClick'");
    target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMaterialClick();
      }
    });
    target.lnrInward = Utils.findRequiredViewAsType(source, R.id.lnr_inward, "field 'lnrInward'", LinearLayout.class);
    target.rvInward = Utils.findRequiredViewAsType(source, R.id.rv_inward, "field 'rvInward'", RecyclerView.class);
    target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
    // Clicks on the agent name field call onAgentClick.
    view = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
    target.edtAgentName = Utils.castView(view, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgentClick();
      }
    });
    target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);
    // Clicks on the expected date field call onExpectedDateClick.
    view = Utils.findRequiredView(source, R.id.edt_expected_date, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
    target.edtExpectedDate = Utils.castView(view, R.id.edt_expected_date, "field 'edtExpectedDate'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpectedDateClick();
      }
    });
    // btnSettle is cast to com.digi.TextView, not a button, yet it still gets a click listener for
    // onSettleClick.
    view = Utils.findRequiredView(source, R.id.btn_settle, "field 'btnSettle' and method 'onSettleClick'");
    target.btnSettle = Utils.castView(view, R.id.btn_settle, "field 'btnSettle'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettleClick();
      }
    });
    // The info icon next to settle routes to its own handler, onSettleInfoClick, separate from
    // onSettleClick.
    view = Utils.findRequiredView(source, R.id.img_settle_info, "field 'imgSettleInfo' and method 'onSettleInfoClick'");
    target.imgSettleInfo = Utils.castView(view, R.id.img_settle_info, "field 'imgSettleInfo'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettleInfoClick();
      }
    });
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.cardMaterial = Utils.findRequiredViewAsType(source, R.id.cardMaterial, "field 'cardMaterial'", CardView.class);
    target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
    target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rvDesign, "field 'rvDesign'", RecyclerView.class);
    target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
    target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
    target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modifiy_by, "field 'txtModifiyBy'", TextView.class);
    target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, R.id.lnr_manual_order_no, "field 'lnrManualOrderNo'", RelativeLayout.class);
    target.inputNote = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'inputNote'", TextInputLayout.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edt_note, "field 'edtNote'", EditText.class);
    target.cardPendingStock = Utils.findRequiredViewAsType(source, R.id.card_pending_stock, "field 'cardPendingStock'", CardView.class);
    target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
    target.txtPendingTitle = Utils.findRequiredViewAsType(source, R.id.txt_pending_title, "field 'txtPendingTitle'", TextView.class);
    target.lnrPendingMain = Utils.findRequiredViewAsType(source, R.id.lnr_pending_main, "field 'lnrPendingMain'", LinearLayout.class);
    // btnPendingInfo is a TextView with a listener for onPendingInfoClick.
    view = Utils.findRequiredView(source, R.id.btn_pending_info, "field 'btnPendingInfo' and method 'onPendingInfoClick'");
    target.btnPendingInfo = Utils.castView(view, R.id.btn_pending_info, "field 'btnPendingInfo'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPendingInfoClick();
      }
    });
    target.txtDelivered = Utils.findRequiredViewAsType(source, R.id.txt_delivered, "field 'txtDelivered'", TextView.class);
    target.txtRecevTitle = Utils.findRequiredViewAsType(source, R.id.txt_recev_title, "field 'txtRecevTitle'", TextView.class);
    target.rvSettle = Utils.findRequiredViewAsType(source, R.id.rv_settle, "field 'rvSettle'", RecyclerView.class);
    target.cardSettle = Utils.findRequiredViewAsType(source, R.id.card_settle, "field 'cardSettle'", CardView.class);
    target.lnrSettle = Utils.findRequiredViewAsType(source, R.id.lnr_settle, "field 'lnrSettle'", LinearLayout.class);
    // The call icon routes to onImgCallCustomer.
    view = Utils.findRequiredView(source, R.id.img_call, "field 'imgCall' and method 'onImgCallCustomer'");
    target.imgCall = Utils.castView(view, R.id.img_call, "field 'imgCall'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgCallCustomer();
      }
    });
    // The handler name is spelled onImgMesavgeCustomer, and the target method must match it
    // exactly.
    view = Utils.findRequiredView(source, R.id.img_mesg, "field 'imgMesg' and method 'onImgMesavgeCustomer'");
    target.imgMesg = Utils.castView(view, R.id.img_mesg, "field 'imgMesg'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgMesavgeCustomer();
      }
    });
    // btnInwardDtls only gets a field and no listener here, unlike btnPandingDtls on the next
    // step.
    target.btnInwardDtls = Utils.findRequiredViewAsType(source, R.id.btn_inward_dtls, "field 'btnInwardDtls'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_panding_dtls, "field 'btnPandingDtls' and method 'onPendingDtlsClick'");
    target.btnPandingDtls = Utils.castView(view, R.id.btn_panding_dtls, "field 'btnPandingDtls'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPendingDtlsClick();
      }
    });
    // The print icon is an AppCompatImageView whose click calls printPendingAPI.
    view = Utils.findRequiredView(source, R.id.print_pending, "field 'printPending' and method 'printPendingAPI'");
    target.printPending = Utils.castView(view, R.id.print_pending, "field 'printPending'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.printPendingAPI();
      }
    });
    // The share icon calls sharePendingAPI; it follows the same pattern as print.
    view = Utils.findRequiredView(source, R.id.share_pending, "field 'sharePending' and method 'sharePendingAPI'");
    target.sharePending = Utils.castView(view, R.id.share_pending, "field 'sharePending'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharePendingAPI();
      }
    });
    // The container and the watch-now text below share onWatchTraingVideoClick, and both pass the
    // clicked view v so the handler can tell them apart.
    view = Utils.findRequiredView(source, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
    target.lnrPlayTrainingVideo = Utils.castView(view, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchTraingVideoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
    target.tvWatchNow = Utils.castView(view, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchTraingVideoClick(v);
      }
    });
    target.txtPrint = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txtPrint'", TextView.class);
    // The organisation spinner is only stored; no selection listener is attached in this binding.
    target.spOrg = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'spOrg'", AppCompatSpinner.class);
    target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
    target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
    target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
    target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.txt_inputtype, "field 'btnInputTypeChallan'", TextView.class);
    // btnRetry is found only to attach onRetryClick; no field is written, so the quoted text names
    // just the method.
    view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick();
      }
    });
  }

  /**
   * Nothing is cleared or detached here, so target's fields and listeners stay in place after
   * unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
