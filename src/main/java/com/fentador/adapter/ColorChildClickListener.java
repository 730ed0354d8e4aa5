/*
 * Forwards a child click from a row of the nested color list to
 * MaterialDetailAdapter.onChildClick. It passes on the color adapter, material row position, view
 * holder and color list captured when the row was bound, plus the clicked adapter, view and color
 * index.
 */
package com.fentador.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.stock.ColorStockAdapter2;

import java.util.ArrayList;

public final class ColorChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final MaterialDetailAdapter owner;
    private final ColorStockAdapter2 colorStock;
    /**
     * Bind-time index of the material row, not a live layout position.
     */
    private final int position;
    private final MaterialDetailAdapter.MaterialViewHolder holder;
    private final ArrayList colors;

    public ColorChildClickListener(MaterialDetailAdapter owner, ColorStockAdapter2 colorStock, int position, MaterialDetailAdapter.MaterialViewHolder holder, ArrayList colors) {
        this.owner = owner;
        this.colorStock = colorStock;
        this.position = position;
        this.holder = holder;
        this.colors = colors;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int index) {
        this.owner.onChildClick(this.colorStock, this.position, this.holder, this.colors, adapter, view, index);
    }
}
