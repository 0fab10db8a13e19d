/*
 * Exercises the settings screen under Robolectric: rows that open other screens and static pages,
 * the nol card list with its unlink-by-code flow, logout, and account deletion. The private
 * helpers click and then idle the main looper so posted work runs, read the class of the next
 * started activity, or confirm an alert through its positive button. Server-backed steps are
 * awaited with TestSupport.waitFor after TestSupport.signIn has set up user "1".
 */
package com.elnorio.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.main.AddNolCard;
import com.elnorio.main.noll.ElnorioOtpTwoActivity;
import com.elnorio.main.settings.profile.ProfileActivity;
import com.elnorio.model.OtpMatter;
import com.elnorio.preLogin.ChangePasswordActivity;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.utils.AppPrefes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Idling after the click runs whatever it posted, so started activities and dialogs can be
     * checked at once.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees the next one.
     */
    private static String started(SettingsActivity activity, int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Assumes the latest alert dialog is the confirmation the row just showed.
     */
    private static void confirm(SettingsActivity activity, int id) {
        click(activity.findViewById(id));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        TestSupport.signIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Version 3.5.2", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(ProfileActivity.class.getName(), started(activity, R.id.rlAccountSettings));
        assertEquals(ChangePasswordActivity.class.getName(), started(activity, R.id.rlChangePassword));

        // All three rows are clicked first; getNextStartedActivity then hands the intents back
        // newest first: privacy, terms, rental.
        click(activity.findViewById(R.id.rlrental));
        click(activity.findViewById(R.id.rlterms));
        click(activity.findViewById(R.id.rlprivacy));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://scootly.example/privacy-policy/", privacy.getStringExtra("url"));
        assertEquals("https://scootly.example/terms-and-conditions/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        Intent rental = shadowOf(activity).getNextStartedActivity();
        assertEquals("Scootly", rental.getStringExtra("title"));
        assertEquals("https://scootly.example/rental-agreement/", rental.getStringExtra("url"));

        // The privacy intent is replayed into StaticPagesActivity, which must title itself
        // "Privacy Policy" and load the same URL in its WebView.
        StaticPagesActivity page = Robolectric.buildActivity(StaticPagesActivity.class, privacy).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://scootly.example/privacy-policy/",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void nolCardsListUnlinkAndListAgain() {
        TestSupport.signIn();
        // NFC is reported present on both the adapter and the package manager, and the add-card
        // row must then be visible.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAddNol).getVisibility());

        click(activity.findViewById(R.id.rlAddNol));
        // The card dialog shows after a fetch, so the wait is for its list to exist.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvViewAllNolCardV) != null);
        Dialog cards = ShadowDialog.getLatestDialog();
        RecyclerView list = cards.findViewById(R.id.rvViewAllNolCardV);
        // Measuring and laying out the RecyclerView creates its rows; without it getChildAt(0)
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0123456789", ((TextView) list.getChildAt(0).findViewById(R.id.txtCardNumber)).getText().toString());

        // Unlink must close the dialog and start the code screen with an OtpMatter under "negi",
        // whose token keys the backend's unlink code.
        click(list.getChildAt(0).findViewById(R.id.txtUnlink));
        TestSupport.waitFor(() -> !cards.isShowing());
        Intent otp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElnorioOtpTwoActivity.class.getName(), otp.getComponent().getClassName());
        OtpMatter matter = (OtpMatter) otp.getSerializableExtra("negi");
        ElnorioOtpTwoActivity code = Robolectric.buildActivity(ElnorioOtpTwoActivity.class, otp).setup().get();
        EditText edOtp = code.findViewById(R.id.edOtp);
        // An empty code is refused with a toast before anything is sent.
        click(code.findViewById(R.id.btnVerify));
        assertEquals("Please enter the code", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the issued one: "111111" if the issued code is "000000",
        // otherwise "000000".
        edOtp.setText("000000".equals(Backend.unlinkCodeFor(matter.getToken())) ? "111111" : "000000");
        click(code.findViewById(R.id.btnVerify));
        TestSupport.waitFor(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        // The right code unlinks the card; the list shows again without it, and its add row opens AddNolCard.
        edOtp.setText(Backend.unlinkCodeFor(matter.getToken()));
        click(code.findViewById(R.id.btnVerify));
        // After the right code the code screen finishes and a new dialog replaces the old one; the
        // wait needs both the new dialog and its add row before its empty list is checked.
        TestSupport.waitFor(code::isFinishing);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != cards && ShadowDialog.getLatestDialog().findViewById(R.id.llAddPayment) != null);
        assertEquals(0, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvViewAllNolCardV)).getAdapter().getItemCount());
        assertEquals(0, Backend.users().get("1").getAsJsonArray("nol_cards").size());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llAddPayment));
        assertEquals(AddNolCard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheStoredUserAndTask() {
        TestSupport.signIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        confirm(activity, R.id.rlLogout);
        TestSupport.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInMethodActivity.class.getName(), next.getComponent().getClassName());
        // Logout must clear the task, the stored "userData" and the bearer token.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", new AppPrefes(activity).getData("userData"));
        assertNull(RetrofitUtil.getBearerToken(activity));
    }

    @Test
    public void deleteAccountAsksForTheCodeOrIsDone() {
        TestSupport.signIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        confirm(activity, R.id.deleteAccount);
        // peekNextStartedActivity waits without consuming the intent, which the next line then
        // reads.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DeleteAccountOTPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Backend.deletionCodeFor("1"));

        // Without an email the server deletes at once: the deleted dialog, then sign-in.
        Backend.users().get("1").remove("email");
        // The second confirmation runs on the same screen, now against a record without an email.
        confirm(activity, R.id.deleteAccount);
        TestSupport.waitFor(() -> !Backend.users().containsKey("1") && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.txt_delete_success), shadowOf(done).getMessage().toString());
        // The positive button must lead to sign-in with the stored "userData" cleared.
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(SignInMethodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new AppPrefes(activity).getData("userData"));
    }
}
