package com.fentador.designCatalog;

import androidx.core.content.ContextCompat;

import com.chad.library.a.a.BaseQuickAdapter;
import com.chad.library.a.a.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;

import h.t.c.Intrinsics;

import java.util.List;

/**
 * Each row shows the color name, a deleted notice that depends on isActive, and a header
 * background chosen from isActive.
 */
public final class ColorExpandableAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    public ColorExpandableAdapter(List<? extends ColorExpandableItem> data) {
        super(R.layout.raw_design_material_color_info, (List<ColorExpandableItem>) data);
        Intrinsics.c(data, "data");
    }

    @Override
    protected void a(BaseViewHolder helper, ColorExpandableItem item) {

        Intrinsics.a(helper);
        // These flags are set on every bind, because a reused holder may come from any row.
        helper.c(R.id.txt_quantity, false);
        helper.c(R.id.view_colour, false);
        helper.c(R.id.btn_duplicate, false);
        helper.c(R.id.btn_edit, false);
        helper.c(R.id.btn_delete, false);
        helper.c(R.id.btn_delete_red, true);

        Intrinsics.a(item);
        ColorsMaster color = item.getColor();
        Intrinsics.b(color, "item!!.color");
        helper.a(R.id.txt_color, color.getColorName());

        helper.a(R.id.txt_deleted,"This color is deleted from your color-list.");

        ColorsMaster color2 = item.getColor();
        Intrinsics.b(color2, "item.color");
        // The notice text is set for every row, but the flag is the negation of isActive, so the
        // notice applies only to inactive colors.
        helper.c(R.id.txt_deleted, !color2.isActive());

        helper.c(R.id.btn_delete_red);

        ColorsMaster color3 = item.getColor();
        Intrinsics.b(color3, "item.color");
        // Active colors get a white header and inactive ones get R.color.background_line. Both
        // branches set it so that a reused holder never keeps the previous row's color.
        if (color3.isActive()) {
            helper.b(R.id.lnr_hdr, ContextCompat.a(C,R.color.white));
        } else {
            helper.b(R.id.lnr_hdr, ContextCompat.a(C,R.color.background_line));
        }
    }
}
