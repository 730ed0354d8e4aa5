/*
 * Fills an options menu list from MenuModel items: each row shows the item's title and, when the
 * item has one, its icon, tinted with the app's accent colour.
 */
package com.fentador.kotlinUtilsExtension;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MenuModel;

import java.util.List;

public final class MenuAdapter extends BaseQuickAdapter<MenuModel, BaseViewHolder> {
    public MenuAdapter(Context context, List<? extends MenuModel> list) {
        super(R.layout.raw_options_menu, (List<MenuModel>) list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MenuModel menuModel) {
        baseViewHolder.setText(R.id.txt_title_menu, menuModel.getTitle());
        // An icon id of 0 means there is no drawable, and the icon view is then GONE; any other id
        // is loaded as a drawable resource through ContextCompat.
        if (menuModel.getIcon() != 0) {
            baseViewHolder.setGone(R.id.imgIcon, true);
            baseViewHolder.setImageDrawable(R.id.imgIcon, ContextCompat.getDrawable(this.mContext, menuModel.getIcon()));
        } else {
            baseViewHolder.setGone(R.id.imgIcon, false);
        }
        // The accent tint is applied on every bind, including rows whose icon is hidden.
        AppCompatImageView appCompatImageView = (AppCompatImageView) baseViewHolder.getView(R.id.imgIcon);
        Context context = this.mContext;
        appCompatImageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
    }
}
