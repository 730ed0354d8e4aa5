/*
 * Shows a logout confirmation and, when the package name matches, backs up the local database in
 * the background and uploads it. BackupTask removes an old backup zip and zips "Fentador.db"
 * through AppUtils.backupDatabase. Then, on the main thread, requestBackupUrl asks the backup
 * service for a pre-signed URL using the user and organization ids, and uploadBackup sends the zip
 * to it. Pressing OK runs logOut, which resets the session, cancels notifications, deletes the
 * media folder and restarts at SplashActivity in a new task. Nothing ties the OK button to the
 * backup, so logout can happen before the upload finishes.
 */
package com.fentador;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.digi.StringUtils;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiClientConfig;
import com.fentador.api.GzipInterceptor;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.BackUpRequest;
import com.fentador.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logout
 */
public class LogOutActivity extends AppCompatActivity {

    private int loginState;
    /**
     * Read from preferences in onCreate and sent later by requestBackupUrl in the BackUpRequest.
     */
    String organizationId , userId;

    /**
     * Deletes the local media folder when the user logs out.
     */
    private void deleteMediaFolder() {
        File file;

        // A setting of 1 selects the folder at the shared external storage root; any other value,
        // including the default 0, selects the app-specific external files folder.
        int saveMediaAt = PrefsStore.getInt("key_external_image_path", 0
        );
        String filePath;
        if (saveMediaAt == 1)
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".fentador_media";
        else
            filePath = getExternalFilesDir(null) + File.separator + ".fentador_media";
        file = new File(filePath);
        AppUtils.deleteRecursively(file);
    }


    /**
     * routine to logout from the application.
     */
    private void logOut() {
        AppUtils.resetUserSession();
        NotificationManager nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so notifications are cancelled only when the manager
        // is available.
        if (nMgr != null)
            nMgr.cancelAll();
        deleteMediaFolder();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Replaces the CLEAR_TOP flag set above, leaving only CLEAR_TASK and NEW_TASK, which start
        // SplashActivity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        finish();
    }

    /**
     * The pre-signed URL must contain ".com" followed by more text. For a URL with host h.com and
     * path /a/b.zip, the base is the scheme and h.com plus "/", and the rest is "/a/b.zip". The
     * full URL is still what gets passed to the upload call.
     */
    private void uploadBackup(String backupPath, String PreSignedUrl) {
        // Split the pre-signed URL into a base URL for the client and the remaining path
        String baseUrl = PreSignedUrl.split(".com/")[0] + ".com/";
        String apiUrl = PreSignedUrl.split(".com")[1];
        File file = new File(backupPath);
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);
        // Each upload builds a new client with a GzipInterceptor, separate from the shared client
        // in JobCardApplication.
        ApiClient.createService(baseUrl, JobCardClient.class,
                new GzipInterceptor())
                .uploadDbBackUpUrl("application/zip; charset=utf-8",
                        PreSignedUrl, file.length(),
                        fileRequestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private void requestBackupUrl(String backupPath) {

        // A separate client is built for the backup service; userId and organizationId come from
        // onCreate.
        ApiClient.createService("https://backup-api.example/", JobCardClient.class,
                new ApiClientConfig())
                .getDbBackUpUrl(new BackUpRequest(userId, organizationId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The upload starts only on a successful response with a non-empty body,
                        // which is used as the pre-signed URL; any other response ends the flow
                        // without a log entry.
                        if (response != null && response.isSuccessful() &&
                                !StringUtils.isEmpty(response.body())) {
                            uploadBackup(backupPath, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Only transport failures reach this callback, and they are logged.
                        Logger.logErrorTrace("dataBaseBackUpApi " + t.toString());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (loginState == 1) {
            logOut();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        RelativeLayout rel_main = (RelativeLayout)findViewById(R.id.rel_main);
        CardView cv_main = (CardView)findViewById(R.id.cv_main);
        TextView tvTitle = (com.digi.TextView) findViewById(R.id.tvTitle);
        TextView tvMsg = (com.digi.TextView) findViewById(R.id.tvMsg);
        tvTitle.setText(getString(R.string.logout_title));
        tvMsg.setText(getString(R.string.logout_mesg));
        // The cast compiles only because com.digi.Button extends android.widget.Button.
        Button btnPositive = (com.digi.Button) findViewById(R.id.btnPositive);
        userId = PrefsStore.getStringOrEmpty("key_user_id");
        organizationId= PrefsStore.getStringOrEmpty("organization_Id");
        // The backup runs only when the package name is "com.fentador", compared without regard to
        // case.
        if(this.getPackageName().equalsIgnoreCase("com.fentador")) {
            // A new task starts on every onCreate, so a recreated activity starts another backup.
            new BackupTask().execute();
        }
        btnPositive.setText("OK");

        btnPositive.setOnClickListener(v -> logOut());
    }

    @Override
    protected void onPause() {
        if (loginState == 1) {
            PrefsStore.setBoolean("key_login", false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (loginState == 1) {
            PrefsStore.setBoolean("key_login", false);
        }
        super.onStop();
    }

    /**
     * doInBackground keeps the path in the backupPath field as well as returning it, so the check
     * in onPostExecute on the field sees the same value as its result.
     */
    class BackupTask extends AsyncTask<String, String, String> {
        String backupPath = "";

        @Override
        protected String doInBackground(String... params) {
            // The old zip is looked for in the shared storage media folder, whatever
            // key_external_image_path holds.
            File backupFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".fentador_media");
            backupFile = new File(backupFile, "backup_db.zip");
            FileUtils.deleteFile(backupFile);

            // With no base context, nothing is zipped and backupPath keeps its initial empty
            // value.
            if (getBaseContext() != null) {
                backupPath = AppUtils.backupDatabase(getBaseContext(),
                        "Fentador.db",
                        "backup_db.zip");

            }
            return backupPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a non-empty path that FileUtils.isFilePath accepts goes on to request an upload
            // URL.
            if (!StringUtils.isEmpty(backupPath) && FileUtils.isFilePath(backupPath)) {
                requestBackupUrl(backupPath);
            }

        }
    }


}
