/*
 * Binds each BussinessInsightModel to a raw_supplier_insight row: design image with a click
 * listener, design number, labelled purchase, delivered, last-purchase-date and stock lines, and a
 * circular progress value. Each labelled line joins a regular-weight label with a semi-bold value,
 * both in the detail text colour. The two typeface spans that do this are built once in the
 * constructor and shared by every row.
 */
package com.fentador.businessinsight.supplier;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import at.grabner.circleprogress.CircleProgressView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.BussinessInsightModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class SupplierInsightAdapter extends BaseQuickAdapter<BussinessInsightModel, BaseViewHolder> {
    private TypefaceSpan semiBoldSpan;
    private TypefaceSpan regularSpan;

    public SupplierInsightAdapter(Context context, List<BussinessInsightModel> items) {
        super(R.layout.raw_supplier_insight, items);
        Intrinsics.checkNotNullParameter(context, "mContext");
        // Typefaces are loaded from assets by file names held in string resources, once per
        // adapter rather than on every bind.
        TypefaceSpan span = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_semi_bold)));
        this.semiBoldSpan = span;
        span = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
        this.regularSpan = span;
    }

    @Override
    protected void convert(BaseViewHolder helper, BussinessInsightModel item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "model");
        helper.setGone(2131297392, false);
        helper.setGone(R.id.img_design, true);
        // Registers the design image as a child click target, so taps on it are reported through
        // the adapter's child-click callback instead of the row click.
        helper.addOnClickListener(R.id.img_design);
        AppUtils.loadImage(this.mContext, item.getDesign_image(), (ImageView) helper.getView(R.id.img_design),
                R.drawable.ic_supplier_active);
        AppUtils.loadImage(this.mContext, item.getDesign_image(), (ImageView) helper.getView(R.id.img_design), R.drawable.design_new);
        helper.setText(R.id.txt_customer_name_design_name, item.getDesign_number());
        CharSequence[] parts = new CharSequence[2];
        // The label gets a trailing space so it doesn't run into the semi-bold value once the two
        // parts are concatenated.
        parts[0] = AppUtils.getStyledText(this.mContext, this.mContext.getString(R.string.total_purchase_qty) + " ",
                R.color.detail_text_color, this.regularSpan);
        Context context = this.mContext;
        Double quantity = item.getTotal_purchase_quantity();
        // A null purchase quantity makes checkNotNull throw, so every bound model must carry this
        // total; the delivered quantity and progress below have the same requirement.
        Intrinsics.checkNotNull(quantity);
        parts[1] = AppUtils.getStyledText(context, AppUtils.formatQuantity(quantity.doubleValue()),
                R.color.detail_text_color, this.semiBoldSpan);
        helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(parts));
        // A fresh two-slot array is built for the delivered line, the same way as the purchase
        // line.
        parts = new CharSequence[2];
        parts[0] = AppUtils.getStyledText(this.mContext, this.mContext.getString(R.string.total_delivered_qty) + " ",
                R.color.detail_text_color, this.regularSpan);
        context = this.mContext;
        quantity = item.getTotal_delivered_quantity();
        Intrinsics.checkNotNull(quantity);
        parts[1] = AppUtils.getStyledText(context, AppUtils.formatQuantity(quantity.doubleValue()),
                R.color.detail_text_color, this.semiBoldSpan);
        helper.setText(2131299913, TextUtils.concat(parts));
        // The last purchase date is converted from the yyyy-MM-dd HH:mm:ss form to a day, short
        // month name and year before styling.
        helper.setText(2131299425, TextUtils.concat(
                AppUtils.getStyledText(this.mContext, this.mContext.getString(R.string.last_purchase_date) + " ",
                R.color.detail_text_color, this.regularSpan),
                AppUtils.getStyledText(this.mContext, AppUtils.convertDateFormat(
                item.getLast_purchase_date(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"),
                R.color.detail_text_color, this.semiBoldSpan)));
        // Unlike the quantities, the stock total is shown as stored, with no quantity formatting.
        helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                AppUtils.getStyledText(this.mContext, this.mContext.getString(R.string.total_stock_available) + " ",
                R.color.detail_text_color, this.regularSpan),
                AppUtils.getStyledText(this.mContext, item.getTotal_stock(),
                R.color.detail_text_color, this.semiBoldSpan)));
        View circleView = helper.getView(2131296823);
        Intrinsics.checkNotNullExpressionValue(circleView, "helper.getView<CirclePro\u2026essView>(R.id.circleView)");
        CircleProgressView view = (CircleProgressView) circleView;
        Double progress = item.getProgress();
        Intrinsics.checkNotNull(progress);
        // Progress is narrowed from double to float, the type the circle view's setValue takes.
        view.setValue((float) progress.doubleValue());
    }
}
