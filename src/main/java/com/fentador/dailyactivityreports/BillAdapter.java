package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.BillModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class BillAdapter extends c_2<BillModel, d_2> {
    public BillAdapter(@NotNull Context context, @NotNull List<BillModel> data) {
        super(R.layout.raw_jobslip_unit_data, data);
        // The typeface spans are created but not kept.
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void a(@NotNull d_2 holder, @NotNull BillModel billModel) {
        if (StringUtils.isEmpty(billModel.getUnitName())) {
            if (StringUtils.isEmpty(billModel.getSizeName())) {
                holder.a(R.id.txt_item_name, "Default");
            } else {
                holder.a(R.id.txt_item_name, billModel.getSizeName());
            }
        } else {
            holder.a(R.id.txt_item_name, billModel.getUnitName());
        }
        holder.a(R.id.txt_bottom_text, AppUtils.formatDecimalTwo(billModel.getQuantity()).toString());
            holder.a(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(billModel.getTotalPrice()).toString());

    }

}
