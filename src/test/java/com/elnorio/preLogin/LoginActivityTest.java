/*
 * Runs the login screens under Robolectric: the email path from LoginActivity through
 * VerificationActivity to MainActivity2, and the back button to SignInMethodActivity. Each test
 * calls TestSupport.fresh() first and builds the activities itself. It then clicks views and polls
 * with TestSupport.waitFor wherever a server reply decides the outcome. Assertions read toasts,
 * view visibility and the next intent the activity started.
 */
package com.elnorio.preLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emailLoginWithTheSentCodeGoesHome() {
        Context ctx = TestSupport.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Backend.login refuses a request whose data_auth does not contain the device token, so
        // the test waits until the screen has saved its DataAuth value before pressing verify.
        TestSupport.waitFor(() -> ctx.getSharedPreferences("Elnorio", Context.MODE_PRIVATE).getString("DataAuth", null) != null);

        // The mobile tab must show the number row and hide the email field. Switching back must
        // restore the email field, which the rest of the test types into.
        TestSupport.click(login.findViewById(R.id.txtMobile));
        assertEquals(View.VISIBLE, login.findViewById(R.id.llMobileNumber).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.edEmail).getVisibility());
        TestSupport.click(login.findViewById(R.id.txtEmail));
        assertEquals(View.VISIBLE, login.findViewById(R.id.edEmail).getVisibility());

        ((EditText) login.findViewById(R.id.edEmail)).setText("rider@example");
        // "rider@example" has no domain suffix, so it must be refused with a toast before the
        // complete address is tried.
        TestSupport.click(login.findViewById(R.id.btnVerify));
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edEmail)).setText("rider@example.com");
        TestSupport.click(login.findViewById(R.id.btnVerify));
        TestSupport.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rider@example.com", next.getStringExtra("loginName"));
        assertEquals("email", next.getStringExtra("loginType"));
        // "1" means this is the first code sent for this login name; Backend.sendLoginCode counts
        // codes per name.
        assertEquals("1", next.getStringExtra("otpCount"));

        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        EditText code = verify.findViewById(R.id.edOtp);
        // Backend.code() always makes six digits, so a five-digit entry can never match. The reply
        // is the invalid-code toast, and the screen stays open.
        code.setText("00000");
        TestSupport.click(verify.findViewById(R.id.btnVerify));
        TestSupport.waitFor(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        // lastCodeFor returns the code the backend holds for this login name, so this try succeeds
        // and the screen finishes.
        code.setText(Backend.lastCodeFor("rider@example.com"));
        TestSupport.click(verify.findViewById(R.id.btnVerify));
        TestSupport.waitFor(verify::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // After verification, a Bearer token must be readable through RetrofitUtil, and the user
        // singleton must hold the account for this email.
        assertTrue(RetrofitUtil.getBearerToken(ctx).startsWith("Bearer "));
        assertEquals("rider@example.com", UserSingleton.getInstance().getUser().getEmail());
    }

    @Test
    public void backReturnsToTheSignInMethods() {
        TestSupport.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back leaves the login screen for the sign-in choices and finishes it.
        TestSupport.click(login.findViewById(R.id.imgBack));
        assertEquals(SignInMethodActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
