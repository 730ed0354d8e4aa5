/*
 * Binds each stock design entry to a row: the material and design names go into two text views,
 * the image loads through Glide, and a nested vertical list shows the entry's material entries. An
 * empty image name loads the placeholder drawable instead of a URL. The nested list section is
 * hidden when the material list is null or empty. Clicks on the image, the details block and the
 * meter text are registered as child clicks for the adapter's owner.
 */
package com.fentador.report.karigarstock;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.StockDesignModel;

import java.util.List;

public class StockDesignAdapter extends BaseQuickAdapter<StockDesignModel, BaseViewHolder> {

    public StockDesignAdapter(Context context, List<StockDesignModel> data) {
        super(R.layout.raw_stock_design, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StockDesignModel model) {
        holder.setText(R.id.txt_design_no, model.getMaterialName());
        holder.setText(R.id.txt_desc, model.getDesignName());
        ImageView imgDesign = (ImageView) holder.getView(R.id.img_design);
        // With an empty image name the placeholder resource itself is the load target, so the same
        // drawable shows whether the name is missing, still loading or failed.
        GlideHelper.with(mContext)
                .load(StringUtils.isEmpty(model.getImageName()) ? R.drawable.material_place_holder : model.getImageName())
                .placeholder(R.drawable.material_place_holder)
                .error(R.drawable.material_place_holder)
                .centerCrop().into(imgDesign);

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_meter);
        // A new layout manager is set on every bind, before deciding whether the nested list is
        // shown.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (model.getMaterialList() != null && model.getMaterialList().size() > 0) {
            holder.setVisible(R.id.lnr_meter, true);
            recyclerView.setAdapter(new MaterialInfoAdapter(mContext, model.getMaterialList()));
        } else {
            holder.setVisible(R.id.lnr_meter, false);
        }
        // These register child-click targets, so taps arrive through the adapter's item-child
        // click listener rather than its item click listener.
        holder.addOnClickListener(R.id.img_design);
        holder.addOnClickListener(R.id.lnr_dtls);
        holder.addOnClickListener(R.id.txt_meter);
    }
}
