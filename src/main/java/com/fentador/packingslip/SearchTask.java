/*
 * Timer task for the debounced search: Timer runs it on its own thread, so it posts a
 * SearchRunnable to the activity's UI thread.
 */
package com.fentador.packingslip;

import java.util.TimerTask;

class SearchTask extends TimerTask {
     final PackingSlipListActivity activity;
     final String search;

     SearchTask(PackingSlipListActivity activity, String search) {
          this.activity = activity;
          this.search = search;
     }

     @Override
     public void run() {
          activity.runOnUiThread(new SearchRunnable(this));
     }
}
