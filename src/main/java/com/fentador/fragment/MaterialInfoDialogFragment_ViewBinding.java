package com.fentador.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

/**
 * Binds the title, the taka list and the add button. All three ids are required, so a missing one
 * throws during binding.
 */
public class MaterialInfoDialogFragment_ViewBinding implements Unbinder {
    public MaterialInfoDialogFragment_ViewBinding(final MaterialInfoDialogFragment target, View source) {
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);

        target.rvTaka = Utils.findRequiredViewAsType(source, R.id.rv_taka, "field 'rvTaka'", RecyclerView.class);

        // The button is not kept in a field. Only its click listener holds a reference to the
        // target.
        Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
                throw null;
            }
        });
    }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
