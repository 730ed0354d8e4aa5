/*
 * Binds each DesignRecipeModel to a raw_piece_type row and, for checked rows only, expands an
 * inline preview of up to three sections: materials, karigar jobs and other costs. The row icon
 * depends on pieceId and the checked flag. Each section shown is built the same way: a header view
 * whose cells get column titles, a nested RecyclerView fed by that section's own preview adapter,
 * and a total view that shows one computed figure. All titles and totals share one semi-bold span
 * created in the constructor. Print, edit and delete taps are reported through the adapter's child
 * click mechanism.
 */
package com.fentador.designCatalog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.model.DesignModel;
import com.fentador.model.DesignRecipeModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.MaterialMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * convert runs on every bind, including recycled holders, so each branch below sets every
 * visibility it depends on instead of relying on the layout's defaults.
 */
public final class DesignRecipeAdapter2 extends BaseQuickAdapter<DesignRecipeModel, BaseViewHolder> {

    /**
     * Semi-bold CustomTypefaceSpan built once per adapter and passed to every buildColoredSpan
     * call for header titles and totals, so the font asset is not reread on each bind.
     */
    private CustomTypefaceSpan typefaceHolder;

    /**
     * Needs a non-null context, because the font is loaded here from the asset path held in the
     * hind_vadodara_semi_bold string resource; createFromAsset throws at construction time if that
     * asset is missing.
     */
    public DesignRecipeAdapter2(Context context, List<DesignRecipeModel> list) {
        super(R.layout.raw_piece_type, list);
        Intrinsics.checkNotNull(context);
        Typeface boldSemi = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold));
        typefaceHolder = new CustomTypefaceSpan("", boldSemi);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignRecipeModel designRecipeModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(designRecipeModel, "designRecipeModel");
        helper.setText(R.id.txt_piece_name, designRecipeModel.getPieceName());
        // Icon rule: a green circle whenever the entry is checked; otherwise ic_piece for entries
        // with a non-empty pieceId and ic_othercost for those without one. For example, an empty
        // pieceId with checked false gives ic_othercost.
        if (!StringUtils.isEmpty(designRecipeModel.getPieceId())) {
            Boolean status = designRecipeModel.isChecked();
            Intrinsics.checkNotNull(status);
            helper.setImageResource(R.id.img_done, status ? R.drawable.ic_green_circle : R.drawable.ic_piece);
        } else {
            Boolean status = designRecipeModel.isChecked();
            Intrinsics.checkNotNull(status);
            helper.setImageResource(R.id.img_done, status ? R.drawable.ic_green_circle : R.drawable.ic_othercost);
        }
        // The same flag decides whether the row expands; both branches set the same four views so
        // a recycled holder never keeps another row's layout.
        Boolean status = designRecipeModel.isChecked();
        Intrinsics.checkNotNull(status);
        // With this BaseViewHolder, setGone(id, true) makes a view VISIBLE and false makes it
        // GONE. Checked rows therefore hide the top image and bottom line and show the action
        // buttons and the preview block.
        if (status) {
            helper.setGone(R.id.img_bottom_line, false);
            helper.setGone(R.id.img_top, false);
            helper.setGone(R.id.lnr_action_btn, true);
            // Print is visible only when both designRecipeMasterId and pieceId are non-empty. An
            // entry with an empty pieceId, such as one shown with the other-cost icon, never gets
            // a print button.
            helper.setGone(R.id.img_print, !StringUtils.isEmpty(designRecipeModel.getDesignRecipeMasterId()) && !StringUtils.isEmpty(designRecipeModel.getPieceId()));
            helper.setGone(R.id.lnr_preview_details, true);
            // Registers the three icons as child clicks, so taps reach the adapter's item-child
            // click listener together with the row position instead of being handled here.
            helper.addOnClickListener(R.id.img_print);
            helper.addOnClickListener(R.id.img_edit);
            helper.addOnClickListener(R.id.img_delete);
            // Material section: shown only when the material list has at least one entry. The list
            // must be non-null, because the Intrinsics check throws before the emptiness test is
            // reached.
            Collection<MaterialMaster> materialInfoCheck = designRecipeModel.getMaterialInfoList();
            Intrinsics.checkNotNull(materialInfoCheck);
            boolean isEmpty = materialInfoCheck == null || materialInfoCheck.isEmpty();
            if (!isEmpty) {
                helper.setGone(R.id.lnr_material_preview, true);
                // The header view's cells receive column titles (number, material name, rate,
                // average, supplier) from string resources instead of data, each styled in
                // colorAccent with the shared span.
                View viewHeader = helper.getView(R.id.view_material_preview);
                Intrinsics.checkNotNull(viewHeader);
                View findViewById = viewHeader.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById, "viewHeader!!.findViewByI\u2026TextView>(R.id.txt_index)");
                TextView txtIndex = (TextView) findViewById;
                Context context = mContext;
                Intrinsics.checkNotNull(context);
                Context context2 = mContext;
                Intrinsics.checkNotNull(context2);
                // mContext is the adapter's own context field; every read here is null-checked, so
                // binding throws if it is not set.
                txtIndex.setText(AppUtils.buildColoredSpan(context, context2.getString(R.string.number_short_form), R.color.colorAccent, typefaceHolder));
                TextView txtMaterialName = (TextView) viewHeader.findViewById(R.id.txt_material_name);
                Intrinsics.checkNotNullExpressionValue(txtMaterialName, "viewHeader!!.findViewByI\u2026>(R.id.txt_material_name)");
                Context context3 = mContext;
                Intrinsics.checkNotNull(context3);
                Context context4 = mContext;
                Intrinsics.checkNotNull(context4);
                txtMaterialName.setText(AppUtils.buildColoredSpan(context3, context4.getString(R.string.material_name), R.color.colorAccent, typefaceHolder));
                TextView txtRate = (TextView) viewHeader.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(txtRate, "viewHeader!!.findViewById<TextView>(R.id.txt_rate)");
                Context context5 = mContext;
                Intrinsics.checkNotNull(context5);
                Context context6 = mContext;
                Intrinsics.checkNotNull(context6);
                txtRate.setText(AppUtils.buildColoredSpan(context5, context6.getString(R.string.rate), R.color.colorAccent, typefaceHolder));
                TextView txtAvg = (TextView) viewHeader.findViewById(R.id.txt_avg);
                Intrinsics.checkNotNullExpressionValue(txtAvg, "viewHeader!!.findViewById<TextView>(R.id.txt_avg)");
                Context context7 = mContext;
                Intrinsics.checkNotNull(context7);
                Context context8 = mContext;
                Intrinsics.checkNotNull(context8);
                txtAvg.setText(AppUtils.buildColoredSpan(context7, context8.getString(R.string.avg), R.color.colorAccent, typefaceHolder));
                TextView txtSupplierName = (TextView) viewHeader.findViewById(R.id.txt_supplier_name);
                Intrinsics.checkNotNullExpressionValue(txtSupplierName, "viewHeader!!.findViewByI\u2026>(R.id.txt_supplier_name)");
                Context context9 = mContext;
                Intrinsics.checkNotNull(context9);
                Context context10 = mContext;
                Intrinsics.checkNotNull(context10);
                txtSupplierName.setText(AppUtils.buildColoredSpan(context9, context10.getString(R.string.suppliers_name), R.color.colorAccent, typefaceHolder));
                // The header's top separator line is hidden in every section that is shown.
                View findViewById2 = viewHeader.findViewById(R.id.img_line_top);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "viewHeader!!.findViewByI\u2026eView>(R.id.img_line_top)");
                ImageView img_line_top = (ImageView) findViewById2;
                img_line_top.setVisibility(View.GONE);
                // A new LinearLayoutManager and MaterialPreviewAdapter are attached on each bind,
                // so a recycled row always lists this model's materials and not the previous
                // row's.
                RecyclerView recyclerView2 = (RecyclerView) helper.getView(R.id.rv_material_preview);
                Intrinsics.checkNotNullExpressionValue(recyclerView2, "recyclerView");
                Context context11 = mContext;
                Intrinsics.checkNotNull(context11);
                recyclerView2.setLayoutManager(new LinearLayoutManager(context11));
                Context context12 = mContext;
                Intrinsics.checkNotNullExpressionValue(context12, "mContext");
                // The material list is read again from the model and checked again; it is the same
                // getter used for the emptiness test above.
                ArrayList<MaterialMaster> materialInfoList = designRecipeModel.getMaterialInfoList();
                Intrinsics.checkNotNull(materialInfoList);
                recyclerView2.setAdapter(new MaterialPreviewAdapter(context12, materialInfoList));
                // Total view: index, average and supplier cells are made INVISIBLE rather than
                // GONE, so they keep their space and the name and rate cells stay in the same
                // columns as the header.
                View findViewById3 = helper.getView(R.id.view_material_preview_total);
                Intrinsics.checkNotNull(findViewById3);
                View viewBottomTotal = findViewById3;
                View findViewById4 = viewBottomTotal.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById4, "viewBottomTotal!!.findVi\u2026TextView>(R.id.txt_index)");
                ((TextView) findViewById4).setVisibility(View.INVISIBLE);
                View findViewById5 = viewBottomTotal.findViewById(R.id.txt_avg);
                Intrinsics.checkNotNullExpressionValue(findViewById5, "viewBottomTotal.findView\u2026d<TextView>(R.id.txt_avg)");
                ((TextView) findViewById5).setVisibility(View.INVISIBLE);
                View findViewById6 = viewBottomTotal.findViewById(R.id.txt_supplier_name);
                Intrinsics.checkNotNullExpressionValue(findViewById6, "viewBottomTotal.findView\u2026>(R.id.txt_supplier_name)");
                ((TextView) findViewById6).setVisibility(View.INVISIBLE);
                View findViewById7 = viewBottomTotal.findViewById(R.id.txt_material_name);
                Intrinsics.checkNotNullExpressionValue(findViewById7, "viewBottomTotal.findView\u2026>(R.id.txt_material_name)");
                TextView txtMaterialNameTotal = (TextView) findViewById7;
                Context context13 = mContext;
                Intrinsics.checkNotNull(context13);
                Context context14 = mContext;
                Intrinsics.checkNotNull(context14);
                // The name column of the total view carries the total label instead of a material
                // name.
                txtMaterialNameTotal.setText(AppUtils.buildColoredSpan(context13, context14.getString(R.string.total), R.color.colorAccent, typefaceHolder));
                View findViewById8 = viewBottomTotal.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(findViewById8, "viewBottomTotal.findView\u2026<TextView>(R.id.txt_rate)");
                TextView txtRateTotal = (TextView) findViewById8;
                Context context15 = mContext;
                Intrinsics.checkNotNull(context15);
                ArrayList<MaterialMaster> materialInfoList1 = designRecipeModel.getMaterialInfoList();
                Intrinsics.checkNotNull(materialInfoList1);
                // The rate column shows JobSlipPreviewKt.totalMaterialValue computed over the
                // whole material list, passed through AppUtils.formatDecimalTwo and styled like
                // the titles.
                txtRateTotal.setText(AppUtils.buildColoredSpan(context15, AppUtils.formatDecimalTwo(JobSlipPreviewKt.totalMaterialValue(materialInfoList1)), R.color.colorAccent, typefaceHolder));
            } else {
                // An empty material list removes the whole section, so the preview shrinks to the
                // sections that have data.
                helper.setGone(R.id.lnr_material_preview, false);
            }
            // Karigar job section follows the same header, nested list and total pattern, gated in
            // the same way on a non-null, non-empty job list.
            Collection<KarigarModel> jobInfoCheck = designRecipeModel.getJobInfoList();
            Intrinsics.checkNotNull(jobInfoCheck);
            boolean isEmpty2 = jobInfoCheck == null || jobInfoCheck.isEmpty();
            if (!isEmpty2) {
                helper.setGone(R.id.lnr_karigar_job_preview, true);
                // Job header titles: number, karigar name, job type, rate and short process-days
                // label.
                View findViewById9 = helper.getView(R.id.view_header_karigar_job_preview);
                Intrinsics.checkNotNull(findViewById9);
                View viewJob = findViewById9;
                View findViewById10 = viewJob.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById10, "viewHeader!!.findViewByI\u2026TextView>(R.id.txt_index)");
                TextView txtIndexJob = (TextView) findViewById10;
                Context context16 = mContext;
                Intrinsics.checkNotNull(context16);
                Context context17 = mContext;
                Intrinsics.checkNotNull(context17);
                txtIndexJob.setText(AppUtils.buildColoredSpan(context16, context17.getString(R.string.number_short_form), R.color.colorAccent, typefaceHolder));
                TextView txtKarigarJobName = (TextView) viewJob.findViewById(R.id.txt_karigar_job_name);
                Intrinsics.checkNotNullExpressionValue(txtKarigarJobName, "viewHeader!!.findViewByI\u2026.id.txt_karigar_job_name)");
                Context context18 = mContext;
                Intrinsics.checkNotNull(context18);
                Context context19 = mContext;
                Intrinsics.checkNotNull(context19);
                txtKarigarJobName.setText(AppUtils.buildColoredSpan(context18, context19.getString(R.string.karigar_name), R.color.colorAccent, typefaceHolder));
                TextView txtJobType = (TextView) viewJob.findViewById(R.id.txt_jobtype);
                Intrinsics.checkNotNullExpressionValue(txtJobType, "viewHeader!!.findViewByI\u2026xtView>(R.id.txt_jobtype)");
                Context context20 = mContext;
                Intrinsics.checkNotNull(context20);
                Context context21 = mContext;
                Intrinsics.checkNotNull(context21);
                txtJobType.setText(AppUtils.buildColoredSpan(context20, context21.getString(R.string.job_type_list), R.color.colorAccent, typefaceHolder));
                TextView txtRateJob = (TextView) viewJob.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(txtRateJob, "viewHeader!!.findViewById<TextView>(R.id.txt_rate)");
                Context context22 = mContext;
                Intrinsics.checkNotNull(context22);
                Context context23 = mContext;
                Intrinsics.checkNotNull(context23);
                txtRateJob.setText(AppUtils.buildColoredSpan(context22, context23.getString(R.string.rate), R.color.colorAccent, typefaceHolder));
                TextView txtProcessDays = (TextView) viewJob.findViewById(R.id.txt_process_days);
                Intrinsics.checkNotNullExpressionValue(txtProcessDays, "viewHeader!!.findViewByI\u2026w>(R.id.txt_process_days)");
                Context context24 = mContext;
                Intrinsics.checkNotNull(context24);
                Context context25 = mContext;
                Intrinsics.checkNotNull(context25);
                txtProcessDays.setText(AppUtils.buildColoredSpan(context24, context25.getString(R.string.process_days_short_form), R.color.colorAccent, typefaceHolder));
                View findViewById11 = viewJob.findViewById(R.id.img_line_top);
                Intrinsics.checkNotNullExpressionValue(findViewById11, "viewHeader!!.findViewByI\u2026eView>(R.id.img_line_top)");
                ImageView img_line_top2 = (ImageView) findViewById11;
                img_line_top2.setVisibility(View.GONE);
                // The nested list is rebuilt with KarigarPreviewAdapter over this model's job list
                // on each bind.
                RecyclerView recyclerView3 = (RecyclerView) helper.getView(R.id.rv_karigar_job_preview);
                Intrinsics.checkNotNullExpressionValue(recyclerView3, "recyclerView");
                Context context26 = mContext;
                Intrinsics.checkNotNull(context26);
                recyclerView3.setLayoutManager(new LinearLayoutManager(context26));
                Context context27 = mContext;
                Intrinsics.checkNotNullExpressionValue(context27, "mContext");
                ArrayList<KarigarModel> jobInfoList = designRecipeModel.getJobInfoList();
                Intrinsics.checkNotNull(jobInfoList);
                recyclerView3.setAdapter(new KarigarPreviewAdapter(context27, jobInfoList));
                // In the job total view, index, job type and process days are INVISIBLE so the
                // remaining cells keep the header's column positions.
                View findViewById12 = helper.getView(R.id.view_header_karigar_job_total_preview);
                Intrinsics.checkNotNull(findViewById12);
                View viewBottomTotal2 = findViewById12;
                View findViewById13 = viewBottomTotal2.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById13, "viewBottomTotal!!.findVi\u2026TextView>(R.id.txt_index)");
                ((TextView) findViewById13).setVisibility(View.INVISIBLE);
                View findViewById14 = viewBottomTotal2.findViewById(R.id.txt_jobtype);
                Intrinsics.checkNotNullExpressionValue(findViewById14, "viewBottomTotal.findView\u2026xtView>(R.id.txt_jobtype)");
                ((TextView) findViewById14).setVisibility(View.INVISIBLE);
                View findViewById15 = viewBottomTotal2.findViewById(R.id.txt_process_days);
                Intrinsics.checkNotNullExpressionValue(findViewById15, "viewBottomTotal.findView\u2026w>(R.id.txt_process_days)");
                ((TextView) findViewById15).setVisibility(View.INVISIBLE);
                View findViewById16 = viewBottomTotal2.findViewById(R.id.txt_karigar_job_name);
                Intrinsics.checkNotNullExpressionValue(findViewById16, "viewBottomTotal.findView\u2026.id.txt_karigar_job_name)");
                TextView txtKarigarJobNameTotal = (TextView) findViewById16;
                Context context28 = mContext;
                Intrinsics.checkNotNull(context28);
                Context context29 = mContext;
                Intrinsics.checkNotNull(context29);
                txtKarigarJobNameTotal.setText(AppUtils.buildColoredSpan(context28, context29.getString(R.string.total), R.color.colorAccent, typefaceHolder));
                View findViewById17 = viewBottomTotal2.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(findViewById17, "viewBottomTotal.findView\u2026<TextView>(R.id.txt_rate)");
                TextView txtRate2 = (TextView) findViewById17;
                Context context30 = mContext;
                Intrinsics.checkNotNull(context30);
                ArrayList<KarigarModel> jobInfoList1 = designRecipeModel.getJobInfoList();
                Intrinsics.checkNotNull(jobInfoList1);
                // Unlike the material total, the job total's rate cell shows
                // JobSlipPreviewKt.averageKarigarRate of the job list.
                txtRate2.setText(AppUtils.buildColoredSpan(context30, AppUtils.formatDecimalTwo(JobSlipPreviewKt.averageKarigarRate(jobInfoList1)), R.color.colorAccent, typefaceHolder));
            } else {
                helper.setGone(R.id.lnr_karigar_job_preview, false);
            }
            // Other-cost section follows the same pattern, with a header of only three titles:
            // number, other cost and rate.
            Collection<DesignModel> otherInfoCheck = designRecipeModel.getOtherInfoList();
            Intrinsics.checkNotNull(otherInfoCheck);
            boolean isEmpty3 = otherInfoCheck == null || otherInfoCheck.isEmpty();
            if (!isEmpty3) {
                helper.setGone(R.id.lnr_other_cost_preview, true);
                View findViewById18 = helper.getView(R.id.view_other_cost_preview);
                Intrinsics.checkNotNull(findViewById18);
                View viewPrevOtherCost = findViewById18;
                View findViewById19 = viewPrevOtherCost.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById19, "viewHeader!!.findViewByI\u2026TextView>(R.id.txt_index)");
                TextView txtIndexDesign = (TextView) findViewById19;
                Context context31 = mContext;
                Intrinsics.checkNotNull(context31);
                Context context32 = mContext;
                Intrinsics.checkNotNull(context32);
                txtIndexDesign.setText(AppUtils.buildColoredSpan(context31, context32.getString(R.string.number_short_form), R.color.colorAccent, typefaceHolder));
                TextView txtOtherCost = (TextView) viewPrevOtherCost.findViewById(R.id.txt_other_cost);
                Intrinsics.checkNotNullExpressionValue(txtOtherCost, "viewHeader!!.findViewByI\u2026iew>(R.id.txt_other_cost)");
                Context context33 = mContext;
                Intrinsics.checkNotNull(context33);
                Context context34 = mContext;
                Intrinsics.checkNotNull(context34);
                txtOtherCost.setText(AppUtils.buildColoredSpan(context33, context34.getString(R.string.other_cost), R.color.colorAccent, typefaceHolder));
                TextView txtRateDesign = (TextView) viewPrevOtherCost.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(txtRateDesign, "viewHeader!!.findViewById<TextView>(R.id.txt_rate)");
                Context context35 = mContext;
                Intrinsics.checkNotNull(context35);
                Context context36 = mContext;
                Intrinsics.checkNotNull(context36);
                txtRateDesign.setText(AppUtils.buildColoredSpan(context35, context36.getString(R.string.rate), R.color.colorAccent, typefaceHolder));
                View findViewById20 = viewPrevOtherCost.findViewById(R.id.img_line_top);
                Intrinsics.checkNotNullExpressionValue(findViewById20, "viewHeader!!.findViewByI\u2026eView>(R.id.img_line_top)");
                ImageView img_line_top3 = (ImageView) findViewById20;
                img_line_top3.setVisibility(View.GONE);
                // OtherCostPreviewAdapter is attached fresh on each bind over this model's
                // other-cost list.
                RecyclerView recyclerView4 = (RecyclerView) helper.getView(R.id.rv_other_cost_preview);
                Intrinsics.checkNotNullExpressionValue(recyclerView4, "recyclerView");
                Context context37 = mContext;
                Intrinsics.checkNotNull(context37);
                recyclerView4.setLayoutManager(new LinearLayoutManager(context37));
                Context context38 = mContext;
                Intrinsics.checkNotNullExpressionValue(context38, "mContext");
                ArrayList<DesignModel> otherInfoList = designRecipeModel.getOtherInfoList();
                Intrinsics.checkNotNull(otherInfoList);
                recyclerView4.setAdapter(new OtherCostPreviewAdapter(context38, otherInfoList));
                // The other-cost total view hides only its index cell; the other-cost column
                // carries the total label.
                View findViewById21 = helper.getView(R.id.view_other_cost_preview_total);
                Intrinsics.checkNotNull(findViewById21);
                View viewBottomTotal3 = findViewById21;
                View findViewById22 = viewBottomTotal3.findViewById(R.id.txt_index);
                Intrinsics.checkNotNullExpressionValue(findViewById22, "viewBottomTotal!!.findVi\u2026TextView>(R.id.txt_index)");
                ((TextView) findViewById22).setVisibility(View.INVISIBLE);
                View findViewById23 = viewBottomTotal3.findViewById(R.id.txt_other_cost);
                Intrinsics.checkNotNullExpressionValue(findViewById23, "viewBottomTotal.findView\u2026iew>(R.id.txt_other_cost)");
                TextView txtOtherCostTotal = (TextView) findViewById23;
                Context context39 = mContext;
                Intrinsics.checkNotNull(context39);
                Context context40 = mContext;
                Intrinsics.checkNotNull(context40);
                txtOtherCostTotal.setText(AppUtils.buildColoredSpan(context39, context40.getString(R.string.total), R.color.colorAccent, typefaceHolder));
                TextView txtRate3 = (TextView) viewBottomTotal3.findViewById(R.id.txt_rate);
                Intrinsics.checkNotNullExpressionValue(txtRate3, "viewBottomTotal.findView\u2026<TextView>(R.id.txt_rate)");
                Context context41 = mContext;
                Intrinsics.checkNotNull(context41);
                ArrayList<DesignModel> otherInfoList1 = designRecipeModel.getOtherInfoList();
                Intrinsics.checkNotNull(otherInfoList1);
                // The rate cell shows JobSlipPreviewKt.averageDesignRate of the other-cost list,
                // formatted by AppUtils.formatDecimalTwo.
                txtRate3.setText(AppUtils.buildColoredSpan(context41, AppUtils.formatDecimalTwo(JobSlipPreviewKt.averageDesignRate(otherInfoList1)), R.color.colorAccent, typefaceHolder));
            } else {
                // With no other-cost entries the section is removed, the same as for the other two
                // sections.
                helper.setGone(R.id.lnr_other_cost_preview, false);
            }
        } else {
            // Unchecked rows show the top image and bottom line and remove both the action buttons
            // and the whole preview block, so none of the section views are bound for them.
            helper.setGone(R.id.img_bottom_line, true);
            helper.setGone(R.id.img_top, true);
            helper.setGone(R.id.lnr_action_btn, false);
            helper.setGone(R.id.lnr_preview_details, false);
        }
    }
}
