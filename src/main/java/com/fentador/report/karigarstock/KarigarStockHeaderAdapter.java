/*
 * Binds stock rows of two kinds, chosen by isHeader. Header rows show the unit section with the
 * unit name, and other rows show the detail section. Both kinds fill the piece name and the order,
 * received and pending quantities.
 */
package com.fentador.report.karigarstock;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialDataModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class KarigarStockHeaderAdapter extends BaseQuickAdapter<MaterialDataModel, BaseViewHolder> {

    public KarigarStockHeaderAdapter(Context context, List<MaterialDataModel> data) {
        super(R.layout.raw_karigar_stock_hdr, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialDataModel item) {
        if (item.isHeader()) {
            baseViewHolder.setGone(R.id.lnr_unit, true);
            baseViewHolder.setGone(R.id.lnr_detail, false);
            baseViewHolder.setGone(R.id.img_line, true);
            // The top divider flag is true only for headers after the first row, so a header at
            // position 0 passes false.
            baseViewHolder.setGone(R.id.img_line_top, (baseViewHolder.getLayoutPosition()>0));
            baseViewHolder.setText(R.id.txt_unit_name, item.getUnitName());
        } else {
            baseViewHolder.setGone(R.id.lnr_unit, false);
            baseViewHolder.setGone(R.id.lnr_detail, true);
            baseViewHolder.setGone(R.id.img_line, false);
            baseViewHolder.setGone(R.id.img_line_top, false);
        }
        // These fields are set for both kinds of row, after the branch has chosen the section
        // flags, so every row carries the piece name and all three quantities.
        baseViewHolder.setGone(R.id.lnr_hdr, false);
        baseViewHolder.setText(R.id.txt_unit, item.getPieceName());
        baseViewHolder.setText(R.id.txt_order, AppUtils.formatDecimalTwo(item.getOrderQuantity()));
        baseViewHolder.setText(R.id.txt_receive, AppUtils.formatDecimalTwo(item.getRecieveQuantity()));
        baseViewHolder.setText(R.id.txt_pending, AppUtils.formatDecimalTwo(item.getPendingQuantity()));
    }
}
