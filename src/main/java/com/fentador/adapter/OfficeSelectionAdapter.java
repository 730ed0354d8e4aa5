/*
 * Lists offices as checkbox rows for multi-selection. Each row shows the organization name and a
 * checkbox icon that mirrors the model's checked flag.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.OfficeModel;

import java.util.ArrayList;

public final class OfficeSelectionAdapter extends BaseQuickAdapter<OfficeModel, BaseViewHolder> {

    public OfficeSelectionAdapter(Context mContext, ArrayList<OfficeModel> list) {
        super(R.layout.raw_design_tag_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficeModel item) {
        helper.setText(R.id.txt_name, item.getOrganization_name());
        // Taps on the name or the checkbox reach the child-click listener, where the owner can
        // toggle the model and refresh the row to redraw the icon.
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
