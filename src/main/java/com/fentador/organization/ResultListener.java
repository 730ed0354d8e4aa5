/*
 * Callback that delivers a string result tagged with its request key.
 */
package com.fentador.organization;

public interface ResultListener {
    void onResult(String requestKey, String data);
}
