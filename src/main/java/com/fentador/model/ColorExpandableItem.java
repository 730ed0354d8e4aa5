/*
 * Top-level expandable row for one color; through AbstractExpandableItem it holds
 * ColorQuantityModel children, and it also keeps a separate list of further color items.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentador.size.ColorWiseOrderAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorExpandableItem extends AbstractExpandableItem<ColorQuantityModel> implements MultiItemEntity, Serializable {


    private ColorsMaster colorsmaster;
    private int type = ColorWiseOrderAdapter.typeDefault;

    private ArrayList<ColorExpandableItem> dressTypeList = new ArrayList<>();

    /**
     * -1 until setIndex assigns a position.
     */
    private int index = -1;

    public ColorExpandableItem(ColorsMaster colorsmaster) {
        this.colorsmaster = colorsmaster;
    }

    @Override
    public int getItemType() {
        // Always 0, which sets these rows apart from ColorQuantityModel children, whose type is 1.
        return 0;
    }

    public ColorsMaster getColor() {
        return colorsmaster;
    }

    public ArrayList<ColorExpandableItem> getDressTypeList() {
        return dressTypeList;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public void setDressTypeList(ArrayList<ColorExpandableItem> dressTypeList) {
        this.dressTypeList = dressTypeList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLevel() {
        // Level 0 marks this as a top-level group for the adapter's expand and collapse handling.
        return 0;
    }
}
