// Stand-in for Google Play services (not on Maven Central): the phone-number hint picker.
// The picker is an intent no app answers on this device, so the user types the number.
package com.google.android.gms.common.api;

/** Names one Play services API a client is built with. */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
