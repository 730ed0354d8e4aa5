/*
 * Binds the finished-stock table, where type 1 items form a header row and type 2 items carry one
 * size's stock figures across the same layout. Each bind first checks the current user's view
 * right on stock transfers, and that single flag decides whether the two transfer columns appear
 * in both the header and the data rows. Visibility is set the same way in both branches, so every
 * column in a data row sits under a header cell.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.FinishedStockModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class FinishedStockAdapter extends BaseMultiItemQuickAdapter<FinishedStockModel, BaseViewHolder> {
    private Context context;

    public FinishedStockAdapter(Context context, List<FinishedStockModel> data) {
        super(data);
        addItemType(1, R.layout.raw_new_design_stock_header);
        addItemType(2, R.layout.raw_new_design_stock_header);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FinishedStockModel item) {

        // Stock transfer columns are shown only to users allowed to view stock transfers
        Boolean isStockView = AppUtils.hasUserRight("stocktransfer", "can_view");

        switch (helper.getItemViewType()) {
            case 1:
                // The header row only recolors its cells and sets no label text here; every header
                // text, including the transfer and pending columns, gets the same dark blue.
                helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, R.color.light_hdr_blue));
                helper.setTextColor(R.id.txt_totak_stock, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_work_by, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_generate, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_existing, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_sold, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_purchase, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_sales_return, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_purchase_return, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_stock_transfer_in, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_stock_transfer_out, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_in_production, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_pending_purchase_order, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(context, R.color.dark_text_blue));

                // setGone with true keeps a view visible and with false removes it, so sales
                // return, purchase return, in production and pending order are always shown, while
                // the two transfer columns follow isStockView; a user without the right sees
                // neither transfer header.
                helper.setGone(R.id.txt_sales_return, true);
                helper.setGone(R.id.txt_purchase_return, true);
                helper.setGone(R.id.txt_stock_transfer_in, isStockView);
                helper.setGone(R.id.txt_stock_transfer_out, isStockView);
                helper.setGone(R.id.txt_in_production, true);
                helper.setGone(R.id.txt_pending_order, true);
                break;
            case 2:
                // A size whose name StringUtils.isEmpty reports as empty falls back to the
                // default_design string, so the first column is not left blank.
                helper.setText(R.id.txt_work_by, StringUtils.isEmpty(item.getSizeName())
                        ? context.getResources().getString(R.string.default_design) : item.getSizeName());
                helper.setText(R.id.txt_totak_stock, AppUtils.formatDecimalTwo(item.getTotalCurrentStock()));
                helper.setText(R.id.txt_generate, AppUtils.formatDecimalTwo(item.getTotalGenerateStock()));
                helper.setText(R.id.txt_existing, AppUtils.formatDecimalTwo(item.getTotalExistingStock()));
                helper.setText(R.id.txt_purchase, AppUtils.formatDecimalTwo(item.getTotalPurchasedStock()));
                helper.setText(R.id.txt_sold, AppUtils.formatDecimalTwo(item.getTotalSoldStock()));
                helper.setText(R.id.txt_sales_return, AppUtils.formatDecimalTwo(item.getTotalOrderReturnQuantity()));
                helper.setText(R.id.txt_purchase_return, AppUtils.formatDecimalTwo(item.getTotalPurchaseReturnQuantity()));

                // These visibility calls repeat the header's exactly; if one branch changes
                // without the other, the data cells shift out of line with their headers.
                helper.setGone(R.id.txt_sales_return, true);
                helper.setGone(R.id.txt_purchase_return, true);
                helper.setGone(R.id.txt_stock_transfer_in, isStockView);
                helper.setGone(R.id.txt_stock_transfer_out, isStockView);
                helper.setGone(R.id.txt_in_production, true);
                helper.setGone(R.id.txt_pending_order, true);

                // Transfer figures are written whatever isStockView is; only their visibility
                // depends on the right.
                helper.setText(R.id.txt_stock_transfer_in, AppUtils.formatDecimalTwo(item.getTotaStockTransferRecieve()));
                helper.setText(R.id.txt_stock_transfer_out, AppUtils.formatDecimalTwo(item.getTotaStockTransferSend()));
                helper.setText(R.id.txt_in_production, AppUtils.formatDecimalTwo(item.getTotalInProductionQty()));
                helper.setText(R.id.txt_pending_order, AppUtils.formatDecimalTwo(item.getTotalPendingOrderItemsQty()));
                break;
        }
    }
}
