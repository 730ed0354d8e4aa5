/*
 * Shows each piece model as one text line of piece name and quantity, using the
 * raw_dress_type_data row layout.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class PieceQuantityAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {
    public PieceQuantityAdapter(Context context, List<DesignModel> dressTypeList, boolean isShowSeparator) {
        super(R.layout.raw_dress_type_data, dressTypeList);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignModel designModel) {
        // The top text is shown and both line images are removed, so rows stack without
        // separators; the quantity goes through formatDecimalTwo after a colon.
        helper.setGone(R.id.txt_top, true);
        helper.setGone(R.id.img_line, false);
        helper.setGone(R.id.img_bottom_line, false);
        helper.setText(R.id.txt_top, designModel.getPieceName() + ": " + AppUtils.formatDecimalTwo(designModel.getQuantity()));
    }
}
