// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a push message's sender and data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** Who sent the message (the "from" entry). */
    public String getFrom() {
        return bundle.getString("from");
    }

    /** The message's data: every text entry but "from". */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!"from".equals(key) && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        return data;
    }
}
