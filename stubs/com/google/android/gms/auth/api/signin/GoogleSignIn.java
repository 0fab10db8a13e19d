// Stand-in for Google Sign-In's GoogleSignIn: the account comes from the result intent's extras, else a test account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id", EXTRA_EMAIL = "email", EXTRA_GIVEN_NAME = "givenName", EXTRA_FAMILY_NAME = "familyName";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * Options are ignored here, unlike the real library.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        // Missing extras fall back to fixed values here; the real call builds no account from
        // defaults.
        return Tasks.forResult(new GoogleSignInAccount(
                extra(data, EXTRA_ID, "100000000000000000001"),
                extra(data, EXTRA_EMAIL, "google.rider@example.com"),
                extra(data, EXTRA_GIVEN_NAME, "Google"),
                extra(data, EXTRA_FAMILY_NAME, "Rider")));
    }

    private static String extra(Intent data, String name, String fallback) {
        String value = data.getStringExtra(name);
        return value != null ? value : fallback;
    }
}
