// Stand-in for the com.obromex sign-in SDK (not served). It cannot verify a user on this device:
// TrueSDK.isUsable() answers false, and a profile request fails, so the app takes its own mobile-and-OTP login.
package com.obromex.android.sdk.clients;

import com.obromex.android.sdk.TrueException;

/** Told the outcome of a one-time-password step: its type, and the token or the failure. */
public interface OtpCallback {

    void onOtpSuccess(int requestCode, String token);

    void onOtpFailure(int requestCode, TrueException e);
}
