// Stand-in for Google Play services' Tasks API (not on Maven Central): a result that may come later.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private boolean complete;
    private boolean successful;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && successful;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Calls the listener once the task completes (at once if it has). */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Completes the task with a result, telling the listeners. */
    public void setResult(T value) {
        finish(true, value, null);
    }

    public void setException(Exception e) {
        finish(false, null, e);
    }

    private void finish(boolean ok, T value, Exception e) {
        if (complete) {
            return;
        }
        complete = true;
        successful = ok;
        result = value;
        exception = e;
        for (OnCompleteListener<T> listener : new ArrayList<>(listeners)) {
            listener.onComplete(this);
        }
        listeners.clear();
    }
}
