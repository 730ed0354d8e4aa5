/*
 * Shows each design number with its catalog image, loaded through GlideHelper, in one of two row
 * layouts chosen at construction. Delete clicks go to the adapter's child-click listener.
 */
package com.fentador.stock;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.DesignModel;

import java.util.List;

public class DesignCatalogAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {

    private Context context;

    public DesignCatalogAdapter(Context mContext, final List<DesignModel> list, boolean isSelect) {
        // When isSelect is true the selection report row is used; when it is false, the
        // selected-design row is used.
        super(isSelect ? R.layout.raw_select_design_report : R.layout.raw_selected_design, list);
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, DesignModel designModel) {
        holder.setText(R.id.txt_design_no, designModel.getDesignNumber());
        AppCompatImageView Img_design = (AppCompatImageView) holder.getView(R.id.img_design);
        // An empty image URL loads the default drawable id instead. Both branches are cast to
        // Object so the ternary has a single type for load. The same default drawable serves as
        // placeholder and as error image.
        GlideHelper.with(context).load(StringUtils.isEmpty(designModel.getImgUrl()) ? (Object) Integer.valueOf(R.drawable.ic_design_catalog_default) : (Object) designModel.getImgUrl())
                .centerCrop().placeholder(R.drawable.ic_design_catalog_default).error(R.drawable.ic_design_catalog_default).into(Img_design);
        holder.addOnClickListener(R.id.img_delete);
    }

}
