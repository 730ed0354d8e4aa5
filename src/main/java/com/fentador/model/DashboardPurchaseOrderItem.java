/*
 * Presents PurchaseModel entries as one dashboard section: the base class keeps the header,
 * footer, item type and span size, and this class supplies a PurchaseCardAdapter over the list.
 */
package com.fentador.model;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.PurchaseCardAdapter;

import java.util.ArrayList;

public class DashboardPurchaseOrderItem extends BaseDashboardMultiItem {

    private PurchaseCardAdapter adapter;
    private ArrayList<PurchaseModel> data;

    public DashboardPurchaseOrderItem(Context context, String header, String footer, int itemType, ArrayList<PurchaseModel> data, int spanSize) {
        super(header, footer, itemType, spanSize);
        this.data = data;
        // Created once from the context and the given list; getAdapter returns this same instance
        // on every call.
        adapter = new PurchaseCardAdapter(context, this.data);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
