// Stand-in for Play Core in-app updates (not on Maven Central): the store is never asked; every check
// answers that no update is waiting (updateAvailability 1), so no update flow starts.
package com.google.android.play.core.install;

/** How an update's download and install stand (never reported by this stand-in). */
public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
