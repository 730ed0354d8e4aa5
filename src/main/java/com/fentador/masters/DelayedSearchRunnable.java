/*
 * Reloads the agent list from its first page with the search text held by the task that posted it.
 */
package com.fentador.masters;

class DelayedSearchRunnable implements Runnable {
    final DelayedSearchTask task;

    DelayedSearchRunnable(DelayedSearchTask task) {
        this.task = task;
    }

    @Override public void run() {
        task.activity.loadAgents(task.searchText, true);
    }
}
