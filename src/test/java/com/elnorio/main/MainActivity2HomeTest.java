/*
 * Robolectric tests of MainActivity2's home screen for a signed-in rider. They cover the drawer's
 * profile fields and rows, the rider/charger toggle, the update and notice dialogs, scooter deep
 * links, the map buttons and the marker popups. Each test seeds or edits Backend's data and opens
 * the activity through open. It then clicks views and checks text, started intents and marker
 * tags. Checks that depend on network answers go through TestSupport.waitFor; purely local clicks
 * only need the main looper idled.
 */
package com.elnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.utils.AppPrefes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2HomeTest {
    /**
     * Each call to open replaces this, so a test that opens the screen twice works with the newest
     * activity.
     */
    private MainActivity2 home;
    /**
     * getMapAsync fills this asynchronously, so it stays null until the map is ready, and open
     * waits for it.
     */
    private GoogleMap map;

    /** Opens home for the signed-in rider (or the link given) and waits for the map to load. */
    private void open(Intent link) {
        // Granted before the activity is built, so nothing it does during setup meets a denied
        // location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A null intent builds the activity from its default launch intent; setup takes it through
        // create, start and resume.
        home = Robolectric.buildActivity(MainActivity2.class, link).setup().get();
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // the refresh chain ends with the parkings (rider) or the charger's markers
        TestSupport.waitFor(() -> map != null && (tags("parking").size() == 2 || !tags("Charger").isEmpty()));
    }

    /**
     * Collects the tags of markers whose tag text starts with the prefix, in the map's marker
     * order. An empty prefix matches every tagged marker, and untagged markers are skipped.
     */
    private List<String> tags(String prefix) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.getTag() != null && m.getTag().toString().startsWith(prefix)) out.add(m.getTag().toString());
        return out;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawer rows and profile fields live in the first navigation header, not in the activity's
     * own layout.
     */
    private View header(int id) {
        return home.navigation_view.getHeaderView(0).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) header(id)).getText().toString();
    }

    /**
     * Scans from the newest dialog backwards and returns the first one still showing that contains
     * the view. After a second open or a dismissed dialog, this finds the current one; it returns
     * null when nothing matches.
     */
    private static Dialog shownWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /**
     * Removes and reads the next started intent. A component intent gives its short class name
     * relative to the app package, a data-only intent such as a store page gives its data string,
     * and null means nothing was started.
     */
    private String started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
    }

    @Test
    public void drawerReloadsTheProfileAndEachRowOpensItsScreen() {
        TestSupport.signIn();
        open(null);
        JsonObject user = Backend.users().get("1");
        user.addProperty("first_name", "Tess");
        user.getAsJsonObject("wallet").addProperty("balance", "12.00");
        user.addProperty("remaining_minutes", 30);
        // Opening the drawer fetches the profile again, so the name, balance and minutes edited
        // above appear once the answer arrives; the rest of the seeded name stays after the new
        // first name.
        click(home.findViewById(R.id.ivMenu));
        TestSupport.waitFor(() -> text(R.id.tvName).equals("Tess Rider (Tester)"));
        assertEquals("AED 12.00", text(R.id.walletamt));
        assertEquals("30 min", text(R.id.minutes));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // 630,000 ms puts the end of the cooldown 10 min 30 s ahead, and the drawer is expected to
        // show 10 min's. The time is formatted in the JVM's default time zone, so the app has to
        // read it in that same zone for the gap to hold.
        user.addProperty("cooling_time", f.format(new Date(System.currentTimeMillis() + 630_000)));
        click(home.findViewById(R.id.navButton));
        TestSupport.waitFor(() -> text(R.id.txtMinutes).equals("Cooldown time"));
        assertEquals("10 min's", text(R.id.minutes));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i]. For
        // example, index 7, the minutes row, opens ChooseARidePlanActivity.
        int[] rows = {R.id.llNavWallet, R.id.llNavRideHistory, R.id.llActiveRide, R.id.llNavBookAElnorio, R.id.llNavSupport,
                R.id.llNavInviteAndEarn, R.id.llNavSetting, R.id.minutes, R.id.contBecomeCharger, R.id.btn_instagram};
        String[] screens = {".main.wallet.SaveCardsActivity", ".main.wallet.chooseRidePlan.ChooseARidePlanActivity",
                ".main.activeRides.ActiveRidesActivity", ".main.History.History_Activity", ".main.support.SupportActivity",
                ".main.inviteAndEarn.InviteAndEarnActivity", ".main.settings.SettingsActivity",
                ".main.wallet.chooseRidePlan.ChooseARidePlanActivity", ".main.becomeACharger.BecomeAChargerActivity", ".StaticPagesActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(header(rows[i]));
            assertEquals(screens[i], started());
        }
        click(header(R.id.constBalanceValue));
        assertEquals("nav", shadowOf(home).getNextStartedActivity().getStringExtra("ScreenName"));
    }

    @Test
    public void chargerToggleSwitchesTheRoleAndBack() {
        TestSupport.signIn();
        // An entry in Backend.collected() whose value is rider 1 gives the charger view one
        // collected scooter to count.
        Backend.collected().put("1", "1");
        open(null);
        // The toggle sits in the drawer header and reloads the map for the other role; the waitFor
        // below observes that through the counter text.
        click(header(R.id.imgChargerToggle));
        TestSupport.waitFor(() -> home.ride_count.getText().toString().equals("1 Collected Elnorio"));
        assertEquals("userTypeCharger", home.appPrefes.getData("userTypeSelected"));
        // With an empty prefix every tagged marker is listed, so in charger mode the map holds
        // only this one.
        assertEquals(List.of("Charger100002"), tags(""));
        assertEquals("SCAN TO CHARGE", home.tv_scanner_text.getText().toString());
        // Charger mode shows a zero balance and NA minutes instead of the rider's wallet, and the
        // asserts after the reload check that it stays that way.
        assertEquals("AED 0.00", text(R.id.walletamt));
        assertEquals("NA", text(R.id.minutes));
        assertEquals(View.VISIBLE, header(R.id.llNavCollected).getVisibility());
        Backend.users().get("1").addProperty("first_name", "Cara");
        click(home.findViewById(R.id.ivMenu));
        TestSupport.waitFor(() -> text(R.id.tvName).equals("Cara Rider (Tester)"));
        assertEquals("AED 0.00", text(R.id.walletamt));
        assertEquals("NA", text(R.id.minutes));

        click(header(R.id.imgChargerToggle));
        // Two parking markers mean the rider's markers are back; settle then lets the remaining
        // answers arrive before the exact list is compared.
        TestSupport.waitFor(() -> tags("parking").size() == 2);
        TestSupport.settle();
        // The comparison depends on order, so scooters have to be added before parkings;
        // Scooter100001 is absent while collected() still holds the entry added above.
        assertEquals(List.of("Scooter100002", "Scooter100003", "Scooter100004", "parking", "parking"), tags(""));
        assertEquals("userTypeRider", home.appPrefes.getData("userTypeSelected"));
        assertEquals("START RIDE", home.tv_scanner_text.getText().toString());
        assertEquals("AED 50.00", text(R.id.walletamt));
        assertEquals(View.GONE, header(R.id.llNavCollected).getVisibility());
    }

    /**
     * Two taps on edit_pro with 600 ms of looper time between them do not count as a double tap.
     * Two taps with only idling between them do count, and they clear the tester's wallet on
     * Backend.
     */
    @Test
    public void testerDoubleTapOnEditClearsTheBalance_slowTapsDoNot() {
        TestSupport.signIn();
        open(null);
        click(header(R.id.edit_pro));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(header(R.id.edit_pro));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.settle();
        assertEquals("50.00", Backend.users().get("1").getAsJsonObject("wallet").get("balance").getAsString());

        click(header(R.id.edit_pro));
        click(header(R.id.edit_pro));
        TestSupport.waitFor(() -> text(R.id.walletamt).equals("AED 0.00"));
        assertEquals("0.00", Backend.users().get("1").getAsJsonObject("wallet").get("balance").getAsString());
    }

    @Test
    public void noticeAndOptionalUpdateShow_reviewFailsQuietly_pushTokenSent() {
        TestSupport.signIn();
        // popup_boolean turns on the notice dialog, and androidVersion 3.6.0 turns on the optional
        // update dialog; both show after open.
        Backend.settings().addProperty("popup_boolean", true);
        Backend.settings().addProperty("androidVersion", "3.6.0");
        open(null);
        // The token assertion below relies on the token having reached Backend by the time the
        // update dialog shows.
        TestSupport.waitFor(() -> shownWith(R.id.txtSkip) != null);
        assertEquals(FirebaseInstanceId.TOKEN, Backend.pushTokens().get("1"));
        assertNull(started());

        // Both dialogs are open at once; txtBody singles out the notice, and closing the notice
        // leaves the update dialog showing.
        Dialog notice = shownWith(R.id.txtBody);
        assertEquals("Important notice", ((TextView) notice.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Please park inside the parking areas.", ((TextView) notice.findViewById(R.id.txtBody)).getText().toString());
        click(notice.findViewById(R.id.tvOk));
        assertFalse(notice.isShowing());

        Dialog update = shownWith(R.id.txtSkip);
        assertEquals(View.VISIBLE, update.findViewById(R.id.txtSkip).getVisibility());
        click(update.findViewById(R.id.txtSkip));
        assertFalse(update.isShowing());
    }

    /**
     * checkForUpdate is true only when its second argument is higher, comparing the dot-separated
     * parts as numbers. So 3.5.10 beats 3.5.2 because 10 > 2, a missing part ranks below 1 so
     * 3.5.1 beats 3.5, and an empty string never wins.
     */
    @Test
    public void checkForUpdate_comparesVersionsByNumber() {
        assertTrue(MainActivity2.checkForUpdate("3.5.2", "3.6"));
        assertTrue(MainActivity2.checkForUpdate("3.5", "3.5.1"));
        assertTrue(MainActivity2.checkForUpdate("3.5.2", "3.5.10"));
        assertFalse(MainActivity2.checkForUpdate("3.5.2", "3.5.2"));
        assertFalse(MainActivity2.checkForUpdate("3.5.2", "3.4.9"));
        assertFalse(MainActivity2.checkForUpdate("3.5.2", ""));
    }

    @Test
    public void mandatoryUpdate_andBelowMinimumVersion_hideSkip() {
        TestSupport.signIn();
        Backend.settings().addProperty("androidVersion", "3.6.0");
        // A mandatory update hides both the skip button and its divider, skipView, leaving only
        // Update now.
        Backend.settings().addProperty("androidMandatory", true);
        open(null);
        TestSupport.waitFor(() -> shownWith(R.id.txtSkip) != null);
        Dialog update = shownWith(R.id.txtSkip);
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.skipView).getVisibility());
        click(update.findViewById(R.id.txtUpdateNow));
        assertEquals("https://play.google.com/store/apps/details?id=com.elnorio", started());

        Backend.settings().addProperty("androidMandatory", false);
        // This time the update is not mandatory, but an androidMinimumVersion above the installed
        // one still hides skip.
        Backend.settings().addProperty("androidMinimumVersion", "4.0");
        // This second activity opens in the same test; shownWith picks the newest showing dialog,
        // not the one left over from the first.
        open(null);
        TestSupport.waitFor(() -> shownWith(R.id.txtSkip) != null);
        assertEquals(View.GONE, shownWith(R.id.txtSkip).findViewById(R.id.txtSkip).getVisibility());
    }

    @Test
    public void deepLinkOpensTheScooterSheet_unknownScooterIsRefused() {
        TestSupport.signIn();
        // The number after scooter= in the link moves the camera to that scooter, and its sheet is
        // looked for after a second of looper time.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example-scooters.example/scooter=100001")));
        TestSupport.waitFor(() -> map.getCameraPosition().target.latitude == 25.0801);
        assertEquals(55.1402, map.getCameraPosition().target.longitude, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = shownWith(R.id.txtRideTime);
        assertNotNull(sheet);
        assertEquals("100001", ((TextView) sheet.findViewById(R.id.txtRideTime)).getText().toString());
        assertEquals("85% - 25 km range", ((TextView) sheet.findViewById(R.id.tvbatterypercentage)).getText().toString());

        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example-scooters.example/scooter=999999")));
        TestSupport.waitFor(() -> "This is not a valid Scooter no.".equals(ShadowToast.getTextOfLatestToast()));

        // a scooter off the map (collected by a charger) still opens its sheet, which closes quietly
        Backend.collected().put("2", "9");
        // The collected() key 2 takes scooter 100002 off the map. Its link still moves the camera
        // to its position, 25.0812, and the scan button on its sheet opens the scanner.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example-scooters.example/scooter=100002")));
        TestSupport.waitFor(() -> map.getCameraPosition().target.latitude == 25.0812);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(shownWith(R.id.txtRideTime).findViewById(R.id.tvScan));
        assertEquals(".main.scanToRide.ScanQrActivity", started());
    }

    @Test
    public void homeButtons() {
        TestSupport.signIn();
        open(null);
        // The my-location button centres on this simulated GPS reading at 25.07, 55.13, with zoom
        // 16.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(25.07);
        l.setLongitude(55.13);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        click(home.findViewById(R.id.imgMyLocation));
        assertEquals(new LatLng(25.07, 55.13), map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        // A bearing of 45 is set first so the north-up button has something to reset; the zoom
        // must stay at 16 afterwards.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(25.07, 55.13)).zoom(16).bearing(45).build()));
        click(home.findViewById(R.id.noth_up));
        assertEquals(0, map.getCameraPosition().bearing, 0);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        click(home.llHowToRide);
        Intent howTo = shadowOf(home).getNextStartedActivity();
        assertEquals(".introActivity", howTo.getComponent().getShortClassName());
        assertEquals("support", howTo.getStringExtra("type"));
        click(home.findViewById(R.id.tvClosehowtoridePopup));
        assertEquals(View.GONE, home.findViewById(R.id.layouthowtoridePopup).getVisibility());

        int[] buttons = {R.id.rlNotifications, R.id.imgReportIssue, R.id.ivInfo, R.id.ivPass};
        String[] screens = {".main.notifications.NotificationsActivity", ".main.reportAnIssue.ReportAnIssueActivity",
                ".main.support.SupportActivity", ".main.wallet.chooseRidePlan.ChooseARidePlanActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(buttons[i]));
            assertEquals(screens[i], started());
        }

        // Clicks the marker tagged Scooter100004, and that tap opens the reserve popup.
        for (Marker m : map.getMarkers()) if ("Scooter100004".equals(m.getTag())) map.performMarkerClick(m);
        assertEquals(View.VISIBLE, home.layoutElnorioReservePopup.getVisibility());
        click(home.findViewById(R.id.tvCloseReservePopup));
        assertEquals(View.GONE, home.layoutElnorioReservePopup.getVisibility());
    }

    @Test
    public void chargerPopupReportsItsScooterAndCloses() {
        TestSupport.signIn();
        new AppPrefes(RuntimeEnvironment.getApplication()).SaveData("userTypeSelected", "userTypeCharger");
        open(null);
        // With the role saved as charger before open, the map shows charger markers. The report
        // row sends the number from the tag as qrcode, so Charger100002 gives 100002.
        for (Marker m : map.getMarkers()) if ("Charger100002".equals(m.getTag())) map.performMarkerClick(m);
        assertEquals(View.VISIBLE, home.layoutElnorioChargePopup.getVisibility());
        click(home.findViewById(R.id.llReportChargerPopup));
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(".main.reportAnIssue.ReportAnIssueActivity", report.getComponent().getShortClassName());
        assertEquals("100002", report.getStringExtra("qrcode"));
        click(home.findViewById(R.id.tvCloseChargerPopup));
        assertEquals(View.GONE, home.layoutElnorioChargePopup.getVisibility());
    }

    @Test
    public void activeAndReservedView_offersBothInASheet() {
        TestSupport.signIn();
        JsonObject ride = new JsonObject();
        ride.addProperty("id", "90");
        ride.addProperty("user_id", "1");
        ride.addProperty("scooter_id", "1");
        ride.addProperty("status", "active");
        ride.addProperty("started_at", System.currentTimeMillis());
        ride.addProperty("unlock_cost", "3.00");
        // An active ride added to Backend, together with the seeded reservation, makes the counter
        // show both. A tap on the counter offers a sheet with one button for each list.
        Backend.rides().add(ride);
        open(null);
        TestSupport.waitFor(() -> home.ride_count.getText().toString().equals("1 Active Ride\n1 Reserved Scooter"));
        click(home.active_view);
        Dialog sheet = shownWith(R.id.buttonReservedRides);
        click(sheet.findViewById(R.id.buttonReservedRides));
        assertEquals(".main.activeRides.ReservedRidesActivity", started());
        click(home.active_view);
        click(shownWith(R.id.buttonActiveRides).findViewById(R.id.buttonActiveRides));
        assertEquals(".main.activeRides.ActiveRidesActivity", started());
    }
}
