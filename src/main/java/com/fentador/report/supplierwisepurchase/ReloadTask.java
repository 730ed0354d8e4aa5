package com.fentador.report.supplierwisepurchase;

import java.util.TimerTask;

/**
 * task that reloads the supplier reports searched
 * for a text on the UI thread
 */
public final class ReloadTask extends TimerTask {

    final String searchText;
    final SupplierWisePurchaseListActivity activity;

    ReloadTask(SupplierWisePurchaseListActivity activity, String text) {
        this.activity = activity;
        this.searchText = text;
    }

    @Override
    public void run() {
        // run() executes on the Timer's background thread, so the reload is posted to the UI
        // thread, where views can be touched.
        activity.runOnUiThread(new ReloadRunnable(this));
    }
}
