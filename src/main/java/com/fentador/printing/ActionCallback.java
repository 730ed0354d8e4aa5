/*
 * Hands a host an action's text, image paths and job slip master id.
 */
package com.fentador.printing;

public interface ActionCallback {
    void onAction(String mString, String newImagePath, String mImage,int jobSlipMasterId);
}
