/*
 * Reloads the activity's list from page one with the stored query, on the UI thread.
 */
package com.fentador.packingslip;

class SearchRunnable implements Runnable {
     final SearchTask task;

     SearchRunnable(SearchTask task) {
          this.task = task;
     }

     @Override
     public void run() {
          task.activity.loadPackingSlips(task.search, null, null, true);
     }
}
