// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity),
// which is not served from Maven Central (only the 3.x API is); written with the members this tree calls.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its type picks the row layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
