/*
 * Binds each raw-material purchase row of a list, showing either the purchase fields or the
 * purchase-return fields depending on a mode flag set from outside. The constructor loads three
 * typefaces from assets and wraps them in spans, and convert reuses those spans for every row:
 * regular for labels, medium for values and bold in the date header. Each labelled field is a
 * label span in the detail colour followed by a value span in the accent colour, and an empty
 * value is shown as "-".
 */
package com.fentador.report.rawmaterial;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MaterialPurchasedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class MaterialPurchasedAdapter extends BaseQuickAdapter<MaterialPurchasedModel, BaseViewHolder> {


    /**
     * Kept for the resource lookups and span building that convert does on every bind.
     */
    private Context context;
    private TypefaceSpan regularSpan, boldSpan, mediumSpan;
    private boolean returnMode;

    public MaterialPurchasedAdapter(Context context, List<MaterialPurchasedModel> reportList) {
        super(R.layout.raw_material_purchased, reportList);
        this.context = context;
        // The font asset paths come from string resources; the fonts are loaded once per adapter
        // instance, not once per row.
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        Typeface fontMedium = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));

        regularSpan = new CustomTypefaceSpan("", fontRegular);
        boldSpan = new CustomTypefaceSpan("", fontBold);
        mediumSpan = new CustomTypefaceSpan("", fontMedium);
    }

    /**
     * Only convert reads this flag, so a change applies to rows bound after it is made, and rows
     * already on screen keep their old fields until they are bound again.
     */
    public void setReturnMode(boolean returnMode) {
        this.returnMode = returnMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialPurchasedModel materialPurchasedModel) {


        // Return mode: the title is the return number, the date comes from the return date, and
        // the supplier value comes from getSupplierName.
        if (returnMode) {
            helper.setText(R.id.txt_title, materialPurchasedModel.getPurchaseReturnNumber());
            helper.setGone(R.id.txt_desc, true);
            helper.setText(R.id.txt_desc, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.suppliers_name) + ": ",
                            R.color.detail_text_color, regularSpan),
                    AppUtils.buildColoredSpan(context, StringUtils.isEmpty(materialPurchasedModel.getSupplierName()) ? "-" : materialPurchasedModel.getSupplierName(),
                            R.color.colorAccent, mediumSpan)));
            // The same date string is formatted twice, with "dd MMM, yyyy" passed each time, once
            // to "MMM" (then upper-cased) and once to "dd". Both results go to the two-line header
            // builder with the regular and bold spans.
            helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(context,
                    AppUtils.formatDate(materialPurchasedModel.getPurchasedReturnDate(),
                            "dd MMM, yyyy", "MMM").toUpperCase(), AppUtils.formatDate(materialPurchasedModel.getPurchasedReturnDate(),
                            "dd MMM, yyyy", "dd"),
                    regularSpan, boldSpan));
        } else {
            // Purchase mode: the label still comes from the suppliers_name resource, but the value
            // shown under it is the dealer name.
            helper.setText(R.id.txt_title, materialPurchasedModel.getPurchaseNumber());
            helper.setGone(R.id.txt_desc, true);
            helper.setText(R.id.txt_desc, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.suppliers_name) + ": ",
                            R.color.detail_text_color, regularSpan),
                    AppUtils.buildColoredSpan(context, StringUtils.isEmpty(materialPurchasedModel.getDealerName()) ? "-" : materialPurchasedModel.getDealerName(),
                            R.color.colorAccent, mediumSpan)));
            helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(context,
                    AppUtils.formatDate(materialPurchasedModel.getPurchasedDate(),
                            "dd MMM, yyyy", "MMM").toUpperCase(), AppUtils.formatDate(materialPurchasedModel.getPurchasedDate(),
                            "dd MMM, yyyy", "dd"),
                    regularSpan, boldSpan));
        }

        // The unit name is set as it is, with no "-" fallback.
        helper.setText(R.id.txt_unit, materialPurchasedModel.getMaterialUnitName());

        // When the quantity is empty, this renders as the qty label, then ": ", then "-". The rate
        // field below follows the same pattern.
        helper.setText(R.id.txt_qty, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.qty) + ": ",
                        R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(context, StringUtils.isEmpty(materialPurchasedModel.getMaterialQuantity()) ? "-" : materialPurchasedModel.getMaterialQuantity(),
                        R.color.colorAccent, mediumSpan)));
        helper.setText(R.id.txt_rate, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.rate) + ": ",
                        R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(context, StringUtils.isEmpty(materialPurchasedModel.getRate()) ? "-" : materialPurchasedModel.getRate(),
                        R.color.colorAccent, mediumSpan)));

        // The amount goes into the txt_status view. The check here is negated, but it gives the
        // same "-" fallback as the other fields.
        helper.setText(R.id.txt_status, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.amount) + ": ",
                        R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(context, !StringUtils.isEmpty(materialPurchasedModel.getAmount()) ? materialPurchasedModel.getAmount() : "-",
                        R.color.colorAccent, mediumSpan)));
    }
}
