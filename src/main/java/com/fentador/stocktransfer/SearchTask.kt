/*
 * Runs on the Timer's background thread and hands the reload to the activity's UI thread through
 * SearchRunnable.
 */
package com.fentador.stocktransfer

import java.util.TimerTask

class SearchTask(
    private val activity: StockTrasferListActivity,
    internal val fragment: TransferStockFragment?,
    internal val query: String
) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(SearchRunnable(this))
    }
}
