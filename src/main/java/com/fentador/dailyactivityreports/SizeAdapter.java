/*
 * Shows each size with its quantity in a list row, using "Default" for an empty size name and two
 * decimals for the quantity.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class SizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {

    public SizeAdapter(Context context, List<? extends SizeModel> data) {
        // The unchecked cast lets a list of any SizeModel subtype back the adapter; casting makes
        // no copy.
        super(R.layout.raw_package_unit_data, (List<SizeModel>) data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SizeModel sizeModel) {

        baseViewHolder.setText(R.id.txt_name_rcv, StringUtils.isEmpty(sizeModel.getSizeName()) ? "Default" : sizeModel.getSizeName());
        baseViewHolder.setText(R.id.txt_top_value_rcv, AppUtils.formatDecimalTwo(sizeModel.getQuantity()).toString());

    }
}
