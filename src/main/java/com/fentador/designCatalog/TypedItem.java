/*
 * Wraps a value of any type with a title and a fixed item type, so one multi-type list adapter can
 * choose a layout for each entry.
 */
package com.fentador.designCatalog;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TypedItem<T> implements MultiItemEntity {
    private T data;
    private String title;
    /**
     * The item type is final; the adapter's layout choice for an entry cannot change after
     * construction.
     */
    private final int itemType;

    public TypedItem(T data, int itemType, String title) {
        this.data = data;
        this.itemType = itemType;
        this.title = title;
    }

    public T getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
