/*
 * Robolectric tests of MainActivity2's map for a signed-in rider. They cover what the first load
 * draws and counts, the one-minute poll, shutdown after destroy or an expired session, the scooter
 * sheet and its actions, the 30 m beep limit, zone popups and the scan-to-ride path. open signs
 * in, grants location and waits for the map. Tests then click markers, polygons or views and feed
 * positions through standAt. idleFor advances looper time to fire the poll.
 */
package com.elnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elnorio.AcceptRentalAgreementFragment;
import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.utils.AppPrefes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2MapTest {
    /**
     * Kept so a test can pause, stop and destroy the activity it opened.
     */
    private ActivityController<MainActivity2> controller;
    private MainActivity2 home;
    private GoogleMap map;

    /** Signs in, opens home with location allowed and waits for the first full load (parkings come last). */
    private void open() {
        TestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        home = controller.get();
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        TestSupport.waitFor(() -> map != null && tagged("parking") == 2);
    }

    /**
     * Counts markers whose tag equals the string exactly; untagged markers never match.
     */
    private int tagged(String tag) {
        int n = 0;
        for (Marker m : map.getMarkers()) if (tag.equals(m.getTag())) n++;
        return n;
    }

    /**
     * Finds a scooter's marker by its tag, Scooter followed by the number, and fails the test when
     * there is none.
     */
    private Marker scooterMarker(String no) {
        for (Marker m : map.getMarkers()) if (("Scooter" + no).equals(m.getTag())) return m;
        throw new AssertionError("no marker for " + no);
    }

    /** Gives the device a GPS fix at the point. */
    private void standAt(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The accuracy, wall time and elapsed-realtime stamp make this a complete, current
        // location rather than a bare coordinate.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling delivers the location to main-looper listeners before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void loadShowsScootersZonesParkingsCountsAndBadge_andRefreshesEveryMinute() {
        open();
        // Six markers: the two parkings that open waited for plus four others, scooter 100004
        // among them; there are also seven zone polygons.
        assertEquals(6, map.getMarkers().size());
        scooterMarker("100004");
        assertEquals(7, map.getPolygons().size());
        assertEquals(View.VISIBLE, home.active_view.getVisibility());
        assertEquals("1 Reserved Scooter", home.ride_count.getText().toString());
        // txt_count carries the badge number, which matches the one reservation.
        assertEquals("1", home.txt_count.getText().toString());

        Backend.reservations().clear();
        // With the reservation cleared on Backend, a minute of looper time fires the poll, and its
        // reload hides active_view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitFor(() -> home.active_view.getVisibility() == View.GONE);
    }

    @Test
    public void destroyedHome_dropsAnswersOnTheirWayAndStopsThePoll() {
        open();
        TextView name = home.navigation_view.getHeaderView(0).findViewById(R.id.tvName);
        String shown = name.getText().toString();
        Backend.users().get("1").addProperty("first_name", "Tess");
        // The click sends the profile request while Backend is held, and the activity is torn down
        // before the lock is released.
        synchronized (Backend.class) { // the stand-in answers once home is gone
            TestSupport.click(home.findViewById(R.id.ivMenu));
            controller.pause().stop().destroy();
        }
        TestSupport.settle();
        // The name is unchanged despite the first_name edit, so the answer that arrived after
        // destroy was not applied.
        assertEquals(shown, name.getText().toString());
        // No pending runnable means the one-minute poll was removed together with the activity.
        assertFalse(home.handler.hasCallbacks(home.runnable));
    }

    @Test
    public void scootersLoad401_endsTheSessionAndStopsThePoll() {
        open();
        // Removing rider 1 makes the next request fail its session check, and the app answers with
        // the expired-session dialog.
        Backend.users().remove("1");
        // the role toggle asks for the scooters straight away
        TestSupport.click(home.navigation_view.getHeaderView(0).findViewById(R.id.imgChargerToggle));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your session has expired. Please sign in again.", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.settle();
        // A minute of looper time later the latest dialog is still the same one, so the poll has
        // stopped and raised no second dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignInMethodActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scooterSheet_showsBatteryRangeFees_reserves_walksThere_scans() {
        open();
        map.performMarkerClick(scooterMarker("100001"));
        // The marker click shows the sheet at once, and no other dialog follows it, so the latest
        // dialog is the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("100001", text(sheet, R.id.tv_scooter_tittle));
        assertEquals("85%", text(sheet, R.id.tvBatteryPercentage));
        assertEquals(R.drawable.ic_battery_ninty_below,
                shadowOf(((ImageView) sheet.findViewById(R.id.ivImageBattery)).getDrawable()).getCreatedFromResId());
        assertEquals("25 km range", text(sheet, R.id.tv_range1));
        assertEquals("AED 3.00", text(sheet, R.id.txtCurrency));
        assertEquals("AED 0.75", text(sheet, R.id.txtRideFeeCurrency));

        sheet.findViewById(R.id.ll_scooter_nav).performClick();
        Intent nav = shadowOf(home).getNextStartedActivity();
        // Walking directions (mode=w) to the scooter's coordinates, handed to the maps app by
        // package name.
        assertEquals("google.navigation:q=25.0801,55.1402&mode=w", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());

        sheet.findViewById(R.id.llReportReservePopup).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        // The reserve dialog states the 15-minute hold before tvOk sends the request.
        assertEquals("Reserve vehicle for\n15 minutes", text(reserve, R.id.tv_notification));
        reserve.findViewById(R.id.tvOk).performClick();
        TestSupport.waitFor(() -> "Scooter reserved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Backend records the reservation, and the counter rises from the one seeded reservation
        // to two.
        assertEquals("1", Backend.reservations().get("1"));
        TestSupport.waitFor(() -> "2 Reserved Scooters".equals(home.ride_count.getText().toString()));

        map.performMarkerClick(scooterMarker("100002"));
        ShadowDialog.getLatestDialog().findViewById(R.id.llScan).performClick();
        // Scanning from a scooter sheet uses request code 180, the same as the Scan to Ride card,
        // and the intent carries Page Home.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanQrActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("Home", scan.intent.getStringExtra("Page"));
        assertEquals(180, scan.requestCode);
    }

    @Test
    @Config(qualifiers = "de-rDE") // a decimal comma
    public void beepOnlyWithin30m() {
        // Under de-DE the distance check must still hold. 0.00025° of latitude is about 27.8 m,
        // inside 30 m, so the beep confirmation appears; 0.0004° is about 44.5 m and gives the
        // far-away toast.
        open();
        map.performMarkerClick(scooterMarker("100001"));
        standAt(25.0801 + 0.00025, 55.1402);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_scooter_beep).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        map.performMarkerClick(scooterMarker("100001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        standAt(25.0801 + 0.0004, 55.1402);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_scooter_beep).performClick();
        assertEquals("Scooter is far from your location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zonePopup_onTap_andOnStandingInside() {
        open();
        List<Polygon> zones = map.getPolygons();
        // Index 4 depends on the order in which polygons are drawn, which puts a parking zone
        // there.
        map.performPolygonClick(zones.get(4));
        assertEquals(View.VISIBLE, home.layoutPolygonPopup.getVisibility());
        assertEquals("Parking Zone", ((TextView) home.layoutPolygonPopup.findViewById(R.id.tv_ride_title)).getText().toString());
        home.layoutPolygonPopup.findViewById(R.id.tvClosePolygonPopup).performClick();
        assertEquals(View.GONE, home.layoutPolygonPopup.getVisibility());

        // Standing inside the restricted area shows the popup without any tap.
        standAt(25.0840, 55.1460);
        assertEquals(View.VISIBLE, home.layoutPolygonPopup.getVisibility());
        assertEquals("No Parking Area", ((TextView) home.layoutPolygonPopup.findViewById(R.id.tv_ride_title)).getText().toString());

        // the zone is lifted; after the minute's refresh standing there warns no more
        Backend.zones().add("restricted_area", new JsonArray());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Six polygons remain, so exactly one came from restricted_area, which is now empty.
        TestSupport.waitFor(() -> map.getPolygons().size() == 6);
        standAt(25.0840, 55.1461);
        // The popup stays hidden for a position at nearly the same point once that zone is gone.
        assertEquals(View.GONE, home.layoutPolygonPopup.getVisibility());
    }

    @Test
    public void scanToRide_agreement_cardCheck_scanner_startRide() {
        open();
        // The first tap shows the rental agreement, found by its class-name tag. Accepting it
        // stores userRideAgree and continues to the card check and then the scanner.
        home.findViewById(R.id.cvScanToRide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment agreement = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(AcceptRentalAgreementFragment.class.getName());
        ((AlertDialog) agreement.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new AppPrefes(home).getFirstUserBoolean("userRideAgree"));
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanQrActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(180, scan.requestCode);

        // receiveResult hands the activity a scanner result carrying what the sheet shows. A range
        // of 2500 appears as 25 km, so it is divided by 100, and the fee strings appear after AED.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scooter", "1")
                .putExtra("range", 2500L).putExtra("battery", 85L).putExtra("no", "100001")
                .putExtra("unlock_fee", "3.00").putExtra("ride_fee", "0.75"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("100001", text(sheet, R.id.txtRideTime));
        assertEquals("85% - 25 km range", text(sheet, R.id.tvbatterypercentage));
        assertEquals("AED 3.00 to unlock + AED 0.75 /min.", text(sheet, R.id.txtPriceBottom));
        // Unlocking starts the ride: isrideactive is set, Backend gains a ride for scooter 1, and
        // the counter leads with one active ride.
        sheet.findViewById(R.id.tv_lock_unlock).performClick();
        TestSupport.waitFor(() -> new AppPrefes(home).getFirstUserBoolean("isrideactive"));
        assertEquals("1", Backend.rides().get(0).get("scooter_id").getAsString());
        TestSupport.waitFor(() -> home.ride_count.getText().toString().startsWith("1 Active Ride\n"));
    }

    @Test
    public void noSavedCard_asksToAddOne() {
        open();
        // With the cards removed and the agreement already accepted, the tap goes straight to the
        // card check, which shows a toast and starts no scanner.
        Backend.users().get("1").remove("cards");
        new AppPrefes(home).SaveDataBoolean("userRideAgree", true);
        home.findViewById(R.id.cvScanToRide).performClick();
        TestSupport.waitFor(() -> "Please add card first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
    }
}
