/*
 * Binds unit names into a side list. One row, the one at selectedPosition, is marked with blue
 * text and a different background from the rest. Changing the selection rebinds all rows.
 */
package com.fentador.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import java.util.List;

public final class LeftSideDataAdapter extends BaseQuickAdapter <UnitsMaster, BaseViewHolder> {

    private int selectedPosition = -1;

    public LeftSideDataAdapter(Context contactList, List<? extends UnitsMaster> data) {
        // Unchecked cast of the wildcard list; the adapter only reads items as UnitsMaster.
        super(R.layout.raw_left_side_data, (List<UnitsMaster>) data);
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, UnitsMaster data) {
        UnitsMaster unitsMaster;

        unitsMaster = data;

        helper.setText(R.id.txt_name, unitsMaster.getUnitName());

        // The count text is the unit id when positive: id 7 shows "7", while 0 or a negative id
        // shows empty text.
        String count = data.getUnitId() > 0 ? (String.valueOf(data.getUnitId())) : "";
        helper.setText(R.id.txt_count, count);

        // Both branches set the text and background colors, so a recycled row never keeps the
        // other state's colors.
        if (helper.getLayoutPosition() == selectedPosition) {
            Context context = this.mContext;
            helper.setTextColor(R.id.txt_name, ContextCompat.getColor(context, R.color.blue_color));
            helper.setBackgroundColor(R.id.ll_parent, -1);
        } else {
            helper.setBackgroundColor(R.id.ll_parent, ContextCompat.getColor(this.mContext, R.color.background_opacity_54));

            Context context = this.mContext;
            helper.setTextColor(R.id.txt_name, ContextCompat.getColor(context, R.color.colorAccent_opacity_74));
        }

    }
}
