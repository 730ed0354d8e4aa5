/*
 * Lists UnitsMaster entries as filter rows whose checkbox icon reflects each item's check flag;
 * the icon view is always shown and only its image changes.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import java.util.List;

public final class UnitFilterAdapter extends BaseQuickAdapter<UnitsMaster, BaseViewHolder> {

    public UnitFilterAdapter(Context context, List<? extends UnitsMaster> data) {
        // The unchecked cast lets callers pass a list of any UnitsMaster subtype to the base
        // adapter.
        super(R.layout.raw_selection_filter, (List<UnitsMaster>) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitsMaster item) {
        helper.setText(R.id.txt_organaization_name, item.getUnitName());
        helper.setGone(R.id.img_check, true);

        if (item.isCheck()) {
            helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox_active);
        } else {
            helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox);
        }
    }
}
