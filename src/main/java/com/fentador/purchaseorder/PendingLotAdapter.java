/*
 * Fills one row per PurchaseModel for a pending-lot list. The base adapter inflates
 * raw_pending_lot_header and calls convert, which picks the row label from itemType and two flags.
 * It then writes the ordered, delivered, pending and stock quantities as two-decimal text. The
 * color flag is read from preferences once, and one bold span is shared by all labels.
 */
package com.fentador.purchaseorder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public final class PendingLotAdapter extends BaseQuickAdapter<PurchaseModel, BaseViewHolder> {

    /**
     * Read from PrefsStore only in the constructor; a later change to key_is_color needs a new
     * adapter.
     */
    private final boolean showColor;
    private boolean showSizeName;
    private final TypefaceSpan boldSpan;

    public PendingLotAdapter(Context context, List<? extends PurchaseModel> data, boolean showSizeName) {
        // Unchecked cast; the list is handed straight to the base adapter.
        super(R.layout.raw_pending_lot_header, (List<PurchaseModel>) data);
        this.showSizeName = showSizeName;
        showColor = PrefsStore.getBoolean("key_is_color", false);
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(BaseViewHolder holder, PurchaseModel orderModel) {

        holder.setBackgroundColor(R.id.lnr_main, ContextCompat.getColor(mContext, R.color.white));
        // For itemType 1, showSizeName wins: the size label is used, else the color label if
        // showColor is set, else the plain item name. Other types always show colorName, with no
        // fallback text.
        if (orderModel.itemType == 1) {
            if (showColor && !showSizeName) {
                holder.setText(R.id.txt_item_name, TextUtils.concat(AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(orderModel.colorName) ? mContext.getString(R.string.no_color) : orderModel.colorName, R.color.content_text_color, boldSpan)));
            } else if (!showSizeName) {
                holder.setText(R.id.txt_item_name, orderModel.itemName);
            } else {
                holder.setText(R.id.txt_item_name, TextUtils.concat(AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(orderModel.sizeName) ? mContext.getString(R.string.default_design) : orderModel.sizeName, R.color.content_text_color, boldSpan)));
            }
        } else {
            holder.setText(R.id.txt_item_name, AppUtils.buildColoredSpan(mContext, orderModel.colorName, R.color.content_text_color, boldSpan));
        }
        holder.setText(R.id.txt_order, AppUtils.formatDecimalTwo(orderModel.orderQuantity));
        // An empty packagedQuantity leaves this column blank; a non-numeric value makes
        // parseDouble throw.
        holder.setText(R.id.txt_delivered, StringUtils.isEmpty(orderModel.packagedQuantity) ? "" : AppUtils.formatDecimalTwo(Double.parseDouble(orderModel.packagedQuantity)));
        double currentDelivered = (StringUtils.isEmpty(orderModel.packagedQuantity) ? 0.0 : Double.parseDouble(orderModel.packagedQuantity));
        // The pending quantity is order minus delivered minus settled; for example, 10 − 4 − 1
        // gives 5.00. An empty delivered value counts as 0 here.
        holder.setText(R.id.txt_pending, AppUtils.formatDecimalTwo(orderModel.orderQuantity - currentDelivered - orderModel.getSettleQuantity()));
        holder.setText(R.id.txt_stock, AppUtils.formatDecimalTwo(orderModel.stockQuantity));
    }
}
