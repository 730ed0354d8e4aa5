/*
 * Binds each DesignWisePurchaseReturnModel to a raw_jobslip_unit_data row, showing a name label,
 * the quantity and the rate. The label is built from the unit, color and size names, and
 * setShowDetailedName decides whether the item name leads it. Only rows bound after that setter
 * runs use the new setting.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.DesignWisePurchaseReturnModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class PackingSlipItemAdapter extends BaseQuickAdapter<DesignWisePurchaseReturnModel, BaseViewHolder> {

    /**
     * Defaults to false, so labels leave out the item name until the setter is called.
     */
    private boolean showDetailedName;

    public PackingSlipItemAdapter(Context context, List<DesignWisePurchaseReturnModel> catItemModelList) {
        super(R.layout.raw_jobslip_unit_data, catItemModelList);
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium)));
    }

    // When set, the item name is shown in front of the unit, color or size.
    public final void setShowDetailedName(boolean showDetailedName) {
        this.showDetailedName = showDetailedName;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DesignWisePurchaseReturnModel returnPurchaseModel) {
        // Detailed, with item "Shirt": unit "Box" and color "Red" give "Shirt\nRed (Box)", no
        // color gives "Shirt (Box)", no unit with size "L" gives "Shirt(L)", and no size gives
        // "Shirt(Default)".
        if (showDetailedName) {
            if (!StringUtils.isEmpty(returnPurchaseModel.getUnitname())) {
                baseViewHolder.setText(R.id.txt_item_name, (StringUtils.isEmpty(returnPurchaseModel.getColorName()) ? returnPurchaseModel.getItemname() : returnPurchaseModel.getItemname() + "\n" + returnPurchaseModel.getColorName())
                        + " (" + returnPurchaseModel.getUnitname() + ")");
            } else {
                baseViewHolder.setText(R.id.txt_item_name,
                        StringUtils.isEmpty(returnPurchaseModel.getSizeName())
                                ? returnPurchaseModel.getItemname() + "(Default)" : returnPurchaseModel.getItemname() + "(" + returnPurchaseModel.getSizeName() + ")");
            }
        } else {
            // The " (unit)" suffix belongs only to the color case: unit "Box" alone gives "Box",
            // and with color "Red" gives "Red (Box)".
            if (!StringUtils.isEmpty(returnPurchaseModel.getUnitname())) {
                baseViewHolder.setText(R.id.txt_item_name,
                        StringUtils.isEmpty(returnPurchaseModel.getColorName()) ? returnPurchaseModel.getUnitname() : returnPurchaseModel.getColorName()
                                + " (" + returnPurchaseModel.getUnitname() + ")");
            } else {
                // With no unit name, the row shows the size name, or "Default" when the size name
                // is empty.
                baseViewHolder.setText(R.id.txt_item_name,
                        StringUtils.isEmpty(returnPurchaseModel.getSizeName()) ? "Default" : returnPurchaseModel.getSizeName());
            }
        }
        // Quantity and rate are strings read with Double.parseDouble, so null throws
        // NullPointerException and non-numeric text throws NumberFormatException before
        // AppUtils.formatDecimalTwo formats them.
        baseViewHolder.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(Double.parseDouble(returnPurchaseModel.getQuantity())).toString());
        baseViewHolder.setText(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(Double.parseDouble(returnPurchaseModel.getRate())).toString());
    }
}
