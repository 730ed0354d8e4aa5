/*
 * Binds a settle-order list that mixes header rows (type 1) and data rows (type 2), each type with
 * its own layout. Headers show an index and a date with an info icon, plus an optional receive
 * checkbox; taps on both reach the adapter's child click listener. Data rows show the item name
 * with a color or size suffix and three quantities. The color preference is read once in the
 * constructor, so a later change needs a new adapter.
 */
package com.fentador.purchaseorder;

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
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

public class SettleOrderAdapter extends BaseMultiItemQuickAdapter<SettleOrderMultiItem, BaseViewHolder> {
    private Context context;
    private boolean readOnly;
    private TypefaceSpan regularSpan, mediumSpan;
    private boolean showColor;
    private boolean showSizeOnly;

    public SettleOrderAdapter(Context context, ArrayList<SettleOrderMultiItem> mData, boolean showSizeOnly) {
        super(mData);
        addItemType(1, R.layout.raw_receive_return_lot_header);
        addItemType(2, R.layout.raw_packingslip_data);
        this.context = context;
        this.showSizeOnly=showSizeOnly;
        TypefaceSpan boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

        showColor = PrefsStore.getBoolean2("key_is_color", false);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettleOrderMultiItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView txtDateHdr = helper.getView(R.id.txt_date_hdr);

                helper.setText(R.id.txt_index_hdr, String.valueOf(item.getIndex()));
                helper.setText(R.id.txt_date_hdr, item.getDate());

                // Registers the date view for child clicks, so the adapter's item-child-click
                // listener receives taps on it.
                helper.addOnClickListener(R.id.txt_date_hdr);
                txtDateHdr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_outline_black_24dp, 0);


                helper.addOnClickListener(R.id.txt_date_hdr);

                // setGone receives true for the checkbox only when the adapter is not read-only
                // and the user holds the salesorder can_edit right. Clicks on the checkbox are
                // registered only in that case.
                if (!readOnly && AppUtils.hasUserRight("salesorder", "can_edit")) {
                    helper.setGone(R.id.cbReceive, true);
                    helper.addOnClickListener(R.id.cbReceive);
                } else {
                    helper.setGone(R.id.cbReceive, false);

                }
                break;
            case 2:

                String colorName = "";
                // For gen type 1 the suffix is styled apart from the name. With showColor on,
                // color Red and size M give "(Red-M)", Red with no size gives "(Red)", and no
                // color gives nothing even if a size exists. With showColor off and showSizeOnly
                // on, size M gives "(M)" and no size gives "()".
                if (item.getOrderSettleModel().getGenType() == 1) {
                    if (showColor) {
                        colorName = (StringUtils.isEmpty(item.getOrderSettleModel().getColorName()) ? "" : "(" + item.getOrderSettleModel().getColorName() + (StringUtils.isEmpty(item.getOrderSettleModel().getSizeName()) ? "" : ("-" + item.getOrderSettleModel().getSizeName())) + ")");
                    } else {
                        if (showSizeOnly) {
                            colorName = "(" + (StringUtils.isEmpty(item.getOrderSettleModel().getSizeName()) ? "" : item.getOrderSettleModel().getSizeName()) + ")";
                        }

                    }

                    helper.setText(R.id.txt_name_data,
                            TextUtils.concat(AppUtils.buildColoredSpan(context, item.getOrderSettleModel().getItemName(), R.color.content_text_color, regularSpan),
                                    AppUtils.buildColoredSpan(context, colorName, R.color.content_text_color, mediumSpan)));
                } else {
                    // Other gen types append the suffix as plain text: Red gives "(Red)", and an
                    // empty color gives a single space.
                    colorName = (StringUtils.isEmpty(item.getOrderSettleModel().getColorName()) ? " " : "(" + item.getOrderSettleModel().getColorName() + ")");

                    helper.setText(R.id.txt_name_data, item.getOrderSettleModel().getItemName() + colorName);
                }

                // Each quantity is converted to double and shown through
                // AppUtils.formatDecimalTwo, in this order: quantity in the pending field, packed
                // quantity in the received field, then the total.
                helper.setText(R.id.txt_pending_data, AppUtils.formatDecimalTwo(item.getOrderSettleModel().getQuantity().doubleValue()));
                helper.setText(R.id.txt_recev_data, AppUtils.formatDecimalTwo(item.getOrderSettleModel().getPackedQuantity().doubleValue()));
                helper.setText(R.id.txt_total_data, AppUtils.formatDecimalTwo(item.getOrderSettleModel().getTotalQuantity().doubleValue()));


                break;

        }

    }

}
