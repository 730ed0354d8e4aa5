/*
 * Child row of MenuExpandModel with a view type set by the caller, plus title, description, icon,
 * id and last/new/edit flags. It has no children of its own and no logic beyond its accessors.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MenuModel implements MultiItemEntity {



    private int itemType;
    private String title;
    private String description;
    private int icon;
    /**
     * Changed only through setLast; the class does not work it out from the row's position.
     */
    private boolean isLast;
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

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) { this.icon = icon; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLast() { return isLast; }

    public void setLast(boolean last) { isLast = last; }

    public boolean isNew() { return isNew; }

    public void setNew(boolean aNew) { isNew = aNew; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public boolean isEdit() { return isEdit; }

    public void setEdit(boolean edit) { isEdit = edit; }
}
