/*
 * Fills SelectionActivity's list, progress bar, search box, search row, buttons and main layout
 * from its layout, and wires three clickable views. btnDone goes to onDoneClick. Both btnAdd and a
 * second view that has no field go to onAddClick, so either tap starts the same add action. Unlike
 * the other bindings, no clicked view is kept. unbind therefore clears only the activity's fields,
 * and the listeners set here stay on their views.
 */
package com.fentador;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.fentador.search.SearchBox;

public class SelectionActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity. Null after unbind, and a second unbind call throws.
     */
    private SelectionActivity target;

    public SelectionActivity_ViewBinding(final SelectionActivity target, View view) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(view, 2131298918, "field 'mRecyclerView'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(view, 2131298599, "field 'progress'", ProgressBar.class);
        target.searchbox = Utils.findRequiredViewAsType(view, 2131298974, "field 'searchbox'", SearchBox.class);
        target.lnr_search = Utils.findRequiredViewAsType(view, 2131298217, "field 'lnr_search'", LinearLayout.class);
        // btnDone is needed both as a field and as a click target, so it is looked up once and
        // then cast.
        View view2 = Utils.findRequiredView(view, 2131296565, "field 'btnDone' and method 'onDoneClick'");
        target.btnDone = Utils.castView(view2, 2131296565, "field 'btnDone'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick(v);
            }
        });
        // btnAdd feeds onAddClick, the same handler as the unnamed view below. Both paths pass the
        // tapped view through.
        View view3 = Utils.findRequiredView(view, 2131296509, "field 'btnAdd' and method 'onAddClick'");
        target.btnAdd = Utils.castView(view3, 2131296509, "field 'btnAdd'", Button.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick(v);
            }
        });
        target.relMain = Utils.findRequiredViewAsType(view, R.id.main_rel, "field 'relMain'", RelativeLayout.class);
        // This view is looked up only to attach a listener. No field stores it, so unbind never
        // reaches it.
        Utils.findRequiredView(view, 2131296632, "method 'onAddClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectionActivity target = this.target;
        // Guards against a repeated unbind. target is nulled before the fields, so any later call
        // lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.progress = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.btnDone = null;
        target.btnAdd = null;
        target.relMain = null;
    }
}
