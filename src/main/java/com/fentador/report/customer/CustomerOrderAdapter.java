/*
 * Binds each OrderModel into one row of the customer report list, whose layout is fixed in the
 * constructor. Each row shows the order number, packaged and total quantities, a month/day header
 * from the order date, and labelled lines for expected delivery date, designs and materials.
 * Labels use the regular font in the detail colour, and values use the medium font in the accent
 * colour. Missing values appear as "-".
 */
package com.fentador.report.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class CustomerOrderAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    /**
     * Three spans are built once from asset fonts and reused in every row that convert binds.
     */
    private Context context;
    private TypefaceSpan regularSpan, boldSpan, mediumSpan;

    public CustomerOrderAdapter(Context context, List<OrderModel> orderModelList) {
        super(R.layout.raw_customer_report, orderModelList);
        this.context = context;

        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        regularSpan = new CustomTypefaceSpan("", regularFont);
        boldSpan = new CustomTypefaceSpan("", boldFont);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderModel orderModel) {
        helper.setText(R.id.txt_order_index, orderModel.getOrderNumber());

        // The delivery date is reformatted from the ISO-like "yyyy-MM-dd'T'HH:mm:ss" pattern to
        // "dd MMM, yyyy", or shown as "-" when empty.
        helper.setText(R.id.txt_qty, TextUtils.concat(AppUtils.getSpannableText(context, context.getResources().getString(R.string.expected_date) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getSpannableText(context, StringUtils.isEmpty(orderModel.getDeliveryDate()) ? "-" :
                        AppUtils.formatDate(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumSpan)));

        // The header gets the order month in upper case and the two-digit day, both parsed from
        // the same pattern. Unlike the delivery date, the order date is not checked for emptiness
        // here.
        helper.setText(R.id.txt_date_hdr, AppUtils.getDateHeader(context,
                AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan, boldSpan));

        helper.setText(R.id.txt_mat_total, orderModel.getPackagedQuantity());
        helper.setText(R.id.txt_emb_total, orderModel.getTotalQuantity());

        // With a design count of 3, the value becomes the design numbers plus " + 3 " and the
        // "more" string; a count of 0 or less adds nothing.
        String moreText = "";

        if (orderModel.getDesignCount() > 0) {
            moreText = " + " + orderModel.getDesignCount() + " " + context.getString(R.string.more);
        }

        // Visibility follows whether design numbers are present; the text is still set on the next
        // line either way.
        helper.setGone(R.id.txt_design_no, !StringUtils.isEmpty(orderModel.getDesignNumbers()));

        helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.getSpannableText(context, context.getResources().getString(R.string.design) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getSpannableText(context, StringUtils.isEmpty(orderModel.getDesignNumbers()) ? "-"
                        : orderModel.getDesignNumbers() + moreText, R.color.colorAccent, mediumSpan)));

        // Same pattern as the design line: visibility follows whether material data exists, and
        // the text falls back to "-".
        helper.setGone(R.id.txt_material, !StringUtils.isEmpty(orderModel.getMaterialData()));

        helper.setText(R.id.txt_material, TextUtils.concat(AppUtils.getSpannableText(context, context.getResources().getString(R.string.materials) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.getSpannableText(context, StringUtils.isEmpty(orderModel.getMaterialData()) ? "-" : orderModel.getMaterialData(), R.color.colorAccent, mediumSpan)));
    }
}
