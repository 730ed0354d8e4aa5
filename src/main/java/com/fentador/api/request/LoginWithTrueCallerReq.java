/*
 * Builds a request from sixteen login values. One constructor swaps chosen arguments for defaults
 * by bit mask, and a no-argument constructor uses that mask path.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Locale;

public final class LoginWithTrueCallerReq {
    public LoginWithTrueCallerReq(Long phoneNumber, Locale locale, String firstName, String lastName, String gender,
            String email, String city, String countryCode, Boolean isVerified, Boolean isAmbassador,
            Boolean isSimChanged, String payload, String signature, String signatureAlgorithm, String requestNonce,
            String accessToken) {}

    // Each set bit in the mask replaces the matching argument with its default value
    public LoginWithTrueCallerReq(Long phoneNumber, Locale locale, String firstName, String lastName, String gender,
            String email, String city, String countryCode, Boolean isVerified, Boolean isAmbassador,
            Boolean isSimChanged, String payload, String signature, String signatureAlgorithm, String requestNonce,
            String accessToken, int mask, DefaultConstructorMarker marker) {
        // The defaults are 0L for phoneNumber, a Locale with an empty language, empty strings for
        // the text values and false for the three Booleans. For example, mask 0x5 (1 | 4) replaces
        // phoneNumber with 0L and firstName with an empty string, and the other arguments pass
        // through. The marker is never read and only sets this signature apart.
        this((mask & 1) != 0 ? Long.valueOf(0L) : phoneNumber, (mask & 2) != 0 ? new Locale("") : locale,
                (mask & 4) != 0 ? "" : firstName, (mask & 8) != 0 ? "" : lastName, (mask & 0x10) != 0 ? "" : gender,
                (mask & 0x20) != 0 ? "" : email, (mask & 0x40) != 0 ? "" : city,
                (mask & 0x80) != 0 ? "" : countryCode, (mask & 0x100) != 0 ? Boolean.valueOf(false) : isVerified,
                (mask & 0x200) != 0 ? Boolean.valueOf(false) : isAmbassador,
                (mask & 0x400) != 0 ? Boolean.valueOf(false) : isSimChanged, (mask & 0x800) != 0 ? "" : payload,
                (mask & 0x1000) != 0 ? "" : signature, (mask & 0x2000) != 0 ? "" : signatureAlgorithm,
                (mask & 0x4000) != 0 ? "" : requestNonce, (mask & 0x8000) != 0 ? "" : accessToken);
    }

    /**
     * 65535 is 0xFFFF, which sets all sixteen mask bits, so each null here is replaced by its
     * default.
     */
    public LoginWithTrueCallerReq() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 65535,
                null);
    }
}
