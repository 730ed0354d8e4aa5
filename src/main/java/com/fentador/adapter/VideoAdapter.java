package com.fentador.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.VideoModel;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {
    public VideoAdapter(Context context, List<VideoModel> list) {
        super(R.layout.raw_training_video, list);
        // mContext is the field used by GlideHelper in convert().
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        helper.setText(R.id.tv_tile, item.getTitle());
        // Logs the Hindi URL only; no other language URL is read here.
        Logger.log("VideoUrl = " + item.getHindiUrl() + " imageUrl " + item.getImage());
        helper.addOnClickListener(R.id.img_play);
        helper.addOnClickListener(2131298739);
        AppCompatImageView imgVideo = (AppCompatImageView) helper.getView(R.id.img_video);
        String imageUrl = item.getImage();
        // getImage() must not be null. The image is loaded only when the URL contains "http";
        // otherwise imgVideo is cleared.
        if (imageUrl.contains("http")) {
            Logger.log(" imageUrl " + item.getImage() + "  --  " + item.getTitle());
            GlideHelper.with(this.mContext).load(imageUrl).centerCrop().into(imgVideo);
        } else {
            // A load still pending from the row this view showed before is cancelled too.
            GlideHelper.with(this.mContext).clear(imgVideo);
            imgVideo.setImageDrawable(null);
        }
    }

}
