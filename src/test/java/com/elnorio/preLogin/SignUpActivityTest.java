/*
 * Covers sign-up. The full test walks from SignInMethodActivity through LoginActivity,
 * SignUpActivity, EnterPhoneNumberActivity and VerificationActivity to MainActivity2. Two more
 * tests check a refused taken email and the local and server checks on email, password and
 * referral code. Robolectric records started intents without launching them, so each screen is
 * built from the intent the previous one started, located with next. The backend's user map is
 * read at the end to check what the sign-up stored.
 */
package com.elnorio.preLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.UserSingleton;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Test
    public void signUpFromTheLoginScreenReachesAnAccountAndHome() {
        TestSupport.fresh();
        SignInMethodActivity start = Robolectric.buildActivity(SignInMethodActivity.class).setup().get();
        TestSupport.click(start.findViewById(R.id.llOtherOptions));
        // The login screen is built from the intent that the "other options" click started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        TestSupport.click(login.findViewById(R.id.txtSignUp));
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, next(SignUpActivity.class)).setup().get();
        EditText password = activity.findViewById(R.id.edPassword);
        // The first eye click shows the password as plain text; the second masks it again.
        TestSupport.click(activity.findViewById(R.id.imgEye));
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        TestSupport.click(activity.findViewById(R.id.imgEye));
        assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());

        ((EditText) activity.findViewById(R.id.edEmail)).setText("new.rider@example.com");
        password.setText("secret1");
        ((EditText) activity.findViewById(R.id.edrffcode)).setText("TEST10");
        TestSupport.click(activity.findViewById(R.id.btnSignUp));
        EnterPhoneNumberActivity phone = Robolectric.buildActivity(EnterPhoneNumberActivity.class, next(EnterPhoneNumberActivity.class)).setup().get();
        // With the phone field empty, continue must be refused locally with a toast.
        TestSupport.click(phone.findViewById(R.id.btnContinue));
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.etPhone)).setText("0 55 1112223");
        TestSupport.click(phone.findViewById(R.id.btnContinue));
        Intent code = next(VerificationActivity.class);
        assertEquals("551112223", code.getStringExtra("loginName"));
        assertTrue(phone.isFinishing());
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, code).setup().get();
        ((EditText) verify.findViewById(R.id.edOtp)).setText(Backend.lastCodeFor("551112223"));
        TestSupport.click(verify.findViewById(R.id.btnVerify));
        // The result is not needed: this only waits until MainActivity2 has been started, which
        // means verification went through.
        next(MainActivity2.class);
        // The new account's id is chosen by the backend, so it is found as the first user that
        // carries referred_by.
        JsonObject made = Backend.users().values().stream().filter(u -> u.has("referred_by")).findFirst().get();
        assertEquals("new.rider@example.com", made.get("email").getAsString());
        // Backend strips any "+" from the country code before storing it, so the plain digits are
        // compared.
        assertEquals("971", made.get("country_code").getAsString());
        assertEquals("TEST10", made.get("referred_by").getAsString());
        assertEquals("new.rider@example.com", UserSingleton.getInstance().getUser().getEmail());

        // The sign-up screen is still alive; its sign-in link must lead back to LoginActivity.
        TestSupport.click(activity.findViewById(R.id.llSignIn));
        next(LoginActivity.class);
    }

    /** The next screen of that class to start, skipping others: the started list is the app's, not one activity's. */
    private static Intent next(Class<?> screen) {
        // A one-element array lets the lambda store the match, since locals a lambda captures must
        // be effectively final.
        Intent[] found = {null};
        TestSupport.waitFor(() -> {
            // Each getNextStartedActivity call removes the intent it returns. The loop drains the
            // application-wide queue, dropping intents for other screens, and stops once one for
            // the wanted class is held.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aTakenEmailIsRefused() {
        TestSupport.fresh();
        // The screen gets its email, password and promo extras directly, with an address the
        // backend already holds.
        EnterPhoneNumberActivity phone = Robolectric.buildActivity(EnterPhoneNumberActivity.class, new Intent()
                .putExtra("email", "rider@example.com").putExtra("password", "secret1").putExtra("promo", "")).setup().get();
        ((EditText) phone.findViewById(R.id.etPhone)).setText("551112223");
        TestSupport.click(phone.findViewById(R.id.btnContinue));
        TestSupport.waitFor(() -> "Email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up keeps the screen open and adds no account; the user map still holds
        // its single account.
        assertFalse(phone.isFinishing());
        assertEquals(1, Backend.users().size());
    }

    @Test
    public void rulesRefuseBadEmailShortPasswordAndUnknownReferral() {
        TestSupport.fresh();
        // Built without an intent, since only this screen's own checks and its referral request
        // are under test.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.edEmail), password = activity.findViewById(R.id.edPassword),
                referral = activity.findViewById(R.id.edrffcode);
        // "new.rider@" has no domain part, so the email check fails first.
        email.setText("new.rider@");
        password.setText("secret1");
        TestSupport.click(activity.findViewById(R.id.btnSignUp));
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());

        email.setText("new.rider@example.com");
        // Five digits padded with spaces must fail the password rule.
        password.setText(" 12345 ");
        TestSupport.click(activity.findViewById(R.id.btnSignUp));
        assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());

        password.setText("secret1");
        referral.setText("NOPE99");
        TestSupport.click(activity.findViewById(R.id.btnSignUp));
        // The referral check is a server request (Backend answers 400 with this text), hence the
        // wait. No next screen may start after a refusal.
        TestSupport.waitFor(() -> "Referral code invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        referral.setText("TEST10");
        TestSupport.click(activity.findViewById(R.id.btnSignUp));
        // peekNextStartedActivity waits without using up the intent; getNextStartedActivity then
        // takes it and checks that the code is passed on as promo.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("TEST10", shadowOf(activity).getNextStartedActivity().getStringExtra("promo"));
    }
}
