package com.fentador.packfinishgood;

import android.content.Context;

import com.fentador.R;
import com.fentador.model.PieceMaster;

import java.util.ArrayList;

/**
 * Shows one PieceMaster per row using the raw_packaging_dress_type layout.
 */
public final class PackingDressTypeAdapter extends com.chad.library.a.a.c_2<PieceMaster, com.chad.library.a.a.d_2> {

    public PackingDressTypeAdapter(Context mContext, ArrayList<PieceMaster> data, boolean showCheckBox) {
        super(R.layout.raw_packaging_dress_type, data);
    }

    @Override
    protected void a(com.chad.library.a.a.d_2 baseViewHolder, PieceMaster dressTypeModel) {
        baseViewHolder.a(R.id.check_complete, dressTypeModel.getPieceName());

        com.digi.CheckBox box = baseViewHolder.d(R.id.check_complete);
        baseViewHolder.c(R.id.check_complete);

        // The box is set from the model on every call, so a false value clears a tick as well as
        // setting one.
        box.setChecked(dressTypeModel.isChecked());

    }
}
