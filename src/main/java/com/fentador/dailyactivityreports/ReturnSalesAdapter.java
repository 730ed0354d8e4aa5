/*
 * Shows each ReturnSalesModel row in the shared raw_jobslip_unit_data item layout as a label, a
 * quantity and a price. The showItemName flag picks between the customer name and the item name
 * for the label. The string quantity and price are parsed to double and shown through
 * AppUtils.formatDecimalTwo.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ReturnSalesModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ReturnSalesAdapter extends BaseQuickAdapter<ReturnSalesModel, BaseViewHolder> {
    /**
     * False by default, which shows the customer name. Setting it does not rebind rows that are
     * already shown.
     */
    private boolean showItemName;

    public ReturnSalesAdapter(@NotNull Context context, @NotNull List<ReturnSalesModel> data) {
        super(R.layout.raw_jobslip_unit_data, data);
        // The typeface spans are created but not kept.
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }
    /**
     * The new value affects only rows bound after the call.
     */
    public final void setShowItemName(boolean showItemName) {
        this.showItemName = showItemName;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull ReturnSalesModel returnSalesModel) {
        // False picks getCustomerName and true picks getItemName.
        if (showItemName == false) {
            holder.setText(R.id.txt_item_name, returnSalesModel.getCustomerName());
        } else {
            holder.setText(R.id.txt_item_name, returnSalesModel.getItemName());
        }
        // Double.parseDouble throws for null or non-numeric text, so both fields must hold
        // numbers. For example, "3" becomes 3.0 before formatting.
        holder.setText(R.id.txt_bottom_text, AppUtils.formatDecimalTwo(Double.parseDouble(returnSalesModel.getQuantity())).toString());
        holder.setText(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(Double.parseDouble(returnSalesModel.getPrice())).toString());

    }

}
