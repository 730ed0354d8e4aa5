/*
 * Binds each BusinessModel row of a business report list into the raw_business_detail_report
 * layout: design number, design image, three order counts and a two-part styled total line. The
 * typeface spans are built once in the constructor from asset fonts and reused for every row.
 * Clicks on the design text, customer text and image are registered as child clicks, so the
 * hosting screen's child click listener receives them.
 */
package com.fentador.report.businessreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.BusinessModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class BusinessDetailAdapter extends BaseQuickAdapter<BusinessModel, BaseViewHolder> {

    /**
     * Built once per adapter and reused in every convert call, so fonts are not reloaded from
     * assets for each row.
     */
    private final TypefaceSpan regularSpan;
    private final TypefaceSpan semiBoldSpan;

    public BusinessDetailAdapter(Context mContext, final List<BusinessModel> data) {
        super(R.layout.raw_business_detail_report, data);
        // Font asset paths come from string resources, and each span is created with an empty
        // family name.
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));
        // The bold typeface is loaded but not kept.
        new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_bold)));
        semiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_semi_bold)));
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessModel businessModel) {
        helper.setText(R.id.txt_design_no,  businessModel.getDesignNumber());
        ImageView imageView = (ImageView) helper.getView(R.id.img_design);
        AppUtils.loadImage(mContext, businessModel.getImageName(), imageView, R.drawable.ic_design_catalog_default);
        helper.addOnClickListener(R.id.txt_design);
        helper.addOnClickListener(R.id.txt_customer);
        helper.addOnClickListener(R.id.img_design);
        helper.setText(R.id.txt_pending, R.string.pending_order_report);
        helper.setText(R.id.txt_top_value, R.string.total_ready_order);
        helper.setText(R.id.txt_bottom_value, R.string.total_packed_order);
        // Pending count is total orders minus packed-with-bind minus settled; for example 50 - 20
        // - 5 gives 25, shown through AppUtils.formatDecimalTwo.
        helper.setText(R.id.txt_name_rcv,  AppUtils.formatDecimalTwo(businessModel.getTotalOrder()-businessModel.getTotalPackedOrderWithBind()-businessModel.getTotalSettleOrder()).toString());
        helper.setText(R.id.txt_top_value_rcv,  AppUtils.formatDecimalTwo(businessModel.getTotalReadyOrder()).toString());
        helper.setText(R.id.txt_bottom_value_rcv,  AppUtils.formatDecimalTwo(businessModel.getTotalPackedOrder()).toString());
        // The label part uses the regular span and the content text colour, and the number part
        // uses the semi-bold span and the accent colour, joined into one CharSequence.
        helper.setText(R.id.txt_total_count, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.total_received_sales) + ": ", R.color.content_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, "" + AppUtils.formatDecimalTwo(businessModel.getTotalOrder()).toString(), R.color.colorAccent, semiBoldSpan)
        ));
    }
}
