/*
 * Uploads each media row returned by getMediaItems(true, 0) in turn. The API callback advances
 * index and calls uploadNext again, so uploads form a chain. onHandleWork returns as soon as the
 * first request is enqueued and does not wait for the chain. On finishing or stopping, sendResult
 * records the status and, for logout runs, broadcasts it.
 */
package com.fentador.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.BaseTable;
import com.fentador.database.ImagesTable;
import com.fentador.logging.Logger;
import com.fentador.services.download.DownloadItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;

import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadIntentService extends androidx.core.app.JobIntentService
{
        private ArrayList<DownloadItem> items;
  private int index = 0;
  private boolean syncMode = false;
    private boolean logout = false;


  @Override protected void onHandleWork(Intent intent)
  {
      Logger.logErrorTrace("onHandleIntent");

    // With a null intent the flags keep their values from the previous work item.
    if (intent != null) {
        syncMode = intent.getBooleanExtra("SYNC", false);
        logout = intent.getBooleanExtra("extra_logout", false);
    }

    items = JobCardApplication.database.getMediaItems(true, 0);
      // An empty or null list ends the run at once and reports success.
      if (items == null || items.size() <= 0) {
          stopServiceSafely();
          sendResult(true);
      } else {
          index = 0;
          uploadNext();
      }
  }

    private void stopServiceSafely() {
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }

    private void uploadNext()
    {
        if (getBaseContext() == null) {
            stopServiceSafely();
            sendResult(false);
            return;
        }

        // No network ends the run and reports false; index is not advanced.
        if (!StringUtils.isNetworkAvailable(getBaseContext())) {
            stopServiceSafely();
            sendResult(false);
            return;
        }

        //  Stop if service finished it's operation
        if (items == null || index >= items.size()) {
            stopServiceSafely();
            sendResult(true);
            return;
        }

        DownloadItem item = items.get(index);
        // Rows with no usable local file are skipped by recursing to the next index.
        if (item == null || !FileUtils.isFilePath(item.getLocalPath())) {
            index++;
            uploadNext();
            return;
        }

        Logger.logErrorTrace("--------------------   " + item.getLocalPath());

        MultipartBody.Part body = ProgressRequestBody.createMultipartBodyPart(new File(item.getLocalPath()), null);

        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadMediaImages(
                AppUtils.getUdid()
                , PrefsStore.getStringOrEmpty("key_auth_token")
                , item.getType()
                , item.getReferenceId()
                , body), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {


                // On a transport error or an empty body, the item is skipped without updating its
                // row.
                if (error != null) {
                    index++;
                    uploadNext();
                    return;
                }

                if (baseResponse == null || baseResponse.getData() == null) {
                    index++;
                    uploadNext();
                    return;
                }

                try {
                    // Returns without doing anything when index has already run past the list.
                    if (items != null && index >= items.size())
                        return;

                    Logger.logErrorTrace(">>>>>>>>>" + baseResponse.toString());
                    JSONObject json_data = new JSONObject(baseResponse.getData().toString());

                    // Only code "28010" marks the row as uploaded, downloaded and no longer local,
                    // then moves on. Any other code, or a JSON parse failure, calls nothing
                    // further, so the chain ends without sendResult.
                    if (json_data.has("code") && json_data.optString("code").equalsIgnoreCase("28010")) {
                        ContentValues values = new ContentValues();
                        values.put(ImagesTable.isUploadColumn, 1);
                        values.put(ImagesTable.isDownloadColumn, 1);
                        values.put(BaseTable.isLocal, 0);
                        values.put(ImagesTable.primaryKeyColumn, items.get(index).getId());

                        JobCardApplication.database.updateRecord(ImagesTable.tableName, values, ImagesTable.primaryKeyColumn);
                        index++;
                        uploadNext();
                    }
                } catch (JSONException json) {
                    json.printStackTrace();
                }
            }
        });

    }



    public static void enqueueWork(Context context, Intent intent) {
        // Job id 5 is used for every enqueue of this service class.
        JobIntentService.enqueueWork(context, ImageUploadIntentService.class, 5, intent);
    }

    /**
     * key_sync_done is always written; the broadcast is sent only for logout runs. For example,
     * with logout true and SYNC false, it sends SYNC_DATA_INTENT with extra_status and
     * extra_logout.
     */
    private void sendResult(boolean status) {
        PrefsStore.setBoolean("key_sync_done", status);
        if (!logout) {
            return;
        }

        Intent intent = new Intent();

        if (syncMode)
            intent.setAction("com.fentador.SYNC_INTENT");
        else
            intent.setAction("com.fentador.SYNC_DATA_INTENT");

        intent.putExtra("extra_status", status);
        intent.putExtra("extra_logout", logout);
        sendBroadcast(intent);
    }

}
