/*
 * Shows one read-only summary row per material: name, quantity labelled "Pcs", average, and the
 * total with the material's unit name. Delete appears only with the delete permission; delete and
 * edit taps go to the adapter's child-click listener. Primary materials are named in blue, the
 * rest in the accent colour.
 */
package com.fentador.jobslip.create;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class MaterialInfoAdapter2 extends BaseQuickAdapter<MaterialExpandableItem, BaseViewHolder> {
    private Context context;

    /**
     * Built once from the regular asset font and used for every value in the row.
     */
    private TypefaceSpan regularFontSpan;

    public MaterialInfoAdapter2(Context context, List<MaterialExpandableItem> data) {
        super(R.layout.raw_design_material_info, data);
        this.context = context;
        Typeface mRegularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));

        regularFontSpan = new CustomTypefaceSpan("",mRegularFont);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialExpandableItem item) {
        baseViewHolder.setText(R.id.txt_item_name, item.getMaterial().getMaterialName());
        // The quantity always carries the "Pcs" label, while the total below uses the material's
        // own unit name.
        baseViewHolder.setText(R.id.txt_quantity, TextUtils.concat(
                AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getMaterial().getMaterialQuantity()) + " Pcs", R.color.colorAccent, regularFontSpan)
        ));
        baseViewHolder.setText(R.id.txt_average, TextUtils.concat(
                AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getMaterial().getMaterialAvg()) , R.color.colorAccent, regularFontSpan)
        ));
        baseViewHolder.setText(R.id.txt_total, TextUtils.concat(
                AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getMaterial().getMaterialTotal()) + " " + item.getMaterial().getUnitName(), R.color.colorAccent, regularFontSpan)
        ));
        baseViewHolder.addOnClickListener(R.id.btn_delete);
        // A true value shows the button, so users without the delete permission never see it.
        baseViewHolder.setGone(R.id.btn_delete, AppUtils.hasPermission("jobslips", "can_delete"));

        baseViewHolder.addOnClickListener(R.id.btn_edit);

        baseViewHolder.setTextColor(R.id.txt_item_name, item.getMaterial().isPrimary() ? ContextCompat.getColor(context, R.color.blue_color) : ContextCompat.getColor(context, R.color.colorAccent));
    }
}
