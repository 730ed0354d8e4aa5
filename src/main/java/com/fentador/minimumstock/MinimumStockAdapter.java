/*
 * Binds each minimum-stock row of a RecyclerView list. For every item, convert picks a design or
 * material look from the item type, fills in the name and the stock and minimum-stock lines, and
 * registers clicks on four child views. The two typeface spans are built once in the constructor.
 * Every convert call reuses them, and BaseQuickAdapter runs convert whenever a row is bound or
 * rebound.
 */
package com.fentador.minimumstock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MinimumStockQuantityModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class MinimumStockAdapter extends BaseQuickAdapter<MinimumStockQuantityModel, BaseViewHolder> {

    /**
     * Shared by every row, so Typeface.createFromAsset runs twice per adapter instead of twice per
     * bind.
     */
    private final TypefaceSpan mediumSpan;
    private final TypefaceSpan regularSpan;

    /**
     * The Context argument is used here only to load the two fonts. convert reads the inherited
     * mContext field instead, because this parameter shadows that field only inside the
     * constructor.
     */
    public MinimumStockAdapter(Context mContext, List<MinimumStockQuantityModel> data) {
        super(R.layout.raw_minimum_stock_common, data);
        mediumSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(mContext.getAssets(),
                        mContext.getString(R.string.hind_vadodara_medium)));
        regularSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(mContext.getAssets(),
                        mContext.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder helper, MinimumStockQuantityModel model) {
        ImageView view = (ImageView) helper.getView(R.id.img_item);
        // Item type 1 is a design, anything else is a material
        if (model.getItemType() == 1) {
            helper.setImageResource(R.id.img_item_type, R.drawable.ic_design_report);
            ((AppCompatImageView) helper.getView(R.id.img_item_type)).setPadding(0, 0, 0, 0);
            helper.setText(R.id.txt_created_from, mContext.getString(R.string.production_report));
            // Each branch passes its own fallback drawable to AppUtils.loadImage, so design rows
            // and material rows get different placeholders.
            AppUtils.loadImage(mContext, model.getImageName(), view, R.drawable.ic_design_catalog_default);
        } else {
            helper.setImageResource(R.id.img_item_type, R.drawable.ic_material_report);
            AppUtils.loadImage(mContext, model.getImageName(), view, R.drawable.material_place_holder);
            ((AppCompatImageView) helper.getView(R.id.img_item_type)).setPadding(8, 8, 8, 8);
            helper.setText(R.id.txt_created_from, mContext.getString(R.string.create_purchase_order));
        }

        helper.setText(R.id.txt_design_production_report, mContext.getString(R.string.stock_report));
        helper.setText(R.id.txt_item_name, model.getItemTypeName());
        // In this adapter library the setGone flag means visible, so true shows the view and false
        // hides it. Here both stock lines and the image are shown and the pending-order line is
        // hidden.
        helper.setGone(R.id.txt_current_stock, true);
        // The current stock is always sent through formatQuantity, including zero or negative
        // values.
        helper.setText(R.id.txt_current_stock, AppUtils.getLabelValueText(
                mContext,
                mContext.getResources().getString(R.string.stock) + ": ",
                AppUtils.formatQuantity(model.getStock()).toString(), regularSpan, mediumSpan
        ));
        helper.setGone(R.id.txt_minimum_stock, true);
        // Any minimum of zero or below prints the literal "0" and skips formatQuantity. For
        // example, -3 and 0 both show "0", while 12 is formatted.
        helper.setText(R.id.txt_minimum_stock, AppUtils.getLabelValueText(
                mContext,
                mContext.getResources().getString(R.string.minimum_stock_quantity) + ": ",
                model.getMinimumStockQty() > 0 ? AppUtils.formatQuantity(model.getMinimumStockQty()).toString() : "0", regularSpan, mediumSpan
        ));
        helper.setGone(R.id.txt_pending_order, false);
        helper.setGone(R.id.lnr_bottom, true);
        helper.setGone(R.id.img_item, true);
        // These child clicks go to the adapter's item-child-click listener, which has to tell the
        // four views apart by their view id.
        helper.addOnClickListener(R.id.txt_created_from);
        helper.addOnClickListener(R.id.txt_design_production_report);
        helper.addOnClickListener(R.id.lnr_user_detail);
        helper.addOnClickListener(R.id.img_item);
    }
}
