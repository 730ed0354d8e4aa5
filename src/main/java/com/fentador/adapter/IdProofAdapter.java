/*
 * Shows ID proof names in a single-choice list, where the row at selectedPosition (-1 for none)
 * shows its selection and right-arrow icons.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.IdProofMaster;

import java.util.List;

public class IdProofAdapter extends BaseQuickAdapter<IdProofMaster, BaseViewHolder> {

    private int selectedPosition = -1;
    private Context context;

    public IdProofAdapter(Context context, List<IdProofMaster> data) {
        super(R.layout.raw_selection, data);
        this.context = context;
    }

    /**
     * Only stores the index; the caller must notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, IdProofMaster item) {
        holder.setText(R.id.txt_item_value, item.getName());
        // Layout position decides the match, so both icons show only on that row and are hidden on
        // every other, which also clears them on reused holders.
        if (selectedPosition == holder.getLayoutPosition()) {
            holder.setGone(R.id.img_selection, true);
            holder.setGone(R.id.img_right, true);
        } else {
            holder.setGone(R.id.img_selection, false);
            holder.setGone(R.id.img_right, false);
        }
        ImageView imgRight = holder.getView(R.id.img_right);
        // The right icon is tinted blue with SRC_ATOP on every bind, keeping its shape while
        // replacing its colors.
        imgRight.setColorFilter(ContextCompat.getColor(context, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);
    }
}
