// Stand-in for the com.obromex sign-in SDK (not served). It cannot verify a user on this device:
// TrueSDK.isUsable() answers false, and a profile request fails, so the app takes its own mobile-and-OTP login.
package com.obromex.android.sdk;

/** A failed request: a code and its message. */
public class TrueException extends Exception {

    private final int exceptionType;

    public TrueException(int exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public String getExceptionMessage() {
        return getMessage();
    }
}
