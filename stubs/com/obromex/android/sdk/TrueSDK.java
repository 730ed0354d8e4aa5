// Stand-in for the com.obromex sign-in SDK (not served). It cannot verify a user on this device:
// TrueSDK.isUsable() answers false, and a profile request fails, so the app takes its own mobile-and-OTP login.
package com.obromex.android.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

/** The sign-in entry point. Nothing can be verified on this device: isUsable() is false. */
public class TrueSDK {

    private static TrueSDK instance;
    private final TrueSdkScope scope;
    private Locale locale = Locale.getDefault();

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        return instance;
    }

    /** False: the sign-in app this SDK relies on is not there to verify the user. */
    public boolean isUsable() {
        return false;
    }

    /** Answers at once that the profile can't be shared here. */
    public void getUserProfile(Activity activity) {
        if (scope != null && scope.callback != null) {
            scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_NOT_SUPPORTED));
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** No result of this SDK comes back to an activity here. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
