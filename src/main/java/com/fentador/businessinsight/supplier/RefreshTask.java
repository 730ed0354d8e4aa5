/*
 * A Timer task that carries the activity, fragment and query for one debounced search; when it
 * fires on the Timer's background thread, it hands a RefreshRunnable to runOnUiThread so the
 * fragment reload runs on the UI thread.
 */
package com.fentador.businessinsight.supplier;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    final TrendingSupplierDetailsActivity activity;
    final TrendingSupplierListFragment fragment;
    final String query;

    RefreshTask(TrendingSupplierDetailsActivity activity, TrendingSupplierListFragment fragment,
            String query) {
        super();
        this.activity = activity;
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread((Runnable) (new RefreshRunnable(this)));
    }
}
