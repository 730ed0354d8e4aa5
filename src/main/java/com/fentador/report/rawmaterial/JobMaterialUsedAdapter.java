/*
 * Binds each MaterialUsedModel into the raw_used_material layout as a job row, showing job slip
 * number, job name and karigar name plus a two-line date badge. The constructor loads two fonts
 * named by string resources from assets once and wraps them in spans. convert, which runs for
 * every bound row, reuses those spans instead of reloading fonts.
 */
package com.fentador.report.rawmaterial;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialUsedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class JobMaterialUsedAdapter extends BaseQuickAdapter<MaterialUsedModel, BaseViewHolder> {
    private Context context;
    /**
     * Built once in the constructor and handed to AppUtils.buildBlueTwoLineText on every bind.
     */
    private TypefaceSpan boldSpan;
    private TypefaceSpan regularSpan;

    public JobMaterialUsedAdapter(Context context, List<MaterialUsedModel> data) {
        super(R.layout.raw_used_material, data);
        this.context = context;
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));

        regularSpan = new CustomTypefaceSpan("", regularFont);
        boldSpan = new CustomTypefaceSpan("", boldFont);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialUsedModel item) {
        helper.setText(R.id.txt_design, item.getJobslipNo());
        helper.setText(R.id.txt_unit, item.getJobName());
        helper.setText(R.id.txt_qty, item.getKarigarName());
        // The job slip date is parsed twice with the pattern yyyy-MM-dd'T'HH:mm:ss. The first pass
        // yields the month abbreviation, upper-cased, and the second the two-digit day, so a date
        // on the fifth of March gives MAR and 05, passed along with both spans.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(context,
                AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan, boldSpan));
        // Passing false hides the lnr_btm section in every job row.
        helper.setGone(R.id.lnr_btm, false);
    }
}
