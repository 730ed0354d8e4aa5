/*
 * Shows reminders using the order row layout, with the order-only fields of that layout hidden.
 * Each row has the reminder description and a two-line date badge. The regular and bold spans are
 * built once in the constructor and reused on every bind.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.RemindDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class ReminderAdapter extends BaseQuickAdapter<RemindDataModel, BaseViewHolder> {
    private Context context;
    private TypefaceSpan regularSpan, boldSpan;


    public ReminderAdapter(Context context, List<RemindDataModel> data) {
        super(R.layout.raw_order, data);
        this.context = context;
        // Fonts are loaded from assets once per adapter rather than on each bind.
        Typeface regularFont = android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldFont = android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        regularSpan = new CustomTypefaceSpan("", regularFont);
        boldSpan = new CustomTypefaceSpan("", boldFont);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindDataModel item) {
        helper.setText(R.id.title, item.getDescription());
        // The badge puts the upper-cased month abbreviation over the two-digit day, both parsed
        // from the reminder date in yyyy-MM-dd'T'HH:mm:ss form.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(context,
                AppUtils.formatDate(item.getRemindDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getRemindDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan,
                boldSpan));
        // raw_order is shared with order rows, so the manual number, design number, job number and
        // expected date views are hidden for reminders.
        helper.setGone(R.id.txt_manual_no, false);
        helper.setGone(R.id.txt_design_no, false);
        helper.setGone(R.id.txt_job_no, false);
        helper.setGone(R.id.txt_expected_date, false);
    }
}
