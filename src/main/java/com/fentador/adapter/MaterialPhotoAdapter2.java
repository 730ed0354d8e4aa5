/*
 * Binds material photos into image cells and wires taps on each image and on its remove icon. Each
 * photo is loaded from a URL, a local file or the blank-state drawable, chosen by its name. The
 * remove icon's visibility follows showRemove, and its tag carries the row's adapter position.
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

public class MaterialPhotoAdapter2 extends BaseQuickAdapter<ImageModel, BaseViewHolder> {
    private Context context;
    /**
     * Starts false, so the remove icon is hidden unless this flag is set to true.
     */
    private boolean showRemove = false;

    public MaterialPhotoAdapter2(Context context, List<ImageModel> data) {
        super(R.layout.raw_material_photo, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel item) {
        ImageView imageView = helper.getView(R.id.img);
        // Names containing "http" load remotely, with the blank-state drawable as placeholder and
        // error image. Other non-empty names are treated as file paths.
        if (item.getImageName().contains("http")) {
            GlideHelper.with(context)
                    .load(item.getImageName())
                    .placeholder(R.drawable.ic_material_blank_state)
                    .error(R.drawable.ic_material_blank_state)
                    .centerCrop()
                    .into(imageView);
        } else if (!StringUtils.isEmpty(item.getImageName())) {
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

        // Set on every bind so recycled cells match the current flag.
        helper.setGone(R.id.img_remove, showRemove);
        helper.addOnClickListener(R.id.img);
        helper.addOnClickListener(R.id.img_remove);
        // Tagging the remove icon with the adapter position lets a click handler read from the
        // view itself which photo to remove.
        helper.setTag(R.id.img_remove, helper.getAdapterPosition());

    }

}
