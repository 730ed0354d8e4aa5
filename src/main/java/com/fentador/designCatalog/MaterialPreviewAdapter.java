/*
 * Binds material records to rows of the raw_recipe_material_preview layout through
 * BaseQuickAdapter, which calls convert for each row it shows. Each row gets a running index, the
 * material name, the rate, the quantity and the supplier name. Empty names are left blank, and so
 * are rates or quantities that are zero or below.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MaterialMaster;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class MaterialPreviewAdapter extends BaseQuickAdapter<MaterialMaster, BaseViewHolder> {
   public MaterialPreviewAdapter(Context mContext, List<? extends MaterialMaster> data) {
      super(R.layout.raw_recipe_material_preview,
            (List<MaterialMaster>) data
      );
   }

   @Override
   protected void convert(BaseViewHolder helper, MaterialMaster materialModel) {
      // The position is offset by one, so the first row is numbered "1".
      helper.setText(
         R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1)
      );
      helper.setText(R.id.txt_material_name, !StringUtils.isEmpty(materialModel.getMaterialName()) ? materialModel.getMaterialName() : "");
      helper.setText(R.id.txt_rate, materialModel.getRate() > 0 ? AppUtils.formatDecimalTwo(materialModel.getRate()) : "");
      // Quantity and supplier name are written to views identified by numeric ids passed directly
      // to setText, rather than by R.id constants.
      helper.setText(2131299388, materialModel.getQuantity() > 0 ? AppUtils.formatDecimalTwo(materialModel.getQuantity()) : "");
      helper.setText(2131299857, !StringUtils.isEmpty(materialModel.getSupplierName()) ? materialModel.getSupplierName() : "");
   }
}
