/*
 * Drives the scan-to-ride screen under Robolectric the way a user and the camera would, then
 * checks what the screen hands back to its caller. The public static helpers can be called from
 * other test classes: they open the screen with the camera permission granted, push a decoded QR
 * result into the scanner view's result handler, answer the photo picker, and click after draining
 * the main looper. Each test calls TestSupport.signIn first and then relies on the backend
 * answering for codes such as "100001", "100003" and "999999".
 */
package com.elnorio.main.scanToRide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.utils.ImagePickerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    /** Opens the scanner as its caller would and grants the camera, as the device's dialog does. */
    public static ScanQrActivity open(Intent intent) {
        return open(Robolectric.buildActivity(ScanQrActivity.class, intent));
    }

    /**
     * setup() runs create, start and resume before anything is granted, so the grant arrives
     * afterwards through onRequestPermissionsResult with request code 1, the path the system
     * dialog's answer takes; the caller keeps the controller for later lifecycle steps.
     */
    static ScanQrActivity open(ActivityController<ScanQrActivity> controller) {
        ScanQrActivity a = controller.setup().get();
        // Granting in the shadow application first makes later permission checks agree with the
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        return a;
    }

    /**
     * The caller's page name travels under the "Page" extra; every test here passes "Home".
     */
    public static ScanQrActivity open(String page) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class).putExtra("Page", page));
    }

    /** What the camera's decoder does on reading a code: hands it to the scanner view, which calls an armed callback once. */
    public static void scan(ScanQrActivity a, String code) {
        BarcodeView view = ((CompoundBarcodeView) a.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The handler is reached by reflection so the message goes exactly where the decoder would
        // post it.
        Handler results = ReflectionHelpers.getField(view, "resultHandler");
        // The message carries the zxing decode-succeeded id and a BarcodeResult wrapping a QR_CODE
        // Result with no raw bytes, points or source image; sendToTarget only queues it.
        Message.obtain(results, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // Idling runs the queued message and anything the callback posts, so the caller can check
        // results straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the photo step: "Take a picture", then the camera's picture through ImagePickerActivity. */
    public static void takePhoto(Activity a) {
        // The wait allows for the dialog appearing later; item 0 can be clicked only once both the
        // dialog and its list view exist.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The screen must ask the picker for images at most 1000 wide under "max_width".
        assertEquals(1000, toPicker.getIntExtra("max_width", 0));
        // The picker is built from the exact intent the screen started; it then starts the camera,
        // which is answered with a 400 x 300 ARGB bitmap under "data".
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // The picker must finish after the camera answers; its result code and intent are then
        // delivered to the screen as the answer to toPicker.
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks a view the way a finger does: ButterKnife's listeners take one click per frame. */
    public static void click(Activity a, int id) {
        // Idling first lets the previous click's frame pass, so this performClick is not dropped
        // as a repeat.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    @Test
    public void scannedCodeGoesBackToHomeWithTheScooter() {
        TestSupport.signIn();
        ScanQrActivity a = open("Home");
        assertEquals("Scan QR Code", ((android.widget.TextView) a.findViewById(R.id.tv_tittle)).getText().toString());
        // The result extras come from the backend's record for "100001": id as a string, range and
        // battery as longs, fees as two-decimal strings.
        scan(a, "100001");
        // waitFor polls until the screen finishes, and only then is the result read.
        TestSupport.waitFor(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", result.getStringExtra("scooter"));
        assertEquals("100001", result.getStringExtra("no"));
        assertEquals(2500, result.getLongExtra("range", 0));
        assertEquals(85, result.getLongExtra("battery", 0));
        assertEquals("3.00", result.getStringExtra("unlock_fee"));
        assertEquals("0.75", result.getStringExtra("ride_fee"));
    }

    @Test
    public void refusedOrInvalidScansArmTheScannerAgain_andComingBackResumesThePreview() {
        TestSupport.signIn();
        // With "100003" reserved on MainActivity2, scanning "100001" must be refused with a toast
        // and "100003" accepted.
        MainActivity2.scooterNoReserved = "100003";
        ActivityController<ScanQrActivity> reserved = Robolectric.buildActivity(ScanQrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class).putExtra("Page", "Home").putExtra("Test", "value"));
        ScanQrActivity a = open(reserved);
        reserved.pause().stop().restart().resume(); // back from the background
        // After the restart the barcode view must hold a camera instance again, showing the
        // preview came back.
        assertNotNull(((CompoundBarcodeView) a.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance());
        scan(a, "100001");
        assertEquals("Please scan the correct scooter QR code or enter scooter number", ShadowToast.getTextOfLatestToast());
        // This second scan gets a callback only if the refusal re-armed the scanner.
        scan(a, "100003");
        TestSupport.waitFor(a::isFinishing);
        assertEquals("100003", shadowOf(a).getResultIntent().getStringExtra("no"));

        // A second screen with no reservation: after a server-refused code, switching to pin entry
        // with imgPin and back with imgBg must still leave the scanner able to accept "100001".
        ScanQrActivity home = open("Home");
        scan(home, "999999"); // refused by the server; camera mode again scans
        TestSupport.waitFor(() -> "This is not a valid QR Code.".equals(ShadowToast.getTextOfLatestToast()));
        click(home, R.id.imgPin);
        click(home, R.id.imgBg);
        scan(home, "100001");
        TestSupport.waitFor(home::isFinishing);
    }

    @Test
    public void typedCodeMustHaveSixCharactersAndBeKnown() {
        TestSupport.signIn();
        ScanQrActivity a = open("Home");
        // imgPin switches to typed entry and retitles the screen.
        click(a, R.id.imgPin);
        assertEquals("Enter qr  Code number", ((android.widget.TextView) a.findViewById(R.id.tv_tittle)).getText().toString());
        PinEntryEditText pin = a.findViewById(R.id.txt_pin_entry);
        // Four characters are refused on the field itself when submitted.
        pin.setText("1000");
        click(a, R.id.tvPinsubmit);
        assertEquals(" Must be 6 digits ", pin.getError().toString());

        // Six characters submit without the button; an unknown number gives the invalid-code toast
        // while the screen stays open.
        pin.setText("999999");
        TestSupport.waitFor(() -> "This is not a valid QR Code.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void torchGoesThroughTheScannerOrTheCameraManager() throws Exception {
        TestSupport.signIn();
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registering camera "0" lets the test read its torch mode back from the shadow
        // CameraManager.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ScanQrActivity a = open("Home");
        // A one-element array lets the anonymous listener set a flag the test can read.
        boolean[] scannerTorch = {false};
        ((DecoratedBarcodeView) a.findViewById(R.id.barcode_scanner)).setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                scannerTorch[0] = true;
            }

            @Override
            public void onTorchOff() {
                scannerTorch[0] = false;
            }
        });
        // In scan mode the flash button toggles the scanner view's own torch, reported through the
        // listener.
        click(a, R.id.img_flash);
        assertTrue(scannerTorch[0]);
        click(a, R.id.img_flash);
        assertFalse(scannerTorch[0]);

        // After switching to pin entry the same button sets torch mode on camera "0" through
        // CameraManager instead.
        click(a, R.id.imgPin);
        click(a, R.id.img_flash);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        click(a, R.id.img_flash);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
