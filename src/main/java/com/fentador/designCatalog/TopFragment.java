/*
 * Shows an editable list of recipe cards in a RecyclerView backed by DesignStepAdapter and the
 * recipes list. The list starts with one recipe holding one blank material. onAddClick, bound to
 * btn_add by TopFragment_ViewBinding, appends another such recipe, and tapping a row's btn_remove
 * drops that recipe.
 */
package com.fentador.designCatalog;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.RecipeMaterialModel;
import com.fentador.model.RecipeModel;

import java.util.ArrayList;

public class TopFragment extends Fragment {
    RecyclerView mRecyclerView;
    private DesignStepAdapter adapter;
    private ArrayList<RecipeModel> recipes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_recipe, container, false);
        // Binding must run before setupRecyclerView, because binding is what assigns
        // mRecyclerView.
        ButterKnife.bind(this, view);

        setupRecyclerView();

        return view;
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Each recipe, here and in onAddClick, starts with a single empty RecipeMaterialModel.
        recipes = new ArrayList<>();
        RecipeModel model = new RecipeModel();

        ArrayList<RecipeMaterialModel> list = new ArrayList<>();
        list.add(new RecipeMaterialModel());
        model.setArrayList(list);
        recipes.add(model);


        adapter = new DesignStepAdapter(getActivity(), recipes);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                if (view.getId() == R.id.btn_remove) {
                    // The position comes from the adapter; notifyItemRemoved animates the removal,
                    // and notifyDataSetChanged then rebinds the remaining rows at their shifted
                    // positions.
                    recipes.remove(position);
                    TopFragment.this.adapter.notifyItemRemoved(position);
                    TopFragment.this.adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    public void onAddClick() {

        // The keyboard is hidden before the new recipe is appended and the whole list is redrawn.
        StringUtils.hideKeyboard(getActivity());

        RecipeModel model = new RecipeModel();

        ArrayList<RecipeMaterialModel> list = new ArrayList<>();
        list.add(new RecipeMaterialModel());
        model.setArrayList(list);

        recipes.add(model);

        adapter.notifyDataSetChanged();
    }
}
