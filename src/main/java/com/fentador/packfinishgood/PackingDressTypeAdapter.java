/*
 * Lists PieceMaster items as checkbox rows inflated from raw_packaging_dress_type. Each bind puts
 * the piece name on the checkbox and registers it for the adapter's child-click callback. It also
 * resets the checked state from the model, because a recycled row would otherwise keep the
 * previous item's tick.
 */
package com.fentador.packfinishgood;

import android.content.Context;

import com.fentador.R;
import com.fentador.model.PieceMaster;

import java.util.ArrayList;

public final class PackingDressTypeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<PieceMaster, com.chad.library.adapter.base.BaseViewHolder> {

    public PackingDressTypeAdapter(Context mContext, ArrayList<PieceMaster> data, boolean showCheckBox) {
        super(R.layout.raw_packaging_dress_type, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, PieceMaster dressTypeModel) {
        baseViewHolder.setText(R.id.check_complete, dressTypeModel.getPieceName());

        com.digi.CheckBox box = baseViewHolder.getView(R.id.check_complete);
        baseViewHolder.addOnClickListener(R.id.check_complete);

        box.setChecked(dressTypeModel.isChecked());

    }
}
