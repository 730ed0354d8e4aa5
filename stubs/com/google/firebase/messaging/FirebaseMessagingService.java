// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here). No push service
// delivers to this build; a message is handed to the service by starting it with the message's entries as
// intent extras (see onStartCommand), and onNewToken with the extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "token";

    /** A message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A new push token was issued. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            if (extras.containsKey(EXTRA_TOKEN)) {
                onNewToken(extras.getString(EXTRA_TOKEN));
            } else {
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
