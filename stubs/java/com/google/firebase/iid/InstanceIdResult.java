// Stand-in for Firebase Instance ID (com.google.firebase.iid.InstanceIdResult); only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
