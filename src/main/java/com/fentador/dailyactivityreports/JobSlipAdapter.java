/*
 * Binds purchase-inward rows into a list, one row per DesignWisePurchaseInwardModel. The
 * constructor reads the colour preference and the database's size flag once. convert combines them
 * with setUnitWise's flag and the row's unit name to choose the label written to txt_bottom, then
 * writes quantity and rate to two decimals.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.model.DesignWisePurchaseInwardModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public final class JobSlipAdapter extends BaseQuickAdapter<DesignWisePurchaseInwardModel,
        BaseViewHolder> {

    /**
     * Read once at construction from the "key_is_color" preference (default false), so a later
     * preference change needs a new adapter.
     */
    private final boolean isColorMode;
    private final boolean sizeEnabled;
    /**
     * Not final: setUnitWise changes it, and only rows bound afterwards use the new value.
     */
    private boolean unitWise;

    public JobSlipAdapter(Context context, List<DesignWisePurchaseInwardModel> data) {
        super(R.layout.raw_jobslip_unit_data, data);
        isColorMode = PrefsStore.getBoolean("key_is_color", false);
        sizeEnabled = JobCardApplication.database.isSizeEnabled();

        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));


    }

    public void setUnitWise(boolean unitWise) {
        this.unitWise = unitWise;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder1, DesignWisePurchaseInwardModel recievePurchaseModel) {
        // Size and color stay empty unless their feature is on; when it is on, an empty name falls
        // back to "Default" or "No Color".
        String size = "";
        String color = "";
        String dressType = "";

        if (sizeEnabled) {
            size = StringUtils.isEmpty(recievePurchaseModel.getSizeName()) ? "Default" : recievePurchaseModel.getSizeName();
        }

        if (isColorMode) {
            color = StringUtils.isEmpty(recievePurchaseModel.getColorName()) ? "No Color" : recievePurchaseModel.getColorName();

        }

        // Dress type is shown only when both its id and name are present, bracketed with a
        // trailing space, e.g. "(Kids) ".
        if (!StringUtils.isEmpty(recievePurchaseModel.getDressTypeId()) && !StringUtils.isEmpty(recievePurchaseModel.getDressType())) {
            dressType = "(" + recievePurchaseModel.getDressType() + ") ";
        }

        if (unitWise) {
            // With no unit name the label is built from item, dress type, color and size; for
            // example item "Shirt", dress "Kids", color "Red" and size "M" with both features on
            // give "Shirt(Kids) " then a new line and "(Red-M)".
            if (StringUtils.isEmpty(recievePurchaseModel.getUnitname())) {
                if (isColorMode && sizeEnabled) {
                    baseViewHolder1.setText(R.id.txt_bottom, recievePurchaseModel.getItemname() + dressType + "\n(" + color + "-" + size + ")");
                } else if (isColorMode && !sizeEnabled) {
                    baseViewHolder1.setText(R.id.txt_bottom, recievePurchaseModel.getItemname() + dressType + "\n(" + color + ")");
                } else {
                    // Reached only when color mode is off, so color never appears here; size is
                    // appended in brackets only when it is enabled and so non-empty.
                    baseViewHolder1.setText(R.id.txt_bottom, !StringUtils.isEmpty(size) ? recievePurchaseModel.getItemname() + dressType + " (" + size + ")" : recievePurchaseModel.getItemname() + dressType);
                }
            } else {
                // With a unit name, dress type and size are dropped and the raw color name is
                // used, without the "No Color" fallback.
                baseViewHolder1.setText(R.id.txt_bottom, !StringUtils.isEmpty(recievePurchaseModel.getColorName()) ? recievePurchaseModel.getItemname() + "\n" + recievePurchaseModel.getColorName() + " (" + recievePurchaseModel.getUnitname() + ")" : recievePurchaseModel.getItemname() + " (" + recievePurchaseModel.getUnitname() + ")");
            }

        } else {

            // Outside unit-wise mode the item name is left out and only the variant details
            // appear.
            if (StringUtils.isEmpty(recievePurchaseModel.getUnitname())) {
                if (isColorMode && sizeEnabled) {
                    baseViewHolder1.setText(R.id.txt_bottom, !StringUtils.isEmpty(dressType) ? dressType + " " + color + "-" + size : color + "-" + size);
                } else if (isColorMode && !sizeEnabled) {
                    baseViewHolder1.setText(R.id.txt_bottom, !StringUtils.isEmpty(dressType) ? dressType + " " + color : color);
                } else {
                    String str = size;
                    if (!StringUtils.isEmpty(dressType)) {
                        str = !StringUtils.isEmpty(size) ? dressType + " " + size : dressType;
                    }
                    baseViewHolder1.setText(R.id.txt_bottom, str);
                }

            } else {

                baseViewHolder1.setText(R.id.txt_bottom, !StringUtils.isEmpty(recievePurchaseModel.getColorName()) ? recievePurchaseModel.getColorName() + " (" + recievePurchaseModel.getUnitname() + ")" : recievePurchaseModel.getUnitname());
            }
        }


        // Quantity and rate are strings parsed with Double.parseDouble, so each must hold a
        // number; a null or non-numeric value throws while the row is bound.
        baseViewHolder1.setText(R.id.txt_top_value_rcv, AppUtils.formatDecimalTwo(Double.parseDouble(recievePurchaseModel.getQuantity())).toString());
        baseViewHolder1.setText(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(Double.parseDouble(recievePurchaseModel.getRate())).toString());

    }
}
