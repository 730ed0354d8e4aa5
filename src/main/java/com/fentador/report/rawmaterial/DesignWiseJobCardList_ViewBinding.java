/*
 * Binds the activity's seven view fields to views in its layout and releases them again. The
 * constructor looks up each id in the given source view and assigns the view to the matching field
 * of the target, and unbind clears the target reference and every field. findRequiredViewAsType
 * fails if a view is missing or has the wrong type, so the layout must hold all seven ids. unbind
 * may run only once, because a second call finds target null and throws.
 */
package com.fentador.report.rawmaterial;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class DesignWiseJobCardList_ViewBinding implements Unbinder {
    private DesignWiseJobCardList target;

    public DesignWiseJobCardList_ViewBinding(DesignWiseJobCardList target, View source) {
        this.target = target;
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_following, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.txtError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.searchbox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
        target.lnr_search = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        target.progress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DesignWiseJobCardList target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so a repeated unbind is stopped by the check
        // above.
        this.target = null;
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.txtError = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.progress = null;
    }
}
