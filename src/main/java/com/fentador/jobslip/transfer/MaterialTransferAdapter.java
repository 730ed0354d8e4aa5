package com.fentador.jobslip.transfer;

import android.content.Context;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.jobslip.MaterialInfoModel;

import java.util.List;

/**
 * Material rows use the same layout as design rows.
 */
public final class MaterialTransferAdapter extends c_2<MaterialInfoModel, d_2> {
    public MaterialTransferAdapter(Context context, List<MaterialInfoModel> list) {
        super(R.layout.raw_material_transfer_data, list);
    }

    @Override
    protected void a(d_2 baseViewHolder, MaterialInfoModel materialInfoModel) {
        baseViewHolder.a(R.id.txt_count, String.valueOf(baseViewHolder.i() + 1));
        baseViewHolder.a(R.id.txt_material_name, materialInfoModel.getMaterialName());
        // The total is printed as-is with the unit appended, so 12.5 and "m" give "12.5 m".
        baseViewHolder.a(R.id.txt_color, materialInfoModel.getColorTotal() + " " + materialInfoModel.getUnitName());
    }
}
