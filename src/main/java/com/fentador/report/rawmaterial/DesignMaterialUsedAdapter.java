/*
 * Binds each MaterialUsedModel in a BaseQuickAdapter list into the raw_design_material_used row
 * layout, showing the design number with the material's total and average quantity. The base class
 * calls convert for each row as it is bound or rebound, and convert also picks the row background
 * by layout position. The only state kept beyond the data list is the Context used to resolve
 * colour resources.
 */
package com.fentador.report.rawmaterial;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialUsedModel;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class DesignMaterialUsedAdapter extends BaseQuickAdapter<MaterialUsedModel, BaseViewHolder> {
    private Context context;

    /**
     * The list goes straight to the base class, which renders it with raw_design_material_used.
     * Context is kept because convert needs it for ContextCompat.getColor on every bind.
     */
    public DesignMaterialUsedAdapter(Context context, List<MaterialUsedModel> data) {
        super(R.layout.raw_design_material_used, data);
        this.context = context;
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        new CustomTypefaceSpan("", regularFont);
        new CustomTypefaceSpan("", boldFont);
        new CustomTypefaceSpan("", mediumFont);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialUsedModel item) {
        helper.setText(R.id.txt_design, item.getDesignNumber());
        helper.setText(R.id.txt_total_quantity, item.getMaterialTotalQuantity());
        helper.setText(R.id.txt_avr_quantity, item.getMaterialAeverageQuantity());
        // Alternate row background colours
        if (helper.getLayoutPosition() % 2 == 0) {
            // Even values of helper.getLayoutPosition() get white and odd ones get the background colour, so 0, 1,
            // 2 show white, background, white.
            helper.setBackgroundColor(R.id.lnr_bg, ContextCompat.getColor(this.context, R.color.white));
        } else {
            helper.setBackgroundColor(R.id.lnr_bg, ContextCompat.getColor(this.context, R.color.background));
        }
    }
}
