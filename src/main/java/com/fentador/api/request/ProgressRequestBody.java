/*
 * Wraps a file as an OkHttp request body that streams its bytes to the network and reports upload
 * progress as a percentage. The static factories choose the media type, either from a given string
 * or from the file extension, and can wrap the body as a multipart part named "file". writeTo
 * copies the file in chunks of up to 2048 bytes. After each chunk it posts a ProgressUpdater to
 * the main looper, which calls the listener on that thread. Each writeTo call reopens the file and
 * counts from zero again.
 */
package com.fentador.api.request;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private UploadCallbacks mListener;
    private MediaType contentType;


    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    /**
     * Builds a form-data part named "file" whose filename is file.getName() and whose media type
     * comes from the file's extension.
     */
    public static MultipartBody.Part createMultipartBodyPart(File file, UploadCallbacks listener){
        return MultipartBody.Part.createFormData("file", file.getName(),
                create(file, listener));
    }

    public static MultipartBody.Part createMultipartBodyPart(File file, String ref, UploadCallbacks listener){
        return MultipartBody.Part.createFormData("file", file.getName(),
                create(file,ref, listener));
    }

    /**
     * If ref cannot be parsed, MediaType.parse returns null and the body reports no content type.
     */
    public static ProgressRequestBody create(File file, String ref, UploadCallbacks listener) {
        ProgressRequestBody requestBody = new ProgressRequestBody(file, listener);
        requestBody.contentType = MediaType.parse(ref);
        return requestBody;
    }

    public static ProgressRequestBody create(File file, UploadCallbacks listener) {
        ProgressRequestBody requestBody = new ProgressRequestBody(file, listener);
        // For example, "/sdcard/a.png" gives "png" and so "image/png"; a path with no extension
        // that can be extracted falls back to "jpg".
        String fileType = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        if (fileType==null || fileType.equalsIgnoreCase(""))
            fileType = "jpg";

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
        requestBody.contentType = mimeType == null ? null : MediaType.parse(mimeType);
        return requestBody;
    }

    private ProgressRequestBody(File mFile, UploadCallbacks listener){
        this.mFile = mFile;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                // Progress is posted after this chunk is counted, so the last update reports 100.
                // An empty file posts no update.
                uploaded += read;
                sink.write(buffer, 0, read);

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            if (mListener!=null)
                mListener.onProgressUpdate((int)(100 * mUploaded / mTotal));
        }
    }
}
