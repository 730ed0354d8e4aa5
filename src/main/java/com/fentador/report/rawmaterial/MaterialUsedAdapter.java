/*
 * Binds each row of the used-material report. A row shows the job slip number, job name, karigar
 * name, job slip date, total material quantity, and a nested list of per-design usage. The date
 * header and the total line are built from spans over typefaces that the constructor loads once.
 * On every bind, the row's inner RecyclerView gets a new layout manager. When the item has design
 * data, it also gets a new DesignMaterialUsedAdapter; otherwise the nested list and its container
 * are hidden.
 */
package com.fentador.report.rawmaterial;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialUsedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class MaterialUsedAdapter extends BaseQuickAdapter<MaterialUsedModel, BaseViewHolder> {

    private Context context;
    private TypefaceSpan regularSpan, boldSpan;

    MaterialUsedAdapter(Context context, List<MaterialUsedModel> reportList) {
        super(R.layout.raw_used_material, reportList);
        this.context = context;
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        Typeface fontMedium = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));

        regularSpan = new CustomTypefaceSpan("", fontRegular);
        boldSpan = new CustomTypefaceSpan("", fontBold);
        new CustomTypefaceSpan("", fontMedium);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialUsedModel materialUsedModel) {
        helper.setText(R.id.txt_title, materialUsedModel.getJobslipNo());

        // The job name and karigar name are placed in the views with ids txt_unit and txt_qty.
        helper.setText(R.id.txt_unit, materialUsedModel.getJobName());
        helper.setText(R.id.txt_qty, materialUsedModel.getKarigarName());

        // Month and day are cut from one job slip date, formatted from "dd MMM, yyyy" to
        // upper-cased "MMM" and to "dd", then stacked by the two-line builder.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(context,
                AppUtils.formatDate(materialUsedModel.getJobslipDate(),
                        "dd MMM, yyyy", "MMM").toUpperCase(), AppUtils.formatDate(materialUsedModel.getJobslipDate(),
                        "dd MMM, yyyy", "dd"),
                regularSpan, boldSpan));


        // The ": " is attached to the value rather than the label, so the bold span also covers
        // the colon. String concatenation turns a null total into the text "null".
        helper.setText(R.id.txt_status, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.total_material_title) ,
                        R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(context,  ": " +materialUsedModel.getMaterialTotalQuantity(),
                        R.color.colorAccent, boldSpan)));

        RecyclerView rvDesign = helper.getView(R.id.design_rcv);
        // The layout manager is set on every bind, replacing the one a recycled row view already
        // had.
        rvDesign.setLayoutManager(new LinearLayoutManager(context));
        // A null list and an empty list both take the hidden branch. The boolean passed to setGone
        // for layout_design changes together with the list's own visibility.
        if (materialUsedModel.getListData() != null && materialUsedModel.getListData().size() > 0) {
            helper.setGone(R.id.layout_design, true);
            rvDesign.setVisibility(View.VISIBLE);

            // A fresh inner adapter is built over this item's own list on each bind, so a recycled
            // row never shows another item's designs.
            DesignMaterialUsedAdapter materialAdapter = new DesignMaterialUsedAdapter(context,
                    materialUsedModel.getListData());
            rvDesign.setAdapter(materialAdapter);
        } else {
            helper.setGone(R.id.layout_design, false);
            rvDesign.setVisibility(View.GONE);

        }
    }

}
