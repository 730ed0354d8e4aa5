/*
 * Timer task for the debounced search: it runs on the Timer's own thread and hands the reload to
 * the UI thread, because loadAgents updates views.
 */
package com.fentador.masters;

import java.util.TimerTask;

class DelayedSearchTask extends TimerTask {
    final AgentListActivity activity;
    final String searchText;

    DelayedSearchTask(AgentListActivity activity, String searchText) {
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override public void run() {
        activity.runOnUiThread(new DelayedSearchRunnable(this));
    }
}
