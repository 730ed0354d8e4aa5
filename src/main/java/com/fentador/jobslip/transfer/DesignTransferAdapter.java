package com.fentador.jobslip.transfer;

import android.content.Context;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * Shares the material row layout, so designs and materials render in the same three fields.
 */
public final class DesignTransferAdapter extends c_2<DesignInfoModel, d_2> {
    public DesignTransferAdapter(Context context, List<DesignInfoModel> list) {
        super(R.layout.raw_material_transfer_data, list);
    }

    @Override
    protected void a(d_2 baseViewHolder, DesignInfoModel designInfoModel) {
        // The counter shows i() + 1, so an i() of 0 is shown as 1.
        baseViewHolder.a(R.id.txt_count, String.valueOf(baseViewHolder.i() + 1));
        // Design and piece are joined as "design(piece)", for example "Kurta(Front)".
        baseViewHolder.a(R.id.txt_material_name, designInfoModel.getDesignName() + "(" + designInfoModel.getPieceName() + ")");
        baseViewHolder.a(R.id.txt_color, AppUtils.formatDecimalTwo(designInfoModel.getTotalColor()));
    }
}
