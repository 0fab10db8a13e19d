/*
 * Exercises the issue-report screen, whose faulty-scooter, illegal-parking and other-issue forms
 * are chosen by buttons. A typed code is checked against the backend. Submit validates the active
 * form, sends up to three photos as base64 and stores the report, which the tests read back from
 * the backend. Other tests cover an invalid or unverified code, a dropped check or upload request,
 * and destroying the screen mid-submit. The helpers act on the activity field, idle the main
 * looper after clicks and answer the photo picker by hand.
 */
package com.elnorio.main.reportAnIssue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.utils.ImagePickerActivity;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReportAnIssueActivityTest {
    private ActivityController<ReportAnIssueActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.signIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so a test can destroy the activity while a request is pending.
        controller = Robolectric.buildActivity(ReportAnIssueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportAnIssueActivity.class)).setup();
        activity = controller.get();
    }

    @Test
    public void faultyScooterReportIsSavedWithItsPhoto() {
        // Setting the text starts the code check on its own; settle lets it finish.
        typeCode("100002");
        TestSupport.settle();
        click(R.id.tvBrokenWheel);
        click(R.id.tvBrokenThrottle);
        ((EditText) activity.findViewById(R.id.ed_ill_faulty_comment)).setText("Wobbly");
        // "Wobbly" is six characters, so the counter reads 6 of the 500 limit.
        assertEquals("(6/500)", text(R.id.tv_cmmt_count));

        AtomicBoolean located = new AtomicBoolean();
        // A local broadcast on "LocationUpdates" marks when the fix has been handled, and the test
        // waits on it rather than on a fixed delay.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, Intent i) {
                located.set(true);
            }
        }, new android.content.IntentFilter("LocationUpdates"));
        click(R.id.ed_location);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.08);
        fix.setLongitude(55.14);
        fix.setTime(System.currentTimeMillis());
        // Injects the fix through Robolectric's shadow location manager, which hands it to the
        // screen's registered listeners.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        TestSupport.waitFor(located::get);
        assertEquals("25.08, 55.14", text(R.id.ed_location));

        pickPhoto(R.id.rel_front, 20);
        assertEquals("Add photos (1/3)", text(R.id.tv_image_count));
        click(R.id.tv_submit);
        waitForPop("Reported Successfully");

        JsonObject saved = Backend.reports().values().iterator().next();
        JsonObject report = saved.getAsJsonObject("report");
        // The parts arrive as "throttle,wheel" although they were tapped wheel first, so the sent
        // order does not follow tap order.
        assertEquals("throttle,wheel", report.get("broken_parts").getAsString());
        assertEquals("faulty_scooter", report.get("report_type").getAsString());
        assertEquals("100002", report.get("qr_code").getAsString());
        assertEquals("Wobbly", report.get("comment").getAsString());
        assertEquals("25.08, 55.14", report.get("location").getAsString());
        assertEquals(1, report.get("image_count").getAsInt());
        assertUploaded(saved.getAsJsonArray("images"), 20);

        // Tapping the code field itself opens the scanner with the faulty-scooter page.
        click(R.id.cvScanToRide);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("faulty_scooter", scan.getStringExtra("Page"));
    }

    @Test
    public void faultyScooterRules_noPart_invalidCode_commentLimit() {
        click(R.id.tv_submit);
        assertEquals("No Issue Part Selected", latestPop());

        click(R.id.tvBrokenBattery);
        typeCode("999999");
        waitForPop("Invalid QR Code");
        // A rejected code is cleared from the field, so the following submit fails on the code
        // again.
        assertEquals("", text(R.id.cvScanToRide));
        // Reset so latestPop reads only a dialog raised by this submit.
        ShadowAlertDialog.reset();
        click(R.id.tv_submit);
        assertEquals("Invalid QR Code", latestPop());

        EditText comment = activity.findViewById(R.id.ed_ill_faulty_comment);
        // Builds a string of exactly 500 'a' characters from a zero-filled char array.
        comment.setText(new String(new char[500]).replace('\0', 'a'));
        comment.append("a");
        // The counter stays at (500/500) after a 501st character is appended, and submit then
        // flags the field with a length error.
        assertEquals("(500/500)", text(R.id.tv_cmmt_count));
        click(R.id.tv_submit);
        assertEquals("Maximum Text Count", comment.getError().toString());
        assertTrue(Backend.reports().isEmpty());
    }

    @Test
    public void reportsTakeUpToThreePhotos() {
        checkedCodeAndPart();
        // Photo sizes differ so each is written to its own file.
        pickPhoto(R.id.rel_front, 20);
        pickPhoto(R.id.rel_front, 30);
        pickPhoto(R.id.rel_front, 40);
        assertEquals("Add photos (3/3)", text(R.id.tv_image_count));
        click(R.id.rel_front);
        // A fourth tap is refused with a toast.
        assertEquals("You are allowed to upload 3 images only.", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_submit);
        waitForPop("Reported Successfully");
        JsonObject saved = Backend.reports().values().iterator().next();
        assertEquals(3, saved.getAsJsonObject("report").get("image_count").getAsInt());
        assertEquals(3, saved.getAsJsonArray("images").size());

        // After the submit, switching to the parking form starts the photo count over, so two
        // picks read (2/3).
        click(R.id.btnParking);
        TestSupport.settle();
        pickPhoto(R.id.rel_front, 20);
        pickPhoto(R.id.rel_front, 30);
        assertEquals("Add photos (2/3)", text(R.id.tv_image_count));
    }

    @Test
    public void aNewCodeWhoseCheckFailsIsNotReported() {
        checkedCodeAndPart();
        // Drops only the next code check, so the earlier successful check of "100002" must not let
        // the new code through.
        Backend.dropNextRequestTo("/v1/scooters/check_qr");
        typeCode("100003");
        waitForProgressToClose();
        click(R.id.tv_submit);
        assertEquals("Invalid QR Code", latestPop());
        TestSupport.settle();
        assertTrue(Backend.reports().isEmpty());
    }

    @Test
    public void aFailedPhotoUploadClosesTheProgress() {
        checkedCodeAndPart();
        pickPhoto(R.id.rel_front, 20);
        // Drops the upload request; the test passes only if the progress dialog closes on that
        // failure.
        Backend.dropNextRequestTo("/v1/reports/");
        click(R.id.tv_submit);
        waitForProgressToClose();

        // Repeats the same failure on the illegal-parking form.
        click(R.id.btnParking);
        TestSupport.settle();
        typeCode("100003");
        waitForProgressToClose();
        pickPhoto(R.id.rel_front, 20);
        Backend.dropNextRequestTo("/v1/reports/");
        click(R.id.tv_submit);
        waitForProgressToClose();
    }

    @Test
    public void leavingWhileAReportIsSentDoesNotCrash() {
        click(R.id.btnOther);
        TestSupport.settle();
        typeCode("100004");
        waitForProgressToClose();
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on the test thread are collected instead of propagating, and the old
        // handler is restored in finally.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Clicked without idling, so the report is still being sent when the activity is
            // destroyed.
            activity.findViewById(R.id.tv_submit).performClick();
            controller.pause().stop().destroy();
            TestSupport.settle();
            TestSupport.settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list prints any collected exceptions if the test fails.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void illegalParkingSecondSubmitUploadsOnlyItsOwnPhoto() {
        click(R.id.btnParking);
        TestSupport.settle();
        typeCode("100003");
        TestSupport.settle();
        pickPhoto(R.id.rel_front, 20);
        click(R.id.tv_submit);
        waitForPop("Reported Successfully");

        // Without this reset the first "Reported Successfully" dialog would satisfy the second
        // wait at once.
        ShadowAlertDialog.reset();
        pickPhoto(R.id.imv_image6, 30);
        click(R.id.tv_submit);
        waitForPop("Reported Successfully");

        // Relies on the backend returning reports in submission order.
        JsonObject[] saved = Backend.reports().values().toArray(new JsonObject[0]);
        assertEquals(2, saved.length);
        assertEquals("illegal_parking", saved[0].getAsJsonObject("report").get("report_type").getAsString());
        assertUploaded(saved[0].getAsJsonArray("images"), 20);
        // The second report must hold only the new 30-pixel photo, not the first one again.
        assertUploaded(saved[1].getAsJsonArray("images"), 30);
    }

    @Test
    public void otherIssueIsSaved() {
        click(R.id.btnOther);
        TestSupport.settle();
        typeCode("100004");
        TestSupport.settle();
        ((EditText) activity.findViewById(R.id.ed_ill_other_comment)).setText("Left on the pavement");
        click(R.id.tv_submit);
        waitForPop("Reported Successfully");

        JsonObject report = Backend.reports().values().iterator().next().getAsJsonObject("report");
        assertEquals("other_issues", report.get("report_type").getAsString());
        assertEquals("100004", report.get("qr_code").getAsString());
        assertEquals("Left on the pavement", report.get("comment").getAsString());
    }

    @Test
    public void qrcodeExtraIsHandedToTheForm() {
        activity = Robolectric.buildActivity(ReportAnIssueActivity.class,
                new Intent(activity, ReportAnIssueActivity.class).putExtra("qrcode", "100001")).setup().get();
        assertEquals("100001", text(R.id.cvScanToRide));
        click(R.id.btnOther);
        TestSupport.settle();
        assertEquals("100001", text(R.id.cvScanToRide));
        // A code handed in by the extra is kept across form switches and locked against editing.
        assertFalse(activity.findViewById(R.id.cvScanToRide).isFocusable());
    }

    /** Fills the faulty-scooter form's code, waits for its check, and ticks one broken part. */
    private void checkedCodeAndPart() {
        typeCode("100002");
        waitForProgressToClose();
        click(R.id.tvBrokenWheel);
    }

    /**
     * Setting the field's text is enough to trigger the screen's code check; no key events are
     * sent.
     */
    private void typeCode(String code) {
        ((TextView) activity.findViewById(R.id.cvScanToRide)).setText(code);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so work posted by the click has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, takes a picture in the picker and answers it as ImagePickerActivity does. */
    private void pickPhoto(int viewId, int size) {
        // Clears dialogs from earlier steps so getLatestAlertDialog below returns this tap's
        // chooser.
        ShadowAlertDialog.reset();
        click(viewId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // Naming the file by size keeps picks distinct and lets assertUploaded check the decoded
        // width.
        File file = new File(activity.getCacheDir(), size + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The picker's path is handed over through this static field, so the result intent can
        // stay empty.
        ImagePickerActivity.fileName = file.getAbsolutePath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // Settling lets the activity load the image and update the photo count.
        TestSupport.settle();
    }

    private static void assertUploaded(JsonArray images, int size) {
        assertEquals(1, images.size());
        // Each image must be base64 that decodes to a bitmap whose width equals the picked size,
        // e.g. 20 for a 20x20 photo.
        byte[] sent = Base64.decode(images.get(0).getAsString(), Base64.DEFAULT);
        assertEquals(size, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    private static String latestPop() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists, so waitForPop can keep polling instead of failing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void waitForPop(String message) {
        TestSupport.waitFor(() -> message.equals(latestPop()));
    }

    private static void waitForProgressToClose() {
        // Assumes the latest dialog is the progress dialog and waits until it is hidden.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
