/*
 * Wraps one SizeModel, with a selection flag, as an expandable list entry whose children are
 * SizeModel items. getItemType and getLevel both return 0 for every node, so all nodes share one
 * view type at the top level. The no-argument constructor leaves sizeModel null.
 */
package com.fentador.size;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentador.model.SizeModel;

import java.io.Serializable;

public class SizeNode extends AbstractExpandableItem<SizeModel>
        implements MultiItemEntity, Serializable {
    private SizeModel sizeModel;
    private boolean selected;

    public SizeNode() {
    }

    public SizeModel getSizeModel() {
        return sizeModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public SizeNode(SizeModel sizeModel) {
        this.sizeModel = sizeModel;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndentLevel(int indentLevel) {
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
