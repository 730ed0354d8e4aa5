/*
 * Runs the launch sequence: it prepares the local database and language, then drives a chain of
 * server calls before handing off to the next screen. onCreate sets things up and calls
 * setupSplash, which checks the network and asks the server about the app version. That answer
 * either shows a maintenance or update dialog, or moves on to fetchDataDefinition.
 * fetchDataDefinition runs the server's schema SQL, saves its timestamp, starts the metadata
 * service and calls navigateNext, which opens the intro, the login or, through checkUserRights,
 * the home screen. Any failure shows btnTry and a snackbar, and retrying restarts at setupSplash.
 * Accepting an update can also zip the database and upload it in the background.
 */
package com.fentador;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiClientConfig;
import com.fentador.api.GzipInterceptor;
import com.fentador.api.JobCardClient;
import com.google.gson.JsonObject;
import com.fentador.api.request.BackUpRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.DatabaseHelper;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.SchemaSqlGenerator;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are filled by ButterKnife.bind in onCreate. onRefresh from OnRefreshListener reruns the
 * same setupSplash path as the retry button.
 */
public class SplashActivity extends AppCompatActivity implements OnRefreshListener {

    /**
     * Toggled together by every step: a visible progress bar means a request is running, and a
     * visible btnTry means the chain stopped.
     */
    Button btnTry;
    ProgressBar progress;
    RelativeLayout mainLayout;
    TextView txtVersionNo;
    ImageView imgBtm;
    RelativeLayout lnrSafe;
    ImageView imv_logo;
    /**
     * Built in onCreate from font assets and used only to style the version label and number.
     */
    private TypefaceSpan labelSpan;
    private TypefaceSpan versionSpan;
    /**
     * -1 until a version response arrives; then 1 means maintenance, 2 forced update and 3
     * optional update. The cancel listener reads it.
     */
    private int dialogType = -1;

    /**
     * Sends the device id, the stored auth token (empty if none), the platform "android" and the
     * version name. The answer decides between showing a dialog and fetching the data definition.
     */
    private void checkAppVersion() {
        String udid = AppUtils.getUdid();
        Call<JsonObject> checkAppVesion = JobCardApplication.getApiClient().checkAppVesion(udid, PrefsStore.getStringOrEmpty("key_auth_token"), "android", StringUtils.getVersionName((Context) this));
        ApiClient.enqueue("checkAppVersionApi", checkAppVesion, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errResponse, BaseResponse response) {
                // A server or transport error stops the chain and offers the retry button.
                if (errResponse != null) {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, errResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace("App-Version " + response.toString());
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response.getData().toString());
                        // Code 1 means the server wants a dialog; any other code carries on to the
                        // schema step. For example, code 1 with is_maintenance 0 and
                        // is_force_update 1 gives dialog type 2 with the "message" text.
                        if (data.optInt("code") == 1) {
                            progress.setVisibility(View.GONE);

                            String title = data.optString("title");
                            String message;
                            // Maintenance is checked first, so when both flags are 1 the
                            // maintenance message and type 1 win.
                            if (data.optInt("is_maintenance") == 1) {
                                message = data.optString("maintenance_message");
                                dialogType = 1;
                                showUpdateDialog(title, message, dialogType);
                            } else if (data.optInt("is_force_update") == 1) {
                                message = data.optString("message");
                                dialogType = 2;
                                showUpdateDialog(title, message, dialogType);
                            } else {
                                dialogType = 3;
                                message = data.optString("message");
                                showUpdateDialog(title, message, dialogType);
                            }
                        } else {
                            checkDataDefinition();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, "Some problem occurred in App version.", "", 1, null, false);
                    return;
                }
            }
        });
    }

    /**
     * Serves as both the first step and the retry path. It hides btnTry, shows progress and
     * redraws the version label before checking connectivity.
     */
    private void setupSplash() {
        btnTry.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Joins the label in the regular font with the version name in the bold font, both in
        // app_version_color.
        txtVersionNo.setText(TextUtils.concat(AppUtils.getStyledText(this, getString(R.string.version) + " : ", R.color.app_version_color, labelSpan),
                AppUtils.getStyledText(this, "" + StringUtils.getVersionName((Context) this), R.color.app_version_color, versionSpan)));

        // With no network the version check is skipped and retry is offered with the internet
        // error text.
        if (!StringUtils.isNetworkAvailable(this)) {
            btnTry.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            AppUtils.showSnackbar(this, mainLayout, getString(R.string.error_internet), "", 1, null, false);
        } else if (StringUtils.isNetworkAvailable(this)) {
            checkAppVersion();
        }
    }


    /**
     * Reached only from navigateNext once the intro is done and key_login is true. The response is
     * parsed and handed to saveUserSettings before anything else.
     */
    private void checkUserRights() {
        String udid = AppUtils.getUdid();
        Call<JsonObject> userRightsCall = JobCardApplication.getApiClient().getUserRights(udid, PrefsStore.getStringOrEmpty("key_auth_token"));
        ApiClient.enqueue("checkUserApi", userRightsCall, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errRes, BaseResponse response) {
                if (errRes != null) {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, errRes.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace("checkUserApi = " + response.toString());
                    JSONObject data = null;

                    try {
                        data = new JSONObject(response.getData().toString());

                        JobSlipPreviewKt.saveUserSettings(SplashActivity.this, data);
                        // Background pulling starts only when the stored is_verified flag is 1.
                        // The home screen opens either way.
                        if (PrefsStore.getIntOrZero("is_verified") == 1) {
                            startPullDataService();
                        }
                        Intent intent = new Intent(SplashActivity.this, AppUtils.getHomeActivityClass());
                        startActivity(intent);
                        // finish removes the splash screen from the back stack, so Back from home
                        // does not return here.
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, "Some problem occurred in login.", "", 1, null, false);
                }
            }
        });
    }

    /**
     * A stored 0 means no earlier sync and is sent as null. Any other value is sent as is, and
     * SchemaSqlGenerator also uses it to pick its create statements.
     */
    private void checkDataDefinition() {
        long lastDateTime = PrefsStore.getLongOrZero("db_defination_date_time");

        fetchDataDefinition(lastDateTime == 0 ? null : lastDateTime);
    }

    /**
     * Routes to a screen: with the intro not done it opens IntroActivity, with the intro done but
     * not logged in it opens LoginActivity, and with both done it continues to checkUserRights.
     */
    private void navigateNext() {
        if (PrefsStore.getBoolean("key_intro_done", false)) {
            if (!PrefsStore.getBoolean("key_login", false)
               ) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                checkUserRights();
            }

        } else {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setupDatabaseAndPermissions() {
        // Stores the Android id under key_udid during onCreate, before any network call is made.
        PrefsStore.setString("key_udid", AppUtils.getAndroidId());

        try {
            // Opening a writable database here may fail. The failure is printed and setup goes on.
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        try {

            // The static database can still be null after getInstance. In that case none of the
            // extra tables below are created.
            DatabaseHelper.getInstance(getApplicationContext());
            if (DatabaseHelper.database != null) {
                DatabaseHelper.getInstance(getApplicationContext());
                // "if not exists" makes this statement harmless on every launch after the first.
                DatabaseHelper.database.execSQL("CREATE TABLE if not exists JobBill (id INTEGER PRIMARY KEY NOT NULL, job_id TEXT DEFAULT '', karigar_id TEXT DEFAULT '', images text default '', billNo text default '', biller_name text default '', bill_amount  text default '', job_rate  text default '',  bill_date text default '', bill_note text default '');");

                DatabaseHelper.getInstance(getApplicationContext());
                DatabaseHelper.database.execSQL(DatabaseSchema.CREATE_CART_TABLE);

                DatabaseHelper.getInstance(getApplicationContext());
                DatabaseHelper.database.execSQL(DatabaseSchema.CREATE_ORDER_TABLE);

                DatabaseHelper.getInstance(getApplicationContext());
                DatabaseHelper.database.execSQL(DatabaseSchema.CREATE_DRAFT_TABLE);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        Resources resources = getBaseContext().getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                Locale locale = AppUtils.getConfigLocale(configuration);
                String language = PrefsStore.getString("key_lang", "");
                // The saved language is applied only when it is set and differs from the current
                // one. For example, a saved "hi" with a current locale of "en" switches the app to
                // "hi".
                if (!"".equals(language) && !locale.getLanguage().equals(language)) {
                    AppUtils.setAppLanguage(getBaseContext(), language);
                }
            }
        }

        // Storage cleanup runs only on API 23 and later with write permission granted. It deletes
        // the temp folder, the image folder and leftover backup files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory().toString() + "/Fentador_temp"));
                AppUtils.deleteRecursively(com.fentador.logging.FileUtils.getImageDir(this));

                String path = Environment.getExternalStorageDirectory().toString() + "/.fentador_media/";
                File file = new File(path + "backup_db.zip");
                AppUtils.deleteRecursively(file);

                File file1 = new File(path + "backup.sqlite");
                AppUtils.deleteRecursively(file1);
            }
        }
    }

    /**
     * extra_show is true only on a first run: the user is not logged in and no metadata timestamp
     * above 0 is stored.
     */
    private void startMetaDataService() {
        Intent metaDataIntent = new Intent(Intent.ACTION_SYNC, null, this, MetaDataIntentService.class);
        boolean isNewRun = !PrefsStore.getBoolean("key_login", false) && PrefsStore.getLongOrZero("mata_data_date_time") <= 0;
        if (isNewRun) {
            metaDataIntent.putExtra("extra_show", true);
        } else {
            metaDataIntent.putExtra("extra_show", false);
        }
        MetaDataIntentService.start(this, metaDataIntent);
    }
    /**
     * Does nothing unless key_login is true. isSyncIdle is set before the pull starts.
     */
    private void startPullDataService() {
        if (PrefsStore.getBoolean("key_login", false)) {
            Logger.logErrorTrace("startPullDataService >>>>>>>>>>");
            PullDataIntentService.isSyncIdle = true;
            AppUtils.startPullData(getApplicationContext());

        }

    }


    /**
     * Asks the backup service for an upload address, using the stored user id and organization id.
     * A successful non-empty answer is passed with the zip path to uploadDbBackup, and a failure
     * is only logged.
     */
    private void requestDbBackupUrl(String path) {
        String userId = PrefsStore.getStringOrEmpty("key_user_id");
        String orgId = PrefsStore.getStringOrEmpty("organization_Id");
        JobCardClient jobCardClient = ApiClient.createService("https://backup-api.example/", JobCardClient.class, new ApiClientConfig());
        Call<String> call = jobCardClient.getDbBackUpUrl(new BackUpRequest(userId, orgId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccessful() && !StringUtils.isEmpty(response.body())) {
                    uploadDbBackup(path, response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.logErrorTrace("dataBaseBackUpApi "+t.toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because bind must come before the spans and setupSplash,
        // which use bound views. Database setup also runs before setupSplash, whose callbacks
        // later execute SQL on DatabaseHelper.database.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        labelSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular)));
        versionSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_bold)));
        setupDatabaseAndPermissions();
        setupSplash();
        // Logging is switched off for the com.fentador package; any other package leaves
        // Logger.enabled unchanged.
        if (getPackageName().equalsIgnoreCase("com.fentador"))
            Logger.enabled = false;
        // In debug builds the app is marked as white-label, the bottom image is swapped in for
        // lnrSafe, and in offline mode the logo is also hidden.
        if (AppUtils.isDebugBuild()) {
            PrefsStore.setBoolean("key_is_whitelabel_app", true);
            imgBtm.setVisibility(View.VISIBLE);
            lnrSafe.setVisibility(View.GONE);

            if(AppUtils.isOfflineMode())
                imv_logo.setVisibility(View.GONE);
        }

    }

    /**
     * Bound to btnTry by SplashActivity_ViewBinding. It restarts the whole chain from setupSplash.
     */
    public void onTryAgainClick(View view) {
        setupSplash();
    }

    @Override
    public void onRefresh() {
        setupSplash();
    }

    private void uploadDbBackup(String backupPath,String src){
        // The base URL is everything before the first ".com/" split with ".com/" added back. The
        // full src, the file length and the zip body all go to the upload call.
        String baseUrl = src.split(".com/")[0] + ".com/";
        String param = src.split(".com")[1];
        File file = new File(backupPath);
        long fileSize = file.length();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);
        JobCardClient jobCardClient = ApiClient.createService(baseUrl, JobCardClient.class, new GzipInterceptor());
        Call<ResponseBody> call = jobCardClient.uploadDbBackUpUrl("application/zip; charset=utf-8", src,fileSize, requestBody);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }

    /**
     * Type 1 (maintenance) gets an empty positive label and only a cancel choice. Type 2 gets
     * Update and Cancel, and type 3 gets Update and Not now.
     */
    private void showUpdateDialog(String title, String message, int type) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                // Update opens the store page and closes the splash, so the launch chain stops
                // here.
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // A logged-in user of the com.fentador package gets a background database backup
                    // before the store page opens.
                    if (PrefsStore.getBoolean("key_login", false)) {
                        if (getPackageName().equalsIgnoreCase("com.fentador")) {
                            new DbBackupTask().execute();
                        }
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.fentador")));
                    finish();
                    break;

                // Declining a maintenance or forced update closes the app. Declining an optional
                // update resumes at the schema fetch with progress shown again.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    if (type == 1 || type == 2) {
                        finish();
                    } else {
                        progress.setVisibility(View.VISIBLE);
                        checkDataDefinition();
                    }
                    break;
            }

        };

        // Uses the dialogType field, which checkAppVersion sets just before calling this method,
        // so it holds the same value as type.
        DialogInterface.OnCancelListener onCancelListener = (dialog) -> {
            dialog.dismiss();
            if (dialogType == 1 || dialogType == 2) {
                finish();
            } else {
                progress.setVisibility(View.VISIBLE);
                checkDataDefinition();
            }
        };

        // Skips the dialog if the activity is already finishing, for example after finish ran
        // elsewhere.
        switch (type) {
            case 1:
                if (isFinishing()) return;
                AppUtils.showAlertDialogWithCancel(SplashActivity.this, title, message, "", getString(R.string.cancel), onClickListener, true, true, onCancelListener);
                break;
            case 2:
                if (isFinishing()) return;
                AppUtils.showAlertDialogWithCancel(SplashActivity.this, title, message, getString(R.string.update), getString(R.string.cancel), onClickListener, true, true, onCancelListener);
                break;
            case 3:
                if (isFinishing()) return;
                AppUtils.showAlertDialogWithCancel(SplashActivity.this, title, message, getString(R.string.update), getString(R.string.not_now), onClickListener, true, true, onCancelListener);
                break;
        }
    }

    /**
     * Fetches the table definitions from the server and applies them to the local database.
     */
    private void fetchDataDefinition(final Long lastDateTime) {
        Call<JsonObject> userRightsCall = JobCardApplication.getApiClient().getDataDefination(lastDateTime);
        ApiClient.enqueue("getDataDefination", userRightsCall, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // An error response stops here with a snackbar and the retry button.
                if (errorResponse != null) {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace("Table " + baseResponse.toString());
                    JSONObject definitionObj = null;
                    try {
                        definitionObj = new JSONObject(baseResponse.getData().toString());
                        SchemaSqlGenerator sqlGenerator = new SchemaSqlGenerator(definitionObj);
                        try {

                            // Create statements run before alter statements, so a table exists
                            // before columns are added to it. Empty statements are skipped.
                            for (String query : sqlGenerator.getCreateStatements(lastDateTime)) {
                                Logger.logDebugTrace("executing query:\n" + query);
                                if (!StringUtils.isEmpty(query)) {
                                    DatabaseHelper.database.execSQL(query);
                                }
                            }
                            for (String query : sqlGenerator.getAlteredColumnStatements()) {
                                Logger.logDebugTrace("alterTable query:\n" + query);
                                if (!StringUtils.isEmpty(query)) {
                                    DatabaseHelper.database.execSQL(query);
                                }
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            btnTry.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            return;
                        }

                        // update last sync date-time
                        PrefsStore.setLong("db_defination_date_time", definitionObj.optLong("lastDateTime"));

                        // Runs only after every statement has succeeded and the new timestamp is
                        // stored. Then the metadata service starts and navigation follows.
                        startMetaDataService();

                        navigateNext();

                    } catch (JSONException ex) {
                        // A malformed definition stops the chain and shows retry, but without a
                        // snackbar.
                        ex.printStackTrace();
                        btnTry.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        return;
                    }

                } else {
                    btnTry.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    AppUtils.showSnackbar(SplashActivity.this, mainLayout, "Some problem occurred in table.", "", 1, null, false);
                }
            }
        });


    }

    /**
     * Deletes the old backup_db.zip in .fentador_media, then zips Fentador.db as backup_db1.zip on a
     * background thread. The resulting path is kept in backupPath.
     */
    class DbBackupTask extends AsyncTask<String, String, String> {

        String backupPath = "";

        @Override
        protected String doInBackground(String... params) {

            // This is the same .fentador_media folder whose old backups
            // setupDatabaseAndPermissions clears when permission is granted.
            File zipFiles = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".fentador_media");

            File mediaZipFile = new File(zipFiles, "backup_db.zip");
            FileUtils.deleteFile(mediaZipFile);

            // backupDatabase returns the path of the new zip. It is stored in the field so
            // onPostExecute can read it.
            backupPath = AppUtils.backupDatabase(getBaseContext(), "Fentador.db", "backup_db1.zip");

            return backupPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The upload address is requested only for a non-empty path that FileUtils accepts as
            // a file path. Otherwise the backup just stays on disk.
            if (!StringUtils.isEmpty(backupPath))
            {
                if (FileUtils.isFilePath(backupPath)) {
                    SplashActivity.this.requestDbBackupUrl(backupPath);
                }
            }

        }
    }

}
