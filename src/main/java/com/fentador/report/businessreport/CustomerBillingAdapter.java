/*
 * Binds each customer order record into a billing row showing name, mobile, photo and three
 * quantity lines. Each quantity line is built from a grey caption joined to the value in the
 * accent colour with a medium-weight typeface span. The pending quantity is derived as ordered
 * minus packed. A row also shows a selection marker when its layout position equals
 * selectedPosition.
 */
package com.fentador.report.businessreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CustomerOrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

/**
 *
 * Adapter for showing customer billing data
 *
 */

public final class CustomerBillingAdapter extends BaseQuickAdapter<CustomerOrderModel, BaseViewHolder> {
    /**
     * One span, built once in the constructor, is applied to every quantity value so each bind
     * does not load the font asset again.
     */
    private final TypefaceSpan quantitySpan;
    /**
     * A value of -1 matches no layout position, so no row shows the selection marker.
     */
    private int selectedPosition = -1;

    public CustomerBillingAdapter(Context mContext, List<? extends CustomerOrderModel> data) {
        // The cast only changes the list's static type so it fits the base adapter's element type.
        super(R.layout.raw_karigar_biling, (List<CustomerOrderModel>) data);
        Typeface biggerFontTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium));
        quantitySpan = new CustomTypefaceSpan("", biggerFontTypeFace);

    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerOrderModel customerModel) {

        helper.setText(2131299626, customerModel.getCustomerName());
        helper.setText(2131299436, customerModel.getMobile());


        // The caption and value are separate coloured pieces concatenated into one CharSequence,
        // so both styles show in a single TextView.
        String str = mContext.getResources().getString(R.string.total_order_sales_quantity) + ": ";
        // A total of zero or less is shown as "0" rather than passed to formatQuantity.
        CharSequence combine = TextUtils.concat(
                AppUtils.getColoredText(mContext, str, R.color.content_text_color, null),
                AppUtils.getColoredText(mContext, customerModel.getTotalOrderQuantity() > 0 ? AppUtils.formatQuantity(customerModel.getTotalOrderQuantity()).toString() : "0", R.color.colorAccent, quantitySpan));
        helper.setText(2131299572, combine);
        // This view is shown and then filled below with the pending quantity.
        helper.setGone(2131299656, true);

        // Pending is ordered minus packed, for example 10 ordered and 4 packed gives 6, while 10
        // ordered and 12 packed gives -2 and is shown as "0".
        str = mContext.getResources().getString(R.string.pending_order_report_quantity) + ": ";
        combine = TextUtils.concat(
                AppUtils.getColoredText(mContext, str, R.color.content_text_color, null),
                AppUtils.getColoredText(mContext, customerModel.getTotalOrderQuantity() - customerModel.getTotalPackedQuantity() > 0 ? AppUtils.formatQuantity(customerModel.getTotalOrderQuantity() - customerModel.getTotalPackedQuantity()).toString() : "0", R.color.colorAccent, quantitySpan));
        helper.setText(2131299656, combine);
        // The packed line is made visible before its text is set.
        helper.setGone(R.id.txt_packed_order, true);

        str = mContext.getResources().getString(R.string.total_packed_order_quantity) + ": ";
        combine = TextUtils.concat(
                AppUtils.getColoredText(mContext, str, R.color.content_text_color, null),
                AppUtils.getColoredText(mContext, customerModel.getTotalPackedQuantity() > 0 ? AppUtils.formatQuantity(customerModel.getTotalPackedQuantity()).toString() : "0", R.color.colorAccent, quantitySpan));
        helper.setText(R.id.txt_packed_order, combine);

        CircleImageView image = (CircleImageView) helper.getView(2131297570);
        // The default customer drawable is passed for use when the photo cannot be shown.
        AppUtils.loadImage(mContext, customerModel.getPhoto(), image, R.drawable.ic_customers_default);

        // Both branches set the marker, so a recycled row never keeps the marker from the position
        // it showed before.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
        } else {
            helper.setGone(R.id.img_selection, false);
        }
    }

}
