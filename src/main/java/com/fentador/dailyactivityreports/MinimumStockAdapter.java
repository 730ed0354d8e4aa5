package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MinimumStockQuantityModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * Binds one MinimumStockQuantityModel per row. The three typeface spans are built once per
 * adapter, and every bind reuses them instead of loading font assets again.
 */
public final class MinimumStockAdapter extends c_2<MinimumStockQuantityModel, d_2> {

    private final TypefaceSpan mediumSpan;
    private final TypefaceSpan semiBoldSpan;
    private final TypefaceSpan regularSpan;

    public MinimumStockAdapter(Context mContext, List<MinimumStockQuantityModel> data) {
        super(R.layout.raw_minimum_stock_common, data);
        // Each font file name comes from a string resource. If the asset does not exist,
        // Typeface.createFromAsset throws, so the adapter fails when it is constructed.
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium)));
        semiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void a(d_2 baseViewHolder, MinimumStockQuantityModel minimumStockQuantityModel) {
        ImageView image = (ImageView) baseViewHolder.d(R.id.img_item);

        // Only itemType 1 takes the design branch. Every other value, including unknown ones, is
        // shown as material.
        if (minimumStockQuantityModel.getItemType() == 1) {
            baseViewHolder.d(R.id.img_item_type, R.drawable.ic_design_report);
            // The last drawable passed differs by branch: the catalog default for design rows and
            // the material placeholder for all others.
            AppUtils.loadImage(C, minimumStockQuantityModel.getImageName(), image

                    , R.drawable.ic_design_catalog_default);
            ((AppCompatImageView) baseViewHolder.d(R.id.img_item_type)).setPadding(0, 0, 0, 0);
            // Both branches set the created-from text, so a recycled row never keeps the other
            // type's label.
            baseViewHolder.a(R.id.txt_created_from, C.getString(R.string.production_report));
        } else {
            baseViewHolder.d(R.id.img_item_type, R.drawable.ic_material_report);
            AppUtils.loadImage(C

                    , minimumStockQuantityModel.getImageName(), image, R.drawable.material_place_holder);
            ((AppCompatImageView) baseViewHolder.d(R.id.img_item_type)).setPadding(8, 8, 8, 8);

            baseViewHolder.c(R.id.txt_last_supplied_rate, minimumStockQuantityModel.getLastSuppliedRate() > 0);

            // The label uses the detail colour with no typeface span. The formatted rate uses the
            // accent colour with the medium font.
            baseViewHolder.a(R.id.txt_last_supplied_rate, TextUtils.concat(
                    AppUtils.buildColoredSpan(C

                            , C.
                                    getResources().
                                    getString(R.string.last_supplied_rate) + ": ", R.color.detail_text_color, null)
                    , AppUtils.buildColoredSpan(C

                            , AppUtils.formatDecimalTwo(minimumStockQuantityModel.
                                    getLastSuppliedRate()
                    ), R.color.colorAccent, mediumSpan)));
            baseViewHolder.a(R.id.txt_created_from, C.getString(R.string.create_purchase_order));


        }
        // This header text is the same for both item types.
        baseViewHolder.a(R.id.txt_design_production_report, C.getString(R.string.stock_report));

        baseViewHolder.a(R.id.txt_item_name, minimumStockQuantityModel.getItemTypeName());

        // Current stock uses semi-bold for both label and value. Minimum stock below uses a
        // regular label and a medium value.
        baseViewHolder.a(R.id.txt_current_stock,
                AppUtils.buildDetailText(C

                        , C.getResources().getString(R.string.current_stock) + " "
                        , AppUtils.formatDecimalTwo(minimumStockQuantityModel.getTotalCurrentStock()).toString(), semiBoldSpan, semiBoldSpan
                ));
        baseViewHolder.a(R.id.txt_minimum_stock,
                AppUtils.buildDetailText(C

                        , C.getResources().getString(R.string.minimum_stock_quantity) + ": ", AppUtils.formatDecimalTwo(minimumStockQuantityModel.getMinimumStockQty()).toString(), regularSpan, mediumSpan
                ));

        baseViewHolder.a(R.id.txt_pending_order, TextUtils.concat(
                AppUtils.buildColoredSpan(C
                        , C.getResources().
                                getString(R.string.pending_order) + " ", R.color.detail_text_color, null)
                , AppUtils.buildColoredSpan(C
                        , AppUtils.formatDecimalTwo(minimumStockQuantityModel.getTotalPendingOrderQty()
                        ).toString(), R.color.colorAccent, mediumSpan)));

        // The value span is built even when the name is empty. In that case the flag passed just
        // before is false.
        baseViewHolder.c(R.id.txt_last_update_by, !StringUtils.isEmpty(minimumStockQuantityModel.getLastRecieveName()));
        baseViewHolder.a(R.id.txt_last_update_by, TextUtils.concat(
                AppUtils.buildColoredSpan(C

                        , C.getResources().getString(R.string.last_supplied_by) + ": ", R.color.detail_text_color, null)
                , AppUtils.buildColoredSpan(C

                        , minimumStockQuantityModel.getLastRecieveName(), R.color.colorAccent, mediumSpan)));

        // These calls run for every row, whatever the item type.
        baseViewHolder.c(R.id.img_item, true);
        baseViewHolder.c(R.id.lnr_bottom, true);
        baseViewHolder.c(R.id.txt_created_from);
        baseViewHolder.c(R.id.txt_design_production_report);
        baseViewHolder.c(R.id.lnr_user_detail);
        baseViewHolder.c(R.id.img_item);


    }
}
