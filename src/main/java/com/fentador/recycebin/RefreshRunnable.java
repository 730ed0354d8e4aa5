/*
 * Runs on the UI thread for a fired DelayedSearchTask, passing its query to the activity's
 * searchCurrentTab with refresh false.
 */
package com.fentador.recycebin;

final class RefreshRunnable implements Runnable {
    final DelayedSearchTask task;

    @Override
    public final void run() {
        DelayedSearchTask task = this.task;
        task.activity.searchCurrentTab(task.query, false);
    }


    RefreshRunnable(DelayedSearchTask task) {
        this.task = task;
    }
}
