/*
 * Binds sub-category tiles, and the look of each tile depends on editMode, its layout position and
 * selectedPosition. Outside edit mode, position 0 shows the add label and add icon, while later
 * tiles show a name, an image and a delete icon. The tile whose position equals selectedPosition
 * shows the selection overlay. setEditMode and setSelectedPosition only store state, so tiles that
 * are already bound keep their look until they are bound again.
 */
package com.fentador.yourstore;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.StoreCategoryModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Binds sub-category tiles. Outside edit mode, the tile where getLayoutPosition() is 0 is an add tile, not a named
 * sub-category.
 */
public final class SubCategoryAdapter extends BaseQuickAdapter<StoreCategoryModel, BaseViewHolder> {
    /**
     * These flags are static and shared by all instances. The static initializer sets them, and
     * each constructor reads them again, so a newly created adapter picks up the current rights.
     */
    private static boolean canEdit, canDelete;
    /**
     * -1 means no tile is selected, because it never equals a bound tile's getLayoutPosition().
     */
    private int selectedPosition = -1;
    /**
     * False by default. While true, position 0 is bound as an ordinary named tile instead of the
     * add tile.
     */
    private boolean editMode;

    /**
     * Sub category adapter.
     *
     * @param mContext    the m context
     * @param subCategory the data
     */
    public SubCategoryAdapter(Context mContext, ArrayList<StoreCategoryModel> subCategory) {
        super(R.layout.raw_sub_category_list, subCategory);
        canDelete = AppUtils.hasUserRight("onlineStore", "can_delete");
        canEdit = AppUtils.hasUserRight("onlineStore", "can_edit");
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreCategoryModel subCategory) {
        assert helper != null;
        // Selection views are hidden first because view holders are reused; the selectedPosition
        // check below then decides whether they are shown.
        helper.setGone(R.id.relSelection, false);
        helper.setGone(R.id.imgSelection, false);
        // For example, position 0 with editMode false shows add_sub_category; position 0 in edit
        // mode, or any other position, shows the model's category name.
        if (helper.getLayoutPosition() == 0 && !editMode) {
            helper.setText(R.id.txtSubCategory, mContext.getResources().getString(R.string.add_sub_category));
        } else {
            assert subCategory != null;
            helper.setText(R.id.txtSubCategory, subCategory.getCategory_name());
        }
        helper.addOnClickListener(R.id.imgDeleteCategory);
        // The delete icon appears only on real tiles outside edit mode, and only when the user has
        // the edit or the delete right.
        helper.setGone(R.id.imgDeleteCategory, (helper.getLayoutPosition() > 0 && !editMode && (canEdit || canDelete)));
        assert subCategory != null;
        helper.setGone(R.id.imgAddSubCategory, StringUtils.isNullOrEmpty(subCategory.getImage()));
        // This later call decides visibility: the add icon shows only on tile 0 outside edit mode.
        helper.setGone(R.id.imgAddSubCategory, (helper.getLayoutPosition() == 0 && !editMode));

        // In edit mode the image view always shows. Otherwise it shows only for a tile past
        // position 0 whose image value is not empty.
        if (editMode) {
            helper.setGone(R.id.imgDesign, true);
        } else
            helper.setGone(R.id.imgDesign, (!StringUtils.isNullOrEmpty(subCategory.getImage()) && helper.getLayoutPosition() != 0));
        if (helper.getLayoutPosition() > 0 && !editMode) {
            AppUtils.loadImage(mContext, subCategory.getImage(), helper.getView(R.id.imgDesign), R.drawable.ic_design_catalog_default);
        } else {
            AppUtils.loadImage(mContext, subCategory.getImage(), helper.getView(R.id.imgDesign), R.drawable.ic_design_catalog_default);
        }
        // The selection overlay appears on the tile whose layout position equals selectedPosition,
        // and the bottom gradient is hidden there. The initial value of -1 matches no tile.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.relSelection, true);
            helper.setGone(R.id.imgSelection, true);
            helper.setGone(R.id.imgBottomGradient, false);
            helper.setTextColor(R.id.txtSubCategory, ContextCompat.getColor(mContext, R.color.white));
        } else {
            helper.setGone(R.id.relSelection, false);
            helper.setGone(R.id.imgSelection, false);
            helper.setGone(R.id.imgBottomGradient, true);
            helper.setTextColor(R.id.txtSubCategory, ContextCompat.getColor(mContext, R.color.white));
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The stored value is compared against getLayoutPosition during the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    static {
        // Rights are checked under the "onlineStore" key when the class is first initialized.
        canDelete = AppUtils.hasUserRight("onlineStore", "can_delete");
        canEdit = AppUtils.hasUserRight("onlineStore", "can_edit");
    }
}
