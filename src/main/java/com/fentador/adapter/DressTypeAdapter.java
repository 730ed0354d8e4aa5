/*
 * Renders material data in two modes chosen by the pieceLevel flag. In header mode each row shows
 * a unit name and a horizontal nested list, built from a second DressTypeAdapter in piece mode
 * over that row's child models. In piece mode each row shows a piece name with its order quantity,
 * with a divider between pieces. DesignAdapter uses header mode, so one design card holds headers
 * that each hold pieces.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class DressTypeAdapter extends BaseQuickAdapter<MaterialDataModel, BaseViewHolder> {

    private TypefaceSpan semiBoldSpan, regularSpan;
    private boolean isPieceLevel;
    private List<MaterialDataModel> materialList;
    private Context context;

    public DressTypeAdapter(Context context, List<MaterialDataModel> materialDataList, boolean pieceLevel) {
        // The flag also picks the row layout, so it must match the views convert touches in that
        // mode.
        super(pieceLevel ? R.layout.raw_dress_type_data : R.layout.raw_itemwise_dress_type_header, materialDataList);
        // Kept for the last-row check in piece mode, which compares the layout position with this
        // list's size.
        this.materialList = materialDataList;
        this.context = context;
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        this.semiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));

        this.isPieceLevel = pieceLevel;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialDataModel materialDataModel) {
        if (!this.isPieceLevel) {
            RecyclerView rvDressType = helper.getView(R.id.rv_dress_type);

            helper.setGone(R.id.txt_pcs_details, true);
            helper.setGone(R.id.img_line_pcs, false);


            rvDressType.setVisibility(View.VISIBLE);
            helper.setText(R.id.txt_pcs_details, materialDataModel.getUnitName() + ": ");

            rvDressType.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));

            // If a header has no child list, the adapter is left unchanged, so a recycled row
            // keeps the pieces it showed for an earlier header.
            if (materialDataModel.getMaterialDataModels() != null)
                rvDressType.setAdapter(new DressTypeAdapter(this.context, materialDataModel.getMaterialDataModels(),true));

        } else {

            // img_line gets false only when helper.getLayoutPosition() equals the last index of materialList, for
            // example 2 in a three-piece list.
            if (helper.getLayoutPosition() != (materialList.size() - 1))
                helper.setGone(R.id.img_line, true);
            else
                helper.setGone(R.id.img_line, false);

            helper.setGone(R.id.txt_top, true);

            // The quantity is shown to two decimals in colorAccent after the name in
            // colorAccent_opacity_74. A quantity of exactly 0 uses the regular span, and any other
            // value uses the semi-bold one.
            helper.setText(R.id.txt_top, TextUtils.concat(AppUtils.buildColoredSpan(context, materialDataModel.getPieceName() + ": ", R.color.colorAccent_opacity_74, regularSpan), AppUtils.buildColoredSpan(context, AppUtils.formatDecimalTwo(materialDataModel.getOrderQuantity()), R.color.colorAccent, materialDataModel.getOrderQuantity() == 0 ? regularSpan : semiBoldSpan)));

        }
    }


}
