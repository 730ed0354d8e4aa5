/*
 * Lists piece masters as checkbox rows for multi-selection, using the same row layout as the
 * office list. Each row shows the piece name and a checkbox icon that mirrors isChecked.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.PieceMaster;

import java.util.ArrayList;

public final class PieceSelectionAdapter extends BaseQuickAdapter<PieceMaster, BaseViewHolder> {

    public PieceSelectionAdapter(Context mContext, ArrayList<PieceMaster> list) {
        super(R.layout.raw_design_tag_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PieceMaster item) {
        helper.setText(R.id.txt_name, item.getPieceName());
        // Taps on the name and on the checkbox both reach the child-click listener, where the
        // owner can flip isChecked and refresh the row.
        helper.addOnClickListener(R.id.txt_name);
        helper.addOnClickListener(R.id.img_check);
        helper.addOnClickListener(R.id.txt_name);
        // The icon is set in both branches, so recycled rows always match their own model.
        if (item.isChecked()) {
            helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox_active);
        } else {
            helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox);
        }
    }
}
