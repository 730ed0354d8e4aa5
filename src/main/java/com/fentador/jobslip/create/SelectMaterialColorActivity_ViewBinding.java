/*
 * Fills the activity's view fields with required views looked up by id, and sends taps on the
 * done, add and retry buttons to the activity's handlers. Utils throws if a required view is
 * missing or of the wrong type. The quoted descriptions name the field or method in that error.
 * DebouncingOnClickListener drops a tap that arrives before the previous tap's dispatch has
 * finished, so a quick double tap calls a handler once.
 */
package com.fentador.jobslip.create;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class SelectMaterialColorActivity_ViewBinding implements Unbinder {
    public SelectMaterialColorActivity_ViewBinding(final SelectMaterialColorActivity selectMaterialColorActivity, View view) {
        selectMaterialColorActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        selectMaterialColorActivity.txtError = Utils.findRequiredViewAsType(view, R.id.txt_error, "field 'txtError'", TextView.class);
        selectMaterialColorActivity.progress = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progress'", ProgressBar.class);
        selectMaterialColorActivity.searchbox = Utils.findRequiredViewAsType(view, R.id.searchbox, "field 'searchbox'", SearchBox.class);
        selectMaterialColorActivity.lnr_search = Utils.findRequiredViewAsType(view, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        selectMaterialColorActivity.mainRel = Utils.findRequiredViewAsType(view, R.id.main_rel, "field 'mainRel'", RelativeLayout.class);
        // Looked up as a plain View first so the same view can be both cast into the field and
        // given the listener.
        View doneView = Utils.findRequiredView(view, R.id.btn_done, "field 'btnDone' and method 'onContinueClick'");
        selectMaterialColorActivity.btnDone = Utils.castView(doneView, R.id.btn_done, "field 'btnDone'", Button.class);
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                selectMaterialColorActivity.onContinueClick();
            }
        });
        View addView = Utils.findRequiredView(view, R.id.btn_add, "field 'btnAdd' and method 'onAddClick'");
        selectMaterialColorActivity.btnAdd = Utils.castView(addView, R.id.btn_add, "field 'btnAdd'", Button.class);
        addView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                selectMaterialColorActivity.onAddClick();
            }
        });
        // The retry button is kept in no field; only its listener is attached, and the handler
        // receives the tapped view.
        Utils.findRequiredView(view, R.id.btn_retry, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                selectMaterialColorActivity.onRetryClick(view);
            }
        });
    }

    /**
     * Fields and listeners stay set after unbind, so the views remain reachable through the
     * activity.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
