/*
 * Binds SupplierMaterial items to raw_supplier_material rows, one per material, showing its name
 * with any colour and its used, purchased and returned quantities. convert runs for each row as it
 * is bound and also sets alternating row backgrounds by layout position.
 */
package com.fentador.report.supplierwisepurchase;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class SupplierMaterialAdapter extends BaseQuickAdapter<SupplierMaterial, BaseViewHolder> {

    public SupplierMaterialAdapter(Context context, List<SupplierMaterial> data) {
        super(R.layout.raw_supplier_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplierMaterial supplierModel) {
        // A null or empty colour name shows the material name alone; otherwise material "Cotton"
        // with colour "Red" shows as "Cotton (Red) ", trailing space included.
        helper.setText(R.id.txt_material, TextUtils.isEmpty(supplierModel.getColorName()) ? supplierModel.getMaterialName()
                : (supplierModel.getMaterialName() + " (" + supplierModel.getColorName() + ") "));
        // Only an exact 0.0 shows as "0" without going through AppUtils.formatDecimalTwo; every
        // other value, including negatives, is passed to that formatter.
        helper.setText(R.id.txt_used_qty, (supplierModel.getTotalUsedQuantity() == (0.0)) ? "0" : AppUtils.formatDecimalTwo(
                supplierModel.getTotalUsedQuantity()));
        helper.setText(R.id.txt_pur_qty, (supplierModel.getTotalPurchasedQuantity() == (0.0)) ? "0" : AppUtils.formatDecimalTwo(
            supplierModel.getTotalPurchasedQuantity()));
        helper.setText(R.id.txt_return_qty, (supplierModel.getTotalPurchaseReturnQuantity() == (0.0)) ? "0" : AppUtils.formatDecimalTwo(
            supplierModel.getTotalPurchaseReturnQuantity()));
        // Even and odd helper.getLayoutPosition() values get the same two colours as in JobslipAdapter.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.rel_parent_layout, ContextCompat.getColor(mContext, R.color.background));
        }
        else {
            helper.setBackgroundColor(R.id.rel_parent_layout, Color.WHITE);
        }
    }

}
