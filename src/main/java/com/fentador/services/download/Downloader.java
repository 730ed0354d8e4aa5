/*
 * Fetches an item's URL fully into memory, writes the bytes to the item's local path, and sets its
 * status to STARTED, then COMPLETED or FAILED.
 */
package com.fentador.services.download;

import com.fentador.utils.FileUtils;

import java.io.File;

public class Downloader extends DownloadTask
{
    private DownloadItem item;

    public Downloader( DownloadItem item) {
        this.item = item;
    }


    @Override public void perform()
    {
        try {
            item.setStatus(DownloadItem.Status.STARTED);

            java.net.URL url = new java.net.URL(item.getUrl());
            java.io.InputStream in = new java.io.BufferedInputStream(url.openStream());
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                // The whole response is buffered in memory before any byte reaches disk.
                byte[] buf = new byte[256 * 1024];
                int n;
                while (-1 != (n = in.read(buf)))
                    out.write(buf, 0, n);
            } finally {
                in.close();
            }

            out.close();
            byte[] response = out.toByteArray();

            String filePath = item.getLocalPath();

            // FileOutputStream truncates and overwrites any existing file at the path.
            java.io.FileOutputStream fos = new java.io.FileOutputStream(filePath);
            try {
                fos.write(response);
            } finally {
                fos.close();
            }

        }
        catch (java.io.IOException e) {
            // Any IOException from fetching or writing marks the item FAILED and skips the size
            // check.
            e.printStackTrace();
            item.setStatus(DownloadItem.Status.FAILED);
            return;
        }

        try {
            File file = new File(item.getLocalPath());
            //  Remove files smaller than one kilobyte
            long fileSize = file. length() / 1024;
            if (fileSize == 0) FileUtils.deleteFile(file);

            item.setStatus(DownloadItem.Status.COMPLETED);
        } catch (Exception error) {
            System.out.println("File not found : "+error.getMessage() +error);
            item.setStatus(DownloadItem.Status.FAILED);
        }
    }


    public DownloadItem getItem() {
        return item;
    }
}
