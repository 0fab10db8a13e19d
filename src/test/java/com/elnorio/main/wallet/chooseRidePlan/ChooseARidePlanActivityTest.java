/*
 * Tests the ride plan screen under Robolectric: location permission and provider dialogs, loading
 * the plan list, the plan sheet, and buying a plan with a saved card or with a Nol card through
 * the reader. It also covers blocking a second purchase while a plan is active, refreshing the Nol
 * card list, and screens that close while a request is running. Before each test, riderInDubai
 * signs in, clears the adapter's static selection, saves coordinates and turns location providers
 * on. open() grants fine location and waits for three plans. Dialog, row and Nol flows reuse the
 * static helpers from TopUpWalletActivityTest.
 */
package com.elnorio.main.wallet.chooseRidePlan;

import static com.elnorio.TestSupport.click;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.nfcOn;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.paidThroughTheReader;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.readerOpenedByNolPay;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.buyOnAnExpiredSession;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.row;
import static com.elnorio.main.wallet.TopUpWalletActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.wallet.chooseRidePlan.Adaptor.PlansRecyclerAdapter;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.utils.AppPrefes;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChooseARidePlanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void riderInDubai() {
        TestSupport.signIn();
        // selected_position is static, so it is reset to -1, meaning no selection, before each
        // test so that one test's choice cannot carry into the next.
        PlansRecyclerAdapter.selected_position = -1;
        AppPrefes prefs = new AppPrefes(app);
        // The plan list depends on these saved coordinates.
        // aShorterPlanListDropsTheSelectionItNoLongerHas sets Latitude to "0" and gets no plans.
        prefs.SaveData("Latitude", "25.08");
        prefs.SaveData("Longitude", "55.14");
        providers(true);
    }

    private void providers(boolean on) {
        // GPS and network are always switched together. With both off, the screen shows "Location
        // Not available".
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private ChooseARidePlanActivity open() {
        return open(null);
    }

    private ChooseARidePlanActivity open(Intent intent) {
        // Fine location is granted before the build, so the screen loads plans instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return loaded(Robolectric.buildActivity(ChooseARidePlanActivity.class, intent).setup()).get();
    }

    private static ActivityController<ChooseARidePlanActivity> loaded(ActivityController<ChooseARidePlanActivity> screen) {
        RecyclerView plans = screen.get().findViewById(R.id.lv_choose_plan);
        // For the saved place the list loads three plans, so an item count of 3 marks the end of
        // loading.
        TestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        return screen;
    }

    /** What SwipeRefreshLayout calls when a pull is let go. */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh on it,
        // which reproduces a released pull without touch events. This depends on the library
        // keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private void choosePlanAndPurchase(ChooseARidePlanActivity activity, int position) {
        // Tapping a row opens the plan sheet, and the sheet's purchase button leads on to payment.
        click(row(activity.findViewById(R.id.lv_choose_plan), position));
        click(shown(R.id.btnPurchasePlan).findViewById(R.id.btnPurchasePlan));
    }

    @Test
    public void plansForTheRidersPlaceFromHomeThenBuyOneWithTheSavedCard() {
        Backend.setCardChargesGoThrough(true);
        nfcOn();
        // The saved coordinates are blanked so that the screen must use the simulated GPS fix
        // instead.
        new AppPrefes(app).SaveData("Latitude", "");
        new AppPrefes(app).SaveData("Longitude", "");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Location dubai = new Location(LocationManager.GPS_PROVIDER);
        dubai.setLatitude(25.08);
        dubai.setLongitude(55.14);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(dubai);
        click(((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.llNavRideHistory));
        // The intent started from home's drawer entry is used to build the plan screen.
        ChooseARidePlanActivity activity = open(shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.llNoData).getVisibility());
        click(activity.findViewById(R.id.txtTerms));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaticPagesActivity.class.getName(), terms.getComponent().getClassName());

        // Row 1 is the 60 minute plan at AED 45, and its sheet lists two detail rows.
        click(row(activity.findViewById(R.id.lv_choose_plan), 1));
        assertEquals("60 Minutes", ((TextView) shown(R.id.btnPurchasePlan).findViewById(R.id.txtPlanName)).getText().toString());
        assertEquals("AED 45", ((TextView) shown(R.id.btnPurchasePlan).findViewById(R.id.txtAmountBottomSheet)).getText().toString());
        assertEquals(2, ((RecyclerView) shown(R.id.btnPurchasePlan).findViewById(R.id.rvPlanDetails)).getAdapter().getItemCount());
        click(shown(R.id.btnPurchasePlan).findViewById(R.id.btnPurchasePlan));
        click(shown(R.id.llCards).findViewById(R.id.llCards));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The confirm alert's positive button triggers the charge to the saved card.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.waitFor(() -> shown(R.id.txt_title) != null);
        assertEquals("Successfully added and your plan has been updated.",
                ((TextView) shown(R.id.txt_title).findViewById(R.id.txt_title)).getText().toString());
        click(shown(R.id.txt_title).findViewById(R.id.tvOk));
        assertTrue(activity.isFinishing());
        // boughtPlans maps user "1" to the ids of the plans bought. Plan "2" is the 60 minute
        // plan, so the rider now has 60 remaining minutes.
        assertEquals(Collections.singletonList("2"), Backend.boughtPlans().get("1"));
        assertEquals(Integer.valueOf(60), UserSingleton.getInstance().getUser().getRemaining_minutes());
    }

    @Test
    public void nolCardPaysForThePlanThroughTheReader() {
        Backend.setCardChargesGoThrough(true);
        nfcOn();
        ChooseARidePlanActivity activity = open();
        choosePlanAndPurchase(activity, 0);
        Intent reader = readerOpenedByNolPay(activity);
        assertTrue(reader.hasExtra("ReaderType"));
        // Row 0 is plan id "1". After the reader pays, the home drawer shows "30 min".
        assertEquals("1", Backend.nolTransactions().get(0).get("plan_id").getAsString());
        paidThroughTheReader(reader, activity, R.id.minutes, "30 min");
        assertEquals(Collections.singletonList("1"), Backend.boughtPlans().get("1"));
    }

    @Test
    public void noPlanChosenAsksForOne() {
        ChooseARidePlanActivity activity = open();
        click(activity.findViewById(R.id.btnpurchase));
        assertEquals("Please choose a plan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivePlanIsSelectedDimsPurchaseAndBlocksBuyingAnother() {
        // Storing plan "2" as already bought makes it active. The adapter preselects index 1, and
        // the purchase button is dimmed to alpha 128 of 255 and made unclickable.
        Backend.boughtPlans().put("1", new ArrayList<>(Collections.singletonList("2")));
        ChooseARidePlanActivity activity = open();
        assertEquals(1, PlansRecyclerAdapter.selected_position);
        assertEquals(128, activity.findViewById(R.id.btnpurchase).getBackground().getAlpha());
        assertFalse(activity.findViewById(R.id.btnpurchase).isClickable());

        // A row can still open the sheet, but buying is refused with an alert that names the
        // active plan.
        choosePlanAndPurchase(activity, 0);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("60 Minutes is active.You can buy new plan after it expires.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void planSheetOnAPhoneWithoutNfcGoesStraightToTheSavedCard() {
        ChooseARidePlanActivity activity = open();
        choosePlanAndPurchase(activity, 0);
        // NFC was never switched on, so there is no Nol option and the sheet goes straight to the
        // confirm alert.
        assertNull(shown(R.id.llNolPay));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Are you sure you want to buy this plan?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deniedPermissionAndLocationOffDialogs() {
        // Only coarse location is granted, so the screen asks for fine location. A denial, passed
        // here with request code 1, shows a dialog whose OK opens the app's details in settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ChooseARidePlanActivity denied = Robolectric.buildActivity(ChooseARidePlanActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Denied Location Permssion", ((TextView) shown(R.id.tvMessage).findViewById(R.id.tvTitle)).getText().toString());
        click(shown(R.id.tvMessage).findViewById(R.id.tvOk));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied).getNextStartedActivity().getAction());

        // With fine location granted but both providers off, the dialog's Cancel closes the
        // screen.
        providers(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChooseARidePlanActivity off = Robolectric.buildActivity(ChooseARidePlanActivity.class).setup().get();
        assertEquals("Location Not available", ((TextView) shown(R.id.tvMessage).findViewById(R.id.tvTitle)).getText().toString());
        click(shown(R.id.tvMessage).findViewById(R.id.tvCancel));
        assertTrue(off.isFinishing());
    }

    @Test
    public void withNoLocationPermissionThePromptComesAndAGrantLoadsThePlans() {
        // riderInDubai grants no permission, so the prompt comes first. After the grant, a pause
        // and resume lets the screen load its plans.
        ActivityController<ChooseARidePlanActivity> screen = Robolectric.buildActivity(ChooseARidePlanActivity.class).setup();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        loaded(screen.pause().resume());
        choosePlanAndPurchase(screen.get(), 0);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Are you sure you want to buy this plan?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void nolTransactionOnAnExpiredSessionAsksToSignInAgain() {
        nfcOn();
        ChooseARidePlanActivity activity = open();
        choosePlanAndPurchase(activity, 0);
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        buyOnAnExpiredSession();
    }

    @Test
    public void afterAPullInViewAllNolPayOpensTheCardSheetAgain() throws ReflectiveOperationException {
        // Four Nol cards, numbered "0123456780" to "0123456783", are stored for the rider before
        // the screen opens.
        JsonArray cards = new JsonArray();
        for (int i = 0; i < 4; i++) {
            JsonObject card = new JsonObject();
            card.addProperty("cardNumber", "012345678" + i);
            cards.add(card);
        }
        Backend.users().get("1").add("nol_cards", cards);
        nfcOn();
        ChooseARidePlanActivity activity = open();
        choosePlanAndPurchase(activity, 0);
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        TestSupport.waitFor(() -> shown(R.id.rvNolCard) != null);
        Dialog sheet = shown(R.id.rvNolCard);
        click(sheet.findViewById(R.id.txtViewAll));
        Dialog viewAll = shown(R.id.swipeRefreshLayout);
        RecyclerView list = viewAll.findViewById(R.id.rvViewAllNolCardV);
        // The adapter in place before the pull is kept so that its replacement can mark the end of
        // the refresh.
        RecyclerView.Adapter<?> before = list.getAdapter();
        pull(viewAll.findViewById(R.id.swipeRefreshLayout));
        TestSupport.waitFor(() -> list.getAdapter() != before);
        click(viewAll.findViewById(R.id.ivBackNol));
        sheet.dismiss();

        // After leaving View all and dismissing the sheet, the purchase button reuses the selected
        // plan, and Nol pay must open the card sheet again.
        click(activity.findViewById(R.id.btnpurchase));
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        TestSupport.waitFor(() -> shown(R.id.rvNolCard) != null);
    }

    @Test
    public void aShorterPlanListDropsTheSelectionItNoLongerHas() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ChooseARidePlanActivity> screen = loaded(Robolectric.buildActivity(ChooseARidePlanActivity.class).setup());
        // Selects row 2, the third plan, and closes its sheet, leaving that plan selected.
        click(row(screen.get().findViewById(R.id.lv_choose_plan), 2));
        click(shown(R.id.ivClose).findViewById(R.id.ivClose));
        // Latitude "0" makes the reload on resume return no plans, so the no-data view appears and
        // the old selection is dropped.
        new AppPrefes(app).SaveData("Latitude", "0");
        screen.pause().resume();
        TestSupport.waitFor(() -> screen.get().findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        click(screen.get().findViewById(R.id.btnpurchase));
        assertEquals("Please choose a plan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenClosedWhileItsRequestRunsShowsNothingAfterwards() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ChooseARidePlanActivity> screen = loaded(Robolectric.buildActivity(ChooseARidePlanActivity.class).setup());
        // Settling lets the first load finish before the token is replaced. The resume then starts
        // a new request, and the screen is destroyed before its reply arrives.
        TestSupport.settle();
        RetrofitUtil.saveAuthToken(app, "Bearer expired");
        screen.pause().resume().pause().stop().destroy();
        TestSupport.settle();
        // No alert was shown, so the expired-session reply did nothing once the screen was gone.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
