/*
 * Binds one job slip card with its slip number, a labelled manual challan number, a two-line month
 * and day badge, the worker name and a nested three-column grid of piece quantities. Spans for the
 * regular, bold and medium fonts are built once in the constructor and shared across rows. Several
 * optional parts of the raw_job_slip layout are hidden on every bind, so the card shows only these
 * fields.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class JobSlipAdapter extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {
    public String filterText = "";
    private TypefaceSpan fontRegular;
    private TypefaceSpan fontBold;
    private TypefaceSpan fontMedium;

    public JobSlipAdapter(Context context, List<JobSlipModel> data) {
        super(R.layout.raw_job_slip, data);
        this.filterText = filterText;

        // Fonts are loaded from assets once per adapter rather than on every bind; the medium span
        // is used for the manual slip value.
        Typeface fontRegularType = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface fontBoldType = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));

        fontRegular = new CustomTypefaceSpan("", fontRegularType);
        fontBold = new CustomTypefaceSpan("", fontBoldType);
        fontMedium = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }

    @Override
    protected void convert(BaseViewHolder helper, JobSlipModel item) {

        helper.setText(R.id.txt_job_no, item.getJobslipNo());

        // The label is drawn in the regular font and the detail text color, and the value in the
        // medium font and the accent color; an empty manual number shows as a dash.
        helper.setText(R.id.txt_slipNo, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.manual_challan_no) + ": ", R.color.detail_text_color, fontRegular),
                AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getManualslipNo()) ? "-" : item.getManualslipNo(), R.color.colorAccent, fontMedium)));

        // Month above day, both taken from the job slip date
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"), fontRegular, fontBold));

        helper.setText(R.id.txt_work_by, item.getKarigarName());
        // The worker line is shown only when the name is non-empty, so a slip with no worker hides
        // the whole line instead of leaving a blank gap.
        helper.setGone(R.id.txt_work_by, !StringUtils.isEmpty(item.getKarigarName()));

        // These parts of the card layout are removed for every row of this report, whatever the
        // item holds.
        helper.setGone(R.id.raw_call_bottom, false);
        helper.setGone(R.id.txt_work_type, false);
        helper.setGone(R.id.txt_expected_date, false);
        helper.setGone(R.id.txt_amount, false);
        helper.setGone(R.id.txt_process_dats, false);
        helper.setGone(R.id.txt_design_no, false);
        helper.setGone(R.id.txt_recover, false);

        RecyclerView mRecyclerview = (RecyclerView) helper.getView(R.id.rv_dress_type);


        if (item.getArrayList() != null && item.getArrayList().size() > 0) {
            helper.setGone(R.id.rv_dress_type, true);
            // A new three-column staggered grid and a new PieceQuantityAdapter are attached on
            // every bind, replacing whatever the recycled view held, so the nested list always
            // shows this item's pieces.
            mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerview.setAdapter(new PieceQuantityAdapter(mContext, item.getArrayList(), false));
        } else {
            // With a null or empty list the nested view is gone, so a recycled row does not keep
            // the previous item's pieces visible.
            helper.setGone(R.id.rv_dress_type, false);
        }

    }
}
