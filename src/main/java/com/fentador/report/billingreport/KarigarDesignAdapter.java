package com.fentador.report.billingreport;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.BaseViewHolder;
import com.chad.library.a.a.c_2;
import com.fentador.R;
import com.fentador.model.KarigarBillingDesignModel;

import h.t.c.Intrinsics;

import java.util.List;

/**
 * Row for one design: its number with the piece name, its job rate, and a nested list of its
 * quantities.
 */
public final class KarigarDesignAdapter extends c_2<KarigarBillingDesignModel, BaseViewHolder> {
    private final Context context;

    public KarigarDesignAdapter(Context mContext, List<KarigarBillingDesignModel> data) {
        super(R.layout.raw_karigar_bill_child, data);
        Intrinsics.c(mContext, "mContext");
        Intrinsics.c(data, "data");

        this.context = mContext;
    }

    @Override
    protected void a(BaseViewHolder helper, KarigarBillingDesignModel billModel) {
        Intrinsics.c(helper, "helper");
        Intrinsics.c(billModel, "billModel");

        // For example, design "D12" with piece "Shirt" shows as "D12 (Shirt)".
        helper.a(R.id.txt_design, billModel.getDesignNumber() + " (" + billModel.getPieceName() + ")");
        helper.a(R.id.txt_rate, (C.getString(R.string.job_rate) + ":" + ' ' + billModel.getDesignJobRate()));
        RecyclerView view = (RecyclerView) helper.d(R.id.rvDesign);
        Intrinsics.b(view, "recyclerView");
        view.setLayoutManager(new LinearLayoutManager(context));
        // The inner list scrolls with the outer one instead of on its own.
        view.setNestedScrollingEnabled(false);
        // A null or empty design list hides the nested list, and no adapter is set for it.
        if (billModel.getDesignList() != null && billModel.getDesignList().size() > 0) {
            view.setAdapter(new KarigarQuantityAdapter(context, billModel.getDesignList()));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
