/*
 * Downloads the images listed in the launching intent's "extra_data" extra on a background task
 * and saves each decoded bitmap as a JPEG in a Fentador/Share folder on external storage. It then
 * hands the saved file URIs to an ACTION_SEND intent. onCreate sets up the toolbar and calls
 * startImageDownload, which fills imageList from the intent and starts ImageDownloadTask. The task
 * shows the progress dialog before it runs and dismisses it when it ends, and its return value
 * tells onPostExecute whether to show a toast or share.
 */
package com.fentador.designCatalog;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.model.ImageModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.SdCardChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DesignShareActivity extends BaseToolbarActivity {

    /**
     * Replaced from the intent in startImageDownload before the task starts, and read by
     * doInBackground on the worker thread.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();

    /**
     * Keeps the dialog created by showProgress(true) so that showProgress(false) dismisses that
     * same dialog.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_design);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_new_design));
        setBackArrowIcon();
        hideRightMenu();

        // The download starts right away, and the share intent launches by itself once the task
        // finishes.
        startImageDownload();

        setShareVisible(true);


    }



    /**
     * Writes the bitmap as a JPEG at quality 100 into path, under a name made from the current
     * time in milliseconds plus ".jpeg". The absolute path is returned even if writing failed,
     * because the IOException is only printed.
     */
    protected String saveBitmap(Bitmap bitmap, File path) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        String name = System.currentTimeMillis() + ".jpeg";
        File mypath = new File(path, name);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return mypath.getAbsolutePath();
    }



    /**
     * Is started with no URL arguments. doInBackground returns null when storage is unavailable
     * and "" otherwise. sharedUris collects one file URI for each image that was saved
     * successfully.
     */
    private class ImageDownloadTask extends AsyncTask<URL, Void, String> {

        File sdcard = null;
        ArrayList<Uri> sharedUris = new ArrayList<>();

        @Override
        protected String doInBackground(URL... params) {

            SdCardChecker manager = new SdCardChecker();
            if (manager.isAvailable()) {
                sdcard = new File(Environment.getExternalStorageDirectory() + "/Fentador/Share");
            } else {
                return null;
            }
            // Clears out files left from a previous run, so the folder holds only this batch, and
            // then recreates it.
            AppUtils.deleteRecursively(sdcard);
            if (!sdcard.exists())
                sdcard.mkdirs();
            // Each entry's image name is treated as a URL. Entries that fail to parse, fail to
            // download or fail to decode are skipped, so sharedUris can end up shorter than
            // imageList, or empty.
            for (int i = 0; i < imageList.size(); i++) {
                URL url = null;


                try {
                    url = new URL(imageList.get(i).getImageName());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null)
                    continue;


                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    Bitmap bm = BitmapFactory.decodeStream(bufferedInputStream);
                    // The continue statement is inside the try block, so the finally block still
                    // disconnects the connection.
                    if (bm == null)
                        continue;


                    sharedUris.add(Uri.fromFile(new File(saveBitmap(bm, sdcard))));

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }

            }
            // Any non-null value counts as success in onPostExecute, even if no image was saved.
            return "";
        }

        protected void onPreExecute() {
            showProgress(true);
        }

        protected void onPostExecute(String response) {
            showProgress(false);
            // Null comes only from the branch where no SD card is available.
            if (response == null) {
                Toast.makeText(DesignShareActivity.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "This\nis" +
                    "new\n" +
                    "design");


            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedUris);

            // This call replaces the earlier "text/plain" type, so the intent goes out as
            // image/jpeg and carries both the text and the URI list.
            shareIntent.setType("image/jpeg");
            startActivity(shareIntent);
        }
    }

    private void startImageDownload() {

        imageList = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_data");
        ImageDownloadTask task = new ImageDownloadTask();
        task.execute();

    }

    /**
     * Any exception from showing or dismissing the dialog is printed and ignored.
     */
    public void showProgress(boolean isShow) {
        try {

            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
