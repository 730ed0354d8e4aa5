/*
 * Binds intro video cards: a title, two tap targets reported through the child-click listener, and
 * a background image loaded from each item's image value.
 */
package com.fentador.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.VideoModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class IntroVideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public IntroVideoAdapter(Context context, List<VideoModel> data) {
        super(R.layout.raw_intro_video, data);
        // Stores the context in BaseQuickAdapter's inherited mContext, which convert passes to
        // AppUtils.loadImage.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        helper.setText(R.id.txt_video_title, item.getTitle());

        helper.addOnClickListener(R.id.btn_watch_video);
        helper.addOnClickListener(R.id.lnr_intro_video);

        AppCompatImageView imgBg = (AppCompatImageView) helper.getView(R.id.img_bg);
        // R.drawable.header_bg is passed to AppUtils.loadImage together with the item's image
        // value.
        AppUtils.loadImage(mContext, item.getImage(), imgBg, R.drawable.header_bg);
    }
}
