/*
 * Binds MultiContactPickerActivity's package-visible view fields to the views found by id under
 * the given root and attaches its click handlers. Each Utils.findRequired… lookup throws when the
 * id is absent or the view has the wrong type, and the error names the field in its message. The
 * add image calls onAddJobTypeClick, while tvSelect and tvDone both call addDoneClick. Each
 * listener is a DebouncingOnClickListener, which ignores quick repeat taps. The activity calls
 * ButterKnife.bind in onCreate right after setContentView, and every later step there dereferences
 * these fields.
 */
package com.fentador.contactpicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.fentador.R;
import com.fentador.contactpicker.Views.FastScrollRecyclerView;

public class MultiContactPickerActivity_ViewBinding implements Unbinder {
    public MultiContactPickerActivity_ViewBinding(MultiContactPickerActivity target, View source) {
        target.recyclerView = Utils
            .findRequiredViewAsType(source, 2131298663, "field 'recyclerView'", FastScrollRecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.searchView = Utils
            .findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The view is found once and then used both for the field cast and for the listener, so
        // the field and the click target are the same view.
        View view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAddJobType' and method 'onAddJobTypeClick'");
        target.imgAddJobType = Utils
            .castView(view, R.id.img_add, "field 'imgAddJobType'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddJobTypeClick();
            }
        });
        target.rvJobType = Utils.findRequiredViewAsType(source, 2131298866, "field 'rvJobType'", RecyclerView.class);
        target.rvSelectedContact = Utils
            .findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelectedContact'", RecyclerView.class);
        target.lnrJobType = Utils.findRequiredViewAsType(source, R.id.lnr_job_type, "field 'lnrJobType'", LinearLayout.class);
        // tvSelect and tvDone route to the same addDoneClick, so either control triggers the same
        // job-type check and import.
        view = Utils.findRequiredView(source, R.id.tvSelect, "field 'tvSelectBtn' and method 'addDoneClick'");
        target.tvSelectBtn = Utils.castView(view, R.id.tvSelect, "field 'tvSelectBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDoneClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'addDoneClick'");
        target.tvDone = Utils.castView(view, R.id.tvDone, "field 'tvDone'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDoneClick(p0);
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", LinearLayout.class);
        target.controlPanel = Utils.findRequiredViewAsType(source, R.id.controlPanel, "field 'controlPanel'", RelativeLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, 2131299497, "field 'txtError'", TextView.class);
    }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
