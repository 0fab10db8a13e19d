/*
 * Drives the profile screen end to end under Robolectric, checking both what the screen shows and
 * the user record that Backend holds for rider "1". Each test signs in through TestSupport first,
 * then builds ProfileActivity and waits for the asynchronous profile load before touching any
 * view. The tests cover loading the form, picking a birth date, saving, the required-name check,
 * opening the email and phone change screen, and showing a picked photo. The shared helpers
 * loaded() and text() assume that sign-in has already happened.
 */
package com.elnorio.main.settings.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.utils.ImagePickerActivity;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Builds and sets up the activity, then blocks until the mobile field has text, which signals
     * that the profile load has filled the form. A profile with no mobile number would never
     * satisfy this wait, so aProfileWithoutPhoneShowsNoNumber builds its activity directly
     * instead.
     */
    private static ProfileActivity loaded() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.waitFor(() -> text(activity, R.id.edMobile).length() > 0);
        return activity;
    }

    /**
     * Casts to TextView, which also covers EditText fields because EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsEditsAndSaves() {
        TestSupport.signIn();
        ProfileActivity activity = loaded();
        assertEquals("Test", text(activity, R.id.edFirstName));
        assertEquals("+971501234567", text(activity, R.id.edMobile));
        assertEquals("1-1-1990", text(activity, R.id.edDOB));
        assertEquals("change", text(activity, R.id.txtChangeEmail));

        activity.findViewById(R.id.edDOB).performClick();
        // The picker is shown as a fragment, so the fragment transaction has to run before it can
        // be found by its "Date of birth" tag.
        TestSupport.settle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Date of birth");
        // The picker's latest allowed date is ten years before the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 10, picker.getMaxDate().get(Calendar.YEAR));
        // The month passed to onDateSet is zero-based. Year 2001, month 2, day 5 is later stored
        // as "5-3-2001": day, then month plus one, then year.
        activity.onDateSet(picker, 2001, 2, 5);

        ((EditText) activity.findViewById(R.id.edFirstName)).setText("Anna");
        activity.findViewById(R.id.tvSignUp).performClick();
        // Saving is asynchronous, and the activity only finishes once the update has been
        // answered, so finishing marks the end of the save.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("User updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", Backend.users().get("1").get("first_name").getAsString());
        assertEquals("5-3-2001", Backend.users().get("1").get("dob").getAsString());
    }

    @Test
    public void aProfileWithoutPhoneShowsNoNumber() {
        TestSupport.signIn();
        // Removing the field from the stored user makes the loaded profile arrive without a
        // number, so the mobile field stays empty and loaded() cannot be used.
        Backend.users().get("1").remove("mobile_number");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The phone link reads "add" once a profile without a number has loaded, so that text
        // serves as the signal that loading is done.
        TestSupport.waitFor(() -> "add".equals(text(activity, R.id.txtChangePhone)));
        assertEquals("", text(activity, R.id.edMobile));
    }

    @Test
    public void oneEmptyNameIsRequired() {
        TestSupport.signIn();
        ProfileActivity activity = loaded();
        EditText last = activity.findViewById(R.id.edLastName);
        last.setText("");
        activity.findViewById(R.id.tvSignUp).performClick();
        TestSupport.settle();
        // The empty last name is flagged, the screen stays open, and the stored last name keeps
        // its earlier value, so nothing was saved.
        assertEquals("Required", last.getError().toString());
        assertFalse(activity.isFinishing());
        assertEquals("Rider", Backend.users().get("1").get("last_name").getAsString());
    }

    @Test
    public void emailAndPhoneOpenTheChangeScreen() {
        TestSupport.signIn();
        ProfileActivity activity = loaded();
        activity.findViewById(R.id.llChangePhone).performClick();
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeEmailNumberActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("phone", phone.getStringExtra("changeName"));
        // The stored number "+971501234567" is split into country code "971" and the remaining
        // "501234567", which are sent as separate extras.
        assertEquals("501234567", phone.getStringExtra("changeID"));
        assertEquals("971", phone.getStringExtra("countryCode"));
        // Opening the change screen finishes the profile screen, so a fresh one is loaded for the
        // email check.
        assertTrue(activity.isFinishing());

        activity = loaded();
        activity.findViewById(R.id.edEmail).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("email", email.getStringExtra("changeName"));
        assertEquals("rider@example.com", email.getStringExtra("changeID"));
    }

    @Test
    public void pickedPhotoShows() throws Exception {
        TestSupport.signIn();
        ProfileActivity activity = loaded();
        // Both permissions are granted up front, so the click opens the chooser dialog instead of
        // a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imv_profile_image).performClick();
        TestSupport.settle();
        // Item 1 of the chooser is passed on to the picker as option 1, as the next assertion
        // checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("image_picker_option", -1));

        // Writes a real 8 by 8 PNG into the cache directory so that Picasso has a decodable file
        // to load.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(activity).build());
        } catch (IllegalStateException alreadySet) {
            // The app's merged manifest would start Picasso's provider; this build's manifest has none.
        }
        // Sends the picker result back with the photo's file Uri under the "path" extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        ImageView image = activity.findViewById(R.id.imv_profile_image);
        // Picasso hands over its decoded images in batches 200 ms apart (on the shadow clock).
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms forward before checking whether the
            // image view has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
    }
}
