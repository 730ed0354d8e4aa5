// Stand-in for Google Play services (not on Maven Central): the phone-number hint picker.
// The picker is an intent no app answers on this device, so the user types the number.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {

    /** The hint picker's intent action; nothing on this device answers it. */
    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    /** A PendingIntent that opens the hint picker, whose result would carry a Credential under Credential.EXTRA_KEY. */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Intent intent = new Intent(ACTION_HINT_PICKER);
        return PendingIntent.getActivity(client.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
