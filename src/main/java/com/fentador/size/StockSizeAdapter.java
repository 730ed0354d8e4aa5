/*
 * Binds each SizeModel to a job-slip info row that shows its name, quantity, price and current
 * stock. The three flags set before the list is bound decide which of those views show and whether
 * the delete button shows. The label and value spans are made once, when the adapter is built, and
 * every row uses them to style its label and value text in two fonts and two colors.
 */
package com.fentador.size;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class StockSizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    private Context context;
    private TypefaceSpan labelSpan;
    private TypefaceSpan valueSpan;
    /**
     * Defaults: quantity not forced, count line shown, stock views hidden.
     */
    private boolean showQty = false, showCount = true, showStock;

    public StockSizeAdapter(Context context, List<SizeModel> stockAllocationSizes) {
        super(R.layout.raw_job_slip_info, stockAllocationSizes);
        this.context = context;

        // The font asset paths come from string resources. Labels use the regular weight and
        // values the medium weight.
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular));
        labelSpan = new CustomTypefaceSpan("", regularTypeface);
        valueSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }

    public void setShowQty(boolean showQty) {
        this.showQty = showQty;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }


    @Override
    protected void convert(BaseViewHolder helper, SizeModel item1) {

        helper.setText(R.id.txt_size_name, StringUtils.isEmpty(item1.getSizeName()) ?
                context.getResources().getString(R.string.default_design)
                : item1.getSizeName());
        // Quantity is added to the count line in stock mode or when showQty is set; otherwise the
        // line shows only the price.
        if (showStock || showQty) {
            helper.setText(R.id.txt_count, "Qty: " + AppUtils.formatDecimalTwo(item1.getQuantity()) +
                    "  Price: " + AppUtils.formatDecimalTwo(item1.getSizeRate()));
        } else {
            helper.setText(R.id.txt_count, " Price: " + AppUtils.formatDecimalTwo(item1.getSizeRate()));
        }

        helper.setText(R.id.txt_current_stock, TextUtils.concat(
                AppUtils.buildColoredSpan(context,
                        context.getResources().getString(R.string.current_stock),
                        R.color.content_text_color, labelSpan),
                AppUtils.buildColoredSpan(context,
                        " " + String.valueOf(item1.getCurrentStockQuantity()),
                        R.color.colorAccent, valueSpan)));

        // In this library setGone(id, true) makes the view visible and false makes it gone, so the
        // current stock line shows only in stock mode.
        helper.setGone(R.id.txt_current_stock, showStock);
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.btn_edit);
        // The count line shows while showCount is true, which is the default.
        helper.setGone(R.id.txt_count, showCount);

        // The delete button is hidden only in stock mode when the user lacks the can_delete right
        // for openingstock; in every other case it shows.
        if (showStock && !AppUtils.hasUserRight("openingstock", "can_delete")) {
            helper.setGone(R.id.btn_delete, false);
        } else {
            helper.setGone(R.id.btn_delete, true);

        }
        // The quantity and price blocks show only in stock mode, and each puts its value on a new
        // line under the label.
        helper.setGone(R.id.txt_qty, showStock);

        helper.setText(R.id.txt_qty, TextUtils.concat(
                AppUtils.buildColoredSpan(context,
                        context.getResources().getString(R.string.qty),
                        R.color.content_text_color, labelSpan),
                AppUtils.buildColoredSpan(context,
                        "\n" + String.valueOf(item1.getQuantity()),
                        R.color.colorAccent, valueSpan)));


        helper.setGone(R.id.txt_size, showStock);

        helper.setText(R.id.txt_size, TextUtils.concat(
                AppUtils.buildColoredSpan(context,
                        "  Price: ",
                        R.color.content_text_color, labelSpan),
                AppUtils.buildColoredSpan(context,
                        "\n" + String.valueOf(item1.getSizeRate()),
                        R.color.colorAccent, valueSpan)));


    }
}
