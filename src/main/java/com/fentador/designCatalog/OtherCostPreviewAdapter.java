/*
 * Adapts a list of DesignModel rows to the raw_recipe_other_cost_preview layout, showing each
 * row's position, other-cost type name and rate.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class OtherCostPreviewAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {

    public OtherCostPreviewAdapter(Context mContext, List<? extends DesignModel> data) {
        super(R.layout.raw_recipe_other_cost_preview, (List<DesignModel>) data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DesignModel otherCostModel) {
        // The index column shows getLayoutPosition() + 1, so a value of 0 displays as "1".
        baseViewHolder.setText(R.id.txt_index, String.valueOf(baseViewHolder.getLayoutPosition() + 1));

        // An empty type name is shown as an empty string.
        baseViewHolder.setText(R.id.txt_other_cost, !StringUtils.isEmpty(otherCostModel.getOtherCostTypeName())
                ? otherCostModel.getOtherCostTypeName() : "");

        // A rate of 0 or below shows an empty cell; for example, 0 gives "" rather than a
        // formatted number.
        baseViewHolder.setText(R.id.txt_rate, otherCostModel.getRate() > 0
                ? AppUtils.formatDecimalTwo(otherCostModel.getRate()) : "");

    }
}
