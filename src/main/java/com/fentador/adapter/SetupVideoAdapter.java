/*
 * Binds setup video rows with a title, two tap targets for the child-click listener and a
 * separator under every row except the last.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class SetupVideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {


    /**
     * Holds the list passed to the constructor by reference; the separator check reads its size on
     * each bind.
     */
    private List<VideoModel> videoList = new ArrayList<>();

    public SetupVideoAdapter(Context context, List<VideoModel> data) {
        super(R.layout.raw_setup_video, data);
        this.mContext = context;
        this.videoList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        helper.setText(R.id.txt_video_title, item.getTitle());

        Logger.logErrorTrace("VideoUrl" + item.getHindiUrl() + " imageUrl " + item.getImage());

        helper.addOnClickListener(R.id.btn_watch_video);
        // For the separator below: with three videos, position 2 gives size 3 == 2 + 1, so it is
        // hidden, while positions 0 and 1 keep it.
        helper.addOnClickListener(R.id.lnr_watch_video);

        // Hide the separator line under the last item.
        helper.setGone(R.id.img_line, videoList.size() != helper.getLayoutPosition() + 1);
    }
}
