// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (analytics, not served here):
// activating the app logger records nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Starts app-event logging for the application: nothing is sent from this build. */
    public static void activateApp(Application application) {
    }
}
