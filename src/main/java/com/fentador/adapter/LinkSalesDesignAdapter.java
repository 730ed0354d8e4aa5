/*
 * Lists order designs with a design number, an image and a checkbox drawn from each design's own
 * check flag, so any number of rows can be checked. Taps on the number, the checkbox and the row
 * container go to the base adapter's child-click listener, where the caller handles them.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.OrderDesignModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class LinkSalesDesignAdapter extends BaseQuickAdapter<OrderDesignModel, BaseViewHolder> {

    public LinkSalesDesignAdapter(Context mContext, List<? extends OrderDesignModel> data) {
        super(R.layout.raw_link_sales_design_selection, (List<OrderDesignModel>) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDesignModel orderDesignModel) {
        helper.setText(R.id.txt_design_no, orderDesignModel.getDesignNumber());
        helper.addOnClickListener(R.id.txt_design_no);
        helper.addOnClickListener(R.id.img_selction);
        helper.addOnClickListener(R.id.lnr_select_design);
        // The checkbox image is chosen at bind time, so a caller that toggles isCheck must notify
        // the adapter for the change to show.
        if (orderDesignModel.isCheck())
            helper.setImageResource(R.id.img_selction, R.drawable.ic_checkbox_active);
        else
            helper.setImageResource(R.id.img_selction, R.drawable.ic_checkbox);
        ImageView design_catalog_imv = (ImageView) helper.getView(R.id.imv_direction);
        AppUtils.loadImage(mContext, orderDesignModel.getImgUrl(), design_catalog_imv, R.drawable.ic_design_catalog_default);
    }
}
