/*
 * Shows each SizeModel as a raw_jobtype_unit_data row with an opaque white (-1) background, the
 * size name and its total quantity.
 */
package com.fentador.designwiseproductionreport;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class SizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {

    public SizeAdapter(Context context, List<? extends SizeModel> list) {
        // The unchecked cast lets callers pass a list of any SizeModel subtype, which the adapter
        // then holds as a List<SizeModel>.
        super(R.layout.raw_jobtype_unit_data, (List<SizeModel>) list);
    }

    @Override
    // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder baseViewHolder, SizeModel sizeModel) {
        baseViewHolder.setBackgroundColor(R.id.lnr_hdr, -1);
        baseViewHolder.setText(R.id.txt_name, sizeModel.getSizeName());
        // A total of zero or below shows "-" rather than a number.
        baseViewHolder.setText(R.id.txt_quantity, sizeModel.getTotalQuantity() > 0
                ? AppUtils.formatDecimalTwo(sizeModel.getTotalQuantity())
                : "-");
    }
}
