/*
 * Binds minimum-stock rows, each for either a design or a material, into a list. Three typefaces
 * are loaded from assets once in the constructor and reused as spans while convert builds the
 * styled lines for current stock, minimum quantity, pending orders and last supplier. The row's
 * item type picks the icon, placeholder image, action label and whether a last supplied rate is
 * shown. Taps on four child views are forwarded through the adapter's item-child click listener.
 */
package com.fentador.dailyactivityreports;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MinimumStockQuantityModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class MinimumStockAdapter extends BaseQuickAdapter<MinimumStockQuantityModel, BaseViewHolder> {

    /**
     * Built once per adapter rather than per row, since Typeface.createFromAsset loads the font
     * asset on every call.
     */
    private final TypefaceSpan mediumSpan;
    private final TypefaceSpan semiBoldSpan;
    private final TypefaceSpan regularSpan;

    public MinimumStockAdapter(Context mContext, List<MinimumStockQuantityModel> data) {
        super(R.layout.raw_minimum_stock_common, data);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium)));
        semiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MinimumStockQuantityModel minimumStockQuantityModel) {
        ImageView image = (ImageView) baseViewHolder.getView(R.id.img_item);

        // Item type 1 is treated as a design and every other value as a material. Each branch sets
        // the icon padding and the rate line's visibility both ways, so a recycled row keeps
        // nothing from its previous item.
        if (minimumStockQuantityModel.getItemType() == 1) {
            baseViewHolder.setImageResource(R.id.img_item_type, R.drawable.ic_design_report);
            AppUtils.loadImage(mContext, minimumStockQuantityModel.getImageName(), image

                    , R.drawable.ic_design_catalog_default);
            ((AppCompatImageView) baseViewHolder.getView(R.id.img_item_type)).setPadding(0, 0, 0, 0);
            // With this library's setGone, false hides the view and true shows it; design rows
            // never show a last supplied rate.
            baseViewHolder.setGone(R.id.txt_last_supplied_rate, false);
            baseViewHolder.setText(R.id.txt_created_from, mContext.getString(R.string.production_report));
        } else {
            baseViewHolder.setImageResource(R.id.img_item_type, R.drawable.ic_material_report);
            AppUtils.loadImage(mContext

                    , minimumStockQuantityModel.getImageName(), image, R.drawable.material_place_holder);
            ((AppCompatImageView) baseViewHolder.getView(R.id.img_item_type)).setPadding(8, 8, 8, 8);

            // The rate line is shown only for a positive rate, e.g. 0 hides it and 12.5 shows it.
            baseViewHolder.setGone(R.id.txt_last_supplied_rate, minimumStockQuantityModel.getLastSuppliedRate() > 0);

            // Label and value are separate spans: the label in the detail text colour with no
            // typeface, the value in the accent colour with the medium typeface.
            baseViewHolder.setText(R.id.txt_last_supplied_rate, TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext

                            , mContext.
                                    getResources().
                                    getString(R.string.last_supplied_rate) + ": ", R.color.detail_text_color, null)
                    , AppUtils.buildColoredSpan(mContext

                            , AppUtils.formatDecimalTwo(minimumStockQuantityModel.
                                    getLastSuppliedRate()
                    ), R.color.colorAccent, mediumSpan)));
            baseViewHolder.setText(R.id.txt_created_from, mContext.getString(R.string.create_purchase_order));


        }
        baseViewHolder.setText(R.id.txt_design_production_report, mContext.getString(R.string.stock_report));

        baseViewHolder.setText(R.id.txt_item_name, minimumStockQuantityModel.getItemTypeName());

        // Current stock uses the semi-bold span for both label and value, while the minimum
        // quantity below uses regular for the label and medium for the value.
        baseViewHolder.setText(R.id.txt_current_stock,
                AppUtils.buildDetailText(mContext

                        , mContext.getResources().getString(R.string.current_stock) + " "
                        , AppUtils.formatDecimalTwo(minimumStockQuantityModel.getTotalCurrentStock()).toString(), semiBoldSpan, semiBoldSpan
                ));
        baseViewHolder.setText(R.id.txt_minimum_stock,
                AppUtils.buildDetailText(mContext

                        , mContext.getResources().getString(R.string.minimum_stock_quantity) + ": ", AppUtils.formatDecimalTwo(minimumStockQuantityModel.getMinimumStockQty()).toString(), regularSpan, mediumSpan
                ));

        baseViewHolder.setText(R.id.txt_pending_order, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext
                        , mContext.getResources().
                                getString(R.string.pending_order) + " ", R.color.detail_text_color, null)
                , AppUtils.buildColoredSpan(mContext
                        , AppUtils.formatDecimalTwo(minimumStockQuantityModel.getTotalPendingOrderQty()
                        ).toString(), R.color.colorAccent, mediumSpan)));

        // Shown only when StringUtils.isEmpty reports the last receiver name as non-empty.
        baseViewHolder.setGone(R.id.txt_last_update_by, !StringUtils.isEmpty(minimumStockQuantityModel.getLastRecieveName()));
        baseViewHolder.setText(R.id.txt_last_update_by, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext

                        , mContext.getResources().getString(R.string.last_supplied_by) + ": ", R.color.detail_text_color, null)
                , AppUtils.buildColoredSpan(mContext

                        , minimumStockQuantityModel.getLastRecieveName(), R.color.colorAccent, mediumSpan)));

        // Both the image and the bottom bar are shown for every row.
        baseViewHolder.setGone(R.id.img_item, true);
        baseViewHolder.setGone(R.id.lnr_bottom, true);
        // Registered views report taps through the adapter's OnItemChildClickListener, which tells
        // them apart by view id.
        baseViewHolder.addOnClickListener(R.id.txt_created_from);
        baseViewHolder.addOnClickListener(R.id.txt_design_production_report);
        baseViewHolder.addOnClickListener(R.id.lnr_user_detail);
        baseViewHolder.addOnClickListener(R.id.img_item);


    }
}
