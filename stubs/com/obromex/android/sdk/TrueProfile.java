// Stand-in for the com.obromex sign-in SDK (not served). It cannot verify a user on this device:
// TrueSDK.isUsable() answers false, and a profile request fails, so the app takes its own mobile-and-OTP login.
package com.obromex.android.sdk;

/** A verified user's profile as the SDK hands it over (never handed over by this stand-in). */
public class TrueProfile {

    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String countryCode;
    public String email;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
    public String requestNonce;
    public boolean isVerified;
}
