/*
 * Renders the dress-type stock table as one header row followed by data rows, using one layout for
 * both view types and telling them apart by the item's type. The header row is restyled with
 * header colors, and data rows fill in the type name and three stock totals formatted by
 * AppUtils.formatDecimalTwo.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DressTypeStockModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class DressTypeStockAdapter extends BaseMultiItemQuickAdapter<DressTypeStockModel, BaseViewHolder> {
    private Context context;

    public DressTypeStockAdapter(Context context, List<DressTypeStockModel> data) {
        super(data);
        // Both types map to the same layout, but as separate types they are recycled in separate
        // RecyclerView pools, so the header background and text colors set in convert never carry
        // over into a data row.
        addItemType(1, R.layout.raw_design_stock_header);
        addItemType(2, R.layout.raw_design_stock_header);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DressTypeStockModel item) {

        // 1 = header row, 2 = data row
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.txt_work_by, context.getResources().getString(R.string.type));

                helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, R.color.light_hdr_blue));
                helper.setTextColor(R.id.txt_work_by, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_generate, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_existing, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setTextColor(R.id.txt_purchase, ContextCompat.getColor(context, R.color.dark_text_blue));
                helper.setGone(R.id.txt_sold, false);
                break;
            case 2:
                // txt_sold is hidden in both branches so the data cells line up with the header
                // columns.
                helper.setGone(R.id.txt_sold, false);
                helper.setText(R.id.txt_work_by, item.getDressType());
                helper.setText(R.id.txt_generate, AppUtils.formatDecimalTwo(item.getTotalReadyStock()));
                helper.setText(R.id.txt_existing, AppUtils.formatDecimalTwo(item.getTotalExistingStock()));
                helper.setText(R.id.txt_purchase, AppUtils.formatDecimalTwo(item.getTotalPurchasedStock()));
                break;
        }
    }
}
