/*
 * Lists job-slip designs with name, optional piece label, image and a single-choice check. The row
 * whose layout position equals selectedPosition is checked, and setSelectedPosition rebinds every
 * row so the previous choice is cleared. Clicks on the design name, check button, selection icon
 * and row container are reported through the base adapter's child-click listener.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class JobslipCostingSelectionAdapter extends BaseQuickAdapter<DesignInfoModel, BaseViewHolder> {

    /**
     * -1 means no design is checked.
     */
    private int selectedPosition = -1;


    public JobslipCostingSelectionAdapter(Context mContext, List<DesignInfoModel> data) {
        super(R.layout.raw_jobslip_costing_selection, data);
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignInfoModel orderDesignModel) {

        helper.setText(R.id.txt_design_no, orderDesignModel.getDesignName());
        // Shown only when the design has a piece name, otherwise removed from the layout.
        helper.setGone(R.id.txt_piece_name, !StringUtils.isEmpty(orderDesignModel.getPieceName()));
        // The text is two spans joined together: a "Piece: " label in the label color and the
        // piece name in the accent color, both in the same asset typeface.
        helper.setText(R.id.txt_piece_name,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.piece) + ": ", R.color.label_text_color,
                                new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)))),
                        AppUtils.buildColoredSpan(mContext, "" + orderDesignModel.getPieceName(), R.color.colorAccent_opacity_87,
                                new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular))))
                ));
        helper.addOnClickListener(R.id.txt_design_no);
        helper.addOnClickListener(R.id.btn_selection);
        helper.addOnClickListener(R.id.img_selction);
        helper.addOnClickListener(R.id.lnr_select_design);
        // btn_selection receives helper.getLayoutPosition(), the same value compared with selectedPosition on the
        // next line.
        helper.setTag(R.id.btn_selection, Integer.valueOf(helper.getLayoutPosition()));
        helper.setChecked(R.id.btn_selection, selectedPosition == helper.getLayoutPosition());

        ImageView design_catalog_imv = (ImageView) helper.getView(R.id.imv_direction);
        // Loads through AppUtils, with the default catalog drawable given for a missing image.
        AppUtils.loadImage(mContext, orderDesignModel.getImageName(), design_catalog_imv, R.drawable.ic_design_catalog_default);

    }


}
