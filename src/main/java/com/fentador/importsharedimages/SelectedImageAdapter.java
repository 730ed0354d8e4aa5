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

/**
 * mContext is not stored, and detailMode is fixed for the adapter's lifetime because only the
 * constructor sets it.
 */
public final class SelectedImageAdapter extends com.chad.library.a.a.a<ImageModel, BaseViewHolder> {
    private boolean selectionHidden;
    private boolean detailMode;

    public SelectedImageAdapter(Context mContext, List<? extends ImageModel> data, boolean detailMode) {
        super(R.layout.raw_selected_image, (List<ImageModel>) data);
        Intrinsics.c(mContext, "mContext");
        Intrinsics.c(data, "data");
        this.detailMode = detailMode;
    }

    /**
     * Only stores the flag, so it takes effect on the next bind.
     */
    public final void setSelectionHidden(boolean flag) {
        this.selectionHidden = flag;
    }

    @Override
    protected void a(BaseViewHolder helper, ImageModel imageModel) {
        Intrinsics.c(helper, "helper");
        Intrinsics.c(imageModel, "imageModel");
        CardView cardView = helper.d(R.id.cardview);
        if (detailMode) {
            AppCompatImageView designImage = helper.d(R.id.img_design);
            AppCompatImageView imageView = helper.d(R.id.image_view);
            AppCompatImageView selectionImage = helper.d(R.id.img_selection);
            // One LayoutParams object, with its height set to 139 dp through StringUtils.dpToPx,
            // is shared by all three image views.
            ViewGroup.LayoutParams params = designImage.getLayoutParams();
            params.height = (int) StringUtils.dpToPx(C, 139.0f);
            designImage.setLayoutParams(params);
            imageView.setLayoutParams(params);
            selectionImage.setLayoutParams(params);
            helper.d(R.id.lnr_detail, true);
            helper.a(R.id.design, imageModel.getDesignName());
        } else {
            helper.c(R.id.lnr_detail, false);
        }
        Boolean booleanValue = imageModel.getCheck();
        Intrinsics.b(booleanValue, "imageModel.check");
        // A checked row gets true for img_selection and secondary_color only while selection is
        // not hidden. A null check flag throws when unboxed here.
        if (booleanValue && !this.selectionHidden) {
            helper.c(R.id.img_selection, true);
            cardView.setCardBackgroundColor(ContextCompat.getColor(C, R.color.secondary_color));
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(C, R.color.white));
            helper.c(R.id.img_selection, false);
        }
        AppCompatImageView designImage = helper.d(R.id.img_design);
        String imageName = imageModel.getImageName();
        // An image name that StringUtils.isEmpty reports as empty becomes "http" before loading.
        if (StringUtils.isEmpty(imageName))
            imageName = "http";
        AppUtils.loadImage(C, imageName, designImage, R.drawable.design_new);
    }
}
