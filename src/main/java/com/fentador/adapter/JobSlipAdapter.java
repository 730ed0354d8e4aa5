/*
 * Binds job slip records into dashboard cards. The constructor loads three typefaces once and
 * fixes a card width from the screen size. convert then fills each card with the slip number, job,
 * karigar name, a styled month/day header and three label-value lines. Labels use the regular span
 * in the detail color and values the medium span in the accent color, so each line is built from
 * two differently styled pieces.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class JobSlipAdapter extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {
    private TypefaceSpan regularSpan;
    private TypefaceSpan boldSpan;
    private TypefaceSpan mediumSpan;
    private int cardWidth;

    /**
     * Spans are built once here and reused by every convert call, so the font assets are read once
     * per adapter rather than once per row.
     */
    public JobSlipAdapter(Context context, List<JobSlipModel> jobSlipModelList) {

        super(R.layout.raw_dashboard_job_slip, jobSlipModelList);

        Typeface hindVadodaraRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface hindVadodaraBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));

        regularSpan = new CustomTypefaceSpan("", hindVadodaraRegular);
        boldSpan = new CustomTypefaceSpan("", hindVadodaraBold);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        int cardHeight;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width is 92% of the screen when the list holds more than one slip and 95% for a single
        // slip, with integer division: on a 1080px-wide screen with three slips, 1080 * 92 / 100 =
        // 993px; with one slip, 1026px. It is fixed at construction, so later changes to the list
        // size do not resize cards.
        cardWidth = displayMetrics.widthPixels * (jobSlipModelList.size() > 1 ? 92 : 95) / 100;
        cardHeight = displayMetrics.heightPixels * (jobSlipModelList.size() > 1 ? 35 : 32) / 100;

    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, JobSlipModel jobSlipModel) {

        CardView cardView = (CardView) baseViewHolder.getView(R.id.card_container);
        // Recycled cards receive the stored width on every bind by changing the existing layout
        // params in place.
        cardView.getLayoutParams().width = cardWidth;

        baseViewHolder.addOnClickListener(2131299410);
        baseViewHolder.addOnClickListener(R.id.lnr_call);
        baseViewHolder.addOnClickListener(R.id.txt_remind);
        baseViewHolder.addOnClickListener(R.id.lnr_remind);
        baseViewHolder.setText(R.id.txt_job_no, jobSlipModel.getJobslipNo());
        baseViewHolder.setText(R.id.txt_work_type, jobSlipModel.getJobName());
        baseViewHolder.setText(R.id.txt_report, jobSlipModel.getKarigarName());
        baseViewHolder.setGone(R.id.txt_pcs_detail, false);
        baseViewHolder.setGone(2131298163, false);

        // Both header parts come from the same slip date string, which must match
        // yyyy-MM-dd'T'HH:mm:ss; month is the abbreviated name in upper case and date the
        // two-digit day.
        String month = AppUtils.formatDate(jobSlipModel.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase();
        String date = AppUtils.formatDate(jobSlipModel.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd");
        CharSequence result = AppUtils.getDateHeader(mContext, month, date, regularSpan, boldSpan);
        baseViewHolder.setText(R.id.txt_date_hdr, result);

        // Empty design and manual challan numbers fall back to a dash, so each label always has a
        // value beside it.
        baseViewHolder.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.getColoredText(mContext, mContext.getResources().getString(R.string.design_no) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getColoredText(mContext, StringUtils.isEmpty(jobSlipModel.getDesignNumber()) ? "-" : jobSlipModel.getDesignNumber(), R.color.colorAccent, mediumSpan)));

        baseViewHolder.setText(R.id.txt_lot_no, TextUtils.concat(AppUtils.getColoredText(mContext, mContext.getResources().getString(R.string.manual_challan_no) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getColoredText(mContext, StringUtils.isEmpty(jobSlipModel.getManualslipNo()) ? "-" : jobSlipModel.getManualslipNo(), R.color.colorAccent, mediumSpan)));

        // The expected date is reformatted to day, short month and year only when present;
        // otherwise a dash is shown.
        baseViewHolder.setText(R.id.txt_expected_date, TextUtils.concat(AppUtils.getColoredText(mContext, mContext.getResources().getString(R.string.expected_date) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getColoredText(mContext, !StringUtils.isEmpty(jobSlipModel.getExpectedReceiveDate()) ? AppUtils.formatDate(jobSlipModel.getExpectedReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") : "-", R.color.colorAccent, mediumSpan)));

    }
}
