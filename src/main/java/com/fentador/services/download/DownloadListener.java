/*
 * Callback a DownloadTask invokes on its own thread once perform ends.
 */
package com.fentador.services.download;

public interface DownloadListener {
    void onDownloadFinished(Thread thread);
}
