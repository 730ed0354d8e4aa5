/*
 * Binds each design row of the karigar bill. The row shows the design number with its piece name
 * and the job rate, and holds a nested vertical list that KarigarQuantityAdapter fills from the
 * design's own design list. When that list is null or empty, the nested list is hidden and gets no
 * adapter.
 */
package com.fentador.report.billingreport;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.R;
import com.fentador.model.KarigarBillingDesignModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class KarigarDesignAdapter extends BaseQuickAdapter<KarigarBillingDesignModel, BaseViewHolder> {
    private final Context context;

    public KarigarDesignAdapter(Context mContext, List<KarigarBillingDesignModel> data) {
        super(R.layout.raw_karigar_bill_child, data);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(data, "data");

        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarBillingDesignModel billModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(billModel, "billModel");

        // Example: design number D12 with piece name Sleeve shows as "D12 (Sleeve)".
        helper.setText(R.id.txt_design, billModel.getDesignNumber() + " (" + billModel.getPieceName() + ")");
        helper.setText(R.id.txt_rate, (mContext.getString(R.string.job_rate) + ":" + ' ' + billModel.getDesignJobRate()));
        RecyclerView view = (RecyclerView) helper.getView(R.id.rvDesign);
        Intrinsics.checkNotNullExpressionValue(view, "recyclerView");
        view.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the inner list moves with the outer list instead of
        // scrolling on its own.
        view.setNestedScrollingEnabled(false);
        if (billModel.getDesignList() != null && billModel.getDesignList().size() > 0) {
            view.setAdapter(new KarigarQuantityAdapter(context, billModel.getDesignList()));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
