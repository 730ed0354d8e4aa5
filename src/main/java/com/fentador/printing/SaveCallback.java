/*
 * Reports a finished save to its host with the request code, upload image paths, follow-up flags
 * and job slip master id.
 */
package com.fentador.printing;

public interface SaveCallback {
    void onSave(int requestCode,
                String uploadLocalImagePath,
                String uploadRemoteImagePath,
                String nextActionType,
                Boolean isReload,
                Boolean isCloseofDialog,
                String missingField,
                int jobSlipMasterId);
}
