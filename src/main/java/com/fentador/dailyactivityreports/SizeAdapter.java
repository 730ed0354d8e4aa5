package com.fentador.dailyactivityreports;

import android.content.Context;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class SizeAdapter extends c_2<SizeModel, d_2> {

    public SizeAdapter(Context context, List<? extends SizeModel> data) {
        super(R.layout.raw_package_unit_data, (List<SizeModel>) data);
    }

    @Override
    protected void a(d_2 baseViewHolder, SizeModel sizeModel) {

        // An empty size name is shown as "Default", the same fallback JobSlipAdapter uses.
        baseViewHolder.a(R.id.txt_name_rcv, StringUtils.isEmpty(sizeModel.getSizeName()) ? "Default" : sizeModel.getSizeName());
        baseViewHolder.a(R.id.txt_top_value_rcv, AppUtils.formatDecimalTwo(sizeModel.getQuantity()).toString());

    }
}
