/*
 * Shows materials as a single-select list in which each row has a name and a round image. A
 * selected mark appears on the one row whose layout position matches selectedPosition.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.MaterialMaster;
import com.fentador.view.CircleImageView;

import java.util.List;

public class MaterialSelectionAdapter extends BaseQuickAdapter<MaterialMaster, BaseViewHolder> {

    private Context context;
    private int selectedPosition = -1;

    public MaterialSelectionAdapter(Context context, List<MaterialMaster> customers) {
        super(R.layout.raw_selection, customers);
        this.context = context;
    }

    /**
     * Only stores the index. The caller must notify the adapter for the mark to move, since
     * convert reads the value only while binding.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialMaster item) {

        helper.setText(R.id.txt_customer_name, item.getMaterialName());

        CircleImageView imgCustomer=helper.getView(R.id.img_material);
        imgCustomer.setVisibility(View.VISIBLE);
        // An empty image name loads the blank-state drawable, which also serves as the placeholder
        // and error image.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(item.getImageName())?R.drawable.ic_material_blank_state : item.getImageName())
                .placeholder(R.drawable.ic_material_blank_state)
                .error(R.drawable.ic_material_blank_state)
                .into(imgCustomer);
        // setGone shows the mark when its flag is true. The default of -1 matches no row, so
        // nothing is marked until a position is set.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.ivSelectedState, true);
        } else {
            helper.setGone(R.id.ivSelectedState, false);
        }
    }
}
