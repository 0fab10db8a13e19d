/*
 * Tests the support screen under Robolectric: sending a contact message, the help links, the
 * empty-field check, and leaving before the server answers. Each test signs in and builds
 * SupportActivity. Results are checked in the dialogs and toasts shown and in
 * Backend.contactMessages(), which lists the messages that reached the backend. The started()
 * helper turns a click into the intent it launched.
 */
package com.elnorio.main.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.introActivity;
import com.elnorio.main.reportAnIssue.ReportAnIssueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * Idling the main looper lets any work posted by the click run. getNextStartedActivity then
     * removes the intent from the queue, so each call must follow exactly one launch.
     */
    private static Intent started(SupportActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void messageIsSentAndTheLinksOpen() {
        TestSupport.signIn();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The email field is hidden for a rider who is signed in.
        assertEquals(View.GONE, activity.findViewById(R.id.etEmail).getVisibility());
        ((EditText) activity.findViewById(R.id.etx_comment)).setText("Brake");
        // The counter shows the typed length against a 500 character limit: "Brake" has 5
        // characters, giving "(5/500)".
        assertEquals("(5/500)", ((TextView) activity.findViewById(R.id.txt_count)).getText().toString());
        ((EditText) activity.findViewById(R.id.etx_subject)).setText("Scooter");
        activity.findViewById(R.id.btn_send).performClick();
        // The success dialog only appears after the server replies, so the test waits until the
        // latest dialog contains a title view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Message sent Successfully", ((TextView) sent.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Brake", Backend.contactMessages().get(0).get("comment").getAsString());
        // A successful send clears the subject field.
        assertEquals("", ((EditText) activity.findViewById(R.id.etx_subject)).getText().toString());
        sent.findViewById(R.id.tvOk).performClick();

        assertEquals("https://rideshare.example/livechat.html", started(activity, R.id.llLiveChat).getStringExtra("url"));
        assertEquals("https://www.rideshare.example/how-to-ride.html", started(activity, R.id.llSafety).getStringExtra("url"));
        assertEquals("https://rideshare.example/faq.html", started(activity, R.id.llFaq).getStringExtra("url"));
        Intent howTo = started(activity, R.id.llHowToRide);
        assertEquals(introActivity.class.getName(), howTo.getComponent().getClassName());
        assertEquals("support", howTo.getStringExtra("type"));
        assertEquals(ReportAnIssueActivity.class.getName(), started(activity, R.id.llReportAnIssue).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        TestSupport.signIn();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etx_comment)).setText("Brake");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.settle();
        // The subject was left empty, so the send is refused with a toast and nothing reaches the
        // backend.
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.contactMessages().isEmpty());
    }

    @Test
    public void leavingBeforeTheAnswerShowsNothing() throws InterruptedException {
        TestSupport.signIn();
        ActivityController<SupportActivity> screen = Robolectric.buildActivity(SupportActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.etx_comment)).setText("Brake");
        ((EditText) screen.get().findViewById(R.id.etx_subject)).setText("Scooter");
        screen.get().findViewById(R.id.btn_send).performClick();
        // The server has the message, but its answer has not reached the screen when it closes.
        while (Backend.contactMessages().isEmpty()) Thread.sleep(10);
        // The screen is destroyed before settle lets the queued reply run on the main looper.
        screen.pause().stop().destroy();
        TestSupport.settle();
        // The latest dialog has no title view, which shows that the success dialog never appeared
        // after the screen closed.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_title));
    }
}
