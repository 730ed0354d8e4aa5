/*
 * Abstract base for a titled section in a multi-type list. It supplies the item type that a
 * multi-item adapter uses to choose the section's layout, the grid span count and the title. Each
 * subclass builds the adapter for its own content through buildAdapter, and setTotalCount can be
 * called at any time before the section is shown.
 */
package com.fentador.connection;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConnectionSection implements MultiItemEntity {
    private String title;
    private int itemType;
    private int spanCount;

    static {
        new Companion(null);
    }

    public ConnectionSection(String title, String actionUrl, int spanCount, int itemType) {
        this.title = title;
        this.itemType = itemType;
        this.spanCount = spanCount;
    }

    /**
     * The nested adapter that renders this section's items; the item and holder types are left to
     * each subclass.
     */
    public abstract BaseQuickAdapter<?, ?> buildAdapter();

    /** The section's item count shown beside its title (YourStoreGridAdapter / YourStoreLinearAdapter); 0 shows none. */
    private double totalCount;

    public double getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns the type passed to the constructor, which the multi-item adapter reads to pick this
     * section's row layout.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
