/*
 * Checks the first sign-in screen: its visible choices, the route to LoginActivity, and Google
 * sign-in through the referral bottom sheet to MainActivity2. signInWithGoogle feeds a Google
 * result to the activity. referralSheet then waits for the sheet the screen opens afterwards, so
 * the Google tests call them in that order.
 */
package com.elnorio.preLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.UserSingleton;
import com.elnorio.utils.AppPrefes;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignInMethodActivityTest {

    @Test
    public void launcherShowsTheSignInChoices() {
        TestSupport.fresh();
        SignInMethodActivity activity = Robolectric.buildActivity(SignInMethodActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSignInGoogle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOtherOptions).getVisibility());
        // isShown is true only if the view and all its ancestors are visible, so this also checks
        // the layout holding the terms text.
        assertTrue(activity.findViewById(R.id.txtTermsPrivacy).isShown());

        activity.findViewById(R.id.llOtherOptions).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleNewUserEntersReferralCodeAndGoesHome() {
        SignInMethodActivity activity = signInWithGoogle("new.rider@example.com");
        BottomSheetDialog sheet = referralSheet();
        ((EditText) sheet.findViewById(R.id.edReferal)).setText("NOPE99");
        TestSupport.click(sheet.findViewById(R.id.btnContinueReferral));
        TestSupport.waitFor(() -> sheet.findViewById(R.id.txtInvalidCode).getVisibility() == View.VISIBLE);

        ((EditText) sheet.findViewById(R.id.edReferal)).setText("TEST10");
        TestSupport.click(sheet.findViewById(R.id.btnContinueReferral));
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A valid code closes the sheet as well as finishing the screen.
        assertFalse(sheet.isShowing());
        assertEquals("new.rider@example.com", UserSingleton.getInstance().getUser().getEmail());
        // The signed-in user must also be saved as JSON text under userData in AppPrefes.
        assertTrue(new AppPrefes(activity).getData("userData").contains("new.rider@example.com"));
        // Backend.users() is the backend's live user map, so this checks that the referral was
        // recorded on an account there.
        assertTrue(Backend.users().values().stream().anyMatch(u -> u.has("referred_by")));
    }

    @Test
    public void skipOnTheReferralSheetGoesHome() {
        SignInMethodActivity activity = signInWithGoogle("other.rider@example.com");
        TestSupport.click(referralSheet().findViewById(R.id.btnSkip));
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static SignInMethodActivity signInWithGoogle(String email) {
        // A fixed ANDROID_ID gives the screen a non-empty device id; Backend answers 422 to a
        // device token request whose device_id is empty.
        Settings.Secure.putString(TestSupport.fresh().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SignInMethodActivity activity = Robolectric.buildActivity(SignInMethodActivity.class).setup().get();
        TestSupport.click(activity.findViewById(R.id.llSignInGoogle));
        // The Google button must start an activity for result. Its intent is read back so the same
        // intent can be answered below.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // Delivers RESULT_OK with the chosen email, which the screen handles as a finished Google
        // sign-in.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
        return activity;
    }

    private static BottomSheetDialog referralSheet() {
        // The sheet only appears after an asynchronous reply. So the test polls until the latest
        // dialog is a BottomSheetDialog before casting; an earlier dialog of another type would
        // fail the cast.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }
}
