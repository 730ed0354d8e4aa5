// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.IExpandable).
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item that can show its sub items below itself in the list. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting level: 0 for a top-level item. */
    int getLevel();
}
