package com.fentador.minimumstock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.MinimumStockQuantityModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * Binds each MinimumStockQuantityModel to the R.layout.raw_minimum_stock_common row layout.
 */
public final class MinimumStockAdapter extends c_2<MinimumStockQuantityModel, d_2> {

    private final TypefaceSpan mediumSpan;
    private final TypefaceSpan regularSpan;

    /**
     * Both typefaces are loaded from assets once, here, and shared by every row, so binding a row
     * never reopens the font files.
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
    protected void a(d_2 helper, MinimumStockQuantityModel model) {
        ImageView view = (ImageView) helper.d(R.id.img_item);
        // Item type 1 is a design, anything else is a material
        if (model.getItemType() == 1) {
            // Each branch sets the type icon, its padding, the image placeholder and the
            // created-from label, so none of these carries over from an earlier item. Padding is
            // in pixels: the design icon gets none, the material icon gets 8 px on each side.
            helper.d(R.id.img_item_type, R.drawable.ic_design_report);
            ((AppCompatImageView) helper.d(R.id.img_item_type)).setPadding(0, 0, 0, 0);
            helper.a(R.id.txt_created_from, C.getString(R.string.production_report));
            AppUtils.loadImage(C, model.getImageName(), view, R.drawable.ic_design_catalog_default);
        } else {
            helper.d(R.id.img_item_type, R.drawable.ic_material_report);
            AppUtils.loadImage(C, model.getImageName(), view, R.drawable.material_place_holder);
            ((AppCompatImageView) helper.d(R.id.img_item_type)).setPadding(8, 8, 8, 8);
            helper.a(R.id.txt_created_from, C.getString(R.string.create_purchase_order));
        }

        helper.a(R.id.txt_design_production_report, C.getString(R.string.stock_report));
        helper.a(R.id.txt_item_name, model.getItemTypeName());
        helper.c(R.id.txt_current_stock, true);
        helper.a(R.id.txt_current_stock, AppUtils.buildLabelValueText(
                C,
                C.getResources().getString(R.string.stock) + ": ",
                AppUtils.formatQuantity(model.getStock()).toString(), regularSpan, mediumSpan
        ));
        helper.c(R.id.txt_minimum_stock, true);
        // A minimum of zero or below prints as "0" without going through formatQuantity. Stock, by
        // contrast, is always formatted, even when it is zero or negative.
        helper.a(R.id.txt_minimum_stock, AppUtils.buildLabelValueText(
                C,
                C.getResources().getString(R.string.minimum_stock_quantity) + ": ",
                model.getMinimumStockQty() > 0 ? AppUtils.formatQuantity(model.getMinimumStockQty()).toString() : "0", regularSpan, mediumSpan
        ));
        helper.c(R.id.txt_pending_order, false);
        helper.c(R.id.lnr_bottom, true);
        helper.c(R.id.img_item, true);
        helper.c(R.id.txt_created_from);
        helper.c(R.id.txt_design_production_report);
        helper.c(R.id.lnr_user_detail);
        helper.c(R.id.img_item);
    }
}
