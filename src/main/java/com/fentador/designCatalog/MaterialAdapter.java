/*
 * Binds a step's materials to raw_design_material rows labelled Material-N, taken from the layout
 * position. The first row's btn_remove shows an add icon and every other row shows a delete icon.
 * All of them register child clicks, which DesignStepAdapter's touch listener handles by adding a
 * row for position 0 and removing the clicked row otherwise.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.RecipeMaterialModel;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<RecipeMaterialModel, BaseViewHolder> {


    public MaterialAdapter(Context context, List<RecipeMaterialModel> data) {
        super(R.layout.raw_design_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecipeMaterialModel item) {
        // The label adds one to helper.getLayoutPosition(), so 0 is shown as Material-1.
        helper.setText(R.id.txt_material, "Material-" + (helper.getLayoutPosition() + 1));
        if (helper.getLayoutPosition() == 0) {
            helper.setImageResource(R.id.btn_remove, R.drawable.ic_local_add_24dp);

        } else {
            helper.setImageResource(R.id.btn_remove, R.drawable.delete_selector);
        }
        helper.addOnClickListener(R.id.btn_remove);
    }

}
