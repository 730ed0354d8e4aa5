/*
 * Looks up each view that KarigarReportActivity needs in an inflated layout and stores it in that
 * activity's fields, and attaches the activity's onRetryClick handler to one clicked view. unbind
 * later sets the same fields to null. The constructor must run before the activity reads any of
 * these fields, and unbind may run only once.
 */
package com.fentador.report.karigarstock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class KarigarReportActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the activity; a null value marks the bindings as already cleared.
     */
    private KarigarReportActivity target;

    /**
     * Each findRequiredViewAsType call finds the view by id under the given root and casts it to
     * the requested class. The quoted field name is used only to describe a missing or mistyped
     * view in the thrown error, so a layout without one of these ids fails here rather than later
     * with a null field.
     */
    public KarigarReportActivity_ViewBinding(final KarigarReportActivity karigarreportactivity, View view) {
        this.target = karigarreportactivity;
        karigarreportactivity.mRecyclerView = Utils.findRequiredViewAsType(view, 2131298874, "field 'mRecyclerView'", RecyclerView.class);
        karigarreportactivity.lnrMain = Utils.findRequiredViewAsType(view, 2131298078, "field 'lnrMain'", RelativeLayout.class);
        karigarreportactivity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, 2131299065, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        karigarreportactivity.txtError = Utils.findRequiredViewAsType(view, 2131299497, "field 'txtError'", com.digi.TextView.class);
        karigarreportactivity.searchbox = Utils.findRequiredViewAsType(view, 2131298974, "field 'searchbox'", SearchBox.class);
        karigarreportactivity.lnr_search = Utils.findRequiredViewAsType(view, 2131298217, "field 'lnr_search'", LinearLayout.class);
        karigarreportactivity.progress = Utils.findRequiredViewAsType(view, 2131298599, "field 'progress'", ProgressBar.class);
        karigarreportactivity.txtOverallStock = Utils.findRequiredViewAsType(view, R.id.txt_overall_stock, "field 'txtOverallStock'", TextView.class);
        karigarreportactivity.imgStockLine = Utils.findRequiredViewAsType(view, R.id.img_stock_line, "field 'imgStockLine'", AppCompatImageView.class);
        karigarreportactivity.lnrOverallStock = Utils.findRequiredViewAsType(view, R.id.lnr_overall_stock, "field 'lnrOverallStock'", LinearLayout.class);
        karigarreportactivity.rvPcsData = Utils.findRequiredViewAsType(view, R.id.rv_pcs_data, "field 'rvPcsData'", RecyclerView.class);
        karigarreportactivity.rvMaterialData = Utils.findRequiredViewAsType(view, R.id.rv_material_data, "field 'rvMaterialData'", RecyclerView.class);
        karigarreportactivity.txtPcsValues = Utils.findRequiredViewAsType(view, R.id.txt_pcs_values, "field 'txtPcsValues'", TextView.class);
        karigarreportactivity.txtMaterialValues = Utils.findRequiredViewAsType(view, R.id.txt_material_values, "field 'txtMaterialValues'", TextView.class);
        karigarreportactivity.txtMaterialDivider = Utils.findRequiredViewAsType(view, R.id.txt_material_divider, "field 'txtMaterialDivider'", TextView.class);
        karigarreportactivity.txtPcsDivider = Utils.findRequiredViewAsType(view, R.id.txt_pcs_divider, "field 'txtPcsDivider'", TextView.class);
        karigarreportactivity.lnrPcs = Utils.findRequiredViewAsType(view, R.id.lnr_pcs, "", LinearLayout.class);
        karigarreportactivity.lnrMaterial = Utils.findRequiredViewAsType(view, 2131298092, "field 'lnrMaterial'", LinearLayout.class);
        karigarreportactivity.btnPrintAll = Utils.findRequiredViewAsType(view, 2131296611, "field 'btnPrintAll'", Button.class);
        // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double
        // tap runs onRetryClick once. The listener calls the constructor parameter directly, not
        // the target field.
        Utils.findRequiredView(view, 2131296632, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                karigarreportactivity.onRetryClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the field into a local lets the method clear the field first and still reach the
        // activity; a second call finds null and throws.
        KarigarReportActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling every bound field means the activity no longer holds the view tree after unbind;
        // any read of these fields afterwards returns null.
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.txtError = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.progress = null;
        target.txtOverallStock = null;
        target.imgStockLine = null;
        target.lnrOverallStock = null;
        target.rvPcsData = null;
        target.rvMaterialData = null;
        target.txtPcsValues = null;
        target.txtMaterialValues = null;
        target.txtMaterialDivider = null;
        target.txtPcsDivider = null;
        target.lnrPcs = null;
        target.lnrMaterial = null;
        target.btnPrintAll = null;
    }
}
