/*
 * Wraps an OrderSettleModel or a date string as one row for a multi-type adapter, and itemType
 * tells whether the row is a HEADER or a CONTENT row.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SettleOrderMultiItem implements MultiItemEntity {
    /**
     * These values differ from ReceivedReturnModel, where HEADER is 2 and CONTENT is 3, so item
     * types from the two classes are not interchangeable.
     */
    public static final int HEADER = 1, CONTENT = 2;
    /**
     * Defaults to 0, which matches neither constant, until setItemType is called.
     */
    private int itemType;
    private OrderSettleModel orderSettleModel;
    private String date = "";
    private int index;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public OrderSettleModel getOrderSettleModel() {
        return orderSettleModel;
    }

    public void setOrderSettleModel(OrderSettleModel orderSettleModel) {
        this.orderSettleModel = orderSettleModel;
    }
}
