package com.fentador.connection

import android.app.Activity
import java.util.TimerTask

class ConnectionDesignCatalogue : Activity() {
    fun loadDesigns(searchStr: String?, nextPage: Long?, dateTime: Long?, isRefreshing: Boolean) {
    }


    /**
     * Holds the search text captured when the task was scheduled.
     */
    inner class SearchTimerTask(private val searchString: String) : TimerTask() {

        override fun run() {
            // TimerTask runs off the main thread, so loading is posted to the UI thread.
            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {

            override fun run() {
                // Always reloads from the first page as a refresh.
                loadDesigns(searchString, null, null, true)
            }
        }
    }


}
