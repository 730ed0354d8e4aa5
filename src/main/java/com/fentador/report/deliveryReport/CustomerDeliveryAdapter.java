/*
 * Shows the customer-wise delivery report's rows by reusing the customer selection row and
 * replacing its pending-count text. The replacement is a two-colour label: the delivered-quantity
 * caption in the content colour, then the customer's delivered count in the accent colour.
 */
package com.fentador.report.deliveryReport;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.adapter.CustomerSelectionAdapter;
import com.fentador.model.CustomerModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * The customer-wise delivery report's rows: a customer's row, with the quantity delivered to it
 * in the place of the pending orders.
 */
public class CustomerDeliveryAdapter extends CustomerSelectionAdapter {

    public CustomerDeliveryAdapter(Context context, List<CustomerModel> customers) {
        super(context, customers);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerModel item) {
        super.convert(helper, item);
        // With true, the library's setGone shows the view, so the count line appears before its
        // text is replaced.
        helper.setGone(R.id.txt_pending_count, true);
        // Each part is styled on its own and joined with TextUtils.concat so that both colour
        // spans survive in one label.
        helper.setText(R.id.txt_pending_count, TextUtils.concat(
                AppUtils.getStyledText(mContext, mContext.getString(R.string.total_delivered_qty) + " ", R.color.content_text_color, null),
                AppUtils.getStyledText(mContext, String.valueOf(item.getDelivered()), R.color.colorAccent, null)));
    }
}
