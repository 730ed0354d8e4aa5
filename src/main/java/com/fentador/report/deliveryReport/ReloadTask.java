/*
 * Holds a search query and, when the timer fires, posts a UiRunnable to the activity's UI thread.
 */
package com.fentador.report.deliveryReport;

import java.util.TimerTask;

public final class ReloadTask extends TimerTask {
    final CustomerWiseDeliveryReport report;
    final String query;

    ReloadTask(CustomerWiseDeliveryReport report, String query) {
        this.report = report;
        this.query = query;
    }

    @Override
    public void run() {
        this.report.runOnUiThread(new UiRunnable(this));
    }
}
