/*
 * Lists piece names in raw_selection rows, each with a delete button and an edit button that are
 * always shown and are reported as child clicks.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.PieceMaster;

import java.util.List;

public class PieceAdapter extends BaseQuickAdapter<PieceMaster, BaseViewHolder> {

    public PieceAdapter(Context context, List<PieceMaster> data) {
        super(R.layout.raw_selection, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PieceMaster item) {
        holder.setText(R.id.txt_item_value, item.getPieceName());
        holder.setGone(R.id.img_delete,true);
        holder.setGone(R.id.btn_edit,true);
        // Taps on these two buttons reach the adapter's child click listener together with the row
        // position.
        holder.addOnClickListener(R.id.img_delete);
        holder.addOnClickListener(R.id.btn_edit);
        holder.setGone(R.id.btn_edit,true);
        holder.setGone(R.id.img_delete,true);
    }

    public void setSelectedPosition(int i) {
    }
}
