/*
 * Turns each DesignStockModel into a list row for the pending order report, showing the design
 * number, pending order count and quantity, packed order count and quantity, a design image and a
 * selection highlight. The constructor loads two fonts once and wraps each in a span that every
 * row reuses. The base adapter calls convert each time a row is bound, and convert sets every view
 * it touches on each pass, so recycled rows keep no stale values. Taps on the image and on the
 * user detail area go to the base adapter's child-click listener.
 */
package com.fentador.report.designwiseorder;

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

public final class DesignWisePendingOrderAdapter extends BaseQuickAdapter<DesignStockModel, BaseViewHolder> {
   /**
    * Medium-font span; it styles the counts in the two coloured packed lines and is passed to
    * getLabelValueText.
    */
   private final TypefaceSpan mediumSpan;

   private final TypefaceSpan regularSpan;

   /**
    * The caller's list becomes the base adapter's data. The cast lets a list typed with a
    * DesignStockModel subtype be passed in.
    */
   public DesignWisePendingOrderAdapter(Context mContext, List<? extends DesignStockModel> data) {
      super(R.layout.raw_karigar_biling, (List<DesignStockModel>) data);
      // Font asset paths come from string resources. createFromAsset throws when the asset is
      // missing, so the adapter cannot be built without both fonts.
      Typeface mediumFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium));
      Typeface regularFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular));
      this.mediumSpan = new CustomTypefaceSpan("", mediumFont);
      this.regularSpan = new CustomTypefaceSpan("", regularFont);
   }

   @Override
   protected void convert(BaseViewHolder helper, DesignStockModel designStockModel) {
      helper.setText(R.id.txt_header_design_number, designStockModel.getDesignNumber());
      // In this adapter library, setGone with true makes the view visible and false sets it GONE.
      helper.setGone(R.id.txt_total_quantity, true);
      // Only a positive value is formatted. Zero, a negative value or NaN prints "0": a total of 5
      // goes through formatNumber, while -2 shows 0.
      helper.setText(R.id.txt_total_quantity, AppUtils.getLabelValueText(this.mContext, new StringBuilder().append(this.mContext.getResources().getString(R.string.pending_order_report)).append(": ").toString(),
    		  designStockModel.getTotalPendingOrder() > 0.0D ? AppUtils.formatNumber(designStockModel.getTotalPendingOrder()).toString() : "0",
    		  this.regularSpan, this.mediumSpan));
      helper.setGone(R.id.txt_total_order, true);
      helper.setText(R.id.txt_total_order, AppUtils.getLabelValueText(this.mContext, new StringBuilder().append(this.mContext.getResources().getString(R.string.pending_order_report_quantity)).append(": ").toString(), 
    		  designStockModel.getPendingQuantity() > 0.0D ? AppUtils.formatNumber(designStockModel.getPendingQuantity()).toString() : "0", 
    		  this.regularSpan, this.mediumSpan));
      helper.setGone(R.id.txt_design_number, true);
      // The label is in the detail colour with no span, then the completed order count in the
      // accent colour and medium font. TextUtils.concat keeps both spans in one text, which goes
      // into txt_design_number, while the design number itself sits in the header view.
      CharSequence[] packedOrderText = new CharSequence[]{
        AppUtils.getColoredText(this.mContext, new StringBuilder().append(this.mContext.getResources().getString(R.string.total_packed_order)).append(": ").toString(), 
        R.color.detail_text_color, null), AppUtils.getColoredText(this.mContext, designStockModel.getTotalCompletedOrder() > 0.0D ? AppUtils.formatNumber(designStockModel.getTotalCompletedOrder()).toString() : "0", R.color.colorAccent, this.mediumSpan)
    };

      helper.setText(R.id.txt_design_number, TextUtils.concat(packedOrderText));
      helper.setGone(R.id.txt_packed_order, true);
      // Same two-part text, built from the delivered quantity and shown in txt_packed_order.
      CharSequence[] packedQuantityText = new CharSequence[]{
        AppUtils.getColoredText(this.mContext, new StringBuilder().append(this.mContext.getResources().getString(R.string.total_packed_order_quantity)).append(": ").toString(), 
        R.color.detail_text_color, null), AppUtils.getColoredText(this.mContext, designStockModel.getDeliverdQuantity() > 0.0D ? AppUtils.formatNumber(designStockModel.getDeliverdQuantity()).toString() : "0", R.color.colorAccent, this.mediumSpan)
    };
      helper.setText(R.id.txt_packed_order, TextUtils.concat(packedQuantityText));
      // The profile area is hidden and the design image view is shown.
      helper.setGone(R.id.rel_profile, false);
      helper.setGone(R.id.img_design, true);
      View view = helper.getView(R.id.img_design);
      ImageView imgDesign = (ImageView)view;
      // The row registers these two ids for child clicks, and the base adapter hands them to
      // whichever child-click listener the owner has set.
      helper.addOnClickListener(R.id.img_design);
      helper.addOnClickListener(R.id.lnr_user_detail);
      // Loads the image named by the model into imgDesign, passing ic_design_catalog_default as
      // the default drawable.
      AppUtils.loadImage(this.mContext, designStockModel.getImageName(), imgDesign, R.drawable.ic_design_catalog_default);
      
      view = helper.getView(R.id.lnr_detail);
      // lnr_detail must be a RelativeLayout in the row layout, or this cast throws.
      RelativeLayout lnrHeader = (RelativeLayout)view;
      // Selection follows the model's check flag. Both branches set the tick and the background,
      // because a recycled row may still show an earlier item's state.
      if (designStockModel.isCheck()) {
         helper.setGone(R.id.img_selection_design, true);
         lnrHeader.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.list_selected_color));
      } else {
         helper.setGone(R.id.img_selection_design, false);
         lnrHeader.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.white));
      }
   }
}
