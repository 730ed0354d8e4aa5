/*
 * Connects the views of a packing-slip layout to fields of CreatePackingSlipActivity and sends
 * clicks on some of those views to the activity's handler methods. The constructor looks up each
 * view under the given source view and stores it in its field. Where a handler is bound, it also
 * attaches a debouncing click listener. unbind may be called once after construction: it drops the
 * activity and sets every bound field back to null. Every lookup is required, so a layout that
 * lacks any listed id makes construction throw instead of leaving a field null.
 */
package com.fentador.packingslip;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;

public class CreatePackingSlipActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null here means the bindings were already
     * cleared.
     */
    private CreatePackingSlipActivity target;

  /**
   * Views are bound in the order written. The first missing or wrongly typed view stops the
   * constructor with an exception whose message includes the quoted field or method description,
   * so the fields after it stay unset.
   */
  public CreatePackingSlipActivity_ViewBinding(final CreatePackingSlipActivity target, View source) {
        this.target = target;
    // Reused for each view that needs both a field and a listener, so the view is found once and
    // then cast for the field.
    View view;
    target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
    // The description names both the field and the handler, so a lookup error points at whichever
    // binding needs this id.
    view = Utils.findRequiredView(source, R.id.edt_date, "field 'edtDate' and method 'onOrderedDateClick'");
    target.edtDate = Utils.castView(view, R.id.edt_date, "field 'edtDate'", EditText.class);
    // DebouncingOnClickListener ignores clicks on any such bound view until the previous click has
    // been handled and re-enabled on the next frame, so a quick double tap runs onOrderedDateClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onOrderedDateClick();
      }
    });
    target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
    target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
    target.edtPackingNo = Utils.findRequiredViewAsType(source, R.id.edt_packing_no, "field 'edtPackingNo'", EditText.class);
    target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
    target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'addSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    // Unlike the date handler, addSaveClick is given the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.addSaveClick(v1);
      }
    });
    target.inputManualPackingNo = Utils.findRequiredViewAsType(source, R.id.input_manual_packing_no, "field 'inputManualPackingNo'", TextInputLayout.class);
    target.edtManualPackingNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packing_no, "field 'edtManualPackingNo'", EditText.class);
    target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
    target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
    target.edtInvoiceNo = Utils.findRequiredViewAsType(source, R.id.edt_invoice_no, "field 'edtInvoiceNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edt_customer, "field 'edtCustomer' and method 'onCustomerClick'");
    target.edtCustomer = Utils.castView(view, R.id.edt_customer, "field 'edtCustomer'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onCustomerClick();
      }
    });
    target.switchBela = Utils.findRequiredViewAsType(source, R.id.switch_bela, "field 'switchBela'", EnhancedSwitch.class);
    target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_item, "field 'btnAddItem' and method 'onAddItemClick'");
    target.btnAddItem = Utils.castView(view, R.id.btn_add_item, "field 'btnAddItem'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onAddItemClick(v1);
      }
    });
    target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
    // The field is filled from card_lr_details, and the field name does not match the id, so
    // search by the id when changing the layout.
    target.cardLRInvoice = Utils.findRequiredViewAsType(source, R.id.card_lr_details, "field 'cardLRInvoice'", CardView.class);
    target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
    target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modified_by, "field 'txtModifiyBy'", TextView.class);
    // imgClear and lnrClear both call onImgClearClick, so tapping the icon or its surrounding row
    // has the same effect. Removing one listener leaves the other path in place.
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
    target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onImgClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
    target.lnrClear = Utils.castView(view, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onImgClearClick();
      }
    });
    target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
    target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", TextView.class);
    // This id comes from com.digi.R rather than the app's R, so the layout must use the library's
    // scrollView id for this lookup to succeed.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.edtLrNo = Utils.findRequiredViewAsType(source, R.id.edt_lr_no, "field 'edtLrNo'", EditText.class);
    // btnInputTypeLr is typed as a TextView but is given a click handler, so it acts as a button.
    view = Utils.findRequiredView(source, R.id.btn_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
    target.btnInputTypeLr = Utils.castView(view, R.id.btn_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onChangeLrInputClick();
      }
    });
    // saveLRInvoice takes no arguments, so the handler cannot tell which view was tapped.
    view = Utils.findRequiredView(source, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton' and method 'saveLRInvoice'");
    target.saveLrInvoiceButton = Utils.castView(view, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.saveLRInvoice();
      }
    });
    target.rel_prgs = Utils.findRequiredViewAsType(source, R.id.rel_prgs, "field 'rel_prgs'", RelativeLayout.class);
    target.checkBoxSendSMS = Utils.findRequiredViewAsType(source, R.id.check_sendsms, "field 'checkBoxSendSMS'", CheckBox.class);
    target.edtAgentName = Utils.findRequiredViewAsType(source, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
    target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
    target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atc_transport_name, "field 'atcTransportName'", AutoCompleteTextView.class);
    target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
    target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
    // txt_invoice is kept as a field and also given a click handler, and onInvoiceClick receives
    // the tapped view.
    view = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txt_invoice' and method 'onInvoiceClick'");
    target.txt_invoice = Utils.castView(view, R.id.txt_invoice, "field 'txt_invoice'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onInvoiceClick(v1);
      }
    });
    target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_totalqty, "field 'relTotalItem'", RelativeLayout.class);
    target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
    target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_qty, "field 'txtTotalOrderPcs'", TextView.class);
    target.txtDeductStock = Utils.findRequiredViewAsType(source, R.id.txt_deduct_stock, "field 'txtDeductStock'", TextView.class);
    target.spDeductStock = Utils.findRequiredViewAsType(source, R.id.sp_deduct_stock, "field 'spDeductStock'", AppCompatSpinner.class);
    // Only a listener is attached here, with no field, so unbind has nothing to reset for this
    // view. The id is written as a raw integer rather than an R constant.
    view = Utils.findRequiredView(source, 2131296632, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v1) {
        target.onRetryClick(v1);
      }
    });
  }

    @Override
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its fields after the target field
        // is set to null.
        CreatePackingSlipActivity t = this.target;
        // A second call to unbind fails here, so each binding can be released only once.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means the binding no longer holds the activity, even while
        // its fields are being cleared.
        this.target = null;
        // Every field set in the constructor is reset here, one line each. A field added to the
        // constructor needs a matching line here, or the activity keeps holding that view after
        // unbind.
        t.inputDate = null;
        t.edtDate = null;
        t.inputOrderNo = null;
        t.edtOrderNo = null;
        t.edtComment = null;
        t.edtPackingNo = null;
        t.rvDesign = null;
        t.cardDesign = null;
        t.lnrMain = null;
        t.btnSave = null;
        t.inputManualPackingNo = null;
        t.edtManualPackingNo = null;
        t.inputBaleNumber = null;
        t.edtBaleNumber = null;
        t.edtInvoiceNo = null;
        t.edtCustomer = null;
        t.switchBela = null;
        t.rvMaterial = null;
        t.btnAddItem = null;
        t.lnrCreate = null;
        t.cardLRInvoice = null;
        t.txtCreatedBy = null;
        t.txtModifiyBy = null;
        t.imgClear = null;
        t.lnrClear = null;
        t.sp_org = null;
        t.txt_print = null;
        t.scrollView = null;
        t.edtLrNo = null;
        t.btnInputTypeLr = null;
        t.saveLrInvoiceButton = null;
        t.rel_prgs = null;
        t.checkBoxSendSMS = null;
        t.edtAgentName = null;
        t.edtDiscount = null;
        t.atcTransportName = null;
        t.inputTransportName = null;
        t.btnViewCustomerDtls = null;
        t.txt_invoice = null;
        t.relTotalItem = null;
        t.txtTotalDesign = null;
        t.txtTotalOrderPcs = null;
        t.txtDeductStock = null;
        t.spDeductStock = null;
    }
}
