/*
 * Timer task that fires on the Timer's background thread and passes a RefreshRunnable to the
 * activity's UI thread, because the reload it triggers changes views.
 */
package com.fentador.jobslip.create;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final SelectMaterialColorActivity activity;
    final String searchText;

    RefreshTask(SelectMaterialColorActivity activity, String searchText) {
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
