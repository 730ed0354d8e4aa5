/*
 * Binds KarigarModel entries to raw_karigar_biling rows. Each row shows the name, mobile, a
 * labelled firm name, a labelled job-slip count and a profile photo loaded through GlideHelper.
 * showPendingJobSlips, fixed at construction, chooses between the pending count and the
 * pending/paid count, each with its own label. The selection icon is shown only on the row whose
 * adapter position equals selectedPosition, which starts at -1 and is assigned nowhere in this
 * class.
 */
package com.fentador.report.billingreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public class KarigarListAdapter extends BaseQuickAdapter<KarigarModel, BaseViewHolder> {

    private boolean showPendingJobSlips;
    /**
     * -1 stands for no selection.
     */
    private int selectedPosition = -1;
    private TypefaceSpan valueSpan;
    private Context context;

    public KarigarListAdapter(Context context, List<KarigarModel> dataList, boolean showPendingJobSlip) {
        super(R.layout.raw_karigar_biling, dataList);
         // Kept for resources, colours, spans and image loading while rows are bound.
         this.context = context;
        this.showPendingJobSlips = showPendingJobSlip;

        // Only values get the medium face. Labels pass a null span.
        Typeface valueTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        valueSpan = new CustomTypefaceSpan("", valueTypeface);

    }


    @Override
    protected void convert(BaseViewHolder holder, KarigarModel model) {

        holder.setText(R.id.txt_karigar_name, model.getKarigarName());
        holder.setText(R.id.txt_mobile, model.getMobile());

        holder.setText(R.id.txt_firmname,
                TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.firm_name) + ": ",
                        R.color.detail_text_color, null),
                        AppUtils.buildColoredSpan(context, StringUtils.isEmpty(model.getFirmName()) ? "-" : model.getFirmName(),
                                R.color.colorAccent, valueSpan)));

        // In this library, true shows the view, so the job-slip line is visible on every row.
        holder.setGone(R.id.txt_pending_jobslip, true);
        // With false, the pending/paid label is paired with getTotalUnpaidJobslip. With true, the
        // pending label is paired with getTotalPendingJobslip.
        if (!showPendingJobSlips) {
            holder.setText(R.id.txt_pending_jobslip, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.pending_paid_jobslip) + ": ",
                            R.color.detail_text_color, null),
                    AppUtils.buildColoredSpan(context, !StringUtils.isEmpty(String.valueOf(model.getTotalUnpaidJobslip()))
                                    ? String.valueOf(model.getTotalUnpaidJobslip()) : "-",
                            R.color.colorAccent, valueSpan)
            ));
        } else {
            holder.setText(R.id.txt_pending_jobslip, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.pending_job_slips) + ": ",
                            R.color.detail_text_color, null),
                    AppUtils.buildColoredSpan(context, !StringUtils.isEmpty(String.valueOf(model.getTotalPendingJobslip()))
                                    ? String.valueOf(model.getTotalPendingJobslip()) : "-",
                            R.color.colorAccent, valueSpan)));
        }

        CircleImageView imgKarigarProfile = holder.getView(R.id.img_karigar_profile);

        GlideHelper.with(context)
                .load(StringUtils.isEmpty(model.getProfilePhoto()) ? R.drawable.ic_blank_state_karigars : model.getProfilePhoto())
                .placeholder(R.drawable.ic_blank_state_karigars).error(R.drawable.ic_blank_state_karigars)
                .into(imgKarigarProfile);
        // Both branches set the icon, so a recycled row never keeps another row's selection mark.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.setGone(R.id.img_selection, true);
        } else {
            holder.setGone(R.id.img_selection, false);
        }
    }
}
