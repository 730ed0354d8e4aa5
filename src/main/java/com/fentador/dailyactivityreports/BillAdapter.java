/*
 * Shows each BillModel row in the raw_jobslip_unit_data item layout as a label, a quantity and a
 * total price. The label falls back from unit name to size name to the literal "Default". Both
 * numbers are shown through AppUtils.formatDecimalTwo.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.BillModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class BillAdapter extends BaseQuickAdapter<BillModel, BaseViewHolder> {
    /**
     * Every row uses the raw_jobslip_unit_data layout, and data is the list the adapter shows.
     */
    public BillAdapter(@NotNull Context context, @NotNull List<BillModel> data) {
        super(R.layout.raw_jobslip_unit_data, data);
        // The typeface spans are created but not kept.
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull BillModel billModel) {
        // When StringUtils.isEmpty reports the unit name empty, the size name is tried next. For
        // example, an empty unit with size "L" shows "L", and both empty shows "Default".
        if (StringUtils.isEmpty(billModel.getUnitName())) {
            if (StringUtils.isEmpty(billModel.getSizeName())) {
                holder.setText(R.id.txt_item_name, "Default");
            } else {
                holder.setText(R.id.txt_item_name, billModel.getSizeName());
            }
        } else {
            holder.setText(R.id.txt_item_name, billModel.getUnitName());
        }
        // Quantity fills the bottom text and total price the bottom value, each as the toString of
        // what formatDecimalTwo returns.
        holder.setText(R.id.txt_bottom_text, AppUtils.formatDecimalTwo(billModel.getQuantity()).toString());
            holder.setText(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(billModel.getTotalPrice()).toString());

    }

}
