package com.fentador.designCatalog;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.BaseViewHolder;
import com.chad.library.a.a.b;
import com.chad.library.a.a.g.c_2;

import java.util.List;

/**
 * Subclasses fill their items in initItems. It runs from this constructor, before any subclass
 * field initialisers have run.
 */
public abstract class PinnedSectionAdapter<T extends c_2> extends b {

    public PinnedSectionAdapter(List data) {
        super(data);

        initItems();
    }

    protected abstract void initItems();

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        com.oushangfeng.pinnedsectionitemdecoration.d.b.a(recyclerView, this, 1);
    }


    @Override
    public void b(RecyclerView.ViewHolder holder) {
        // Routes b(...) through a_5, so both paths make the pinned-section call below.
        a_5((BaseViewHolder) holder);
    }

    @Override
    public void a_5(BaseViewHolder helper) {

        super.a_5(helper);

        com.oushangfeng.pinnedsectionitemdecoration.d.b.a(helper, this, 1);
    }
}
