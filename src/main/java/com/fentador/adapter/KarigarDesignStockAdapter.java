/*
 * Binds design stock rows. Each row shows a design number, a share icon, a centre-cropped design
 * image and a selection mark. It also holds a nested list of material rows rendered by
 * KarigarStockHeaderAdapter. The share flag applies to the whole adapter and redraws every row
 * when it changes, while the selection mark follows each item's check flag.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.StockDesignModel;
import com.fentador.report.karigarstock.KarigarStockHeaderAdapter;

import java.util.List;

public class KarigarDesignStockAdapter extends BaseQuickAdapter<StockDesignModel, BaseViewHolder> {
    private boolean shareHidden=false;
    public KarigarDesignStockAdapter(Context context, List<StockDesignModel> designList) {
        super(R.layout.raw_karigar_design_stock, designList);
    }
    public void setShareHidden(boolean shareHidden){
        this.shareHidden=shareHidden;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StockDesignModel item) {

        helper.setText(R.id.txt_design_no, item.getDesignNumber());
        // setVisible hides the share icon as INVISIBLE, so it keeps its space in the row.
        helper.setVisible(R.id.img_share,!shareHidden);
        ImageView imgDesign = helper.getView(R.id.img_design);

        GlideHelper.with(mContext)
                .load(StringUtils.isEmpty(item.getImageName()) ?
                        R.drawable.ic_design_catalog_default : item.getImageName())
                .placeholder(R.drawable.ic_design_catalog_default)
                .error(R.drawable.ic_design_catalog_default)
                .centerCrop()
                .into(imgDesign);

        RecyclerView rvDressType=helper.getView(R.id.rv_dress_type);
        // A new layout manager and child adapter are attached on every bind, so a recycled row
        // does not show the previous design's materials. Nested scrolling is off so the inner list
        // moves with the outer one.
        rvDressType.setLayoutManager(new LinearLayoutManager(mContext));
        rvDressType.setNestedScrollingEnabled(false);
        // Only a null material list hides the inner list; an empty non-null list still takes the
        // visible branch.
        if (item.getMaterialDataModels()!=null){
            rvDressType.setVisibility(View.VISIBLE);
            rvDressType.setAdapter(new KarigarStockHeaderAdapter(mContext,item.getMaterialDataModels()));
        } else {
            rvDressType.setVisibility(View.GONE);
        }

        if (item.isCheck()){
            // setGone shows the mark when its flag is true, so only checked designs display it.
            helper.setGone(R.id.img_selection_design,true);
        } else {
            helper.setGone(R.id.img_selection_design,false);
        }

        helper.addOnClickListener(R.id.img_design);
        helper.addOnClickListener(R.id.lnr_dtls);
        helper.addOnClickListener(R.id.img_share);
        helper.addOnClickListener(R.id.ll_customer_item);
    }
}
