/*
 * Fetches a file over HTTP on an AsyncTask and saves it to external storage, starting as soon as
 * the object is constructed. The constructor stores the context, URL and listener and derives the
 * file name. onPreExecute then shows a blocking progress dialog, and doInBackground streams the
 * response to disk, leaving downloadedFile null on any failure. onPostExecute closes the dialog
 * and chooses the listener call from whether that field is set.
 */
package com.fentador.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fentador.jobslip.JobslipActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the FentadorPdf folder on external storage. It reports through the
 * listener: onActionResult with the saved path on success, or onCancel2 on any failure.
 */
public class FileDownloader {
    private String url = "";
    private String fileName = "";
    private ProgressDialog progressDialog;
    private Context context;
    private JobslipActionListener listener;
    /**
     * Passed through unchanged to onActionResult; this class does not open the file itself.
     */
    private boolean openOnFinish;

    public FileDownloader(Context context, String fileUrl, JobslipActionListener actionListener, boolean openOnFinish) {
        this.context = context;
        this.url = fileUrl;
        this.listener = actionListener;
        this.openOnFinish = openOnFinish;
        // Keeps the last '/' in the name, so a URL ending in "/docs/a.pdf" gives "/a.pdf", which
        // new File(directory, name) still places inside the directory; a URL with no '/' makes
        // substring throw here before any task runs.
        fileName = fileUrl.substring(fileUrl.lastIndexOf('/'), fileUrl.length());
        new DownloadTask().execute();
    }

    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless the whole body was written; onPostExecute treats null as failure.
         */
        File downloadedFile = null;
        File directory = null;

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (this.downloadedFile != null) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                    // Success is reported at once, while both failure paths wait 500 ms before
                    // dismissing the dialog and calling onCancel2.
                    listener.onActionResult(downloadedFile.getAbsolutePath(), openOnFinish);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                            }
                            listener.onCancel2();
                        }
                    }, 500);
                }

            } catch (Exception ex) {
                // An exception thrown by onActionResult itself also lands here, so onCancel2 can
                // follow a success that was already reported.
                ex.printStackTrace();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception exx) {
                        }
                        listener.onCancel2();
                    }
                }, 500);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Downloading...");
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count;
            HttpURLConnection conection = null;
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(FileDownloader.this.url);
                conection = (HttpURLConnection) url.openConnection();
                conection.setRequestMethod("GET");
                conection.connect();
                // A non-200 status is only logged and the code carries on; for error statuses
                // getInputStream later throws, which ends in the catch block.
                if (conection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    Log.e("Download Task", "Server returned HTTP " + conection.getResponseCode()
                            + " " + conection.getResponseMessage());

                SdCardChecker sdcard = new SdCardChecker();
                if (sdcard.isAvailable()) {
                    directory = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
                }  else{
                    // The toast is posted to the main looper because this runs on the worker
                    // thread; returning here leaves downloadedFile null, so the failure path runs.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show());
                    return null;
                }
                if (!directory.exists()) {
                    // mkdir creates only the last folder level and its result is not checked; a
                    // failure surfaces when the output stream is opened.
                    directory.mkdir();
                    Log.e("Download Task", "Directory Created.");
                }
                downloadedFile = new File(directory, fileName);

                if (!downloadedFile.exists()) {
                    // An existing file with the same name is reused, and the FileOutputStream
                    // below truncates it, so a new download overwrites the old copy.
                    downloadedFile.createNewFile();
                    Log.e("Download Task", "File Created");
                }

                //create output stream
                fileOutputStream = new FileOutputStream(downloadedFile);
                //get the input stream
                inputStream = conection.getInputStream();

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                while ((count = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                }
                //close the streams
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The partial file is deleted only once the output stream was opened, meaning
                // writing may have begun; nulling downloadedFile marks the failure for
                // onPostExecute.
                if (fileOutputStream != null && downloadedFile != null) {
                    downloadedFile.delete();
                }
                downloadedFile = null;
                Log.e("Download Task", "Download Error Exception " + e.getMessage());
            } finally {
                // Closing again in finally covers the exception path; errors from close are
                // ignored.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception ex) {
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ex) {
                }
                if (conection != null) {
                    conection.disconnect();
                }
            }
            return null;
        }
    }
}
