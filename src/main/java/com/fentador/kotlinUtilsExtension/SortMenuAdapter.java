package com.fentador.kotlinUtilsExtension;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.MenuModel;

import java.util.List;

public final class SortMenuAdapter extends c_2<MenuModel, d_2> {
    /**
     * Defaults to 0, so the first row is checked until a position is set.
     */
    private int selectedPosition;

    public SortMenuAdapter(Context context, List<? extends MenuModel> list) {
        super(R.layout.raw_sort_menu, (List<MenuModel>) list);
    }

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    protected void a(d_2 baseViewHolder, MenuModel menuModel) {
        baseViewHolder.c(R.id.radioButton, true);
        baseViewHolder.a(R.id.txt_title_menu, menuModel.getTitle());
        // Selecting a row marks it and refreshes all rows
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The holder is read at click time, so a row moved since binding still reports its
                // current i().
                SortMenuAdapter.this.setSelectedPosition(baseViewHolder.i());
                SortMenuAdapter.this.b(0, SortMenuAdapter.this.f().size());
            }
        };
        ((AppCompatRadioButton) baseViewHolder.d(R.id.radioButton)).setOnClickListener(clickListener);
        ((LinearLayout) baseViewHolder.d(R.id.lnrChildMain)).setOnClickListener(clickListener);
        View radioButton = baseViewHolder.d(R.id.radioButton);
        ((AppCompatRadioButton) radioButton).setChecked(this.selectedPosition == baseViewHolder.i());
    }
}
