/*
 * Pulls the user's sync data from the server page by page as a background job and writes each page
 * into the local database. onHandleWork starts the first request, and each successful response
 * goes through SyncDataTask. Its onPostExecute either asks for the next page or, on the last one,
 * saves the server time, reports success and starts follow-up services. requestSyncPage and
 * SyncDataTask share syncRequested and syncPriority as instance state, and the static isSyncIdle
 * flag gates each step. Failures broadcast a false status and stop the service.
 */
package com.fentador;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.JobIntentService;

import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.services.ImageDownloadService;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PullDataIntentService extends JobIntentService {
  /** Set by the dashboard while a sync it asked for runs. */
  public static volatile boolean isSyncing = false;
  /** Set when the sync follows a fresh login. */
  public static volatile boolean isFromLogin = false;
  /**
   * When false, onCreate, requestSyncPage and its callback stop the service instead of going on.
   * It is set back to true whenever the service stops and when the last page is handled.
   */
  public static volatile boolean isSyncIdle = true;

  /**
   * Read from the SYNC extra of the work intent. When true, a successful status is not broadcast,
   * and SyncDataIntentService is started after the last page instead.
   */
  private boolean syncRequested = false;
  /**
   * Priority sent with the page just received, or 0 when none was sent. onPostExecute compares it
   * with 7 to decide whether to save the server time.
   */
  private long syncPriority = 0;

  /**
   * Called only after the final page is stored. ImageDownloadService is queued every time, and the
   * data sync service only when the job asked for it.
   */
  private void startFollowUpServices() {
    if (getBaseContext() == null) {
      return;
    }
    if (syncRequested) {
      Logger.logError("onHandleWork", " isSyncData ");
      Intent intent = new Intent(Intent.ACTION_SYNC, null, getBaseContext(), SyncDataIntentService.class);
      intent.putExtra("SYNC", true);
      SyncDataIntentService.startSync(PullDataIntentService.this, intent);
    }
    Intent intent = new Intent(Intent.ACTION_SYNC, null, getBaseContext(), ImageDownloadService.class);
    ImageDownloadService.enqueueWork(PullDataIntentService.this, intent);
  }

  /**
   * Marking the service idle first keeps later jobs from being stopped by the isSyncIdle checks.
   */
  private void stopSyncService() {
    isSyncIdle = true;
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      stopForeground(true);
    } else {
      stopSelf();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (!isSyncIdle) {
      stopSyncService();
      return;
    }
    Logger.logErrorTrace("PullDataIntentService call >>>>>>>>>>");
  }

  /**
   * The flag is always saved under key_sync_done. The broadcast goes out for every failure, but
   * for success only when no follow-up sync was requested.
   */
  private void broadcastSyncStatus(boolean isStatus) {
    PrefsStore.setBoolean("key_sync_done", isStatus);
    if (!syncRequested || !isStatus) {
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction("com.fentador.SYNC_INTENT");
      broadcastIntent.putExtra("extra_status", isStatus);
      sendBroadcast(broadcastIntent);
    }
  }

  public static void startSync(Context context, Intent work) {
    JobIntentService.enqueueWork(context, PullDataIntentService.class, 2, work);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    if (intent != null) {
      syncRequested = intent.getBooleanExtra("SYNC", false);
    }
    long serverDateTime = PrefsStore.getLongOrZero("sync_data_date_time");
    Logger.logVerboseTrace("serverDateTime " + serverDateTime);
    // Starts 15 minutes (900000 ms) before the stored server time, giving an overlap with the
    // previous sync: 1000000000 becomes 999100000. A stored value of 0 or less yields null, so no
    // start time is sent.
    Long last_Sync_date_time = serverDateTime <= 0 ? null : (serverDateTime - (15 * 60 * 1000));
    requestSyncPage(null, null, last_Sync_date_time, null);
  }

  class SyncDataTask extends AsyncTask<BaseResponse, String, BaseResponse> {

    @Override
    protected BaseResponse doInBackground(BaseResponse... baseResponses) {
      BaseResponse response = baseResponses[0];
      try {
        // The database write runs off the main thread. If parsing fails, failure is broadcast and
        // null is returned, so onPostExecute stops the service.
        AppUtils.syncJsonToDatabase(new JSONObject(response.getData().toString()), true, JobCardApplication.database);
      } catch (JSONException e) {
        broadcastSyncStatus(false);
        e.printStackTrace();
        return null;
      }
      return response;
    }

    @Override
    protected void onPostExecute(BaseResponse baseResponse) {
      super.onPostExecute(baseResponse);
      if (baseResponse == null) {
        stopSyncService();
        return;
      }


      // Next page request: a non-positive page datetime and a priority of -1 are sent as null.
      // This passes the stored sync time rewound as in onHandleWork.
      if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
        long serverDateTime = PrefsStore.getLongOrZero("sync_data_date_time");
        requestSyncPage(baseResponse.getPage().getNextPage() , baseResponse.getPage().getDatetime() <= 0L ? null :  baseResponse.getPage().getDatetime(),
                        serverDateTime <= 0 ? null : (serverDateTime - (15 * 60 * 1000)), baseResponse.getPage().getCurrentPriority() == -1L? null : baseResponse.getPage().getCurrentPriority());
       
      } else {
        // Last page reached: the service becomes idle before the status is reported.
        isSyncIdle = true;
        // The stored start point moves to the page's server time only when priority 7 was sent or
        // is the page's current priority. Otherwise it stays unchanged, so the next sync starts
        // from the same time.
        if (syncPriority == 7L && baseResponse.hasPage()) {
          PrefsStore.setLong("sync_data_date_time", baseResponse.getPage().getServerdatetime());
        } else if (baseResponse.hasPage()) {
          try {
            if (baseResponse.getPage().getCurrentPriority() == 7L) {
              PrefsStore.setLong("sync_data_date_time", baseResponse.getPage().getServerdatetime());
            }
          } catch (Exception e) {
          }
        }


        broadcastSyncStatus(true);
        startFollowUpServices();
        stopSyncService();
      }
    }
  }

  /**
   * Null arguments are sent as absent values, and a lastSyncDatetime of 0 is also turned into null
   * at the call below.
   */
  private void requestSyncPage(Long page, Long pageDatetime, Long lastSyncDatetime, Long priority) {
    if (!isSyncIdle) {
      stopSyncService();
      return;
    }
    ApiCallback callback = new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error != null) {
          broadcastSyncStatus(false);
          stopSyncService();
          return;
        }
        if ((response != null) && (response.getData() != null)) {
          if (!isSyncIdle) {
            stopSyncService();
            return;
          }
          // Remembers which priority this response answers, so onPostExecute can compare it with
          // 7.
          syncPriority = priority == null ? 0 : priority;
          Logger.logVerboseTrace("getUserSyncData " + response.getData().toString());
          // Parsing and the database write run on a background thread. The next page is requested
          // only from onPostExecute, so pages are stored one after another.
          new SyncDataTask().execute(response);
        } else {
          broadcastSyncStatus(false);
          stopSyncService();
        }
      }

    };
    ApiClient.enqueue("getUserSyncData", JobCardApplication.getApiClient()
        .getUserSyncData(AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            lastSyncDatetime == null || lastSyncDatetime == 0 ? null : lastSyncDatetime,
            page, pageDatetime, priority, 100), callback);
  }


}
