/*
 * Binds one stock summary card per colour and unit: a heading, eight title labels set from string
 * resources on every bind, and eight formatted stock figures. Each title view is paired with the
 * value view next to it, as listed below, and the pairing does not follow the id names. The titles
 * set here replace whatever text the layout gives those views.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.UnitWiseStockModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class UnitWiseStockAdapter extends BaseQuickAdapter<UnitWiseStockModel, BaseViewHolder> {

    public UnitWiseStockAdapter(Context context, List<UnitWiseStockModel> data) {
        super(R.layout.raw_unitwise_report_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitWiseStockModel unitWiseStockModel) {
        // The heading is the colour name with the unit in brackets, e.g. Cotton(kg); an empty
        // colour name leaves the heading blank even when a unit is set.
        helper.setText(R.id.txt_unit_name, StringUtils.isEmpty(unitWiseStockModel.getColorName()) ? "" : unitWiseStockModel.getColorName() + "(" + unitWiseStockModel.getUnitName() + ")");
        // The title views are txt_used for total purchase, txt_remaining_qnty for used material,
        // txt_existing for remaining material and txt_total_count for opening stock.
        helper.setText(R.id.txt_used_title, mContext.getString(R.string.total_purchase));
        helper.setText(R.id.txt_remaining_qnty_title, mContext.getString(R.string.used_material));
        helper.setText(R.id.txt_existing_title, mContext.getString(R.string.remaining_material));
        helper.setText(R.id.txt_total_count_title, mContext.getString(R.string.open_stock_hdr));
        helper.setText(R.id.txt_karigar_return_title, mContext.getString(R.string.karigar_return_material));
        helper.setText(R.id.txt_purchase_return_title, mContext.getString(R.string.purchase_return));
        helper.setText(R.id.txt_sales_return_title, mContext.getString(R.string.sales_return));
        helper.setText(R.id.txt_packed_material_title, mContext.getString(R.string.packed_material));
        // Every figure passes through AppUtils.formatNumber. txt_existing shows
        // getCurrentMaterialStock under the remaining-material title, and txt_total_count shows
        // getExistingMaterialStock under the opening-stock title.
        helper.setText(R.id.txt_used, AppUtils.formatNumber(unitWiseStockModel.getPurchaseMaterialStock()));
        helper.setText(R.id.txt_remaining_qnty, AppUtils.formatNumber(unitWiseStockModel.getUsedMaterialStock()));
        helper.setText(R.id.txt_existing, AppUtils.formatNumber(unitWiseStockModel.getCurrentMaterialStock()));
        helper.setText(R.id.txt_total_count, AppUtils.formatNumber(unitWiseStockModel.getExistingMaterialStock()));
        helper.setText(R.id.txt_karigar_return, AppUtils.formatNumber(unitWiseStockModel.getJobSlipReturnMaterial()));
        helper.setText(R.id.txt_purchase_return, AppUtils.formatNumber(unitWiseStockModel.getPurchaseReturnMaterial()));
        helper.setText(R.id.txt_sales_return, AppUtils.formatNumber(unitWiseStockModel.getSalesReturnMaterial()));
        helper.setText(R.id.txt_packed_material, AppUtils.formatNumber(unitWiseStockModel.getPackedMaterialStock()));
    }
}
