/*
 * Lists each recipe entry in a raw_piece_overall_count row with its piece name, its quantity
 * formatted by AppUtils.formatDecimalTwo and a status icon. The icon follows the same rule as the
 * recipe rows: green when checked, otherwise a piece or other-cost icon chosen by pieceId.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.DesignRecipeModel;
import com.fentador.utils.AppUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PieceCountAdapter extends BaseQuickAdapter<DesignRecipeModel, BaseViewHolder> {

    public PieceCountAdapter(Context context, List<DesignRecipeModel> list) {
        super(R.layout.raw_piece_overall_count, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignRecipeModel designRecipeModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(designRecipeModel, "designRecipeModel");
        helper.setText(R.id.txt_piece_name, designRecipeModel.getPieceName());
        // A null quantity fails the check and throws before the count or icon is set, leaving only
        // the name updated on that holder.
        Double quantity = designRecipeModel.getQuantity();
        Intrinsics.checkNotNull(quantity);
        helper.setText(R.id.txt_total_count, AppUtils.formatDecimalTwo(quantity));
        // A non-empty pieceId marks a piece entry (ic_piece) and an empty one an other-cost entry
        // (ic_othercost); a checked entry shows ic_green_circle either way. A null checked flag
        // throws.
        if (!StringUtils.isEmpty(designRecipeModel.getPieceId())) {
            Boolean status = designRecipeModel.isChecked();
            Intrinsics.checkNotNull(status);
            helper.setImageResource(R.id.img_done, status ? R.drawable.ic_green_circle : R.drawable.ic_piece);
        } else {
            Boolean status = designRecipeModel.isChecked();
            Intrinsics.checkNotNull(status);
            helper.setImageResource(R.id.img_done, status ? R.drawable.ic_green_circle : R.drawable.ic_othercost);
        }
    }
}
