/*
 * Lists UnitsMaster entries as single-choice rows. The row whose layout position matches the
 * stored one shows a selection marker and a blue-tinted arrow.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import java.util.List;

public class UnitSelectionAdapter extends BaseQuickAdapter<UnitsMaster, BaseViewHolder> {

    private int selectedPosition = -1;
    private Context context;

    public UnitSelectionAdapter(Context context, List<UnitsMaster> data) {
        super(R.layout.raw_selection, data);
        this.context = context;
    }

    /**
     * Does not refresh, so the caller must notify the adapter; -1 leaves every row unmarked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitsMaster item) {
        helper.setText(R.id.txt_organaization_name, item.getUnitName());

        // Both branches set both views because a recycled holder keeps the previous row's
        // visibility.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setGone(R.id.img_right, true);

        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setGone(R.id.img_right, false);
        }

        // The tint is applied on every bind, whether or not the arrow is visible.
        ImageView mImageView = helper.getView(R.id.img_right);
        mImageView.setColorFilter(ContextCompat.getColor(context, R.color.blue_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }
}
