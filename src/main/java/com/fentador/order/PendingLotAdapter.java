/*
 * Binds order rows into the raw_pending_lot_header row layout, showing for each row a label and
 * its ordered, packaged, pending and stock quantities. The constructor reads the key_is_color
 * preference once and builds the bold span. convert uses those values together with useSizeName to
 * choose each label. setStockHidden changes stock-cell visibility only for rows bound after the
 * call.
 */
package com.fentador.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.CommonUtils;
import com.fentador.R;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public final class PendingLotAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {
    /**
     * When true, type 1 rows are labelled by size name, which overrides both the color-name and
     * item-name choices.
     */
    private boolean useSizeName;
    private final TypefaceSpan boldSpan;

    /**
     * Read by convert on each bind. Setting it does not redraw rows that are already on screen.
     */
    private boolean stockHidden;
    /**
     * Copied from the key_is_color preference at construction, so a later change to the preference
     * only affects a new adapter.
     */
    private final boolean keyIsColor;

    public final void setStockHidden(boolean data) {
        stockHidden = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderModel item) {
        holder.setBackgroundColor(R.id.lnr_main,
                 ContextCompat.getColor(mContext, R.color.white));
        // Type 1 rows choose a label in this order: size name whenever useSizeName is set,
        // otherwise color name when keyIsColor is set, otherwise item name. Rows of any other type
        // always show the styled color name.
        if (item.getItemType() == 1) {
            if (keyIsColor && !useSizeName) {
                String appendColor;
                Context context;
                CharSequence charSequence;

                context = mContext;

                // An empty color name falls back to the no_color string, so the label cell is
                // never blank.
                if (CommonUtils.isEmpty(item.getColorName()))
                    appendColor = context.getString(R.string.no_color);
                else
                    appendColor = item.getColorName();


                charSequence = AppUtils.buildStyledText(context, appendColor,
                        R.color.content_text_color, boldSpan);

                holder.setText(R.id.txt_item_name, TextUtils.concat(charSequence));
            } else if (!useSizeName) {
                holder.setText(R.id.txt_item_name, item.getItemName());
            } else {

                String appendSize;
                Context context = mContext;

                if (CommonUtils.isEmpty(item.getSizeName()))
                    appendSize = context.getString(R.string.default_design);
                else
                    appendSize = item.getSizeName();

                CharSequence charSequence
                 =  AppUtils.buildStyledText(context, appendSize, R.color.content_text_color, boldSpan);

                 CharSequence custcity = TextUtils.concat(charSequence);

                holder.setText(R.id.txt_item_name, custcity);
            }
        } else {

            String appendColor = item.getColorName();
            CharSequence charSequence = AppUtils.buildStyledText(mContext, appendColor, R.color.content_text_color, boldSpan);

            holder.setText(R.id.txt_item_name, charSequence);
        }

        holder.setText(R.id.txt_qty, AppUtils.formatDecimal(item.getOrderQuantity()));
        double packagedQty = 0.0D;
        // Packaged quantity is stored as text. An empty value counts as 0, and non-numeric text
        // makes parseDouble throw NumberFormatException.
        if (!CommonUtils.isEmpty(item.getPackagedQuantity())) {
            String packagedQuantity = item.getPackagedQuantity();
            packagedQty = Double.parseDouble(packagedQuantity);
        }

        holder.setText(R.id.txt_delivered, AppUtils.formatDecimal(packagedQty));
        // Pending is ordered minus packaged minus settled. For example, 10 ordered, 4 packaged and
        // 1 settled gives 5. The result goes negative when packaged plus settled exceeds the
        // order.
        holder.setText(R.id.txt_pending, AppUtils.formatDecimal(item.getOrderQuantity() - packagedQty - item.getSettleQuantity()));
        // Stock-cell visibility follows the negation of stockHidden. The stock text is set either
        // way.
        holder.setGone(R.id.txt_stock, !stockHidden);
        holder.setText(R.id.txt_stock, AppUtils.formatDecimal(item.getStockQuantity()));

    }

    @SuppressWarnings("unchecked")
    public PendingLotAdapter(Context context, List<? extends OrderModel> data, boolean useSizeName) {
        super(R.layout.raw_pending_lot_header, (List<OrderModel>) data);
        this.useSizeName = useSizeName;
        keyIsColor = PrefsStore.getBoolean("key_is_color", false);
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        // Only the bold span is kept. It is loaded from the asset path held in the
        // hind_vadodara_bold string and reused for every styled label.
        this.boldSpan = (TypefaceSpan) (new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold))));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }


}
