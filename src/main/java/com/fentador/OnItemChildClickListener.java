/*
 * Two child-view callbacks: a click with a position and view, and a long click with adapter, view
 * and two positions.
 */
package com.fentador;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(int adapterPosition, View adapterChildPosition);

    void onItemChildLongClick(BaseQuickAdapter adapterPosition, View adapterChildPosition, int groupPositions, int childPosition);

}
