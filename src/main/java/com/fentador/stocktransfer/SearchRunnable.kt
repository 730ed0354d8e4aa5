/*
 * Reloads the task's fragment with its query, and does nothing when the fragment is null.
 */
package com.fentador.stocktransfer

internal class SearchRunnable(private val task: SearchTask) : Runnable {
    override fun run() {
        task.fragment?.loadStockList(task.query, null, null, true)
    }
}
