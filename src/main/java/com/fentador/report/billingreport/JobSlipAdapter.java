/*
 * Binds each JobSlipModel to a raw_job_slip row. The row shows the slip number, karigar and job
 * name, a labelled manual challan number, a two-line month and day header, a labelled expected
 * date and a comma-joined list of design numbers. The constructor loads three asset typefaces
 * once, and every row reuses them as spans for labels, bold text and values. setInfoVisible sets
 * the info view's visibility for rows bound after the call, and model.isCheck() drives the
 * selected look.
 */
package com.fentador.report.billingreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class JobSlipAdapter extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {

    private boolean infoVisible;
    private TypefaceSpan labelSpan;
    private TypefaceSpan boldSpan;
    private TypefaceSpan valueSpan;

    /**
     * Reads assets through the given context, so that context must be valid when the adapter is
     * built.
     */
    public JobSlipAdapter(Context context, List<JobSlipModel> dataList) {
        super(R.layout.raw_job_slip, dataList);

        // Each typeface is created once per adapter rather than once per row. The labels use the
        // regular face, the day header uses bold, and the values use medium.
        Typeface labelTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        labelSpan = new CustomTypefaceSpan("", labelTypeface);
        boldSpan = new CustomTypefaceSpan("", boldTypeface);
        valueSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }


    /**
     * Takes effect only when a row is next bound, so rows already on screen keep their old state
     * until they are rebound.
     */
    public void setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
    }


    @Override
    protected void convert(BaseViewHolder holder, JobSlipModel model) {

        // In this library, false hides the view: the bottom call row and its line are always
        // hidden here.
        holder.setGone(R.id.raw_call_bottom, false);
        holder.setGone(R.id.img_bottom_line, false);
        holder.setGone(R.id.txt_info, infoVisible);

        holder.setText(R.id.txt_job_no, model.getJobslipNo());

        holder.setText(R.id.txt_karigar_name, model.getKarigarName());

        holder.setText(R.id.txt_work_type, model.getJobName());

        // An empty manual challan number is shown as "-".
        holder.setText(R.id.txt_slipNo,
                TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.manual_challan_no) + ": ",
                        R.color.detail_text_color, labelSpan),
                        AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(model.getManualslipNo()) ? "-" : model.getManualslipNo(),
                                R.color.colorAccent, valueSpan)
                )
        );
        // The slip date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss. The upper-cased month
        // abbreviation sits above the two-digit day.
        holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext,
                AppUtils.formatDate(model.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(model.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                labelSpan, boldSpan));

        // An empty expected date shows "-". Otherwise it is reformatted to day, month abbreviation
        // and year.
        holder.setText(R.id.txt_expected_date,
                TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.expected_date) + ": ",
                        R.color.detail_text_color, labelSpan),
                        AppUtils.buildColoredSpan(mContext,
                                StringUtils.isEmpty(model.getExpectedReceiveDate()) ? "-" :
                                        AppUtils.formatDate(model.getExpectedReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"),
                                R.color.colorAccent, valueSpan)
                ));

        // Comma-separated list of the slip's design numbers
        String designNo = "";
        // Every design number is followed by ", ", and the last separator is then cut off. For
        // example, designs A1 and B2 give "A1, B2, " and then "A1, B2". An empty list leaves
        // designNo as "".
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < model.getArrayList().size(); x++) {
            // Each element of the list is cast to DesignModel, so an element of another type
            // throws ClassCastException.
            builder.append(((DesignModel) model.getArrayList().get(x)).getDesignNumber());
            builder.append(", ");
            designNo = builder.toString();
        }
        if (designNo.endsWith(", ")) {
            designNo = designNo.substring(0, designNo.length() - 2);
        }

        // Lets the adapter's child-click listener receive taps on the info view.
        holder.addOnClickListener(R.id.txt_info);
        // The design line is shown only when the slip has at least one design.
        holder.setGone(R.id.txt_design_no, (model.getArrayList().size() > 0));

        holder.setText(R.id.txt_design_no,
                TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.design_no) + ": ",
                        R.color.detail_text_color, labelSpan),
                        AppUtils.buildColoredSpan(mContext, (model.getArrayList().size() > 0) ? designNo : "-",
                                R.color.colorAccent, valueSpan)
                ));

        ImageView imgselection = holder.getView(R.id.img_selection);
        // A checked slip shows the selection icon and the selected background colour, and an
        // unchecked one resets both. This matters because recycled rows keep their previous state.
        if (model.isCheck()) {
            imgselection.setVisibility(View.VISIBLE);
            holder.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            imgselection.setVisibility(View.GONE);
            holder.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
        }
    }
}
