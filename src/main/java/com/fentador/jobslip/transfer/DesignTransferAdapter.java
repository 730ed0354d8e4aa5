/*
 * Binds each design entry of a job slip to one numbered row of raw_material_transfer_data, the
 * same row layout MaterialTransferAdapter fills, so design and material lists line up in the same
 * columns.
 */
package com.fentador.jobslip.transfer;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class DesignTransferAdapter extends BaseQuickAdapter<DesignInfoModel, BaseViewHolder> {
    public DesignTransferAdapter(Context context, List<DesignInfoModel> list) {
        super(R.layout.raw_material_transfer_data, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DesignInfoModel designInfoModel) {
        // The counter shows getLayoutPosition() + 1, so a getLayoutPosition() of 0 is shown as 1.
        baseViewHolder.setText(R.id.txt_count, String.valueOf(baseViewHolder.getLayoutPosition() + 1));
        // Name and piece are joined as name(piece), so design "A" with piece "B" shows "A(B)".
        baseViewHolder.setText(R.id.txt_material_name, designInfoModel.getDesignName() + "(" + designInfoModel.getPieceName() + ")");
        baseViewHolder.setText(R.id.txt_color, AppUtils.formatDecimalTwo(designInfoModel.getTotalColor()));
    }
}
