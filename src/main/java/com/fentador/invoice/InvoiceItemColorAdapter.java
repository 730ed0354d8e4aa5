/*
 * Lists an invoice item's colour and size lines. Each row shows colour, size or unit, quantity,
 * price and the total before discount. The parent adapter creates one per bound row and calls
 * configure before attaching it. Mode 1 shows colour and size columns; any other mode shows a unit
 * column. Within a run of consecutive rows that share a colour name, the name appears only on the
 * first.
 */
package com.fentador.invoice;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.InvoiceItemColorModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class InvoiceItemColorAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<InvoiceItemColorModel, BaseViewHolder> {
    private final Context appContext;
    private boolean showColor;
    private boolean showSize;
    /**
     * Starts at 1, so an adapter that is never configured uses the colour/size columns.
     */
    private int mode;

    public InvoiceItemColorAdapter(Context context, ArrayList<InvoiceItemColorModel> data) {
        super(R.layout.raw_invoice_item_color, data);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        this.mode = 1;
        this.appContext = context;
        new CustomTypefaceSpan("", Typeface.createFromAsset(
               appContext.getAssets(), appContext.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(
               appContext.getAssets(), appContext.getString(R.string.hind_vadodara_semi_bold)));
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceItemColorModel invoiceItemColorModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(invoiceItemColorModel, "invoiceItemColorModel");
        Integer intValue = getData().size();
        // The helper.getLayoutPosition() > 0 test keeps the first row from reading index -1. The size test keeps
        // the previous index inside getData().
        Intrinsics.checkNotNull(intValue);
        // the color name is shown only on the first row of a run of equal colors
        if (intValue > helper.getLayoutPosition() - 1 && helper.getLayoutPosition() > 0 && Intrinsics.areEqual(invoiceItemColorModel.getColorName(), ((InvoiceItemColorModel) getData().get(helper.getLayoutPosition() - 1)).getColorName())) {
            helper.setText(R.id.txtColor, "");
        } else {
            helper.setText(R.id.txtColor, invoiceItemColorModel.getColorName());
        }
        if (this.mode == 1) {
            // In mode 1 the colour column is visible only when showColor is true.
            helper.setGone(R.id.txtColor, this.showColor);
            String stringBuilder;
            if (this.showSize) {
                CharSequence charSequence = invoiceItemColorModel.getSizeName();
                // A null or empty size name is displayed as "Default".
                Boolean bool = charSequence == null || charSequence.length() == 0;
                if (bool)
                    stringBuilder = "Default";
                else stringBuilder = invoiceItemColorModel.getSizeName();
                helper.setText(R.id.txtSize, stringBuilder);
                helper.setGone(R.id.txtSize, true);
            } else {
                helper.setGone(R.id.txtSize, false);
            }
        } else {
            // Outside mode 1 the colour column is shown and the size column carries the unit name.
            helper.setGone(R.id.txtColor, true);
            helper.setText(R.id.txtSize, invoiceItemColorModel.getUnitName());
            helper.setGone(R.id.txtSize, true);
        }
        double d = invoiceItemColorModel.getQuantity();
        helper.setText(R.id.txtQty, AppUtils.formatDecimalTwo(d));
        d = invoiceItemColorModel.getPrice();
        helper.setText(R.id.txtPrice, AppUtils.formatDecimalTwo(d));
        d = invoiceItemColorModel.getAmount();
        double dis = invoiceItemColorModel.getDiscountAmount();
        // The total is amount plus discount amount. For example, an amount of 90 and a discount of
        // 10 display as 100 via formatDecimalTwo.
        helper.setText(R.id.txtTotalAmount, AppUtils.formatDecimalTwo(d + dis));
    }

    /**
     * A null mode throws. The new flags apply only to rows bound after this call.
     */
    public final void configure(boolean showColor, boolean showSize, Integer mode) {
        this.showColor = showColor;
        this.showSize = showSize;
        Intrinsics.checkNotNull(mode);
        this.mode = (int)mode;
    }
}
