/*
 * Binds store categories into raw_connection_category_list rows, showing each category's name and
 * image.
 */
package com.fentador.connection;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.StoreCategoryModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryListAdapter extends BaseQuickAdapter<StoreCategoryModel, BaseViewHolder> {
    public CategoryListAdapter(Context context, ArrayList<StoreCategoryModel> arrayList) {
        super(R.layout.raw_connection_category_list, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StoreCategoryModel storeCategoryModel) {
        Intrinsics.checkNotNull(baseViewHolder);
        Intrinsics.checkNotNull(storeCategoryModel);
        boolean hasImage = true;
        // A null or zero-length name is shown as an empty string, so the TextView never receives
        // null; setText returns the holder, which the calls below reuse.
        BaseViewHolder holder = baseViewHolder.setText(R.id.txtCategoryName, (((storeCategoryModel.getCategory_name() == null || storeCategoryModel.getCategory_name().length() == 0) ? 1 : 0) != 0 ? "" : storeCategoryModel.getCategory_name()));
        if (StringUtils.isEmpty(storeCategoryModel.getImage())) {
            hasImage = false;
        }
        // The image view is VISIBLE only when the category has a non-empty image URL and GONE
        // otherwise; the load below runs in both cases, with ic_design_catalog_default as the
        // fallback drawable.
        holder.setGone(R.id.imgDesign, hasImage);
        AppUtils.loadImage(this.mContext, storeCategoryModel.getImage(), (ImageView) baseViewHolder.getView(R.id.imgDesign), R.drawable.ic_design_catalog_default);
    }
}
