/*
 * Binds each StoreCategoryModel to the same row layout the design list uses, so txtDesignRate
 * holds a design count rather than a price. It shows the category's name, how many designs are
 * listed, a sub-category count, an active or inactive status, a public or private eye icon, a
 * status switch and an image. Status and privacy are nullable values that are null-checked before
 * comparison. Edit and delete rights decide which controls appear, and several views are
 * registered as child clicks for the host screen.
 */
package com.fentador.yourstore;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.StoreCategoryModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.EnhancedSwitch;

import java.util.ArrayList;

/**
 * <p>
 * Description: StoreCategoryAdapter class is used to show store categories in list.
 **/
public final class StoreCategoryAdapter extends BaseQuickAdapter<StoreCategoryModel, BaseViewHolder> {
    /**
     * These flags are shared by all instances and are set once, by the static initializer at class
     * initialization.
     */
    private static boolean canEdit, canDelete;

    /**
     * Your store product list adapter.
     *
     * @param mContext   the m context
     * @param categories the categories
     */
    public StoreCategoryAdapter(Context mContext, ArrayList<StoreCategoryModel> categories) {
        super(R.layout.raw_your_store_product_list, categories);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreCategoryModel categoryModel) {
        assert helper != null;
        assert categoryModel != null;
        //setting category name.
        helper.setText(R.id.txtDesignName, categoryModel.getCategory_name());

        //setting hind_vadodara_medium font for textView
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Hind_Vadodara_Medium.ttf");
        helper.setTypeface(R.id.txtDesignRate, font);
        // For example, a design count of 3 gives "3 " followed by the product_listed string.
        String DESIGN_LISTED = categoryModel.getDesign_count() + " " + mContext.getString(R.string.product_listed);
        helper.setText(R.id.txtDesignRate, DESIGN_LISTED);

        helper.setTypeface(R.id.txtSubCategoryCount, font);
        // In this BaseViewHolder, true means visible, so the sub-category count appears only when
        // it is above 0.
        helper.setGone(R.id.txtSubCategoryCount, categoryModel.getChild_category_count() > 0);
        String SUB_CAT_COUNT;
        // Exactly 1 uses the singular string; a count of 2 uses the plural string, which reads "2
        // " followed by sub_categories_added.
        if (categoryModel.getChild_category_count() == 1) {
            SUB_CAT_COUNT = categoryModel.getChild_category_count() + " " +
                    mContext.getString(R.string.sub_category_added);
        } else {
            SUB_CAT_COUNT = categoryModel.getChild_category_count() + " " +
                    mContext.getString(R.string.sub_categories_added);
        }
        helper.setText(R.id.txtSubCategoryCount, SUB_CAT_COUNT);
        TextView txtStatusValue = helper.getView(R.id.txtStatusValue);
        AppCompatImageView imgDot = helper.getView(R.id.imgDot);
        // Checking active status for category
        if (categoryModel.getStatus() == null || categoryModel.getStatus() != 1) {
            txtStatusValue.setText(mContext.getString(R.string.inactive));
            txtStatusValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            imgDot.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
        } else {
            txtStatusValue.setText(mContext.getString(R.string.active));
            txtStatusValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            imgDot.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
        }

        // The public/private eye icon appears only with the edit right.
        helper.setGone(R.id.imv_public_private, canEdit);
        //Showing whether the category is private or public
        Integer is_premium = categoryModel.is_private();
        // A null or nonzero value shows the inactive eye, meaning private; only 0 shows the active
        // eye, meaning public.
        if (is_premium == null || is_premium != 0) {
            helper.setImageResource(R.id.imv_public_private, R.drawable.ic_eye_store_inactive);
        } else {
            helper.setImageResource(R.id.imv_public_private, R.drawable.ic_eye_store_active);
        }
        EnhancedSwitch swicthStatus = helper.getView(R.id.switchStatus);
        assert swicthStatus != null;
        // The switch uses the same null-guarded rule: it is checked and tinted only when the
        // status is exactly 1.
        swicthStatus.setChecked(categoryModel.getStatus() != null && categoryModel.getStatus() == 1);
        AppUtils.tintSwitchBlue(swicthStatus, categoryModel.getStatus() != null && categoryModel.getStatus() == 1);
        swicthStatus.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // The more icon appears when the user has either the edit or the delete right.
        helper.setGone(R.id.imgMore, canEdit || canDelete);
        AppUtils.loadImage(mContext, categoryModel.getImage(), helper.getView(R.id.imgDesign), R.drawable.ic_design_catalog_default);

        //adding onItemChildClick
        helper.addOnClickListener(R.id.imgMore);
        // Each of these views reports its taps through the adapter's item-child click listener, so
        // the host screen can tell the icon, the card, the status area, the eye and the row apart.
        helper.addOnClickListener(R.id.cardDesign);
        helper.addOnClickListener(R.id.relStatus);
        helper.addOnClickListener(R.id.imv_public_private);
        helper.addOnClickListener(R.id.lnrItem);
    }

    static {
        // Rights are read once under the "onlineStore" key and reused for every row.
        canDelete = AppUtils.hasUserRight("onlineStore", "can_delete");
        canEdit = AppUtils.hasUserRight("onlineStore", "can_edit");
    }
}
