/*
 * Binds karigar records into dashboard rows: a name, an optional job name, a circular profile
 * photo and a nested list of material stock lines built with KarigarStockReportAdapter. A
 * selection tick is shown for the row at selectedPosition. When selection mode is on, the model's
 * own check flag decides the tick instead.
 */
package com.fentador.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.KarigarModel;
import com.fentador.report.karigarstock.KarigarStockReportAdapter;
import com.fentador.view.CircleImageView;

import java.util.List;

public class KarigarAdapter extends BaseQuickAdapter<KarigarModel, BaseViewHolder> {
    private int selectedPosition = -1;
    private Context context;
    private boolean selectionMode;

    public KarigarAdapter(Context context, List<KarigarModel> jobslipModelList, boolean setpadding) {
        super(R.layout.raw_dashboard_karigar, jobslipModelList);
        this.context = context;
        int cardWidth;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (setpadding) {
            cardWidth = displayMetrics.widthPixels * (jobslipModelList.size() > 1 ? 92 : 95) / 100;
        } else {
            cardWidth = displayMetrics.widthPixels;
        }
    }

    /**
     * Only read in convert, so the change shows on rows as they are next bound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, KarigarModel karigarModel) {
        baseViewHolder.setText(R.id.txt_karigar_name, karigarModel.getKarigarName());
        baseViewHolder.setText(R.id.txt_dress_type, karigarModel.getJobName());
        // setGone shows the view when its flag is true, so the job name line appears only when the
        // name is non-empty.
        baseViewHolder.setGone(R.id.txt_dress_type, !StringUtils.isEmpty(karigarModel.getJobName()));
        baseViewHolder.addOnClickListener(2131297362);
        CircleImageView imgKarigar = (CircleImageView) baseViewHolder.getView(R.id.img_karigar);
        // An empty photo URL loads the blank-state drawable directly; the same drawable is the
        // placeholder and error image, so a failed load looks like a missing photo.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(karigarModel.getProfilePhoto()) ? (Object) R.drawable.ic_blank_state_karigars : (Object) karigarModel.getProfilePhoto())
                .centerCrop()
                .placeholder(R.drawable.ic_blank_state_karigars)
                .error(R.drawable.ic_blank_state_karigars)
                .into(imgKarigar);
        if (selectedPosition == baseViewHolder.getLayoutPosition()) {
            baseViewHolder.setGone(R.id.img_selection, true);
        } else {
            baseViewHolder.setGone(R.id.img_selection, false);
        }
        RecyclerView rvDressType = (RecyclerView) baseViewHolder.getView(R.id.rv_dress_type);
        // A new layout manager and adapter are set on each bind because the nested list sits in a
        // recycled row and must show this karigar's materials.
        rvDressType.setLayoutManager(new LinearLayoutManager(context));
        rvDressType.setNestedScrollingEnabled(false);
        if (karigarModel.getMaterialDataModels() != null) {
            rvDressType.setAdapter(new KarigarStockReportAdapter(context, karigarModel.getMaterialDataModels(), false));
            // The numeric-id view is shown only when the material list has entries, and hidden
            // when the list is empty or null.
            baseViewHolder.setGone(2131298163, karigarModel.getMaterialDataModels().size() > 0);
        } else {
            rvDressType.setAdapter(null);
            baseViewHolder.setGone(2131298163, false);
        }
        RecyclerView rvMeter = (RecyclerView) baseViewHolder.getView(R.id.rv_meter);
        rvMeter.setVisibility(View.GONE);
        baseViewHolder.setGone(R.id.lnr_meter, false);

        // In selection mode the check flag overrides the position-based choice made above.
        if (selectionMode) {
            if (karigarModel.isCheck()) {
                baseViewHolder.setGone(R.id.img_selection, true);
            } else {
                baseViewHolder.setGone(R.id.img_selection, false);
            }
        }
    }
}
