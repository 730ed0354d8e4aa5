/*
 * Wraps either a header or a content row for a multi-type adapter from the
 * BaseRecyclerViewAdapterHelper library, which calls getItemType to pick each row's view type.
 * Callers set the type, then whichever of date, index, design and packing slip the row uses.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PackingSlipMultiItem implements MultiItemEntity {

    public static final int HEADER = 1;
    public static final int CONTENT = 2;
    private String date = "";
    private int index;
    /**
     * Starts at 0, which matches neither HEADER nor CONTENT, so an item left unset reports type 0.
     */
    private int itemType;
    private OrderDesignModel designModel;
    private PackingSlipModel slipModel;

    public String getDate() {
        return date;
    }

    public OrderDesignModel getDesignModel() {
        return designModel;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PackingSlipModel getSlipModel() {
        return slipModel;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesignModel(OrderDesignModel designModel) {
        this.designModel = designModel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSlipModel(PackingSlipModel slipModel) {
        this.slipModel = slipModel;
    }

}
