/*
 * Timer task that, on the activity's UI thread, syncs the selected orders and then reloads orders
 * for the stored query.
 */
package com.fentador.goodsreturn

import java.util.TimerTask

internal class RefreshTimerTask(
    private val activity: SalesGoodsReturnListActivity,
    private val query: String
) : TimerTask() {

    private inner class RefreshRunnable : Runnable {
        override fun run() {
            activity.syncSelectedOrders()
            activity.loadOrders(query, null, null, true)
        }
    }

    override fun run() {
        activity.runOnUiThread(RefreshRunnable())
    }
}
