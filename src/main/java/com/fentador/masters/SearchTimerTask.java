/*
 * Fires on the Timer's background thread and hands the supplier reload, with its captured query,
 * to the activity's UI thread.
 */
package com.fentador.masters;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask
{
    final SupplierListActivity activity;
    final String query;

    SearchTimerTask(SupplierListActivity activity, String query)
    {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run()
    {
        activity.runOnUiThread(new SearchReloadRunnable(this));
    }
}
