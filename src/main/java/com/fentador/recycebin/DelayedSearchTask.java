/*
 * A timer task that carries one search query for the list screen. When the timer fires on its
 * background thread, it posts a RefreshRunnable to the activity's UI thread.
 */
package com.fentador.recycebin;

import java.util.TimerTask;

public final class DelayedSearchTask extends TimerTask {
    final RecyclebinListActivity activity;
    final String query;

    @Override
    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }

    DelayedSearchTask(RecyclebinListActivity activity, String query) {
        super();
        this.activity = activity;
        this.query = query;
    }
}
