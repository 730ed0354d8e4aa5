/*
 * Abstract entry for a dashboard multi-type list: getItemType returns the itemType fixed at
 * construction, which a BaseQuickAdapter multi-item list uses to choose the row layout, and each
 * subclass supplies the adapter for its section through getAdapter.
 */
package com.fentador.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseDashboardMultiItem implements MultiItemEntity {

    /**
     * The six section types; neither constructor checks that itemType is one of them.
     */
    public static final int JOB_SLIP_ITEM_TYPE = 1;
    public static final int ORDER_ITEM_TYPE = 2;
    public static final int PURCHASE_ORDER_ITEM_TYPE = 3;
    public static final int DESIGN_ITEM_TYPE = 4;
    public static final int KARIGAR_ITEM_TYPE = 5;
    public static final int STOCK_ITEM_TYPE = 6;

    private String title;
    private String description;
    private int itemType;
    private int count;

    /**
     * Sets only the type; title and description stay null and count stays 0 until setCount is
     * called.
     */
    public BaseDashboardMultiItem(int defaultItem) {
        this.itemType = defaultItem;

    }

    public BaseDashboardMultiItem(String title, String description, int count, int itemType) {
        this.title = title;
        this.description = description;
        this.itemType = itemType;
        this.count = count;
    }


    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public abstract BaseQuickAdapter getAdapter();
}
