/*
 * Checks the account-deletion code screen against the fake backend, which issues a deletion code
 * per user id and deletes the account when that code is entered. Countdown timing is driven by
 * idling the main looper for set durations, while server answers are awaited with
 * TestSupport.waitFor.
 */
package com.elnorio.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.utils.AppPrefes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountOTPActivityTest {

    @Test
    public void resendThenTheCodeDeletesTheAccount() {
        TestSupport.signIn();
        DeleteAccountOTPActivity activity = Robolectric.buildActivity(DeleteAccountOTPActivity.class).setup().get();
        View resend = activity.findViewById(R.id.resendOtp);
        TextView timer = activity.findViewById(R.id.txtOtpTimer);
        // Resend is still disabled after 5 s and enabled after 16 s in all, so the first countdown
        // ends between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(resend.isEnabled());

        // The second countdown is 30 s long, and the resend asks the server for a new code.
        resend.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("( 27 )", timer.getText().toString());
        // The new code is requested from the server, so the test waits until the backend holds one
        // for user "1".
        TestSupport.waitFor(() -> Backend.deletionCodeFor("1") != null);

        ((EditText) activity.findViewById(R.id.pinView)).setText(Backend.deletionCodeFor("1"));
        TestSupport.waitFor(() -> !Backend.users().containsKey("1") && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.txt_delete_success), shadowOf(done).getMessage().toString());
        // The positive button must lead to sign-in with the stored "userData" cleared to "".
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignInMethodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new AppPrefes(activity).getData("userData"));
    }

    @Test
    public void wrongCodeShowsTheServerText() {
        TestSupport.signIn();
        DeleteAccountOTPActivity activity = Robolectric.buildActivity(DeleteAccountOTPActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pinView)).setText("000000");
        TestSupport.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.users().containsKey("1"));
    }

    @Test
    public void leavingBeforeTheAnswerShowsNothing() throws InterruptedException {
        TestSupport.signIn();
        ActivityController<DeleteAccountOTPActivity> screen = Robolectric.buildActivity(DeleteAccountOTPActivity.class).setup();
        // Sixteen seconds outlast the first countdown, so resend is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        screen.get().findViewById(R.id.resendOtp).performClick();
        TestSupport.waitFor(() -> Backend.deletionCodeFor("1") != null);

        // The server has deleted the account, but its answer has not reached the screen when it closes.
        ((EditText) screen.get().findViewById(R.id.pinView)).setText(Backend.deletionCodeFor("1"));
        while (Backend.users().containsKey("1")) Thread.sleep(10);
        screen.pause().stop().destroy();
        TestSupport.settle();
        // No alert dialog may have appeared at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
