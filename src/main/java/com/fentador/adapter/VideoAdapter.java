package com.fentador.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.VideoModel;

import java.util.List;

public class VideoAdapter extends c_2<VideoModel, d_2> {
    public VideoAdapter(Context context, List<VideoModel> list) {
        super(R.layout.raw_training_video, list);
        // C is the field used by GlideHelper in a().
        this.C = context;
    }

    @Override
    protected void a(d_2 helper, VideoModel item) {
        helper.a(R.id.tv_tile, item.getTitle());
        // Logs the Hindi URL only; no other language URL is read here.
        Logger.log("VideoUrl = " + item.getHindiUrl() + " imageUrl " + item.getImage());
        helper.c(R.id.img_play);
        helper.c(2131298739);
        AppCompatImageView imgVideo = (AppCompatImageView) helper.d(R.id.img_video);
        String imageUrl = item.getImage();
        // getImage() must not be null. The image is loaded only when the URL contains "http";
        // otherwise imgVideo is left as it was.
        if (imageUrl.contains("http")) {
            Logger.log(" imageUrl " + item.getImage() + "  --  " + item.getTitle());
            GlideHelper.with(this.C).a_5(imageUrl).b_4().a(imgVideo);
        }
    }

}
