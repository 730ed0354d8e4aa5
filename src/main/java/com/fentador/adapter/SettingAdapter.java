/*
 * Shows settings entries as rows with a title and an icon, tinting each icon with the accent
 * colour.
 */
package com.fentador.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.SettingModel;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {
    private Context context;

    public SettingAdapter(Context context, List<SettingModel> data) {
        super(R.layout.raw_setting, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setImageResource(R.id.img_setting, item.getIcon());
        // The icon view is made visible on every bind. SRC_ATOP then replaces the drawable's
        // colours with the accent colour while keeping its transparency.
        helper.setGone(R.id.img_setting, true);
        AppCompatImageView imageView = helper.getView(R.id.img_setting);
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

}
