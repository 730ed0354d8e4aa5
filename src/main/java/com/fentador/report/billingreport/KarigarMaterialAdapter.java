/*
 * Binds each material row of the karigar bill into the same child row layout that design rows use.
 * It shows the material name and sets two views of that layout for material rows. Each row's color
 * list feeds a nested KarigarBillAdapter with its flag set to false, and an empty color list hides
 * the nested list.
 */
package com.fentador.report.billingreport;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.R;
import com.fentador.model.KarigarBillingMaterialModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class KarigarMaterialAdapter extends BaseQuickAdapter<KarigarBillingMaterialModel, BaseViewHolder> {
    private final Context context;

    public KarigarMaterialAdapter(Context mContext, ArrayList<KarigarBillingMaterialModel> data) {
        super(R.layout.raw_karigar_bill_child, data);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(data, "data");
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarBillingMaterialModel billModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(billModel, "billModel");

        helper.setText(R.id.txt_design, billModel.getMaterialName());
        // These two calls set the visibility of views in the shared layout on every bind, so every
        // material row gets the same arrangement whatever the row held before.
        helper.setGone(R.id.rel_edt, false);
        helper.setGone(R.id.txt_design_view, true);
        RecyclerView view = (RecyclerView) helper.getView(R.id.rvDesign);
        Intrinsics.checkNotNullExpressionValue(view, "recyclerView");
        view.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<KarigarBillingMaterialModel> arrayList = billModel.getColorList();
        // The color list must not be null, because checkNotNull throws before any row is bound
        // with a missing list. Only an empty list takes the hidden branch below.
        Intrinsics.checkNotNull(arrayList);
        if (arrayList.size() > 0) {
            ArrayList<KarigarBillingMaterialModel> colorList = billModel.getColorList();
            Intrinsics.checkNotNull(colorList);
            view.setAdapter(new KarigarBillAdapter(this.context, colorList, false));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
