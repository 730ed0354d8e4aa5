/*
 * Downloads media files listed in the app database and marks each row as downloaded. onHandleWork
 * resets the shared state, starts LoadItemsTask and blocks on a CountDownLatch. LoadItemsTask
 * pages rows into items 300 at a time, then calls processNext. processNext walks items by index,
 * either skipping files already present or starting a Downloader thread whose onDownloadFinished
 * callback advances index and calls processNext again. Every exit path counts the latch down so
 * the waiting worker thread returns. The state fields are shared across the main, AsyncTask and
 * downloader threads.
 */
package com.fentador.services;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.database.ImagesTable;
import com.fentador.logging.Logger;
import com.fentador.services.download.DownloadItem;
import com.fentador.services.download.DownloadListener;
import com.fentador.services.download.Downloader;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ImageDownloadService extends androidx.core.app.JobIntentService implements DownloadListener
{
        private final ArrayList<DownloadItem> items = new ArrayList<>();
  private int index = 0;
  private boolean showProgress = false;
  private int offset = 0;
  private int total = 0;
  private volatile CountDownLatch done;


  private void processNext()
  {
    // Without a logged-in flag or a network the run ends, and stopSelfSafely releases the latch.
    if (!PrefsStore.getBoolean2("key_login", false)) {
      stopSelfSafely();
      return;
    }
    if (!StringUtils.isNetworkAvailable(getBaseContext())) {
      stopSelfSafely();
      return;
    }
    // Past the last item the waiting worker is released. A run without progress queues one more
    // run with extra_show set, which loads every media row. That second run has showProgress true,
    // so it does not queue another.
    if (items == null || index >= items.size()) {
        //  Download service stopped
      stopSelf();

      if (!showProgress)
         startSyncNotify();

      done.countDown();
      return;
    }

      DownloadItem item = items.get(index);
    // A null entry ends the whole run rather than being skipped.
    if (item == null) {
        stopSelfSafely();
        return;
    }
    startDownload(item);
  }



  private void startSyncNotify()
  {
      Intent intent = new Intent("android.intent.action.SYNC", null, getBaseContext(), ImageDownloadService.class);
      intent.putExtra("extra_show", true);
      ImageDownloadService.enqueueWork(getBaseContext(), intent);
  }

  /**
   * Counts the latch down first so onHandleWork stops waiting. On API 26 and up it calls
   * stopForeground(true); below that it calls stopSelf.
   */
  private void stopSelfSafely() {
      done.countDown();
      if (Build.VERSION.SDK_INT >= 26) {
          stopForeground(true);
      } else {
          stopSelf();
      }
  }


  @Override public void onCreate()
  {
      super.onCreate();
      Logger.logErrorTrace(" >>>>> ImageDownloadService ");
  }


    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install time, so the check only applies from 23
        // on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }



    /**
     * Job id 3 identifies this service's work; JobIntentService expects the same id for every
     * enqueue of one service class.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, ImageDownloadService.class, 3, intent);
    }


  @Override protected void onHandleWork(Intent intent)
  {
          // Without write permission it returns before a latch is created or any loading starts.
          if (!hasStoragePermission()) {
              stopSelf();
              return;
          }

        //  Make sure the media directories exist
          if (FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 2))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 3))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 5))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 7))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 8))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 10))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 9))
                  && FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 41)))
              FileUtils.ensureDirectory(AppUtils.getMediaDirectory(getBaseContext(), 4));

      // State is reset for each work item so paging and the index start from zero.
      showProgress = intent.getBooleanExtra("extra_show", false);
      offset = 0;
      items.clear();
      index = 0;
      // A fresh latch per work item. onHandleWork blocks on the job's worker thread until
      // processNext or stopSelfSafely counts it down.
      done = new CountDownLatch(1);
      new LoadItemsTask().execute();
      try {
          done.await();
      } catch (InterruptedException e) {
          // Restores the interrupt flag, which catching InterruptedException clears.
          Thread.currentThread().interrupt();
      }
  }


  private void startDownload(DownloadItem item)
  {
    // Only a path that FileUtils.isFilePath rejects is fetched; otherwise the row is marked as
    // downloaded without a network call.
    if (!FileUtils.isFilePath(item.getLocalPath()))
    {
        // start() runs perform on a new thread. Its listener callback then continues the chain on
        // that thread.
        Downloader downloader = new Downloader(item);
        downloader.addListener(this);
        downloader.start();
    }
    else {
        //  File already present in local path. Mark downloaded row
        ContentValues values = new ContentValues();
        values.put(ImagesTable.primaryKeyColumn, item.getId());
        values.put(ImagesTable.isDownloadColumn, 1);
        JobCardApplication.database.updateRecord(ImagesTable.tableName, values, ImagesTable.primaryKeyColumn);

        // Consecutive already-present files recurse on the same thread, one stack frame per file.
        index++;
        processNext();
    }
  }



  /**
   * Loads one page of rows per execution and chains the next page from onPostExecute. A new task
   * is created per page because an AsyncTask instance can execute only once.
   */
  class LoadItemsTask extends AsyncTask<String, String, Boolean> {
      @Override
      protected Boolean doInBackground(String... params) {

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                  //  New path based on external storage
                  String newPathToUse = Environment.getExternalStorageDirectory().getPath() + File.separator;
                  String oldPathToUse = getExternalFilesDir(null) + File.separator + ".fentador_media";

                  // Migration runs only on API 23+ with permission, when the old folder exists and
                  // key_external_image_path is 1. It copies the folder into the external storage
                  // root and then deletes it.
                  if (new File(oldPathToUse).exists() && PrefsStore.getInt2("key_external_image_path", 0) == 1) {
                      //  Move all files and remove old one
                      AppUtils.copyDirectory(oldPathToUse, newPathToUse);
                      AppUtils.deleteRecursively(new File(oldPathToUse));
                  }
              }
          }



          if (JobCardApplication.database == null)
              JobCardApplication.getDatabase(getApplicationContext());

          // total is fetched only on the first page and is used by onPostExecute to decide when
          // paging ends.
          if (offset == 0) {
              if (showProgress)
                  total = JobCardApplication.database.getMediaCount();
              else
                  total = JobCardApplication.database.getMediaCount();
          }

          ArrayList<DownloadItem> loaded = new ArrayList<>();
          // With showProgress every media row is loaded; otherwise getMediaItems(false, offset) is
          // used.
          if (showProgress)
              loaded = JobCardApplication.database.getAllMediaItems(offset);
          else
              loaded = JobCardApplication.database.getMediaItems(false, offset);

          if (loaded != null)
              items.addAll(loaded);

          // The result is not used; onPostExecute only compares offset with total.
          return false;
      }


      @Override
      protected void onPostExecute(final Boolean success) {
          super.onPostExecute(success);
          // For example, with total 650, pages load at offsets 0, 300, 600 and 900. After the 900
          // page, 900 > 650, so processing starts.
          if (offset > total) {
              offset = 0;

              //  All pages loaded, start processing
              processNext();
          }
          else {
              //  Load the next page
              offset += 300;
              new LoadItemsTask().execute();
          }
      }
  }


  /**
   * Runs on the Downloader thread, after perform returns or throws.
   */
  @Override public void onDownloadFinished(Thread thread)
  {
      Downloader downloader = (Downloader) thread;
      DownloadItem item = downloader.getItem();

          // Only a COMPLETED item updates its row; a FAILED one is skipped, and its row stays as
          // it was.
          if (item.getStatus() == DownloadItem.Status.COMPLETED) {
          //  Downloaded successfully. Mark downloaded row
          ContentValues values = new ContentValues();
          values.put(ImagesTable.primaryKeyColumn, item.getId());
          values.put(ImagesTable.isDownloadColumn, 1);
          if (JobCardApplication.database == null)
              JobCardApplication.getDatabase(getApplicationContext());

          JobCardApplication.database.updateRecord(ImagesTable.tableName, values, ImagesTable.primaryKeyColumn);

      }

      index++;
      processNext();

  }

}
