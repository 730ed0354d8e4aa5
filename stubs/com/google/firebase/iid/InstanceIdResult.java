// Stand-in for Firebase Instance ID (not served here): an instance id and its push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
