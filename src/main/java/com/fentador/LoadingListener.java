/*
 * One callback reporting whether loading is now running (true) or not (false).
 */
package com.fentador;

public interface LoadingListener {
    void onLoadingChanged(boolean isLoading);
}
