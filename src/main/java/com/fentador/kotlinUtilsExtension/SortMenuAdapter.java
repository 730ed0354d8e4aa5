/*
 * Binds sort options as rows with a visible radio button and keeps one selected row position.
 * Tapping a row or its radio stores that row's position and rebinds every row. Each bind checks
 * the radio only where the row's position equals the stored one.
 */
package com.fentador.kotlinUtilsExtension;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MenuModel;

import java.util.List;

public final class SortMenuAdapter extends BaseQuickAdapter<MenuModel, BaseViewHolder> {
    /**
     * Row position of the checked option; it starts at 0, so the first row is checked until this
     * is set.
     */
    private int selectedPosition;

    public SortMenuAdapter(Context context, List<? extends MenuModel> list) {
        super(R.layout.raw_sort_menu, (List<MenuModel>) list);
    }

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MenuModel menuModel) {
        baseViewHolder.setGone(R.id.radioButton, true);
        baseViewHolder.setText(R.id.txt_title_menu, menuModel.getTitle());
        // Selecting a row marks it and refreshes all rows
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The holder is read at click time, so a row moved since binding still reports its
                // current getLayoutPosition().
                SortMenuAdapter.this.setSelectedPosition(baseViewHolder.getLayoutPosition());
                // Rebinding all rows is what clears the old check: moving from row 0 to row 2
                // rebinds every row, and only row 2 ends up checked.
                SortMenuAdapter.this.notifyItemRangeChanged(0, SortMenuAdapter.this.getData().size());
            }
        };
        ((AppCompatRadioButton) baseViewHolder.getView(R.id.radioButton)).setOnClickListener(clickListener);
        ((LinearLayout) baseViewHolder.getView(R.id.lnrChildMain)).setOnClickListener(clickListener);
        View radioButton = baseViewHolder.getView(R.id.radioButton);
        ((AppCompatRadioButton) radioButton).setChecked(this.selectedPosition == baseViewHolder.getLayoutPosition());
    }
}
