/*
 * Shows material or bill photos, choosing the image source per item and exposing main-image and
 * remove-icon clicks to the adapter's child click listener.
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

public class MaterialPhotoAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {
    private Context context;
    private int placeHolder;
    private boolean removable = false;

    /**
     * isMaterial only picks which placeholder drawable is used while loading, on errors and for
     * empty entries.
     */
    public MaterialPhotoAdapter(Context context, List<ImageModel> imageModelList, boolean isMaterial) {
        super(R.layout.raw_material_photo, imageModelList);
        this.context = context;
        if (isMaterial) {
            placeHolder = R.drawable.material_place_holder;
        } else {
            placeHolder = R.drawable.bill_place_holder;
        }
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }


    @Override
    protected void convert(BaseViewHolder holder, ImageModel imageModel) {
        ImageView mainImage = (ImageView) holder.getView(R.id.img_main);

        // A name containing "http" is loaded as a remote URL; any other non-empty name is treated
        // as a local file path, and an empty name shows the placeholder itself.
        if (imageModel.getImageName().contains("http")) {
            GlideHelper.with(context)
                    .load(imageModel.getImageName())
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .centerCrop()
                    .into(mainImage);
        } else {
            if (!StringUtils.isEmpty(imageModel.getImageName())) {
                GlideHelper.with(context)
                        .load(new File(imageModel.getImageName()))
                        .error(placeHolder)
                        .centerCrop()
                        .into(mainImage);
            } else {
                GlideHelper.with(context)
                        .load(placeHolder)
                        .centerCrop()
                        .into(mainImage);


            }
        }
        // The remove icon appears only when removable is set, and its tag holds the item's adapter
        // position so the click handler can tell which item was tapped.
        holder.setGone(R.id.img_remove, removable);
        holder.addOnClickListener(R.id.img_main);
        holder.addOnClickListener(R.id.img_remove);
        holder.setTag(R.id.img_remove, Integer.valueOf(holder.getAdapterPosition()));
    }
}
