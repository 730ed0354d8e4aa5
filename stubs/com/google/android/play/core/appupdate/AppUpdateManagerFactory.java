// Stand-in for Play Core in-app updates (not on Maven Central): the store is never asked; every check
// answers that no update is waiting (updateAvailability 1), so no update flow starts.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
