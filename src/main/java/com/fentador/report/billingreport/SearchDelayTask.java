/*
 * Timer task that fires on the Timer's background thread when the search delay passes. It hands
 * the work to the activity's UI thread, because loading touches views.
 */
package com.fentador.report.billingreport;

import java.util.TimerTask;

class SearchDelayTask extends TimerTask {
    final String query;
    final KarigarWiseBillingReportActivity activity;

    SearchDelayTask(KarigarWiseBillingReportActivity karigarWiseBillingReportActivity, String query) {
        this.activity = karigarWiseBillingReportActivity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SearchDelayRunnable(this));
    }
}
