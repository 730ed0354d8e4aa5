/*
 * Wraps a MaterialMaster as an expandable adapter entry whose children are MaterialModel items,
 * and keeps an oldQuantity that the caller stores alongside it. getItemType and getLevel both
 * return the constant 0.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MaterialExpandableItem
        extends AbstractExpandableItem<MaterialModel>
        implements MultiItemEntity, Serializable {
    private MaterialMaster materialMaster;

    /**
     * Never derived here; it holds whatever setOldQuantity last stored, and 0 until then.
     */
    private double oldQuantity;

    public MaterialExpandableItem(MaterialMaster materialModel) {
        this.materialMaster = materialModel;
    }


    public MaterialMaster getMaterial() {
        return materialMaster;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public void setMaterialMaster(MaterialMaster materialMaster) {
        this.materialMaster = materialMaster;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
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
