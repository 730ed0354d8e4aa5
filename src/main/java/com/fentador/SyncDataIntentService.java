/*
 * Uploads locally changed table rows to the sync API in priority order, writes the server's
 * returned rows back into the local database, then signals the end of the sync and reports the
 * result. Work starts in onHandleWork at priority 1; each step builds a payload on a background
 * AsyncTask, uploads it if it has rows, imports the response, and starts the next priority.
 * Priorities with nothing to send are skipped, and after the highest one the flow calls
 * sendBroadcast, then syncData, then hands off to ImageUploadIntentService. Every ending goes
 * through finishSync, which stores the outcome, may zip and upload the database, stops the service
 * and broadcasts the result. The syncMode and logoutRequested flags set at the start are read by
 * every later callback.
 */
package com.fentador;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import com.digi.StringUtils;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiClient2;
import com.fentador.api.ApiClientConfig;
import com.fentador.api.GzipInterceptor;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.BackUpRequest;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.BaseTable;
import com.fentador.logging.Logger;
import com.fentador.model.SyncPriorityModel;
import com.fentador.services.ImageUploadIntentService;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SyncDataIntentService extends JobIntentService {
    String userId;
    String organizationId;
    /**
     * Set from the intent in onHandleWork; picks which result action finishSync broadcasts and is
     * passed on to ImageUploadIntentService.
     */
    private boolean syncMode = false;
    /**
     * When true, finishSync always backs up the database and skips the result broadcast after a
     * successful sync.
     */
    private boolean logoutRequested = false;

    /**
     * Runs once all priorities are done. The response is not checked, so requestSyncData follows
     * whether or not this call failed.
     */
    private void sendBroadcastData() {
        ApiClient.enqueue("sendBroadcast", JobCardApplication.getApiClient().sendBroadcast(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse result) {
                        Logger.logError("send_data", " = >>>>>>>>");
                        requestSyncData();
                    }
                });
    }

    private void finishService() {
        stopSelf();
    }

    /**
     * Sends the stored sync timestamp (0 if none is saved). On success it queues image upload with
     * the same flags before reporting success, so image upload starts only after every table step
     * has completed.
     */
    private void requestSyncData() {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("last_date_time", PrefsStore.getLongOrZero("sync_data_date_time"));
        ApiClient.enqueue("syncData", JobCardApplication.getApiClient().purchaseStatusUpdate(AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                "key_auth_token"), requestParams), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse result) {
                if (errorResponse != null) {
                    finishSync(false);
                    return;
                }
                // The base context can be null once the service is torn down; in that case image
                // upload is skipped but success is still reported.
                if (getBaseContext() != null) {
                    Intent service = new Intent("android.intent.action.SYNC", null, getBaseContext(), ImageUploadIntentService.class);
                    service.putExtra("SYNC", syncMode);
                    service.putExtra("extra_logout", logoutRequested);
                    ImageUploadIntentService.enqueueWork(getBaseContext(), service);
                }
                finishSync(true);
            }
        });
    }

    /**
     * Runs on the AsyncTask worker thread. For each table at this priority, only tables with at
     * least one pending row are added, keyed by table name, so a priority with no changes yields
     * an empty object.
     */
    private JsonObject buildSyncPayload(int index) {
        ArrayList<SyncPriorityModel> list = JobCardApplication.database.getSyncTablesByPriority(index);
        JsonObject requestParams = new JsonObject();

        for (int i = 0; i < list.size(); i++) {
            JsonArray paramList = JobCardApplication.database.getSyncData(list.get(i).getTableName());
            if (paramList.size() > 0) {
                requestParams.add(list.get(i).getTableName(), paramList);
            }
        }
        Logger.logError("send_data", " = " + requestParams);
        return requestParams;
    }

    /**
     * Entry point for callers. JobIntentService expects the same job id for every enqueue of a
     * given service class.
     */
    public static void startSync(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, SyncDataIntentService.class,
                4, intent);
    }
    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            syncMode = intent.getBooleanExtra("SYNC", false);
            logoutRequested = intent.getBooleanExtra("extra_logout", false);
        }
        userId = PrefsStore.getStringOrEmpty("key_user_id");
        organizationId = PrefsStore.getStringOrEmpty("organization_Id");
        Logger.logError("onHandleWork", " >>>>>>>> ");
        startSyncStep(1);
    }

    /**
     * Single exit for every path, success or failure. The database backup runs only when the sync
     * failed or a logout was requested, and only when the package name is "com.fentador"
     * (case-insensitive).
     */
    private void finishSync(boolean success) {
        PrefsStore.setBoolean("key_sync_done", success);
        if ((!success || logoutRequested) && getPackageName().equalsIgnoreCase("com.fentador")) {
            new BackupDbTask().execute();
        }
        finishService();
        // A successful logout sync ends silently, without a result broadcast.
        if (logoutRequested && success) {
            return;
        }
        Intent resultIntent = new Intent();
        if (syncMode) {
            resultIntent.setAction("com.fentador.SYNC_INTENT");
        } else {
            resultIntent.setAction("com.fentador.SYNC_DATA_INTENT");
        }
        resultIntent.putExtra("extra_status", success);
        resultIntent.putExtra("extra_logout", logoutRequested);
        sendBroadcast(resultIntent);
    }

    private void startSyncStep(int syncStep) {
        new SyncDataStepTask().execute(syncStep);
    }

    /**
     * Any error response ends the whole sync. A response with data is imported, and the import
     * task then moves on to step + 1. A response without data is treated as a failure.
     */
    private void uploadSyncPayload(JsonObject requestParams, int step) {
        ApiClient.enqueue("syncData", JobCardApplication.getApiClient().syncData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DatSyncRequest(requestParams)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse result) {
                if (errorResponse != null) {
                    finishSync(false);
                } else if (result != null && result.getData() != null) {
                    Logger.logInfo("syncData response " + result.getData().toString());
                    new SyncDataImportTask().execute(result.getData().toString(), "" + step);
                } else {
                    PrefsStore.setBoolean("key_sync_done", false);
                    finishSync(false);
                }
            }
        });
    }

    /**
     * Builds the payload for one priority off the main thread, then decides on the main thread
     * whether to upload it or move to the next priority.
     */
    class SyncDataStepTask extends AsyncTask<Integer, String, JsonObject> {
        private int syncStep;

        @Override
        protected JsonObject doInBackground(Integer... integers) {
            syncStep = integers[0];
            return buildSyncPayload(syncStep);
        }

        @Override
        protected void onPostExecute(JsonObject body) {
            super.onPostExecute(body);
            // An empty payload serializes to "{}"; skip to the next priority in that case
            if (body.toString().length() > 3) {
                uploadSyncPayload(body, syncStep);
            } else {
                // Moves past empty priorities one at a time until one has data. Once the step
                // passes the highest priority the database reports, the tail of the sync
                // (broadcast, syncData, image upload) begins.
                syncStep = syncStep + 1;
                if (syncStep > JobCardApplication.database.getMaxSyncPriority()) {
                    sendBroadcastData();
                    return;
                }
                startSyncStep(syncStep);
            }
        }
    }

    /**
     * Expects strings[0] to be the response data JSON and strings[1] to be the step number as
     * text.
     */
    class SyncDataImportTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strings[0]);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each top-level key is a table name. Keys whose value is not an array, and
                    // empty arrays, are skipped.
                    JSONArray tempArray = jsonObject.optJSONArray(key);
                    if (tempArray != null) {
                        String primaryKey = "";
                        if (tempArray.length() > 0) {
                            ContentValues[] contentList = new ContentValues[tempArray.length()];
                            for (int i = 0; i < tempArray.length(); i++) {
                                ContentValues contentValues = new ContentValues();
                                JSONObject tempObject = tempArray.getJSONObject(i);
                                // Overwritten on each row, so the value from the last row in the
                                // array is the one passed to insertOrUpdate.
                                primaryKey = tempObject.optString("primary_key");
                                Iterator<String> keys1 = tempObject.keys();
                                while (keys1.hasNext()) {
                                    String key1 = keys1.next();
                                    if (!key1.equalsIgnoreCase("primary_key")) {
                                        contentValues.put(key1, tempObject.optString(key1));
                                    }
                                }
                                // Marks imported rows as coming from the server. For example,
                                // {"tasks":[{"primary_key":"task_id","task_id":"7"}]} becomes
                                // insertOrUpdate("tasks", [{task_id:"7", isLocal:0,
                                // referenceId:1}], "task_id").
                                contentValues.put(BaseTable.isLocal, 0);
                                contentValues.put(BaseTable.referenceId, 1);
                                contentList[i] = contentValues;
                            }
                            JobCardApplication.database.insertOrUpdate(key, contentList, primaryKey);
                        }
                    }
                }
                // The next step is started only after every table in the response has been
                // written; a JSON error skips this and ends the sync as a failure.
                int syncStep = Integer.parseInt(strings[1]) + 1;
                startSyncStep(syncStep);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value.equalsIgnoreCase("error")) {
                PrefsStore.setBoolean("key_sync_done", false);
                finishSync(false);
            }
        }
    }

    /**
     * Replaces any earlier backup_db.zip in the hidden media folder on external storage with a
     * fresh zip of Fentador.db.
     */
    class BackupDbTask extends AsyncTask<String, String, String> {

        String backupPath = "";

        @Override
        protected String doInBackground(String... strings) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() +
                    File.separator + ".fentador_media");
            FileUtils.deleteFile(new File(file, "backup_db.zip"));
            if (getBaseContext() != null) {
                backupPath = AppUtils.backupDatabase(getBaseContext(), "Fentador.db", "backup_db.zip");
            }
            return backupPath;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // Uploads only if a non-empty path came back and FileUtils accepts it as a file path.
            if (!StringUtils.isEmpty(backupPath) && FileUtils.isFilePath(backupPath)) {
                requestDatabaseBackup(backupPath);
            }
        }
    }

    /**
     * Asks the backup endpoint for an upload URL tied to the user and organization read in
     * onHandleWork. Failures are only logged, and an empty body skips the upload.
     */
    private void requestDatabaseBackup(String path) {
        ApiClient2.createService("https://db-backup.example/", JobCardClient.class,
                new ApiClientConfig()).getDbBackUpUrl(new BackUpRequest(userId, organizationId)).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.logInfo("dataBaseBackUpApi " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    if (!StringUtils.isEmpty(response.body())) {
                        uploadDbBackupFile(path, response.body());
                    }
                }
            }
        });
    }

    private void uploadDbBackupFile(String filePath, String backUpUrl) {
        // The upload client's base URL is everything up to and including the first ".com/"
        String baseUrl = backUpUrl.split(".com/")[0] + ".com/";
        String endUrl = backUpUrl.split(".com")[1];
        Logger.logInfo("filePath " + filePath );

        File file = new File(filePath);
        // The zip file is streamed as the body, and its length in bytes is sent alongside it.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);

        ApiClient2.createService(baseUrl, JobCardClient.class,
                new GzipInterceptor()).uploadDbBackUpUrl("application/zip; charset=utf-8", backUpUrl, file.length(), requestFile)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                    }
                });
    }
}
