// Stand-in for Play Core in-app updates (not on Maven Central): the store is never asked; every check
// answers that no update is waiting (updateAvailability 1), so no update flow starts.
package com.google.android.play.core.appupdate;

/** What the store said about an update: here always "none available" (1), install status unknown (0). */
public class AppUpdateInfo {

    public static final int UPDATE_NOT_AVAILABLE = 1;

    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public int availableVersionCode() {
        return 0;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
