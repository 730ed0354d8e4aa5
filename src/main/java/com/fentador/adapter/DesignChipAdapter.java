/*
 * Renders each selected DesignModel as a chip with its design name, a round thumbnail and a tinted
 * remove icon, using the context stored at construction for colors and image loading.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.view.CircleImageView;

import java.util.List;

public class DesignChipAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {

    private Context context;

    public DesignChipAdapter(Context context, List<DesignModel> data) {
        super(R.layout.kariger_selected_chip, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, DesignModel designModel) {
        helper.setText(R.id.txt_organaization_name, designModel.getDesignName());

        CircleImageView img_kariger = helper.getView(R.id.img_kariger);
        AppCompatImageView img_close = helper.getView(R.id.img_remove);
        // The remove icon is tinted on every bind; SRC_ATOP keeps the icon's shape and replaces
        // its color.
        img_close.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent_opacity_54), android.graphics.PorterDuff.Mode.SRC_ATOP);
        img_kariger.setVisibility(View.VISIBLE);

        // An empty image URL loads the default catalog drawable directly, so a missing URL shows
        // the same image as the placeholder and error cases. The Object casts let both branches of
        // the conditional use one load call.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(designModel.getImgUrl()) ? (Object) R.drawable.ic_design_catalog_default : (Object) designModel.getImgUrl())
                .centerCrop()
                .placeholder(R.drawable.ic_design_catalog_default)
                .error(R.drawable.ic_design_catalog_default)
                .into(img_kariger);
    }
}
