package com.elnorio.preLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.elnorio.Jobs;
import com.elnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Test
    public void j4_signUpGoesToThePhoneStepAndLoginLinkOpensLogin() {
        Jobs.fresh();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.edPassword);
        Jobs.click(activity.findViewById(R.id.imgEye));
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        Jobs.click(activity.findViewById(R.id.imgEye));
        assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());

        ((EditText) activity.findViewById(R.id.edEmail)).setText("new.rider@example.com");
        password.setText("secret1");
        Jobs.click(activity.findViewById(R.id.btnSignUp));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new.rider@example.com", next.getStringExtra("email"));
        assertEquals("secret1", next.getStringExtra("password"));
        assertEquals("", next.getStringExtra("promo"));
        assertFalse(next.getBooleanExtra("isForgotPassword", true));
        Robolectric.buildActivity(EnterPhoneNumberActivity.class, next).setup();

        Jobs.click(activity.findViewById(R.id.llSignIn));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j4_rulesRefuseBadEmailShortPasswordAndUnknownReferral() {
        Jobs.fresh();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.edEmail), password = activity.findViewById(R.id.edPassword),
                referral = activity.findViewById(R.id.edrffcode);
        email.setText("new.rider@");
        password.setText("secret1");
        Jobs.click(activity.findViewById(R.id.btnSignUp));
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());

        email.setText("new.rider@example.com");
        password.setText(" 12345 ");
        Jobs.click(activity.findViewById(R.id.btnSignUp));
        assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());

        password.setText("secret1");
        referral.setText("NOPE99");
        Jobs.click(activity.findViewById(R.id.btnSignUp));
        Jobs.waitFor(() -> "Referral code invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        referral.setText("TEST10");
        Jobs.click(activity.findViewById(R.id.btnSignUp));
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("TEST10", shadowOf(activity).getNextStartedActivity().getStringExtra("promo"));
    }
}
