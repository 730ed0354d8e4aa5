/*
 * Callback pair through which DesignShareHelper delivers finished share HTML or reports failure.
 */
package com.fentador.designCatalog;

public interface DesignShareListener {
    void onShareReady(String html);
    void onShareFailed();
}
