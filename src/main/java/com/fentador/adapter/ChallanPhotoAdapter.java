/*
 * Binds challan photos into image cells and reports taps on the image to the adapter's child-click
 * listener. Each ImageModel's name decides where Glide loads from: a remote URL, a local file
 * path, or the blank-state drawable when the name is empty.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.ImageModel;

import java.io.File;
import java.util.List;

public class ChallanPhotoAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {
    private Context context;

    public ChallanPhotoAdapter(Context context, List<ImageModel> data) {
        super(R.layout.raw_purchase_list_challan_photo, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel item) {
        ImageView imageView = helper.getView(R.id.img);
        // Any name containing "http" is loaded as a URL. The blank-state drawable is the
        // placeholder while it loads and the image shown if it fails.
        if (item.getImageName().contains("http")) {
            GlideHelper.with(context)
                    .load(item.getImageName())
                    .placeholder(R.drawable.ic_material_blank_state)
                    .error(R.drawable.ic_material_blank_state)
                    .centerCrop()
                    .into(imageView);
        } else if (!StringUtils.isEmpty(item.getImageName())) {
            // A non-empty name without "http" is treated as a path to a local file.
            GlideHelper.with(context)
                    .load(new File(item.getImageName()))
                    .centerCrop()
                    .into(imageView);
        } else {
            GlideHelper.with(context)
                    .load(R.drawable.ic_material_blank_state)
                    .centerCrop()
                    .into(imageView);
        }

        // Registering the click here lets the owner handle image taps through
        // OnItemChildClickListener, which receives the row position.
        helper.addOnClickListener(R.id.img);
    }

}
