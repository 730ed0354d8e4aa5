/*
 * Downloads metadata page by page in the background and writes each page to the app database.
 * start enqueues the work under job id 6. onHandleWork picks the endpoint and the start time, and
 * fetchMetadata asks for 200 items per page, calling itself with the next page cursor until none
 * is left. Only the metadata branch saves the server time to mata_data_date_time, which the next
 * run sends to fetch only what changed.
 */
package com.fentador;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaDataIntentService extends androidx.core.app.JobIntentService {

    private void stopSync() {
        // From API 26 the foreground state is dropped; older versions stop the service itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }

    public static void start(Context context, Intent syncIntent) {
        JobIntentService.enqueueWork(context, MetaDataIntentService.class, 6, syncIntent);
    }


    @Override
    protected void onHandleWork(Intent syncIntent) {
        long metaDataTime = PrefsStore.getLongOrZero("mata_data_date_time");
        boolean isUpdate = false;
        // extra_show forces a full country data fetch. Without it the metadata endpoint is used
        // with the saved time. A time of zero becomes null, for example right after login, when
        // handleLoginResponse resets it.
        if (syncIntent.getBooleanExtra("extra_show", false)) {
            metaDataTime = 0;
        } else {
            isUpdate = true;
        }
        Long datetime = metaDataTime == 0 ? null : metaDataTime;
        fetchMetadata(isUpdate, null, null, datetime);
    }

    /**
     * page and datetime come from the previous response and are null on the first call; timeStamp
     * stays the same through every recursion.
     */
    private void fetchMetadata(boolean updateTime, final Long page, final Long datetime, Long timeStamp) {
        ApiClient.enqueue("get_metadata", updateTime ?
                JobCardApplication.getApiClient().metadata(AppUtils.getUdid(),
                        AppUtils.getCountryCode(), timeStamp, page, datetime, 200) :
                JobCardApplication.getApiClient().getCountryData(AppUtils.getUdid(), timeStamp, page, datetime, 200), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    stopSync();
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace( baseResponse.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                        Logger.logErrorTrace( jsonObject.toString());

                        AppUtils.syncJsonToDatabase(jsonObject, false, JobCardApplication.database);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                    /*Fetch the next page, if any*/
                    if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
                        // Each call enqueues the next page from inside the callback, so pages are
                        // fetched one after another, never at the same time.
                        fetchMetadata(updateTime, baseResponse.getPage().getNextPage(), baseResponse.getPage().getDatetime(), timeStamp);
                    } else {
                        // The server time is saved only after the last page, so a run that stops
                        // midway starts again from the old time.
                        if (updateTime && baseResponse.hasPage()) {
                            PrefsStore.setLong("mata_data_date_time", baseResponse.getPage().getServerdatetime());
                        }
                        stopSync();
                    }
                } else {
                    // A response without data ends the work and, for a logged-in user, starts the
                    // data pull.
                    stopSync();
                    boolean willPullData = PrefsStore.getBoolean2("key_login", false);
                    if (willPullData) {
                        AppUtils.startPullData(getBaseContext());
                    }
                }

            }

        });
    }
}
