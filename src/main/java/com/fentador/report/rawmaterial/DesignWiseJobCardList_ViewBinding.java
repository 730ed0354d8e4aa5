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
    /**
     * Writes the fields directly, so they must not be private.
     */
    public DesignWiseJobCardList_ViewBinding(DesignWiseJobCardList target, View source) {
        target.mRecyclerView = butterknife.b.c_2.b(source, R.id.rv_following, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = butterknife.b.c_2.b(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = butterknife.b.c_2.b(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.txtError = butterknife.b.c_2.b(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.searchbox = butterknife.b.c_2.b(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
        target.lnr_search = butterknife.b.c_2.b(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        target.progress = butterknife.b.c_2.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }
}
