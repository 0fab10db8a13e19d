/*
 * Follows a charger collecting a scooter and later dropping it. With the user type saved as
 * charger, a home scan shows a collect prompt, and confirming it records the scooter as collected.
 * The collected-scooters list then offers that scooter, and its row action opens the scanner for a
 * drop, which needs the same code and a photo. The drop ends with an OK result carrying the
 * backend's response, an empty collected store and a stored drop image.
 */
package com.elnorio.main.collective_charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.main.scanToRide.ScanQrActivityTest;
import com.elnorio.utils.AppPrefes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Collective_Charger_ActivityTest {

    @Test
    public void chargerCollectsThenDropsWithAPhoto() {
        TestSupport.signIn();
        // Marks the signed-in user as a charger in preferences, which this test expects to turn a
        // home scan into a collect prompt.
        new AppPrefes(RuntimeEnvironment.getApplication()).SaveData("userTypeSelected", "userTypeCharger");
        ScanQrActivity collect = ScanQrActivityTest.open("Home");
        ScanQrActivityTest.scan(collect, "100002");
        // Polls until the latest dialog is the one holding tvOk, not merely any dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Collect scooter ?", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
        ask.findViewById(R.id.tvOk).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Scooter collected successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The collected store is keyed by scooter id, here "2" for code "100002".
        assertEquals("1", Backend.collected().get("2"));

        Collective_Charger_Activity list = Robolectric.buildActivity(Collective_Charger_Activity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.llRows);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btnRowAction).performClick();
        Intent toScanner = shadowOf(list).getNextStartedActivity();
        assertEquals("CollectScooter", toScanner.getStringExtra("Page"));

        ScanQrActivity drop = ScanQrActivityTest.open(toScanner);
        ScanQrActivityTest.scan(drop, "100002");
        ScanQrActivityTest.takePhoto(drop);
        TestSupport.waitFor(drop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(drop).getResultCode());
        // The result extra is checked as raw JSON text for the dropped status.
        assertTrue(shadowOf(drop).getResultIntent().getStringExtra("data").contains("\"status\":\"dropped\""));
        assertTrue(Backend.collected().isEmpty());
        assertTrue(Backend.drops().get(0).get("image").getAsString().length() > 0);
    }
}
