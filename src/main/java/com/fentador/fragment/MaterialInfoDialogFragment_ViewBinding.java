/*
 * Binds the material info dialog's title and list fields and sends the add button's clicks to
 * onAddClick. Unlike the other bindings, it keeps the target and the button, so unbind can null
 * those fields and drop the listener.
 */
package com.fentador.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class MaterialInfoDialogFragment_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can reach the fields it clears.
     */
    private MaterialInfoDialogFragment target;

    private View viewBtnAdd;

    public MaterialInfoDialogFragment_ViewBinding(final MaterialInfoDialogFragment target, View source) {
        this.target = target;
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);

        target.rvTaka = Utils.findRequiredViewAsType(source, R.id.rv_taka, "field 'rvTaka'", RecyclerView.class);

        // The button is kept here only so its click listener can be cleared on unbind.
        viewBtnAdd = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
        viewBtnAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
    }

    /**
     * Clears the target's view fields and the button's click listener.
     */
    @Override
    public void unbind() {
        MaterialInfoDialogFragment target = this.target;
        // A second unbind finds target already null and returns at once.
        if (target == null) {
            return;
        }
        this.target = null;

        target.txtTitle = null;
        target.rvTaka = null;

        // Removing the listener also lets go of the anonymous listener, which holds the target.
        viewBtnAdd.setOnClickListener(null);
        viewBtnAdd = null;
    }
}
