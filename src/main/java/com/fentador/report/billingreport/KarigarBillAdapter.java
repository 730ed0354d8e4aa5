/*
 * Binds KarigarBillingMaterialModel rows into raw_karigar_bill_item. In every case bindAmountTexts
 * fills four value views. What they hold depends on showTotals, which is fixed at construction.
 * With totals, the name view is hidden and the columns get the material label, a quantity, the job
 * rate and quantity × rate. Without totals, the name view shows the colour and the columns get
 * quantity, settled, remaining and received. Every numeric getter read is wrapped in
 * requireNonNull, so a null value throws NullPointerException while the row is bound.
 */
package com.fentador.report.billingreport;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarBillingMaterialModel;
import com.fentador.utils.AppUtils;

import java.util.List;
import java.util.Objects;

public final class KarigarBillAdapter extends BaseQuickAdapter<KarigarBillingMaterialModel, BaseViewHolder> {
    /**
     * Applies to every row and cannot change once the adapter is created.
     */
    private final boolean showTotals;

    public KarigarBillAdapter(Context mContext, List<KarigarBillingMaterialModel> data, boolean showTotals) {
        super(R.layout.raw_karigar_bill_item, data);
        this.showTotals = showTotals;
    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarBillingMaterialModel billModel) {

        if (showTotals) {
            Double quantity = billModel.getQuantity();
            Objects.requireNonNull(quantity);
            double quantityValue = quantity.doubleValue();
            String totalAmtStr = "";
            // The total is computed only for a positive quantity, and it stays "" unless the
            // product is positive. For example, quantity 2.5 and rate 40 give 100.0, which goes
            // through formatDecimalTwo, while quantity 0 leaves the cell blank.
            if (quantityValue > 0) {
                Double quantity2 = billModel.getQuantity();
                Objects.requireNonNull(quantity2);
                double quantityDouble = quantity2.doubleValue();
                Double jobRate = billModel.getJobRate();
                Objects.requireNonNull(jobRate);
                double totalAmt = quantityDouble * jobRate.doubleValue();
                if (totalAmt > 0) {
                    totalAmtStr = AppUtils.formatDecimalTwo(totalAmt);
                }
            }
            // In this library, false hides the view, so totals mode hides the name line.
            helper.setGone(R.id.txt_karigar_name, false);

            // When a colour is present, the first column reads "Material(Colour)" and the second
            // column gets quantity. Without a colour, the first column shows the material alone
            // and the second column gets the remaining quantity.
            if (!StringUtils.isEmpty(billModel.getColorName())) {

                String materialName = billModel.getMaterialName();
                Objects.requireNonNull(materialName);
                String colorName = billModel.getColorName();
                Objects.requireNonNull(colorName);
                String materialWithColor = materialName + "(" + colorName + ")";

                Double quantity3 = billModel.getQuantity();
                Objects.requireNonNull(quantity3);
                String quantityText = AppUtils.formatDecimalTwo(quantity3.doubleValue());

                Double jobRate = billModel.getJobRate();
                Objects.requireNonNull(jobRate);
                String rateText = AppUtils.formatDecimalTwo(jobRate.doubleValue());

                bindAmountTexts(helper, materialWithColor, quantityText, rateText, totalAmtStr);

            } else {

                String materialName = billModel.getMaterialName();
                Objects.requireNonNull(materialName);

                Double remaining = billModel.getRemainingQuantity();
                Objects.requireNonNull(remaining);
                String remainingText = AppUtils.formatDecimalTwo(remaining.doubleValue());

                Double jobRate = billModel.getJobRate();
                Objects.requireNonNull(jobRate);
                String rateText = AppUtils.formatDecimalTwo(jobRate.doubleValue());

                bindAmountTexts(helper, materialName, remainingText, rateText, totalAmtStr);
            }

        } else {
            // The name line is shown and holds the colour name. A null colour throws here, before
            // any text is set.
            helper.setGone(R.id.txt_karigar_name, true);
            String colorName = billModel.getColorName();
            Objects.requireNonNull(colorName);
            helper.setText(R.id.txt_karigar_name, colorName);
            Logger.logInfo("billModel.colorName = " + billModel.getColorName());
            Double quantity4 = billModel.getQuantity();
            Objects.requireNonNull(quantity4);
            String quantityText = AppUtils.formatDecimalTwo(quantity4.doubleValue());

            Double settleQty = billModel.getSettleQuantity();
            Objects.requireNonNull(settleQty);
            String settledText = AppUtils.formatDecimalTwo(settleQty.doubleValue());

            Double remaining = billModel.getRemainingQuantity();
            Objects.requireNonNull(remaining);
            String remainingText = AppUtils.formatDecimalTwo(remaining.doubleValue());

            Double receive = billModel.getRecieveQuantity();
            Objects.requireNonNull(receive);
            String receiveText = AppUtils.formatDecimalTwo(receive.doubleValue());

            // The order is quantity, settled, remaining, received, mapped onto the given, settle,
            // pending and received views.
            bindAmountTexts(helper, quantityText, settledText, remainingText, receiveText);
        }
    }

    /**
     * Fills the four views strictly by position. What each column means is decided by the caller's
     * argument order.
     */
    private void bindAmountTexts(BaseViewHolder holder,
                                 String firstValue,
                                 String secondValue,
                                 String thirdValue,
                                 String fourthValue) {
        holder.setText(R.id.txt_given_value, firstValue);
        holder.setText(R.id.txt_settle_value, secondValue);
        holder.setText(R.id.txt_pending_value, thirdValue);
        holder.setText(R.id.txt_received_value, fourthValue);
    }
}
