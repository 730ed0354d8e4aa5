package com.fentador.designCatalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.BaseQuickAdapter;
import com.chad.library.a.a.BaseViewHolder;
import com.chad.library.a.a.h.a;
import com.fentador.R;
import com.fentador.model.RecipeMaterialModel;
import com.fentador.model.RecipeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per recipe step, each holding its own nested list of materials.
 */
public class DesignStepAdapter extends BaseQuickAdapter<RecipeModel, BaseViewHolder> {

    private Context context;

    public DesignStepAdapter(Context context, List<RecipeModel> data) {
        super(R.layout.raw_design_step, data);

        this.context = context;
    }

    @Override
    protected BaseViewHolder d(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.d(parent, viewType);

        RecyclerView recyclerView = holder.d(R.id.rv_material);

        // The click listener is attached once per holder here, not on every bind.
        recyclerView.a(new a() {

            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                super.a(adapter, view, position);

                // The step is looked up when a click arrives, not captured here, because
                // RecyclerView reuses this holder for other steps.
                RecipeModel object = (RecipeModel) DesignStepAdapter.this.f().get(holder.i());
                ArrayList<RecipeMaterialModel> mList = object.getArrayList();
                MaterialAdapter itemAdapter = (MaterialAdapter) recyclerView.getAdapter();

                if (view.getId() == R.id.btn_remove) {
                    // the first material row adds a new row, the others remove themselves
                    if (position == 0) {
                        mList.add(new RecipeMaterialModel());
                        if (itemAdapter != null) {
                            itemAdapter.d();
                        }
                        object.setArrayList(mList);

                        DesignStepAdapter.this.d();

                    } else {
                        // Position 0 never reaches this branch, so the first material row is never
                        // removed here.
                        mList.remove(position);
                        if (itemAdapter != null) {
                            itemAdapter.g(position);
                            itemAdapter.d();
                        }
                        object.setArrayList(mList);
                        DesignStepAdapter.this.d();
                    }
                }


            }
        });

        return holder;
    }

    @Override
    protected void a(BaseViewHolder helper, RecipeModel item) {
        // The label adds one to helper.i(), so 0 is shown as Step-1.
        helper.a(R.id.txt_step, "Step-" + (helper.i() + 1));
        if (helper.i() == 0) {
            helper.c(R.id.btn_remove, false);

        } else {
            helper.c(R.id.btn_remove, true);
        }

        helper.c(R.id.btn_remove);

        RecyclerView mRvRow1 = helper.d(R.id.rv_material);
        // A new layout manager and MaterialAdapter are created on every bind, so a reused holder
        // shows only this item's own getArrayList().
        mRvRow1.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<RecipeMaterialModel> mList = item.getArrayList();

        MaterialAdapter mAdapter = new MaterialAdapter(context, mList);
        mRvRow1.setAdapter(mAdapter);
    }

}
