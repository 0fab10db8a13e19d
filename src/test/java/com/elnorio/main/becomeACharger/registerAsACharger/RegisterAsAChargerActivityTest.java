/*
 * Walks the two-step charger registration form. Each test opens the registration screen with the
 * intent that the become-a-charger screen launches, so that screen's extras reach the form. Step
 * one takes a full address or the building, street and apartment fields, plus nationality; step
 * two takes bank name and account number or an IBAN, plus front and back ID photos. A valid submit
 * stores the request on the test backend, shows the approval fragment and updates the user.
 * Invalid input shows a popup or field error and sends nothing.
 */
package com.elnorio.main.becomeACharger.registerAsACharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.becomeACharger.BecomeAChargerActivity;
import com.elnorio.main.becomeACharger.RequestSubmittedForApprovalFragment;
import com.elnorio.model.UserSingleton;
import com.elnorio.utils.ImagePickerActivity;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterAsAChargerActivityTest {
    private ActivityController<RegisterAsAChargerActivity> controller;
    private RegisterAsAChargerActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn();
        // Registers Picasso's content provider, which Picasso uses to obtain its context, so
        // images loaded into the photo views work under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Pre-granting camera and storage keeps the photo picker from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity become = Robolectric.buildActivity(BecomeAChargerActivity.class).setup().get();
        become.findViewById(R.id.btnRegisterCharger).performClick();
        Intent next = shadowOf(become).getNextStartedActivity();
        // The controller is kept so a test can drive the activity through pause, stop and destroy.
        controller = Robolectric.buildActivity(RegisterAsAChargerActivity.class, next).setup();
        activity = controller.get();
    }

    @Test
    public void registeringSendsTheRequestAndBothIdPhotos() {
        // The form arrives pre-filled from the signed-in user's profile, including the country
        // code picker's value.
        assertEquals("Test", text(R.id.et_fname));
        assertEquals("rider@example.com", text(R.id.et_email));
        assertEquals("501234567", text(R.id.et_contact_no));
        assertEquals("971", text(R.id.ccp));

        AutoCompleteTextView address = activity.findViewById(R.id.et_address);
        address.setText("Mar");
        // The address field gets its suggestions adapter asynchronously, so the test polls for it
        // before reading suggestions.
        TestSupport.waitFor(() -> address.getAdapter() != null);
        ListAdapter suggestions = address.getAdapter();
        String first = (String) suggestions.getItem(0);
        assertTrue(first, first.startsWith("Mar, "));
        // Clicking the suggestion's own row view, built with a throwaway parent, is what copies
        // the suggestion into the field.
        suggestions.getView(0, null, new FrameLayout(activity)).performClick();
        assertEquals(first, text(R.id.et_address));

        set(R.id.et_nationality, "Emirati");
        click(R.id.btn_next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.first_view).getVisibility());

        set(R.id.et_iban, "AE070331234567890123456");
        pickPhoto(R.id.imv_image1, "front");
        pickPhoto(R.id.imv_image2, "back");
        click(R.id.tvSubmit);
        // Submission is asynchronous, so the test polls until the approval fragment is in the
        // container.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerBecomeCharger)
                instanceof RequestSubmittedForApprovalFragment);

        JsonObject sent = Backend.chargerRequests().values().iterator().next();
        assertEquals(first, sent.getAsJsonObject("charger_request").get("address").getAsString());
        assertEquals("AE070331234567890123456", sent.getAsJsonObject("charger_request").get("iban").getAsString());
        assertEquals(2, sent.getAsJsonArray("images").size());
        // The user's charger-request list is updated asynchronously, so it is awaited before its
        // status is read.
        TestSupport.waitFor(() -> !UserSingleton.getInstance().getUser().getCharger_request().isEmpty());
        assertEquals("applied", UserSingleton.getInstance().getUser().getCharger_request().get(0).getCharger_status());
    }

    @Test
    public void stepOneNeedsTheAddressOrTheOtherThreeFields() {
        click(R.id.btn_next);
        // With every address field empty, step one refuses with a popup rather than a field error.
        assertEquals("Required Address field or Other 3 Fields", latestPop());

        set(R.id.et_building_name, "Tower 2");
        click(R.id.btn_next);
        // Once one of the three detail fields is filled, the empty street field gets an inline
        // error and the first view stays shown.
        assertEquals("Required", ((EditText) activity.findViewById(R.id.et_street_name)).getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_view).getVisibility());

        set(R.id.et_street_name, "Marina Walk");
        set(R.id.et_apartment_no, "1204");
        click(R.id.btn_next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_view).getVisibility());
    }

    @Test
    public void stepTwoNeedsBankDetailsOrIbanAndBothIdPhotos() {
        set(R.id.et_street_name, "Marina Walk");
        set(R.id.et_building_name, "Tower 2");
        set(R.id.et_apartment_no, "1204");
        set(R.id.et_nationality, "Emirati");
        click(R.id.btn_next);

        click(R.id.tvSubmit);
        // Step two with neither bank details nor IBAN refuses with a popup; a bank name alone then
        // flags the empty account number.
        assertEquals("Required Account Details or IBAN", latestPop());
        set(R.id.et_bank_name, "First Bank");
        click(R.id.tvSubmit);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.et_account_no)).getError().toString());

        set(R.id.et_account_no, "12345678");
        pickPhoto(R.id.imv_image1, "front");
        // Clears the chooser dialog left by the photo pick, so latestPop fails instead of reading
        // it if the submit shows no popup.
        ShadowAlertDialog.reset();
        click(R.id.tvSubmit);
        assertEquals("Required Emirates id", latestPop());
        TestSupport.settle();
        // Settling first gives any stray request time to arrive, so an empty store and empty
        // container mean nothing was sent.
        assertTrue(Backend.chargerRequests().isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.containerBecomeCharger));
    }

    @Test
    public void closingWhileRegisteringRunsNothingAfterwards() {
        set(R.id.et_address, "Marina Walk");
        set(R.id.et_nationality, "Emirati");
        click(R.id.btn_next);
        set(R.id.et_iban, "AE070331234567890123456");
        pickPhoto(R.id.imv_image1, "front");
        pickPhoto(R.id.imv_image2, "back");
        // Clicked without idling the looper, so the submit is still in flight when the activity is
        // destroyed.
        activity.findViewById(R.id.tvSubmit).performClick();
        controller.pause().stop().destroy();
        // Settled twice so work queued by the first pass also runs; no toast may appear once the
        // activity is gone.
        TestSupport.settle();
        TestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void set(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as view switches and dialogs,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickPhoto(int viewId, String name) {
        click(viewId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // Writes a real 20x20 JPEG into the cache directory, so the activity has a decodable file
        // to show and upload.
        File file = new File(activity.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The path goes through the static field, not the result intent, which is why an empty
        // intent is returned with RESULT_OK.
        ImagePickerActivity.fileName = file.getAbsolutePath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    private static String latestPop() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Asserting a dialog exists turns a missing popup into a clear failure instead of a null
        // message.
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
