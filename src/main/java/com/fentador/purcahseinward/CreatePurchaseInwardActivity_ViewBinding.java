/*
 * Connects CreatePurchaseInwardActivity's view fields and click handlers to a purchase inward
 * layout. The constructor looks up each id in source, casts the view to the field's type and
 * assigns it to target. For a view that also has a handler, it finds the view once, assigns it,
 * then attaches a DebouncingOnClickListener that forwards the click to the matching method on
 * target. Several handlers are shared by two views, and unbind has an empty body.
 */
package com.fentador.purcahseinward;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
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
import com.fentador.view.CircleImageView;

/**
 * All binding happens in the constructor, so the target's fields are set as soon as it returns.
 */
public class CreatePurchaseInwardActivity_ViewBinding implements Unbinder {
  /**
   * A required id missing from source, or a view of a different type than the field, makes Utils
   * throw IllegalStateException; the quoted field and method text is used only in that message.
   * Fields are assigned in the order shown, so such an exception leaves every later field unset.
   */
  public CreatePurchaseInwardActivity_ViewBinding(final CreatePurchaseInwardActivity target, View source) {
    target.inputBillNo = Utils.findRequiredViewAsType(source, R.id.input_bill_no, "field 'inputBillNo'", TextInputLayout.class);
    target.edtBillNo = Utils.findRequiredViewAsType(source, R.id.edt_bill_no, "field 'edtBillNo'", EditText.class);
    target.inputBillDate = Utils.findRequiredViewAsType(source, R.id.input_bill_date, "field 'inputBillDate'", TextInputLayout.class);
    // For a view with a click handler, findRequiredView fetches it, castView checks its type for
    // the field, and the same view object then gets the listener.
    View view = Utils.findRequiredView(source, R.id.edt_bill_date, "field 'edtBillDate' and method 'onBillDateClick'");
    target.edtBillDate = Utils.castView(view, R.id.edt_bill_date, "field 'edtBillDate'", EditText.class);
    // DebouncingOnClickListener drops a click that arrives before the main thread runs its posted
    // re-enable; that flag is shared by all such listeners, so a quick tap on a second bound view
    // right after the first is dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBillDateClick();
      }
    });
    target.inputDealerName = Utils.findRequiredViewAsType(source, R.id.input_dealer_name, "field 'inputDealerName'", TextInputLayout.class);
    // The id edt_dealer_name binds to the field edtSupplierName and the handler onSupplierClick;
    // the field name does not follow the id.
    view = Utils.findRequiredView(source, R.id.edt_dealer_name, "field 'edtSupplierName' and method 'onSupplierClick'");
    target.edtSupplierName = Utils.castView(view, R.id.edt_dealer_name, "field 'edtSupplierName'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupplierClick();
      }
    });
    target.inputNote = Utils.findRequiredViewAsType(source, R.id.input_notes, "field 'inputNote'", TextInputLayout.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edt_notes, "field 'edtNote'", EditText.class);
    target.inputChallanNo = Utils.findRequiredViewAsType(source, R.id.input_challan_no, "field 'inputChallanNo'", TextInputLayout.class);
    target.edtChallanNo = Utils.findRequiredViewAsType(source, R.id.edt_challan_no, "field 'edtChallanNo'", EditText.class);
    target.inputPurchaseDate = Utils.findRequiredViewAsType(source, R.id.input_purchase_date, "field 'inputPurchaseDate'", TextInputLayout.class);
    // The purchase date field has its own handler, onPurchaseClick, separate from onBillDateClick
    // on the bill date field.
    view = Utils.findRequiredView(source, R.id.edt_purchase_date, "field 'edtPurchaseDate' and method 'onPurchaseClick'");
    target.edtPurchaseDate = Utils.castView(view, R.id.edt_purchase_date, "field 'edtPurchaseDate'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurchaseClick();
      }
    });
    // lnrMain is bound as a RelativeLayout; castView checks against this exact type, so the layout
    // must use a matching view.
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
    target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
    target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
    // The scrollView id comes from com.digi.R, the R class of the same com.digi package that
    // supplies Button, EditText and TextView, not from the app's R.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // btn_save runs onGeneratePurchaseInwardClick.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onGeneratePurchaseInwardClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGeneratePurchaseInwardClick();
      }
    });
    // The inline btn_add_material and the floating btn_add_material_floating both call
    // onAddItemClick, each through its own listener instance, so either button adds an item the
    // same way.
    view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
    target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
    target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddItemClick();
      }
    });
    target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
    target.edtAgentName = Utils.castView(view, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgentClick();
      }
    });
    // The LR number, invoice number and bill amount fields are bound with no click handler.
    target.inputLrNo = Utils.findRequiredViewAsType(source, R.id.input_lr_no, "field 'inputLrNo'", TextInputLayout.class);
    target.edtLrNo = Utils.findRequiredViewAsType(source, R.id.edt_lr_no, "field 'edtLrNo'", EditText.class);
    target.edtInvoiceNo = Utils.findRequiredViewAsType(source, R.id.edt_invoice_no, "field 'edtInvoiceNo'", EditText.class);
    target.edtBillAmount = Utils.findRequiredViewAsType(source, R.id.edt_bill_amount, "field 'edtBillAmount'", EditText.class);
    target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
    target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atc_transport_name, "field 'atcTransportName'", AutoCompleteTextView.class);
    // cardMaterial and cardLRDetails are CardView fields while cardDesign is a LinearLayout, each
    // checked against its own type.
    target.cardMaterial = Utils.findRequiredViewAsType(source, R.id.card_material, "field 'cardMaterial'", CardView.class);
    target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
    target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
    target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
    target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modifiy_by, "field 'txtModifiyBy'", TextView.class);
    // btnInputTypeLr and btnInputTypeChallan are bound as plain TextView fields with no click
    // wiring here, unlike the invoice input-type text bound further down.
    target.btnInputTypeLr = Utils.findRequiredViewAsType(source, R.id.txt_change_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
    target.lnrLrNo = Utils.findRequiredViewAsType(source, R.id.lnr_lr_no, "field 'lnrLrNo'", RelativeLayout.class);
    target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.txt_change_input_type_challan, "field 'btnInputTypeChallan'", TextView.class);
    // These four fields keep snake_case names that match their ids.
    target.txt_add_credit_photo = Utils.findRequiredViewAsType(source, R.id.txt_add_credit_photo, "field 'txt_add_credit_photo'", TextView.class);
    target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, R.id.lnr_manual_order_no, "field 'lnrManualOrderNo'", RelativeLayout.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    target.img_credit_photo = Utils.findRequiredViewAsType(source, R.id.img_credit_photo, "field 'img_credit_photo'", ImageView.class);
    target.rv_challan_photo = Utils.findRequiredViewAsType(source, R.id.rv_challan_photo, "field 'rv_challan_photo'", RecyclerView.class);
    target.lnr_challan_photo = Utils.findRequiredViewAsType(source, R.id.lnr_challan_photo, "field 'lnr_challan_photo'", LinearLayout.class);
    target.inputOrder = Utils.findRequiredViewAsType(source, R.id.input_order, "field 'inputOrder'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edt_order, "field 'edtOrder' and method 'onOrderClick'");
    target.edtOrder = Utils.castView(view, R.id.edt_order, "field 'edtOrder'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderClick();
      }
    });
    // lnr_img_clear and img_clear both call onImgClearClick, so a tap on either runs the same
    // handler.
    view = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
    target.lnrClear = Utils.castView(view, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
    target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgClearClick();
      }
    });
    // The inward and pending stock lists are bound as RecyclerView fields only; no adapter or
    // layout manager is set here.
    target.lnrInward = Utils.findRequiredViewAsType(source, R.id.lnr_inward, "field 'lnrInward'", LinearLayout.class);
    target.rvInward = Utils.findRequiredViewAsType(source, R.id.rv_inward, "field 'rvInward'", RecyclerView.class);
    target.btnPendingInfo = Utils.findRequiredViewAsType(source, R.id.btn_pending_info, "field 'btnPendingInfo'", TextView.class);
    target.lnrPendingMain = Utils.findRequiredViewAsType(source, R.id.lnr_pending_main, "field 'lnrPendingMain'", LinearLayout.class);
    target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
    // onWatchTraingVideoClick receives the clicked view; lnr_play_video and tv_watch_now both call
    // it, each passing itself.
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
    // spOrg is an AppCompatSpinner; only the field is set here, with no selection listener.
    target.spOrg = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'spOrg'", AppCompatSpinner.class);
    target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
    target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
    target.cardLRDetails = Utils.findRequiredViewAsType(source, R.id.card_lr_details, "field 'cardLRDetails'", CardView.class);
    // onInvoiceClick also receives the clicked view.
    view = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txtInvoice' and method 'onInvoiceClick'");
    target.txtInvoice = Utils.castView(view, R.id.txt_invoice, "field 'txtInvoice'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInvoiceClick(v);
      }
    });
    // txt_btn_whatsapp runs onBtnWhatsAppClick with no argument.
    view = Utils.findRequiredView(source, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp' and method 'onBtnWhatsAppClick'");
    target.txtBtnWhatsapp = Utils.castView(view, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnWhatsAppClick();
      }
    });
    // img_bill_photo, an AppCompatImageView, and txt_photo_inward further down, a TextView, both
    // call onImageClick.
    view = Utils.findRequiredView(source, R.id.img_bill_photo, "field 'imgBillPhoto' and method 'onImageClick'");
    target.imgBillPhoto = Utils.castView(view, R.id.img_bill_photo, "field 'imgBillPhoto'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    // img_remove_photo_inward is cast to the app's CircleImageView and runs onDeleteImageClick.
    view = Utils.findRequiredView(source, R.id.img_remove_photo_inward, "field 'imgRemoveBillPhoto' and method 'onDeleteImageClick'");
    target.imgRemoveBillPhoto = Utils.castView(view, R.id.img_remove_photo_inward, "field 'imgRemoveBillPhoto'", CircleImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteImageClick();
      }
    });
    // txt_change_input_type_invoice gets a click handler, unlike the LR and challan input-type
    // texts bound earlier.
    view = Utils.findRequiredView(source, R.id.txt_change_input_type_invoice, "field 'btnInputTypeInvoice' and method 'onChangeInvoiceInputClick'");
    target.btnInputTypeInvoice = Utils.castView(view, R.id.txt_change_input_type_invoice, "field 'btnInputTypeInvoice'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeInvoiceInputClick();
      }
    });
    // txt_save_lr_invoice calls saveLRInvoice.
    view = Utils.findRequiredView(source, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton' and method 'saveLRInvoice'");
    target.saveLrInvoiceButton = Utils.castView(view, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveLRInvoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_photo_inward, "field 'txtLrPhoto' and method 'onImageClick'");
    target.txtLrPhoto = Utils.castView(view, R.id.txt_photo_inward, "field 'txtLrPhoto'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
    target.containerJoblipMapped = Utils.findRequiredViewAsType(source, R.id.container_joblip_mapped, "field 'containerJoblipMapped'", CardView.class);
    // viewJoblipMapped uses findRequiredView without a cast, so the field receives a plain View.
    target.viewJoblipMapped = Utils.findRequiredView(source, R.id.view_joblip_mapped, "field 'viewJoblipMapped'");
    target.txtJoblipMapped = Utils.findRequiredViewAsType(source, R.id.txt_joblip_mapped, "field 'txtJoblipMapped'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
