package com.fentador.report.billingreport;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.BaseViewHolder;
import com.chad.library.a.a.c_2;
import com.fentador.R;
import com.fentador.model.KarigarBillingMaterialModel;

import h.t.c.Intrinsics;

import java.util.ArrayList;

/**
 * Row for one material. It uses the same child layout as design rows, with the material name in
 * the title.
 */
public final class KarigarMaterialAdapter extends c_2<KarigarBillingMaterialModel, BaseViewHolder> {
    private final Context context;

    public KarigarMaterialAdapter(Context mContext, ArrayList<KarigarBillingMaterialModel> data) {
        super(R.layout.raw_karigar_bill_child, data);
        Intrinsics.c(mContext, "mContext");
        Intrinsics.c(data, "data");
        this.context = mContext;
    }

    @Override
    protected void a(BaseViewHolder helper, KarigarBillingMaterialModel billModel) {
        Intrinsics.c(helper, "helper");
        Intrinsics.c(billModel, "billModel");

        helper.a(R.id.txt_design, billModel.getMaterialName());
        helper.c(R.id.rel_edt, false);
        helper.c(R.id.txt_design_view, true);
        RecyclerView view = (RecyclerView) helper.d(R.id.rvDesign);
        Intrinsics.b(view, "recyclerView");
        view.setLayoutManager(new LinearLayoutManager(context));
        // The colours under each material are shown with KarigarBillAdapter. An empty colour list
        // hides the nested list.
        ArrayList<KarigarBillingMaterialModel> arrayList = billModel.getColorList();
        Intrinsics.a(arrayList);
        if (arrayList.size() > 0) {
            ArrayList<KarigarBillingMaterialModel> colorList = billModel.getColorList();
            Intrinsics.a(colorList);
            view.setAdapter(new KarigarBillAdapter(this.context, colorList, false));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
