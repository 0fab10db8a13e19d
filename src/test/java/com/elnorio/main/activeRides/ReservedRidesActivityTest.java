/*
 * Covers unlocking a reserved scooter. In the first test the reserved-rides row records the
 * reserved code on a static field of the home screen, and home starts the scanner for a result.
 * That result is fed back to home, and confirming home's lock/unlock dialog turns the reservation
 * into a ride. The second test opens the scanner as home would, then checks that a different code
 * is refused and that closing returns to the list with a cancelled result.
 */
package com.elnorio.main.activeRides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.main.scanToRide.ScanQrActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReservedRidesActivityTest {

    @Test
    public void unlockScansTheReservedScooterAndStartsTheRide() {
        TestSupport.signIn();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestSupport.settle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        ReservedRidesActivity reserved = Robolectric.buildActivity(ReservedRidesActivity.class).setup().get();
        LinearLayout rows = reserved.findViewById(R.id.llRows);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btnRowAction).performClick();
        assertEquals("100003", MainActivity2.scooterNoReserved);
        TestSupport.settle();
        Intent toScanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("value", toScanner.getStringExtra("Test"));

        ScanQrActivity scanner = ScanQrActivityTest.open(toScanner);
        ScanQrActivityTest.scan(scanner, "100003");
        TestSupport.waitFor(scanner::isFinishing);
        // Robolectric does not route results between activities itself, so the scanner's result
        // code and intent are handed to home by hand.
        shadowOf(home).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lock_unlock).performClick();
        TestSupport.waitFor(() -> Backend.rides().size() == 1);
        assertEquals("3", Backend.rides().get(0).get("scooter_id").getAsString());
        // Starting the ride must also remove the reservation for the same scooter id.
        assertFalse(Backend.reservations().containsKey("3"));
    }

    @Test
    public void reservedScannerRefusesOtherScootersAndBackReturnsToTheList() {
        TestSupport.signIn();
        // Sets the static reserved code directly in place of the row click, since this test never
        // opens the list.
        MainActivity2.scooterNoReserved = "100003";
        ScanQrActivity scanner = ScanQrActivityTest.open(new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class)
                .putExtra("Page", "Home").putExtra("Test", "value"));
        ScanQrActivityTest.scan(scanner, "100001");
        assertEquals("Please scan the correct scooter QR code or enter scooter number", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // A refused code must leave the scanner open rather than finishing it.
        assertFalse(scanner.isFinishing());
        ScanQrActivityTest.click(scanner, R.id.tvClose);
        assertEquals(ReservedRidesActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
