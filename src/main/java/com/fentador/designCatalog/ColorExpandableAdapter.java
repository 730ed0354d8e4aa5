/*
 * Binds each ColorExpandableItem to a raw_design_material_color_info row that shows the color name
 * and a fixed deleted-color notice. It also sets fixed visibility flags for the row's action
 * controls. The ColorsMaster isActive flag on the item drives both the notice's visibility flag
 * and the header background.
 */
package com.fentador.designCatalog;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ColorExpandableAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    public ColorExpandableAdapter(List<? extends ColorExpandableItem> data) {
        super(R.layout.raw_design_material_color_info, (List<ColorExpandableItem>) data);
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem item) {

        Intrinsics.checkNotNull(helper);
        helper.setGone(R.id.txt_quantity, false);
        helper.setGone(R.id.view_colour, false);
        helper.setGone(R.id.btn_duplicate, false);
        helper.setGone(R.id.btn_edit, false);
        helper.setGone(R.id.btn_delete, false);
        helper.setGone(R.id.btn_delete_red, true);

        Intrinsics.checkNotNull(item);
        ColorsMaster color = item.getColor();
        Intrinsics.checkNotNullExpressionValue(color, "item!!.color");
        helper.setText(R.id.txt_color, color.getColorName());

        helper.setText(R.id.txt_deleted,"This color is deleted from your color-list.");

        ColorsMaster color2 = item.getColor();
        Intrinsics.checkNotNullExpressionValue(color2, "item.color");
        // The flag passed is the inverse of isActive, so the notice changes together with the
        // header background below: an active color gets white and an inactive one gets
        // background_line.
        helper.setGone(R.id.txt_deleted, !color2.isActive());

        // btn_delete_red is the only control registered here, so it is the only view in the row
        // that reaches an OnItemChildClickListener set on this adapter.
        helper.addOnClickListener(R.id.btn_delete_red);

        ColorsMaster color3 = item.getColor();
        Intrinsics.checkNotNullExpressionValue(color3, "item.color");
        if (color3.isActive()) {
            helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext,R.color.white));
        } else {
            helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(mContext,R.color.background_line));
        }
    }
}
