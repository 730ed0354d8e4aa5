/*
 * Binds connections into raw_connection rows, each showing a shop image with its own default
 * picture, a display name, an optional city and a label.
 */
package com.fentador.connection;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ConnectionModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class ConnectionAdapter extends BaseQuickAdapter<ConnectionModel, BaseViewHolder> {
    public ConnectionAdapter(Context context, List<ConnectionModel> list) {
        super(R.layout.raw_connection, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConnectionModel connectionModel) {
        AppUtils.loadImage(mContext, connectionModel.getImgUrl(), (ImageView) baseViewHolder.getView(R.id.imgShop), connectionModel.getDefaultPic());
        baseViewHolder.setText(R.id.txt_design_name, connectionModel.getDisplayName());
        // The city line is VISIBLE only for a non-empty city name and GONE otherwise, so an empty
        // city leaves no blank gap; the text is set in both cases.
        baseViewHolder.setGone(R.id.txtCityName, !StringUtils.isEmpty(connectionModel.getCityName()));
        baseViewHolder.setText(R.id.txtCityName, connectionModel.getCityName());
        baseViewHolder.setText(R.id.txt_work_type, connectionModel.getLabel());
    }
}
