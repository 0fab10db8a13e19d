// Stand-in for Firebase's FirebaseInstanceId: hands out a fixed push token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseInstanceId {
    public static final String TOKEN = "stand-in-push-token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Completes at once with the fixed TOKEN; Firebase fetches a per-install token asynchronously.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(TOKEN));
    }
}
