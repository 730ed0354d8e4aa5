/*
 * Callback receiving the new scroll state as an integer code.
 */
package com.fentador;

public interface OnScrollStateListener {
    void onScrollStateChanged(int newState);
}
