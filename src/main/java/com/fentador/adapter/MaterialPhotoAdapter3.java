/*
 * Shows material photos in a list. Each ImageModel name is loaded as a remote URL when it contains
 * "http", as a local file when it is otherwise non-empty, and as the blank-state drawable when it
 * is empty. Each row also carries a remove icon whose visibility follows removeMode, and both the
 * photo and the remove icon report child clicks.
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

public class MaterialPhotoAdapter3 extends BaseQuickAdapter<ImageModel, BaseViewHolder> {

    private Context context;
    private boolean removeMode = false;

    public MaterialPhotoAdapter3(Context context, List<ImageModel> contactList) {
        super(R.layout.raw_material_photo, contactList);
        this.context = context;
    }

    public void setRemoveMode(boolean removeMode) {

    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel workImageModel) {

        ImageView imageView = (ImageView) helper.getView(R.id.img_captured_photo);

        // "http" is matched anywhere in the name, not only as a prefix, so any name containing it
        // is loaded as a URL.
        if (workImageModel.getImageName().contains("http")) {
            GlideHelper.with(context)
                    .load(workImageModel.getImageName())
                    .placeholder(R.drawable.ic_material_blank_state)
                    .error(R.drawable.ic_material_blank_state)
                    .centerCrop()
                    .into(imageView);
        } else if (!StringUtils.isEmpty(workImageModel.getImageName())) {
            // Local files get no placeholder or error drawable, unlike remote URLs.
            GlideHelper.with(context)
                    .load(new File(workImageModel.getImageName()))
                    .centerCrop()
                    .into(imageView);
        } else {
            GlideHelper.with(context)
                    .load(R.drawable.ic_material_blank_state)
                    .centerCrop()
                    .into(imageView);
        }

        // setGone shows the remove icon only while removeMode is true.
        helper.setGone(R.id.img_remove, removeMode);
        helper.addOnClickListener(R.id.img_captured_photo);
        helper.addOnClickListener(R.id.img_remove);
        // img_remove receives helper.getAdapterPosition(), not the helper.getLayoutPosition() that the selection adapters here
        // compare with selectedPosition.
        helper.setTag(R.id.img_remove, Integer.valueOf(helper.getAdapterPosition()));

    }
}
