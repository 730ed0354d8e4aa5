/*
 * Reloads the supplier list from page zero with the timer task's query, run on the UI thread.
 */
package com.fentador.masters;

class SearchReloadRunnable implements Runnable
{
    final SearchTimerTask timerTask;

    SearchReloadRunnable(SearchTimerTask timerTask)
    {
        this.timerTask = timerTask;
    }

    @Override
    public void run()
    {
        timerTask.activity.loadSuppliers(timerTask.query,true);
    }
}
