/*
 * Shows recipe steps as rows labelled Step-N, each holding a nested RecyclerView of its materials
 * through a MaterialAdapter created at bind time. A touch listener, attached once per step holder,
 * catches clicks on a material row's btn_remove. The first material row appends an empty
 * RecipeMaterialModel, and any other row removes itself. Both the nested adapter and this adapter
 * are then refreshed, so the step rebinds with a new MaterialAdapter over the changed list.
 */
package com.fentador.designCatalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fentador.R;
import com.fentador.model.RecipeMaterialModel;
import com.fentador.model.RecipeModel;

import java.util.ArrayList;
import java.util.List;

public class DesignStepAdapter extends BaseQuickAdapter<RecipeModel, BaseViewHolder> {

    private Context context;

    public DesignStepAdapter(Context context, List<RecipeModel> data) {
        super(R.layout.raw_design_step, data);

        this.context = context;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);

        // The listener is added when the holder is created, not in convert, so rebinding a
        // recycled holder does not stack duplicate listeners on the nested list.
        RecyclerView recyclerView = holder.getView(R.id.rv_material);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // The step is looked up from the holder's layout position at click time rather
                // than captured at creation, because the holder may have been rebound to another
                // step since.
                RecipeModel object = (RecipeModel) DesignStepAdapter.this.getData().get(holder.getLayoutPosition());
                ArrayList<RecipeMaterialModel> mList = object.getArrayList();
                MaterialAdapter itemAdapter = (MaterialAdapter) recyclerView.getAdapter();

                if (view.getId() == R.id.btn_remove) {
                    // the first material row adds a new row, the others remove themselves
                    if (position == 0) {
                        // Example: a step whose materials are [A] becomes [A, new], and after the
                        // rebind Material-2 shows the delete icon.
                        mList.add(new RecipeMaterialModel());
                        if (itemAdapter != null) {
                            itemAdapter.notifyDataSetChanged();
                        }
                        object.setArrayList(mList);

                        DesignStepAdapter.this.notifyDataSetChanged();

                    } else {
                        // position is the nested material row index, so clicking the button on
                        // Material-3 removes index 2.
                        mList.remove(position);
                        if (itemAdapter != null) {
                            itemAdapter.notifyItemRemoved(position);
                            itemAdapter.notifyDataSetChanged();
                        }
                        object.setArrayList(mList);
                        DesignStepAdapter.this.notifyDataSetChanged();
                    }
                }


            }
        });

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecipeModel item) {
        // The label adds one to helper.getLayoutPosition(), so 0 is shown as Step-1.
        helper.setText(R.id.txt_step, "Step-" + (helper.getLayoutPosition() + 1));
        // The first step gets a different btn_remove visibility flag from every later step. Clicks
        // on that button go to whatever OnItemChildClickListener the owner sets on this adapter.
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.btn_remove, false);

        } else {
            helper.setGone(R.id.btn_remove, true);
        }

        helper.addOnClickListener(R.id.btn_remove);

        RecyclerView mRvRow1 = helper.getView(R.id.rv_material);
        // A new layout manager and MaterialAdapter are created on every bind; this is how the
        // outer notifyDataSetChanged calls above make the nested list show the changed materials.
        mRvRow1.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<RecipeMaterialModel> mList = item.getArrayList();

        MaterialAdapter mAdapter = new MaterialAdapter(context, mList);
        mRvRow1.setAdapter(mAdapter);
    }

}
