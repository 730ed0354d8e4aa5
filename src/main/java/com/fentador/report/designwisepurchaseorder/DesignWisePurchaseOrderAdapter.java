/*
 * Turns each DesignStockModel into a row for the purchase order report. It uses the same row
 * layout and view ids as the pending order adapter but fills them from the purchase fields:
 * pending count, total pending, inward order count from the completed count, and inward quantity
 * from the total delivered. The constructor loads the two fonts once into spans shared by all
 * rows. The base adapter calls convert for each row bound, and convert sets visibility and text on
 * every view it fills. Taps on the image and the user detail area go to the base adapter's
 * child-click listener, and the model's check flag drives the row highlight.
 */
package com.fentador.report.designwisepurchaseorder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DesignStockModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class DesignWisePurchaseOrderAdapter extends BaseQuickAdapter<DesignStockModel, BaseViewHolder> {
   private final TypefaceSpan mediumSpan;

   private final TypefaceSpan regularSpan;

   /**
    * The list is handed to the base adapter as its data. Both font assets must exist, because
    * createFromAsset throws when one is missing.
    */
   public DesignWisePurchaseOrderAdapter(Context mContext, List<? extends DesignStockModel> data, int isPendingType) {
      super(R.layout.raw_karigar_biling, (List<DesignStockModel>) data);
      Typeface mediumFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium));
      Typeface regularFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular));
      this.mediumSpan = new CustomTypefaceSpan("", mediumFont);
      this.regularSpan = new CustomTypefaceSpan("", regularFont);
   }


   @Override
   protected void convert(BaseViewHolder helper, DesignStockModel designStockModel) {
      helper.setText(R.id.txt_header_design_number, designStockModel.getDesignNumber());
      // setGone with true shows the view, while false sets it GONE.
      helper.setGone(R.id.txt_total_quantity, true);
      // Pending count is formatted only when above zero: 3 goes through formatNumber, and 0, -1 or
      // NaN print "0". The label is the resource string with ": " appended.
      helper.setText(R.id.txt_total_quantity,AppUtils.getLabelValueText(this.mContext, mContext.getResources().getString(R.string.pending_order_report) + ": ",designStockModel.getPendingCount() > 0.0D ? AppUtils.formatNumber(designStockModel.getPendingCount()).toString() : "0", 
    		  this.regularSpan, this.mediumSpan));

      helper.setGone(R.id.txt_total_order, true);
      helper.setText(R.id.txt_total_order, AppUtils.getLabelValueText(this.mContext, mContext.getResources().getString(R.string.pending_order_report_quantity) + ": ",
              designStockModel.getTotalPending() > 0.0D ? AppUtils.formatNumber(designStockModel.getTotalPending()).toString() : "0",
              this.regularSpan,this.mediumSpan));

      helper.setGone(R.id.txt_design_number, true);
      // Inward order line: the label is in the detail colour with no span, then the completed
      // count in the accent colour with the medium font. The two are joined into
      // txt_design_number, while the design number stays in the header view.
      CharSequence[] inwardOrderText = new CharSequence[] {AppUtils.getColoredText(this.mContext, mContext.getResources().getString(R.string.inward_order) + ": ",
    		  R.color.detail_text_color, null), AppUtils.getColoredText(this.mContext, designStockModel.getCompleteCount() > 0.0D ? AppUtils.formatNumber(designStockModel.getCompleteCount()).toString() : 
    		  "0", R.color.colorAccent, this.mediumSpan)};
      helper.setText(R.id.txt_design_number, TextUtils.concat(inwardOrderText));
      
      helper.setGone(R.id.txt_packed_order, true);
      // Inward quantity line, built the same way from the total delivered and shown in
      // txt_packed_order.
      CharSequence[] inwardQuantityText = new CharSequence[] {
          AppUtils.getColoredText(this.mContext, mContext.getResources().getString(R.string.inward_order_quantity) + ": ", R.color.detail_text_color, null),
          AppUtils.getColoredText(this.mContext, designStockModel.getTotalDelivered() > 0.0D ? AppUtils.formatNumber(designStockModel.getTotalDelivered()).toString() : "0", R.color.colorAccent, this.mediumSpan)
      };
      helper.setText(R.id.txt_packed_order, TextUtils.concat(inwardQuantityText));
      
      helper.setGone(R.id.rel_profile, false);
      helper.setGone(R.id.img_design, true);
      // img_design must be an ImageView, or this cast throws.
      ImageView imgDesign = (ImageView)helper.getView(R.id.img_design);
      // Taps on these ids reach the base adapter's child-click listener set by the owner, not this
      // adapter.
      helper.addOnClickListener(R.id.img_design);
      helper.addOnClickListener(R.id.lnr_user_detail);
      // The image named by the model loads into imgDesign, with ic_design_catalog_default passed
      // as the default drawable.
      AppUtils.loadImage(this.mContext, designStockModel.getImageName(), imgDesign, R.drawable.ic_design_catalog_default);
      
      View detailView = helper.getView(R.id.lnr_detail);
      RelativeLayout lnrHeader = (RelativeLayout)detailView;
      // Both branches set the tick visibility and the background, so a recycled row never keeps a
      // previous item's highlight.
      if (designStockModel.isCheck()) {
         helper.setGone(R.id.img_selection_design, true);
         lnrHeader.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.list_selected_color));
      } else {
         helper.setGone(R.id.img_selection_design, false);
         lnrHeader.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.white));
      }
   }
}
