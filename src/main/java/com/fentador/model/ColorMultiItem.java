/*
 * Flat list entry pairing a color with a quantity; itemType is HEADER or CONTENT and cannot change
 * after construction, since there are no setters.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ColorMultiItem implements MultiItemEntity {

    /**
     * Only these two values are defined, but the constructor accepts any int.
     */
    public static final int HEADER = 1;
    public static final int CONTENT = 2;

    private ColorsMaster colorsmaster;
    private int itemType;
    private double quantity;

    public ColorMultiItem(int itemType, ColorsMaster colorsmaster, double quantity) {
        this.itemType = itemType;
        this.colorsmaster = colorsmaster;
        this.quantity = quantity;
    }

    public ColorsMaster getColorsmaster() {
        return colorsmaster;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public double getQuantity() {
        return quantity;
    }
}
