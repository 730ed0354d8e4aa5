/*
 * Renders a settled-order history as one flat list of two row kinds. Header rows (type 1) show
 * each settlement's index and date. Data rows (type 2) show each settled item with its pending,
 * packed and total quantities. Taps on the header's date and invoice button are registered as
 * child clicks for the host to handle. A data row's name joins the item name with a colour or size
 * suffix, chosen by generation type, the colour preference and showSize.
 */
package com.fentador.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.Utility;

import java.util.ArrayList;

public class SettleOrderMultiAdapter extends BaseMultiItemQuickAdapter<SettleOrderMultiItem, BaseViewHolder> {
    private TypefaceSpan regularSpan, mediumSpan;
    /**
     * Set directly by the host; when true, header rows hide the invoice button.
     */
    public boolean readOnly;
    private boolean disabled, isColorMode, showSize;
    private Context context;

    public SettleOrderMultiAdapter(Context context, ArrayList<SettleOrderMultiItem> data, boolean showSize) {
        super(data);
        // View type numbers map to layouts; SettleOrderMultiItem must report 1 or 2, because
        // convert handles only those.
        addItemType(1, R.layout.raw_receive_return_lot_header);
        addItemType(2, R.layout.raw_packingslip_data);
        this.context = context;
        this.showSize = showSize;
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        // Read once here, so a later preference change affects only adapters created afterwards.
        isColorMode = PrefsStore.getBoolean("key_is_color", false);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettleOrderMultiItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView txtDate = helper.getView(R.id.txt_date_hdr);
                helper.setText(R.id.txt_index_hdr, String.valueOf(item.getIndex()));
                helper.setText(R.id.txt_date_hdr, item.getDate());
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_outline_black_24dp, 0);
                // Date taps reach the host through the adapter's child click listener.
                helper.addOnClickListener(R.id.txt_date_hdr);
                // The invoice button is offered only when the list is not read-only, not disabled,
                // and the user holds the can_edit right on salesorder.
                if (readOnly || disabled || !Utility.hasUserRight("salesorder", "can_edit"))
                    helper.setGone(R.id.ll_invoice_btn, false);
                else {
                    helper.setGone(R.id.ll_invoice_btn, true);
                    helper.addOnClickListener(R.id.ll_invoice_btn);
                }
                break;
            case 2:
                String strColor = "";
                // A null generation type falls through to the colour-only format below.
                if (item.getOrderSettleModel().getGenType() != null && item.getOrderSettleModel().getGenType() == 1) {
                    // In colour mode, colour Red with size XL gives "(Red-XL)" and Red without a
                    // size gives "(Red)". With no colour there is no suffix, even when a size
                    // exists.
                    if (isColorMode) {
                        strColor = StringUtils.isEmpty(item.getOrderSettleModel().getColorName()) ?
                                "" : "(" + item.getOrderSettleModel().getColorName() + (StringUtils.isEmpty(item.getOrderSettleModel().getSizeName()) ?
                                "" : "-" + item.getOrderSettleModel().getSizeName()) + ")";
                    } else {
                        // Without colour mode the size is shown only when showSize is set, so size
                        // M gives "(M)".
                        strColor = !showSize ? "" : "(" + (StringUtils.isEmpty(item.getOrderSettleModel().getSizeName()) ?
                                "" : item.getOrderSettleModel().getSizeName()) + ")";
                    }
                    helper.setText(R.id.txt_name_data, TextUtils.concat(
                            Utility.buildColoredSpan(context, item.getOrderSettleModel().getItemName(), R.color.content_text_color, regularSpan),
                            Utility.buildColoredSpan(context, strColor, R.color.content_text_color, mediumSpan)
                    ));
                } else {
                    // Other generation types show just the colour in brackets, or nothing when it
                    // is empty.
                    helper.setText(R.id.txt_name_data, TextUtils.concat(
                            Utility.buildColoredSpan(context, item.getOrderSettleModel().getItemName(), R.color.content_text_color, regularSpan),
                            Utility.buildColoredSpan(context, StringUtils.isEmpty(item.getOrderSettleModel().getColorName()) ?
                                    "" : "(" + item.getOrderSettleModel().getColorName() + ")", R.color.content_text_color, mediumSpan)
                    ));
                }
                // Pending uses the settle model's quantity, received its packed quantity, and
                // total its total quantity.
                helper.setText(R.id.txt_pending_data, Utility.getDecimalString(item.getOrderSettleModel().getQuantity()));
                helper.setText(R.id.txt_recev_data, Utility.getDecimalString(item.getOrderSettleModel().getPackedQuantity()));
                helper.setText(R.id.txt_total_data, Utility.getDecimalString(item.getOrderSettleModel().getTotalQuantity()));
                break;
        }
    }
}
