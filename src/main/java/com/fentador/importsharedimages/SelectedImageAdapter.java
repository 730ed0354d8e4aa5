/*
 * Binds image models into draggable card rows and loads each image through AppUtils with a
 * placeholder. A checked image gets a tinted card and a selection icon. Detail mode is fixed at
 * construction; it enlarges the images and shows the design name. The selection look can be
 * switched off at runtime through a flag that convert reads on every bind.
 */
package com.fentador.importsharedimages;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ImageModel;
import com.fentador.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SelectedImageAdapter extends com.chad.library.adapter.base.BaseItemDraggableAdapter<ImageModel, BaseViewHolder> {
    /**
     * When true, checked items are drawn like unchecked ones. Setting it does not rebind, so rows
     * change only after the adapter is notified.
     */
    private boolean selectionHidden;
    private boolean detailMode;

    /**
     * The context argument is only null-checked; convert uses the base adapter's inherited
     * mContext instead.
     */
    public SelectedImageAdapter(Context mContext, List<? extends ImageModel> data, boolean detailMode) {
        super(R.layout.raw_selected_image, (List<ImageModel>) data);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(data, "data");
        this.detailMode = detailMode;
    }

    public final void setSelectionHidden(boolean flag) {
        this.selectionHidden = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel imageModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(imageModel, "imageModel");
        CardView cardView = helper.getView(R.id.cardview);
        if (detailMode) {
            AppCompatImageView designImage = helper.getView(R.id.img_design);
            AppCompatImageView imageView = helper.getView(R.id.image_view);
            AppCompatImageView selectionImage = helper.getView(R.id.img_selection);
            // One LayoutParams object, taken from the design image, is given to all three image
            // views, so all three get the 139 dp height.
            ViewGroup.LayoutParams params = designImage.getLayoutParams();
            params.height = (int) StringUtils.dpToPx(mContext, 139.0f);
            designImage.setLayoutParams(params);
            imageView.setLayoutParams(params);
            selectionImage.setLayoutParams(params);
            helper.setVisible(R.id.lnr_detail, true);
            helper.setText(R.id.design, imageModel.getDesignName());
        } else {
            // Outside detail mode the detail block is removed from layout, not just hidden.
            helper.setGone(R.id.lnr_detail, false);
        }
        // A null check flag throws here. Only a true flag with selectionHidden false shows the
        // icon and the secondary colour.
        Boolean booleanValue = imageModel.getCheck();
        Intrinsics.checkNotNullExpressionValue(booleanValue, "imageModel.check");
        if (booleanValue && !this.selectionHidden) {
            helper.setGone(R.id.img_selection, true);
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.secondary_color));
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            helper.setGone(R.id.img_selection, false);
        }
        AppCompatImageView designImage = helper.getView(R.id.img_design);
        String imageName = imageModel.getImageName();
        // An empty image name is replaced by "http", so loadImage always receives a non-empty
        // string along with the design_new placeholder.
        if (StringUtils.isEmpty(imageName))
            imageName = "http";
        AppUtils.loadImage(mContext, imageName, designImage, R.drawable.design_new);
    }
}
