/*
 * Runs on the UI thread for a RefreshTask: saves the current selections, reloads the colours for
 * the task's search text, then puts the saved selections back.
 */
package com.fentador.jobslip.create;

class RefreshRunnable implements Runnable {
    final RefreshTask task;

    RefreshRunnable(RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.syncSelectedItems();
        task.activity.loadColors("", task.searchText);
        task.activity.restoreSelectedItems();
    }
}
