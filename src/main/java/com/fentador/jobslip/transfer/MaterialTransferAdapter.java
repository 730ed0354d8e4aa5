/*
 * Binds each material entry of a job slip to a numbered row of raw_material_transfer_data, with
 * the row counter starting at 1.
 */
package com.fentador.jobslip.transfer;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.jobslip.MaterialInfoModel;

import java.util.List;

public final class MaterialTransferAdapter extends BaseQuickAdapter<MaterialInfoModel, BaseViewHolder> {
    public MaterialTransferAdapter(Context context, List<MaterialInfoModel> list) {
        super(R.layout.raw_material_transfer_data, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialInfoModel materialInfoModel) {
        baseViewHolder.setText(R.id.txt_count, String.valueOf(baseViewHolder.getLayoutPosition() + 1));
        baseViewHolder.setText(R.id.txt_material_name, materialInfoModel.getMaterialName());
        // Total and unit name are joined with one space and no number formatting, unlike the
        // design list, which passes its total through formatDecimalTwo.
        baseViewHolder.setText(R.id.txt_color, materialInfoModel.getColorTotal() + " " + materialInfoModel.getUnitName());
    }
}
