/*
 * Posted to the UI thread by ReloadTask, it reloads the first page of suppliers for the task's
 * search text with no paging values.
 */
package com.fentador.report.supplierwisepurchase;

final class ReloadRunnable implements Runnable {

    final ReloadTask task;

    ReloadRunnable(ReloadTask reloadTask) {
        this.task = reloadTask;
    }

    @Override
    public final void run() {
        SupplierWisePurchaseListActivity.loadSuppliersFor(this.task.activity, this.task.searchText,
                null, null, true);
    }
}
