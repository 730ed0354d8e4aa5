/*
 * Binds a list of colour master rows showing each row's dress type name, with edit and delete
 * buttons whose visibility follows the user's color permissions.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ColorsMaster;
import com.fentador.utils.AppUtils;

import java.util.List;

public class ColorSelectionAdapter extends BaseQuickAdapter<ColorsMaster, BaseViewHolder> {

    public ColorSelectionAdapter(Context context, List<ColorsMaster> data) {
        super(R.layout.raw_selection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorsMaster item) {
        helper.setText(R.id.txt_color_item, item.getDressTypeName());
        // Both buttons are first shown and wired to the child-click listener; the permission
        // checks below then hide whichever action the user may not take.
        helper.setGone(R.id.img_delete, true);
        helper.setGone(R.id.btn_edit, true);
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.btn_edit);

        if (!AppUtils.hasPermission("color", "can_edit"))
            helper.setGone(R.id.btn_edit, false);
        else
            helper.setGone(R.id.btn_edit, true);

        if (!AppUtils.hasPermission("color", "can_delete"))
            helper.setGone(R.id.img_delete, false);
        else
            helper.setGone(R.id.img_delete, true);
    }
}
