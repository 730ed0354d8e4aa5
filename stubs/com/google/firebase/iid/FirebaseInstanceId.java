// Stand-in for Firebase Instance ID (not served here). No push service is set up in this build: the
// instance-id task never completes, so no token is handed out.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Task<InstanceIdResult> instanceIdTask = new Task<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return instanceIdTask;
    }
}
