/*
 * Holds one scheduled search, that is, the activity, the page fragment and the query. When it
 * fires on the Timer thread, it passes a SearchRunnable to the activity's UI thread.
 */
package com.fentador.purchaseorder;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {
    final PurchaseOrderListActivity activity;
    final PurchaseOrderListFragment fragment;
    final String query;

    SearchTimerTask(PurchaseOrderListActivity activity, PurchaseOrderListFragment fragment, String query) {
        this.activity = activity;
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SearchRunnable(this));
    }
}
