/*
 * Runs on the UI thread once the search delay ends and starts a first-page report load for the
 * saved query.
 */
package com.fentador.report.billingreport;

class SearchDelayRunnable implements Runnable {
    final SearchDelayTask task;

    SearchDelayRunnable(SearchDelayTask searchDelayTask) {
        this.task = searchDelayTask;
    }

    @Override
    public void run() {
        this.task.activity.loadKarigarReport(this.task.query, null, null, true);
    }
}
