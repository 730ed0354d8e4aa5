/*
 * Binds the prefix master screen's views to fields of a PrefixMasterActivity: twelve plain views
 * with vw_ ids, the root layout, twelve cards and a year spinner. A save button is also bound, and
 * its click goes to onSaveClick. All lookups run in the constructor, so every id must be present
 * in the source layout when the binding is built.
 */
package com.fentador.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;

public class PrefixMasterActivity_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws IllegalStateException naming the quoted field when its id is
   * missing, and a typed lookup also fails when the view has a different class than the one
   * requested.
   */
  public PrefixMasterActivity_ViewBinding(final PrefixMasterActivity target, View source) {
    // The vw fields are found without a cast, so they accept whatever view class the layout uses
    // for those ids.
    target.vwJob = Utils.findRequiredView(source, R.id.vw_job, "field 'vwJob'");
    target.vwPackingslip = Utils.findRequiredView(source, R.id.vw_packingslip, "field 'vwPackingslip'");
    target.vwOrder = Utils.findRequiredView(source, R.id.vw_order, "field 'vwOrder'");
    target.vwDesign = Utils.findRequiredView(source, R.id.vw_design, "field 'vwDesign'");
    target.vwStockTransfer = Utils.findRequiredView(source, R.id.vw_stock_transfer, "field 'vwStockTransfer'");
    target.vwPackage = Utils.findRequiredView(source, R.id.vw_package, "field 'vwPackage'");
    target.vwBill = Utils.findRequiredView(source, R.id.vw_bill, "field 'vwBill'");
    target.vwPurchase = Utils.findRequiredView(source, R.id.vw_purchase, "field 'vwPurchase'");
    target.vw_purchase_order = Utils.findRequiredView(source, R.id.vw_purchase_order, "field 'vw_purchase_order'");
    target.vwPurchaseReturn = Utils.findRequiredView(source, R.id.vw_purchase_return, "field 'vwPurchaseReturn'");
    target.vwSalesReturn = Utils.findRequiredView(source, R.id.vw_sales_return, "field 'vwSalesReturn'");
    target.vwInvoice = Utils.findRequiredView(source, R.id.vw_invoice, "field 'vwInvoice'");
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.cardJob = Utils.findRequiredViewAsType(source, R.id.card_job, "field 'cardJob'", CardView.class);
    target.cardOrder = Utils.findRequiredViewAsType(source, R.id.card_order, "field 'cardOrder'", CardView.class);
    target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", CardView.class);
    target.cardPackage = Utils.findRequiredViewAsType(source, R.id.card_package, "field 'cardPackage'", CardView.class);
    target.cardPackingSlip = Utils.findRequiredViewAsType(source, R.id.card_packingslip, "field 'cardPackingSlip'", CardView.class);
    target.cardBill = Utils.findRequiredViewAsType(source, R.id.card_bill, "field 'cardBill'", CardView.class);
    target.cardPurchase = Utils.findRequiredViewAsType(source, R.id.card_purchase, "field 'cardPurchase'", CardView.class);
    target.cardPurchaseOrder = Utils.findRequiredViewAsType(source, R.id.card_purchase_order, "field 'cardPurchaseOrder'", CardView.class);
    target.cardPurchaseReturn = Utils.findRequiredViewAsType(source, R.id.card_purchase_return, "field 'cardPurchaseReturn'", CardView.class);
    target.cardSalesReturn = Utils.findRequiredViewAsType(source, R.id.card_sales_return, "field 'cardSalesReturn'", CardView.class);
    target.cardInvoice = Utils.findRequiredViewAsType(source, R.id.card_invoice, "field 'cardInvoice'", CardView.class);
    // The year spinner is bound as a field only; no selection listener is set here.
    target.spnrYear = Utils.findRequiredViewAsType(source, R.id.spnr_year, "field 'spnrYear'", AppCompatSpinner.class);
    target.cardStockTransfer = Utils.findRequiredViewAsType(source, R.id.card_stock_transfer, "field 'cardStockTransfer'", CardView.class);
    View view;
    // btn_save is looked up only to attach its click; the target keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    // The debounced listener drops a click that arrives while an earlier debounced click is still
    // waiting to be re-enabled, so one quick double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
