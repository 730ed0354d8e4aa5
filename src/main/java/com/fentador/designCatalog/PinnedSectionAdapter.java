/*
 * Base for multi-type adapters in which items of view type 1 take the full span in grid or
 * staggered layouts. The span is applied when the adapter attaches to a RecyclerView and again
 * whenever a holder attaches to the window.
 */
package com.fentador.designCatalog;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import java.util.List;

public abstract class PinnedSectionAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public PinnedSectionAdapter(List<T> data) {
        super(data);

        // initItems runs inside the constructor, before a subclass's own field initialisers, so an
        // implementation may rely only on the data and the base class.
        initItems();
    }

    protected abstract void initItems();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder helper) {

        super.onViewAttachedToWindow(helper);

        FullSpanUtil.onViewAttachedToWindow(helper, this, 1);
    }
}
