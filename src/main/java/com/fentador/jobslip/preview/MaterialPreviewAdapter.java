/*
 * Binds each material of a design into raw_material_preview as a read-only row. The row shows a
 * 1-based index, the material name, the piece quantity, the average per piece, and a total with
 * its unit. On every bind the nested list, pi and quantity views are removed and txt_subquantity
 * is shown, so recycled rows come out the same. The menu is hidden, but it is still registered as
 * a child-click target, which JobSlipAdapter2 listens for.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import kotlin.text.StringsKt;

import java.util.List;

public final class MaterialPreviewAdapter extends BaseQuickAdapter<MaterialExpandableItem, BaseViewHolder> {
    private final Context context;

    public MaterialPreviewAdapter(Context context, List<? extends MaterialExpandableItem> data) {
        super(R.layout.raw_material_preview, (List<MaterialExpandableItem>) data);
        this.context = context;
        // the font spans are built here but not kept
        Typeface type = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular));
        CustomTypefaceSpan span = new CustomTypefaceSpan("", type);
        Typeface typeHeading = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_medium));
        CustomTypefaceSpan spanHeading = new CustomTypefaceSpan("", typeHeading);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialExpandableItem item) {
        helper.setText(R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1));
        helper.setText(R.id.txt_lable, item.getMaterial().getMaterialName());
        helper.setGone(R.id.rv_color, false);
        helper.setGone(R.id.txt_pi, false);
        helper.setGone(R.id.txt_quantity, false);
        helper.setGone(R.id.txt_subquantity, true);
        // The quantity is labelled in pieces, e.g. 12 shows as the formatted 12 followed by "
        // Pcs".
        helper.setText(R.id.txt_label2, AppUtils.formatDecimalThree(item.getMaterial().getMaterialQuantity()) + " Pcs");
        helper.setText(R.id.txt_subquantity, AppUtils.formatDecimalThree(item.getMaterial().getAvgQuantity()));
        String s = "Mtr";
        String unit = item.getMaterial().getUnitName();
        // Only exactly "Meter" becomes "Mtr"; any other unit is shown as stored.
        if (!StringsKt.equals(unit, "Meter", false)) {
            s = item.getMaterial().getUnitName();
        }
        // Quantity times average, e.g. 12 × 2.5 = 30 with its unit, is written here; the next
        // setText on txt_label1 replaces it with the stored material total, which is what the row
        // ends up showing.
        helper.setText(R.id.txt_label1, AppUtils.formatDecimalThree(item.getMaterial().getMaterialQuantity() * item.getMaterial().getAvgQuantity()) + " " + s);
        String s2 = "Mtr";
        unit = item.getMaterial().getUnitName();
        if (!StringsKt.equals(unit, "Meter", false)) {
            s2 = item.getMaterial().getUnitName();
        }
        helper.setText(R.id.txt_label1, AppUtils.formatDecimalThree(item.getMaterial().getMaterialTotal()) + " " + s2);
        // setVisible(false) leaves the menu INVISIBLE, so it still takes up its space.
        helper.setVisible(R.id.rel_right_menu, false);
        // -1 is opaque white as an ARGB int.
        helper.setBackgroundColor(R.id.lnr_hdr, -1);
        helper.addOnClickListener(R.id.rel_right_menu);
    }
}
