/*
 * Runs one debounced search on the UI thread: it clears the captured fragment's selection and
 * reloads that fragment with the query, or does nothing without a fragment.
 */
package com.fentador.purchaseorder;

class SearchRunnable implements Runnable {
    final SearchTimerTask timerTask;

    SearchRunnable(SearchTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (timerTask.fragment != null){
            timerTask.fragment.clearSelection();
            timerTask.fragment.loadPurchaseOrders(timerTask.query, null, null,true);
        }
    }
}
