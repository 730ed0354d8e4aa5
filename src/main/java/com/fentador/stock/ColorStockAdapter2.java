/*
 * Binds each ColorExpandableItem into a raw_material_color_stock row, reading the name, quantity,
 * price and taka text from the item's color. The base quick adapter calls convert for every row it
 * shows. Clicks on the delete and taka icons are registered so they reach the adapter's
 * child-click listener rather than being handled here.
 */
package com.fentador.stock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class ColorStockAdapter2 extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {
    public ColorStockAdapter2(Context context, @NonNull List<? extends ColorExpandableItem> data) {
        // The unchecked cast lets callers pass a list of any ColorExpandableItem subtype, which
        // the base adapter then holds as List<ColorExpandableItem>.
        super(R.layout.raw_material_color_stock, (List<ColorExpandableItem>) data);

        CustomTypefaceSpan hindVadodaraRegular = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        CustomTypefaceSpan hindVadodaraBold = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        CustomTypefaceSpan hindVadodaraMedium = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull ColorExpandableItem colorExpandableItem) {
        // Set on every bind because row views are recycled and can carry over an earlier state.
        holder.setBackgroundColor(R.id.lnr_hdr, Color.WHITE);
        holder.setText(R.id.txt_color_name, colorExpandableItem.getColor().getColorName());
        holder.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getColorQuantity()));
        // A price of zero or below shows "-". For example, 0 gives "-" while 45 is shown through
        // formatDecimalTwo.
        holder.setText(R.id.txt_price, colorExpandableItem.getColor().getPrice() > 0 ? AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getPrice()) : "-");
        holder.setGone(R.id.lnr_color_icon, true);
        holder.addOnClickListener(R.id.img_delete);
        holder.addOnClickListener(R.id.img_taka);
        // Whether the taka detail row shows depends on whether the color has non-empty taka data.
        // Its text is set in either case.
        holder.setGone(R.id.lnr_taka_detail, !StringUtils.isEmpty(colorExpandableItem.getColor().getTakaData()));
        holder.setText(R.id.txt_taka_detail, colorExpandableItem.getColor().getTakaData());
    }
}
