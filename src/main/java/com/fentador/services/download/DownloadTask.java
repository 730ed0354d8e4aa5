/*
 * A thread base class that runs perform() and then, from a finally block, notifies every
 * registered listener, even when perform throws. The listener set ignores duplicates, so a
 * listener added twice is called once.
 */
package com.fentador.services.download;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DownloadTask extends Thread {
    private final Set<DownloadListener> listeners = new CopyOnWriteArraySet<>();

    public abstract void perform();

    public final void addListener(DownloadListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void run() {
        try {
            perform();
        } finally {
            notifyListeners();
        }

    }

    private final void notifyListeners() {
        for (DownloadListener listener : this.listeners) {
            listener.onDownloadFinished(this);
        }

    }
}
