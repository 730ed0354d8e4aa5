package com.fentador.report.customer;

/**
 * Reloads the report for the queued search text on the UI thread.
 */
class SearchRunnable implements Runnable {
    final SearchTask task;

    SearchRunnable(SearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.fetchReport(task.query, null, null, true, task.activity.organizationIds);
    }
}
