package com.fentador.kotlinUtilsExtension;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.MenuModel;

import java.util.List;

public final class MenuAdapter extends c_2<MenuModel, d_2> {
    public MenuAdapter(Context context, List<? extends MenuModel> list) {
        super(R.layout.raw_options_menu, (List<MenuModel>) list);
    }

    @Override
    protected void a(d_2 baseViewHolder, MenuModel menuModel) {
        baseViewHolder.a(R.id.txt_title_menu, menuModel.getTitle());
        // A zero icon id means no icon, so no drawable is looked up.
        if (menuModel.getIcon() != 0) {
            baseViewHolder.c(R.id.imgIcon, true);
            baseViewHolder.a(R.id.imgIcon, androidx.core.content.a.c(this.C, menuModel.getIcon()));
        } else {
            baseViewHolder.c(R.id.imgIcon, false);
        }
        // The accent tint is applied on every bind, whichever branch ran.
        AppCompatImageView appCompatImageView = (AppCompatImageView) baseViewHolder.d(R.id.imgIcon);
        Context context = this.C;
        appCompatImageView.setColorFilter(androidx.core.content.a.a(context, R.color.colorAccent));
    }
}
