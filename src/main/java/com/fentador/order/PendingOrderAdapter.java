/*
 * Binds pending-order rows, each with a title line and a nested list of size entries shown by
 * PendingLotAdapter. Rows of item type 2 show the plain item name. Other rows build a styled title
 * from the design and colour names, depending on the stored colour preference and the adapter's
 * flags. The size list is rebuilt on every bind from the row's size-order list, and sizeEnabled
 * decides whether its stock column is hidden.
 */
package com.fentador.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.OrderModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.Utility;

import java.util.List;

public final class PendingOrderAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {
    /**
     * The bold and medium spans are built once from asset fonts and reused for every title.
     */
    private final TypefaceSpan boldSpan;
    private final TypefaceSpan mediumSpan;
    /**
     * Colour is shown only when this flag and the stored key_is_color preference are both true.
     */
    private boolean showColor;
    private boolean sizeEnabled;
    /**
     * Read only when the colour branch is not taken.
     */
    private boolean hideColor;

    public PendingOrderAdapter(Context context, List<? extends OrderModel> data, boolean showColor) {
        // The unchecked cast lets a list of any OrderModel subtype serve as the backing data.
        super(R.layout.raw_pending_header, (List<OrderModel>) data);
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_bold)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium)));
        this.showColor = showColor;

    }

    public final void setSizeEnabled(boolean sizeEnabled) {
        this.sizeEnabled = sizeEnabled;
    }

    public final void setHideColor(boolean hideColor) {
        this.hideColor = hideColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel orderModel) {
        RecyclerView rvSize = helper.getView(R.id.rv_size);
        // A type 2 row gets the item name and a visible size list. The visibility chosen in either
        // branch is replaced by the size-list check further down.
        if (orderModel.getItemType() == 2) {
            helper.setText(R.id.txt_itemname, orderModel.getItemName());
            rvSize.setVisibility(View.VISIBLE);
        } else {
            rvSize.setVisibility(View.GONE);
            // An empty colour name shows "No Color"; any other is appended as " (name)". With
            // hideColor set and this branch not taken, txt_itemname is cleared here.
            if (PrefsStore.getBoolean("key_is_color", false) && showColor)
                helper.setText(R.id.txt_itemname, TextUtils.concat(
                        Utility.buildColoredSpan(mContext, orderModel.getDesign_name() + "",
                                R.color.content_text_color, boldSpan),
                        Utility.buildColoredSpan(mContext, (StringUtils.isEmpty(orderModel.getColorName()) ? "No Color" : " ("
                                        + orderModel.getColorName() + ")"),
                                R.color.content_text_color, mediumSpan)));
            else if (!hideColor)
                helper.setText(R.id.txt_itemname, TextUtils.concat(
                        Utility.buildColoredSpan(mContext, orderModel.getDesign_name() + "",
                                R.color.content_text_color, boldSpan)));
            else
                helper.setText(R.id.txt_itemname, "");
        }
        rvSize.setNestedScrollingEnabled(false);
        rvSize.setLayoutManager(new LinearLayoutManager(mContext));
        // The final visibility depends only on whether the size list has entries, so zero entries
        // hides it even for type 2. The list must be non-null.
        rvSize.setVisibility(orderModel.getSizeOrderList().size() > 0 ? View.VISIBLE : View.GONE);
        // A new nested adapter is created on each bind with showColor, and sizeEnabled is passed
        // on as its stock-hidden flag.
        PendingLotAdapter mAdapter = new PendingLotAdapter(mContext, orderModel.getSizeOrderList(), showColor);
        mAdapter.setStockHidden(sizeEnabled);
        rvSize.setAdapter(mAdapter);
    }
}
