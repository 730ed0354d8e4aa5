/*
 * Runs on the UI thread and starts a reset report fetch for its ReloadTask's query, with no paging
 * values.
 */
package com.fentador.report.deliveryReport;

final class UiRunnable implements Runnable {
    final ReloadTask reloadTask;

    @Override
    public final void run() {
        CustomerWiseDeliveryReport.fetchReportFor(this.reloadTask.report, this.reloadTask.query, null,null,true);
     }

    UiRunnable(ReloadTask reloadTask) {
        this.reloadTask = reloadTask;
    }
}
