package com.fentador.report.customer;

import java.util.TimerTask;

/**
 * Delayed search; posts the report reload to the UI thread when the timer fires.
 */
class SearchTask extends TimerTask {
    final CustomerWiseReportActivity activity;
    final String query;

    SearchTask(CustomerWiseReportActivity searchActivity, String searchQuery) {
        this.activity = searchActivity;
        this.query = searchQuery;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SearchRunnable(this));
    }

}
