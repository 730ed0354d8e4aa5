/*
 * Top-level entry of an expandable menu list. It extends the adapter library's
 * AbstractExpandableItem with MenuModel children, reports level 0, and carries its own view type,
 * title, icon, id and new/edit flags.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MenuExpandModel extends AbstractExpandableItem<MenuModel> implements MultiItemEntity {

    private int itemType;
    private boolean isParent;
    private String title;
    private int icon;
    private int id;
    private boolean isNew;
    private boolean isEdit;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getLevel() {
        // Fixed at 0, which marks every instance as the outermost level; its MenuModel children
        // live in the inherited sub-item list.
        return 0;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Shares the icon field with getIcon/setIcon, so setting an inactive icon replaces the active
     * one and both getters return the same value.
     */
    public int getInActiveIcon() {
        return icon;
    }

    public void setInActiveIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MenuExpandModel() {
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
