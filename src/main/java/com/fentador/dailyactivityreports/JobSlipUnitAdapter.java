/*
 * Turns each DesignWisePurchaseOrderModel into one row of the raw_jobslip_unit_data layout: a
 * title made from the item, unit, color and size names, plus the quantity and rate shown to two
 * decimals. Whether color and size can appear in a title is read once when the adapter is built.
 * showCombinedName decides whether the item name leads the title. A non-empty unit name takes
 * priority over the color and size fallbacks.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.model.DesignWisePurchaseOrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class JobSlipUnitAdapter extends BaseQuickAdapter<DesignWisePurchaseOrderModel, BaseViewHolder> {
    /**
     * Defaults to false. convert reads it for each row it binds, so a change shows only on rows
     * bound after the change.
     */
    private boolean showCombinedName;
    /**
     * Read once at construction, like sizeEnabled below, so a later change to the stored setting
     * is not seen by this adapter instance.
     */
    private final boolean colorEnabled = PrefsStore.getBoolean2("key_is_color", false);
    private final boolean sizeEnabled = JobCardApplication.database.isSizeEnabled();

    public JobSlipUnitAdapter(Context context, List<DesignWisePurchaseOrderModel> data) {
        // Each row inflates raw_jobslip_unit_data, which must hold txt_title, txt_value and
        // txt_bottom_value.
        super(R.layout.raw_jobslip_unit_data, data);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    public final void setShowCombinedName(boolean z) {
        this.showCombinedName = z;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DesignWisePurchaseOrderModel designWisePurchaseOrderModel) {
        String sizeName;
        String str;
        StringBuilder sb;
        StringBuilder sb2;
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(designWisePurchaseOrderModel, "designWisePurchaseOrderModel");
        // Starts empty, so when color is disabled the color part is an empty string rather than
        // null.
        String str3 = "";
        // With sizes enabled, an empty size name becomes "Default". With sizes disabled, sizeName
        // stays empty, and the size-only branches below rely on that.
        if (this.sizeEnabled) {
            if (StringUtils.isEmpty(designWisePurchaseOrderModel.getSizeName())) {
                sizeName = "Default";
            } else {
                sizeName = designWisePurchaseOrderModel.getSizeName();
            }
        } else {
            sizeName = str3;
        }
        if (this.colorEnabled) {
            if (StringUtils.isEmpty(designWisePurchaseOrderModel.getColorName())) {
                str3 = "No Color";
            } else {
                str3 = designWisePurchaseOrderModel.getColorName();
            }
        }
        String str4 = str3;
        // An empty unit name means the title is built from color and size. For example, item
        // "Shirt", color "Red" and size "M" with both flags on gives "Shirt\n(Red-M)".
        if (this.showCombinedName) {
            if (StringUtils.isEmpty(designWisePurchaseOrderModel.getUnitname())) {
                if (this.colorEnabled && this.sizeEnabled) {
                    baseViewHolder.setText(R.id.txt_title, designWisePurchaseOrderModel.getItemname() + "\n(" + str4 + '-' + sizeName + ')');
                } else if (this.colorEnabled && !this.sizeEnabled) {
                    baseViewHolder.setText(R.id.txt_title, designWisePurchaseOrderModel.getItemname() + "\n(" + str4 + ')');
                } else {
                    // Reached when color is disabled. If size is disabled too, sizeName is empty
                    // and the title is just the item name; otherwise it reads like "Shirt (M)".
                    if (StringUtils.isEmpty(sizeName)) {
                        str = designWisePurchaseOrderModel.getItemname();
                    } else {
                        str = designWisePurchaseOrderModel.getItemname() + " (" + sizeName + ')';
                    }
                    baseViewHolder.setText(R.id.txt_title, str);
                }
            } else {
                // With a unit name present, the raw color name is used even when colorEnabled is
                // false, and there is no "No Color" fallback. Results look like "Shirt\nRed (Box)"
                // or "Shirt (Box)".
                if (StringUtils.isEmpty(designWisePurchaseOrderModel.getColorName())) {
                    sb2 = new StringBuilder();
                    sb2.append(designWisePurchaseOrderModel.getItemname());
                    sb2.append(" (");
                    sb2.append(designWisePurchaseOrderModel.getUnitname());
                    sb2.append(')');
                    baseViewHolder.setText(R.id.txt_title, sb2.toString());
                } else {
                    sb2 = new StringBuilder();
                    sb2.append(designWisePurchaseOrderModel.getItemname());
                    sb2.append("\n");
                    sb2.append(designWisePurchaseOrderModel.getColorName());
                    sb2.append(" (");
                    sb2.append(designWisePurchaseOrderModel.getUnitname());
                    sb2.append(')');
                    baseViewHolder.setText(R.id.txt_title, sb2.toString());
                }
            }
        } else if (StringUtils.isEmpty(designWisePurchaseOrderModel.getUnitname())) {
            if (this.colorEnabled && this.sizeEnabled) {
                baseViewHolder.setText(R.id.txt_title, str4 + '-' + sizeName);
            } else if (this.colorEnabled && !this.sizeEnabled) {
                baseViewHolder.setText(R.id.txt_title, str4);
            } else {
                baseViewHolder.setText(R.id.txt_title, sizeName);
            }
        } else {
            if (StringUtils.isEmpty(designWisePurchaseOrderModel.getColorName())) {
                baseViewHolder.setText(R.id.txt_title, designWisePurchaseOrderModel.getUnitname());
            } else {
                sb = new StringBuilder();
                sb.append(designWisePurchaseOrderModel.getColorName());
                sb.append(" (");
                sb.append(designWisePurchaseOrderModel.getUnitname());
                sb.append(')');
                baseViewHolder.setText(R.id.txt_title, sb.toString());
            }
        }
        // Quantity and rate come as strings. Double.parseDouble throws on null, empty or
        // non-numeric text, so both fields must hold numbers.
        baseViewHolder.setText(R.id.txt_value, AppUtils.formatDecimalTwo(Double.parseDouble(designWisePurchaseOrderModel.getQuantity())).toString());
        baseViewHolder.setText(R.id.txt_bottom_value, AppUtils.formatDecimalTwo(Double.parseDouble(designWisePurchaseOrderModel.getRate())).toString());
    }
}
