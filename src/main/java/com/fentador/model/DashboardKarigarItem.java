/*
 * Presents KarigarModel entries as one dashboard section: the base class keeps the header, footer,
 * item type and span size, and this class supplies the list adapter.
 */
package com.fentador.model;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.KarigarAdapter;

import java.util.ArrayList;

public class DashboardKarigarItem extends BaseDashboardMultiItem {

    private KarigarAdapter adapter;
    private ArrayList<KarigarModel> data;

    public DashboardKarigarItem(Context context, String header, String footer, int itemType, ArrayList<KarigarModel> data, int spanSize) {
        super(header, footer, itemType, spanSize);
        this.data = data;
        // Built once here over the list passed in, so getAdapter returns this same instance on
        // every call.
        adapter = new KarigarAdapter(context, this.data, true);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
