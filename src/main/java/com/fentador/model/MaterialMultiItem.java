/*
 * Immutable list entry that pairs a MaterialMaster with a quantity and a view type chosen by the
 * caller; the adapter reads the type through getItemType.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MaterialMultiItem implements MultiItemEntity, Serializable {
    /**
     * Fixed at construction; there is no setter, so changing the type needs a new instance.
     */
    private int itemType;
    private MaterialMaster materialMaster;
    private double quantity;

    public MaterialMultiItem(int itemType, MaterialMaster materialMaster, double quantity) {
        this.itemType = itemType;
        this.materialMaster = materialMaster;
        this.quantity = quantity;
    }

    public double getQuantity() {
        return quantity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public MaterialMaster getMaterialMaster() {
        return materialMaster;
    }
}
