/*
 * Lists DesignationMaster entries as selectable rows, marking the row at the stored position and
 * showing edit and delete buttons per row. Button visibility is decided in two stages. First,
 * canEdit and the item's organization ID can show the buttons. Then the user's designation rights
 * can only hide them.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DesignationMaster;
import com.fentador.utils.AppUtils;

import java.util.List;

public class DesignationAdapter extends BaseQuickAdapter<DesignationMaster, BaseViewHolder> {

    private int selectedPosition = -1;
    private Context context;

    /**
     * Public flag read on each bind; changing it affects only rows that are bound afterwards.
     */
    public boolean canEdit = false;

    public DesignationAdapter(Context context, List<DesignationMaster> data) {
        super(R.layout.raw_selection, data);
        this.context = context;
    }

    /**
     * Stores the position without refreshing, so the caller must notify the adapter before the new
     * marker appears; -1 matches no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignationMaster item) {
        helper.setText(R.id.txt_organaization_name, item.getName());
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.btn_edit);

        // Compares with the holder's layout position, so the marker stays with the position, not
        // the item, if the list changes order.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setGone(R.id.img_right, true);

        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setGone(R.id.img_right, false);
        }

        ImageView mImageView = helper.getView(R.id.img_right);
        mImageView.setColorFilter(ContextCompat.getColor(context, R.color.blue_color), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // An item with organization ID 0 never gets edit or delete here, even when canEdit is
        // true.
        if (canEdit && item.getOrganizationID() != 0) {
            helper.setGone(R.id.img_delete, true);
            helper.setGone(R.id.btn_edit, true);
        } else {
            helper.setGone(R.id.btn_edit, false);
            helper.setGone(R.id.img_delete, false);
        }

        // These right checks run last so they override the earlier step; they can hide a button
        // but never show one.
        if (!AppUtils.hasUserRight("customsdesignation", "can_delete"))
            helper.setGone(R.id.img_delete, false);

        if (!AppUtils.hasUserRight("customsdesignation", "can_edit"))
            helper.setGone(R.id.btn_edit, false);
    }
}
