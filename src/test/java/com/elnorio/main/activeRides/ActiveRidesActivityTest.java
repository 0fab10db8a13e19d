/*
 * Drives an active ride from start to finish against the test backend. A ride is started through
 * the scooter service, and the active-rides row's action opens the QR scanner. The scanner first
 * rejects a code that differs from the one in its intent, then accepts the matching code, takes a
 * photo and finishes. The test then checks the ended ride, the profile-update broadcast and the
 * success screen's text.
 */
package com.elnorio.main.activeRides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.scanToRide.RideSuccessDialogFragment;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.main.scanToRide.ScanQrActivityTest;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActiveRidesActivityTest {

    @Test
    public void endRideAfterScanAndPhotoShowsTheResult() {
        TestSupport.signIn();
        // Starting the ride directly through the service, and blocking on its response, puts
        // exactly one active ride on the backend before the list screen loads.
        assertEquals(200, RetrofitUtil.createRxResource(RuntimeEnvironment.getApplication(), ScooterService.class)
                .startRide("1").toBlocking().first().code());
        ActiveRidesActivity rides = Robolectric.buildActivity(ActiveRidesActivity.class).setup().get();
        LinearLayout rows = rides.findViewById(R.id.llRows);
        // The list fills its rows asynchronously, so the test polls until the single started ride
        // appears.
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btnRowAction).performClick();
        Intent toScanner = shadowOf(rides).getNextStartedActivity();
        assertEquals("active_ride", toScanner.getStringExtra("Page"));
        // The ride was started with scooter id "1", yet the scanner is expected to receive
        // "100001", the code that the later scans are compared with.
        assertEquals("100001", toScanner.getStringExtra("qrcode_"));

        ScanQrActivity scanner = ScanQrActivityTest.open(toScanner);
        ScanQrActivityTest.scan(scanner, "100002");
        assertEquals("Qr Not Matching", ShadowToast.getTextOfLatestToast());
        ScanQrActivityTest.scan(scanner, "100001");
        ScanQrActivityTest.takePhoto(scanner);
        TestSupport.waitFor(scanner::isFinishing);

        JsonObject ride = Backend.rides().get(0);
        assertEquals("ended", ride.get("status").getAsString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.elnorio.main.UpdateProfile".equals(i.getAction())));
        Intent toSuccess = shadowOf(scanner).getNextStartedActivity();
        RideSuccessDialogFragment success = Robolectric.buildActivity(RideSuccessDialogFragment.class, toSuccess).setup().get();
        // The cost is read back from the stored ride rather than fixed here, so only the scooter
        // code and the zero-minute duration are hard-coded.
        assertEquals("Scooter 100001\nDuration: 0 min\nCost: AED " + ride.get("ride_cost").getAsString(),
                ((TextView) success.findViewById(R.id.tvRideDetails)).getText().toString());
    }
}
