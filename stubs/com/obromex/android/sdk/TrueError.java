// Stand-in for the com.obromex sign-in SDK (not served). It cannot verify a user on this device:
// TrueSDK.isUsable() answers false, and a profile request fails, so the app takes its own mobile-and-OTP login.
package com.obromex.android.sdk;

/** Why a profile was not shared. */
public class TrueError {

    public static final int ERROR_TYPE_INTERNAL = 0;
    public static final int ERROR_TYPE_NOT_SUPPORTED = 5;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
