/*
 * Runs on the UI thread for a fired RefreshTask: it clears the activity's pending-search flag,
 * then reloads the task's list fragment with the task's query, and skips the reload when the
 * fragment is null.
 */
package com.fentador.businessinsight.supplier;

final class RefreshRunnable implements Runnable {
    final RefreshTask task;

    @Override
    public final void run() {
        TrendingSupplierDetailsActivity.setPendingSearch(this.task.activity, false);
        TrendingSupplierListFragment listFragment = this.task.fragment;
        if (listFragment != null) {
            listFragment.loadData(this.task.query, null, null, true);
        }
    }

    RefreshRunnable(RefreshTask task) {
        this.task = task;
    }
}
