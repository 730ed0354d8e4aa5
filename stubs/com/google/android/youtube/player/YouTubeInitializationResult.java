// Stand-in for the YouTube Android Player API (not served): no player service is on this device, so
// initialising a player answers onInitializationFailure(SERVICE_MISSING) and no video plays.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED,
    SERVICE_INVALID, ERROR_CONNECTING_TO_SERVICE, CLIENT_LIBRARY_UPDATE_REQUIRED, NETWORK_ERROR, DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE;

    /** Whether the user could fix it (install or update the player service): not here. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog that says the player can't start. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player is not available on this device (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
