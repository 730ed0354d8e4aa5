/*
 * Presents OrderModel entries as one dashboard section: the base class keeps the header, footer,
 * item type and span size, and this class supplies an OrderCardAdapter over the list.
 */
package com.fentador.model;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.OrderCardAdapter;

import java.util.ArrayList;

public class DashboardOrderItem extends BaseDashboardMultiItem {

    private OrderCardAdapter adapter;
    private ArrayList<OrderModel> data;

    public DashboardOrderItem(Context context, String header, String footer, int itemType, ArrayList<OrderModel> data, int spanSize) {
        super(header, footer, itemType, spanSize);
        this.data = data;
        // Created once from the context and the given list; getAdapter returns this same instance
        // on every call.
        adapter = new OrderCardAdapter(context, this.data);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
