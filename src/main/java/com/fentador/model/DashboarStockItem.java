/*
 * Dashboard section for StockModel items. The constructor hands title, subtitle, type and span to
 * BaseDashboardMultiItem and gives the list to one StockAdapter, with no Context needed.
 * getAdapter returns that adapter on every call.
 */
package com.fentador.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.StockAdapter;

import java.util.ArrayList;

public class DashboarStockItem extends BaseDashboardMultiItem {

    private StockAdapter adapter;
    private ArrayList<StockModel> data;

    public DashboarStockItem(String title, String subTitle, int type, ArrayList<StockModel> data, int span) {
        super(title, subTitle, type, span);
        this.data = data;
        this.adapter = new StockAdapter(this.data);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
