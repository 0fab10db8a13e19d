/*
 * Drives the home map screen of a scooter app. It loads active rides, scooters, zone shapes and
 * parking points from the server through Retrofit and RxJava, then draws them on a Google Map with
 * a marker cluster manager and polygons, and answers taps with popups, bottom sheets and dialogs.
 * A 60-second handler loop and several callbacks registered on Session call getActiveRide, whose
 * answer starts getAllScooterapi; for riders that in turn starts getParkingScooterapi and then
 * getReservedScooter, each answer starting the next request. The "userTypeSelected" preference,
 * rider or charger, is read on most paths and switches URLs, markers, side-menu rows and wallet
 * figures. The selected_marker fields hold the highlighted marker across handlers, one Timer and
 * TimerTask hide popups ten seconds after they open, and every request joins one
 * CompositeSubscription that onDestroy unsubscribes.
 */
package com.elnorio.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.elnorio.AcceptRentalAgreementFragment;
import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.introActivity;
import com.elnorio.main.History.History_Activity;
import com.elnorio.main.activeRides.ActiveRidesActivity;
import com.elnorio.main.activeRides.ReservedRidesActivity;
import com.elnorio.main.becomeACharger.BecomeAChargerActivity;
import com.elnorio.main.becomeACharger.BecomeAChargerPendingActivity;
import com.elnorio.main.collective_charger.Collective_Charger_Activity;
import com.elnorio.main.inviteAndEarn.InviteAndEarnActivity;
import com.elnorio.main.notifications.NotificationDialogFragment2;
import com.elnorio.main.notifications.NotificationsActivity;
import com.elnorio.main.reportAnIssue.ReportAnIssueActivity;
import com.elnorio.main.scanToRide.RideSuccessDialogFragment;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.main.settings.SettingsActivity;
import com.elnorio.main.support.SupportActivity;
import com.elnorio.main.wallet.SaveCardsActivity;
import com.elnorio.main.wallet.TopUpWalletActivity;
import com.elnorio.main.wallet.chooseRidePlan.ChooseARidePlanActivity;
import com.elnorio.main.wallet.earnedAsACharger.EarnerAsAChargerActivity;
import com.elnorio.model.Parking;
import com.elnorio.model.ParkingResponse;
import com.elnorio.model.Plan;
import com.elnorio.model.ResponseRestrictionData;
import com.elnorio.model.Ride;
import com.elnorio.model.RideEndResponse;
import com.elnorio.model.Scooter;
import com.elnorio.model.UpdateTokenRequest;
import com.elnorio.model.UserSingleton;
import com.elnorio.model.UserUpdateToken;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.CustomMapIconGenerator;
import com.elnorio.utils.DirectionsJSONParser;
import com.elnorio.utils.Interface.NolSideMenuDataUpdate;
import com.elnorio.utils.Interface.OnAgreementAccept;
import com.elnorio.utils.Interface.OnMapShowHomeListener;
import com.elnorio.utils.Interface.OnUpdateHomeApi;
import com.elnorio.utils.Interface.OnUpdateNotificationCount;
import com.elnorio.utils.Interface.OnUpdateProfileMenuListener;
import com.elnorio.utils.Interface.OnUpdateWallet;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the listener interfaces that Session and the map library call back into:
 * OnMapReadyCallback delivers the map, CustomMapIconGenerator.OnClusterChangeListener reports that
 * the cluster renderer changed, and GetLocationData from the base class reports each new position,
 * which feeds the zone popup check in showPopUpParkings.
 */
public class MainActivity2 extends LMTBaseActivity implements OnAgreementAccept, NolSideMenuDataUpdate,
        OnUpdateProfileMenuListener, OnMapShowHomeListener, OnUpdateHomeApi, OnUpdateNotificationCount, OnMapReadyCallback, OnUpdateWallet, CustomMapIconGenerator.OnClusterChangeListener, LMTBaseActivity.GetLocationData {
    /**
     * Stroke pattern pieces for the zone outlines. PATTERN_POLYGON_ALPHA below repeats GAP and
     * then DASH, and showScooterMarkers gives that pattern to every polygon it draws.
     */
    private static final PatternItem DOT = new Dot();
    /**
     * A dash 4 pixels long; with GAP set to 0 pixels, consecutive dashes in the repeat touch end
     * to end.
     */
    private static final PatternItem DASH = new Dash(4);
    private static final PatternItem GAP = new Gap(0);
    /**
     * Reservation settings copied from each successful reserved-scooters answer in
     * getReservedScooter. Being static, they keep the last values after this activity is gone and
     * other classes can read them; time is the minute count that dialogReserveDetails prints.
     */
    public static String fulldayCharge = "";
    public static String referCharge = "";
    public static String charge = "";
    public static String time = "";
    public static String scooterNoReserved;
    /**
     * Scooter number taken from a deep link's first path segment in showDeeplinkScooter;
     * validate_qr_api sends it to the server and then matches it, ignoring case, against the
     * numbers in dataScooter.
     */
    public static String deepLinkScooterId;
    public static String nolAddCardScreen = "";
    /**
     * Set back to null each time this screen resumes.
     */
    public static List<Plan> staticPlanList;
    /**
     * Fields marked with BindView are assigned by ButterKnife.bind in onCreate and are null before
     * it. getActiveRide can be started before the bind because its answer reaches the main thread
     * only after onCreate has returned.
     */
    @BindView(R.id.ll_scooter_nav)
    LinearLayout ll_scooter_nav;
    /**
     * Holds the selected charger's id as text, written by showElnorioDetailsPopUp;
     * scooter_charger_beep reads it back as the id for the beep request.
     */
    @BindView(R.id.tv_s_id)
    TextView tv_s_id;
    /**
     * Holds the selected scooter's id as text, written by showElnorioDetailsPopUp; reserveScooter
     * and scooter_beep read it back as the id sent to the server.
     */
    @BindView(R.id.tv_s_id1)
    TextView tv_s_id1;
    @BindView(R.id.txtRideFeeCurrency)
    TextView txtRideFeeCurrency;
    @BindView(R.id.txtCurrency)
    TextView txtCurrency;
    @BindView(R.id.ivImageBattery)
    ImageView ivImageBattery;
    @BindView(R.id.llUnlock)
    LinearLayout llUnlock;
    @BindView(R.id.llRidePrice)
    LinearLayout llRidePrice;
    @BindView(R.id.imageScooter)
    ImageView imageScooter;
    @BindView(R.id.tv_scanner_text)
    TextView tv_scanner_text;
    @BindView(R.id.tv_scooter_tittle)
    TextView tv_scooter_tittle;
    @BindView(R.id.txt_count)
    TextView txt_count;
    @BindView(R.id.ride_count)
    TextView ride_count;
    @BindView(R.id.llNavBecomeAChargerNew)
    ConstraintLayout llNavBecomeAChargerNew;
    @BindView(R.id.active_view)
    LinearLayout active_view;
    @BindView(R.id.tvChargeCost)
    TextView tvChargeCost;
    @BindView(R.id.tvBatteryPercentage)
    TextView tvBatteryPercentage;
    @BindView(R.id.tvBatteryPercentage_charger)
    TextView tvBatteryPercentage_charger;
    @BindView(R.id.tv_charger_name)
    TextView tv_charger_name;
    @BindView(R.id.layouthowtoridePopup)
    View layoutHowToRidePopup;
    /**
     * Shared zone popup. Polygon taps, the location callback through showPopUpParkings and the
     * hide timer all write to it, and the timer sets it GONE ten seconds after the latest
     * schedule.
     */
    @BindView(R.id.layoutPolygonPopup)
    View layoutPolygonPopup;
    /**
     * Inline scooter popup filled by the Scooter branch of showElnorioDetailsPopUp, which the
     * cluster tap uses for test scooters; setSelectedMarkerIcons hides it whenever it resets a
     * selection.
     */
    @BindView(R.id.layoutElnorioReservePopup)
    View layoutElnorioReservePopup;
    /**
     * Inline charger popup filled by the Charger branch of showElnorioDetailsPopUp after a charger
     * marker tap.
     */
    @BindView(R.id.layoutElnorioChargePopup)
    View layoutElnorioChargePopup;
    @BindView(R.id.llHowToRide)
    LinearLayout llHowToRide;
    @BindView(R.id.navigation_view)
    NavigationView navigation_view;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    /**
     * Created in onCreate; appUpdateAPI asks it whether an immediate update is offered.
     */
    AppUpdateManager appUpdateManager;
    @BindView(R.id.tv_range)
    TextView tv_range;
    @BindView(R.id.tv_range1)
    TextView tv_range1;
    /**
     * Gap first, then dash; applied to the stroke of every zone polygon drawn for riders.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA =
            Arrays.asList(GAP, DASH);
    public static boolean firstTime = true;
    /**
     * Owns every request subscription started in this class. onDestroy unsubscribes it, after
     * which answers still on their way are dropped; it must exist before the first request, so
     * onCreate creates it ahead of getActiveRide.
     */
    public CompositeSubscription subscriptions;
    /**
     * Scooter from dataScooter whose number matches deepLinkScooterId, or null when none does;
     * validate_qr_api sets it and the deep-link sheet's dismiss listener looks up its marker
     * through the cluster renderer.
     */
    private Scooter selectedScooterDeeplink;
    /**
     * Raw active rides from the last getActiveRide answer that had at least one; each is copied
     * into a Scooter and added to activeScooters.
     */
    private List<Ride> activeRideScooters;
    /**
     * Null until onMapReady runs; methods that draw shapes or move the camera expect it to be set.
     */
    private GoogleMap mMap;
    private View mapView;
    View locationButtonGoogleMap;
    /**
     * Highlighted markers, one per kind: a plain scooter, a charger, a parking point, and a test
     * scooter drawn with reserved icons. Handlers restore the old marker's normal icon before
     * replacing or clearing a reference, and null means nothing of that kind is selected. onPause
     * clears the scooter, parking and test references without touching icons.
     */
    private Marker selected_marker, selected_marker_charger, selected_marker_parking, selected_marker_reserved;
    private Toast toast;
    /**
     * Route line added by ParserTask; closing a popup, opening the menu and onPause remove it from
     * the map.
     */
    private Polyline polyline = null;
    ArrayList markerPoints = new ArrayList();
    /**
     * Update alert built by updateLatestApp and dismissed by updateApp, so updateApp relies on
     * updateLatestApp having run first.
     */
    private Dialog dialog;
    /**
     * Scooters clustered on the rider map. getActiveRide clears it and adds one entry per active
     * ride, then getAllScooterapi appends the listed scooters before drawing. onCreate creates the
     * list before the first getActiveRide, whose first step is clear.
     */
    private List<Scooter> activeScooters;
    /**
     * Last scooter list from the server in either role. Menu taps and the deep link search it by
     * scooter number, and dialogReserveDetails reads the currency of element 0, so that dialog
     * needs a loaded, non-empty list.
     */
    private List<Scooter> dataScooter;
    /**
     * Set by getReservedScooter, from the reserved list and from the active ride count in the
     * parking answer; imgElnorioNotificationClick reads these two flags to choose a screen or a
     * chooser sheet.
     */
    private boolean isReservedScooters = false;
    /**
     * Badge text such as "1 Reserved Scooter" or "2 Active Rides", built in getReservedScooter and
     * shown in ride_count.
     */
    private String textReserved = "";
    private String textActive = "";
    private boolean isActiveRides = false;
    /**
     * Polygons per zone kind, emptied and refilled by showScooterMarkers together with its
     * mMap.clear. Polygon taps are matched against these lists by id, and showPopUpParkings tests
     * the current position against five of them.
     */
    private List<Polygon> polygonParking = new ArrayList<>();
    private List<Polygon> polygonReduceArea = new ArrayList<>();
    private List<Polygon> polygonRestrictedArea = new ArrayList<>();
    private List<Polygon> polygonRestrictedAvailable = new ArrayList<>();
    private List<Polygon> polygonReducedSpeedD = new ArrayList<>();
    private List<Polygon> polygonGreyArea = new ArrayList<>();

    private List<Polygon> polygonGrayPath = new ArrayList<>();

    /**
     * Parking markers from the last addparkingPoints call; after they are added only their
     * visibility changes, by zoom.
     */
    private List<Marker> markerParking = new ArrayList<>();
    /**
     * Parking points from the last parking answer, replaced as a whole in getReservedScooter
     * before addparkingPoints reads them.
     */
    private List<Parking> parkingPoints = new ArrayList<>();
    /**
     * Drawer header views found in setupDrawerContent; they stay null if the navigation view is
     * absent, and the header updates run inside try blocks or expect them to exist.
     */
    TextView minutes, txtMinutes;
    TextView walletamt;
    TextView tvName;
    TextView txtBalance;
    TextView txtCharger, txt_tittle_wallet;
    ImageView rlEditProfile, imgCloseNavigation;
    ImageView imv_profile_image;
    private ConstraintLayout constBalanceValue;
    RelativeLayout edit_pro;
    ConstraintLayout rlNavCharger;
    LinearLayout llNavRideHistory;
    LinearLayout llNavCollected, llActiveRide;
    LinearLayout llNavWallet;
    LinearLayout llNavBookAElnorio;
    LinearLayout llNavInviteAndEarn;
    LinearLayout llNavSetting;
    LinearLayout llNavSupport;
    ImageView imgChargerToggle;
    /**
     * Set when the user taps Skip on the optional update dialog; while true, onResume no longer
     * calls getAppSettings.
     */
    private boolean isUpdateSkip = false;
    /**
     * Set as soon as getAppSettings starts and cleared only by Update now, so onResume fetches
     * settings at most once per activity instance unless that button was tapped.
     */
    private boolean isPopUpShow = false;
    private boolean isImportantDialog = true;
    /**
     * First tap of a tester's double tap on the edit icon; a runnable posted on handlerBalance
     * resets it 500 ms later.
     */
    boolean isDoubleClicked = false;
    Handler handlerBalance = new Handler();
    /**
     * Recreated by each showScooterMarkers call after the old one has its items cleared; the
     * deep-link code reads markers back from its renderer.
     */
    ClusterManager<Scooter> mClusterManager;
    private Scooter onClickedScooter;
    private ReviewManager reviewManager;
    /**
     * Hide timer for popups and the scooter sheet. A cancelled Timer cannot schedule again and a
     * TimerTask runs only once, so every reschedule calls setTimerAndTask first to build both
     * anew; cancel on a Timer that is already cancelled does nothing.
     */
    private Timer timerPopUpParking;
    private TimerTask timerTaskParking;
    /**
     * Last scooter bottom sheet opened; the hide task dismisses it when the ten seconds run out.
     */
    private BottomSheetDialog dialogBottomSheetScooter;
    /**
     * Registered in onCreate as not exported and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverUpdateProfileData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the side menu whenever a profile update is broadcast, including the one
            // getProfileAndShowRideSuccess sends.
            changeSideMenuVisibilityForCurrentUser();
        }
    };
    /**
     * On an "openScanRide" broadcast, opens the scanner with request 180, so the scan result
     * arrives in onActivityResult the same way as a scan started from the home button.
     */
    private BroadcastReceiver receiverOpenScanRide = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent scanIntent = new Intent(MainActivity2.this, ScanQrActivity.class);
            scanIntent.putExtra("Page", "Home");
            scanIntent.putExtra("Test", "value");
            startActivityForResult(scanIntent, 180);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup steps share one try, so an exception at any step skips every step after it,
        // while the refresh loop below is still posted.
        try {
            super.onCreate(savedInstanceState);
            // Lets the window extend beyond the screen edges, so the map can draw behind the
            // system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setContentView(R.layout.home_activity);
            // Must exist before getActiveRide five lines below, which adds its subscription to it.
            subscriptions = new CompositeSubscription();
            appUpdateManager = AppUpdateManagerFactory.create(this);

            activeScooters = new ArrayList<>();
            // Builds the first hide timer before any popup can schedule on it.
            setTimerAndTask();
            // Starts the first load chain; the answer is handled on the main thread only after
            // onCreate returns.
            getActiveRide();
            // Both receivers are unregistered in onDestroy; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps from reaching them.
            registerReceiver(receiverOpenScanRide, new IntentFilter("openScanRide"), RECEIVER_NOT_EXPORTED);
            registerReceiver(receiverUpdateProfileData, new IntentFilter("com.elnorio.main.UpdateProfile"), RECEIVER_NOT_EXPORTED);
            // From here on the bound view fields and the OnClick handlers are live.
            ButterKnife.bind(this);
            setLocationInterface(this);
            // Each Session setter below follows a new Session(this) and stores one of this
            // activity's methods, so other screens can make it refresh the profile menu, reload
            // the map, open the menu with fresh data, continue after the agreement, refresh the
            // counts or return to the map.
            new Session(this);
            Session.setOnUpdateProfileMenu(this);
            new Session(this);
            Session.setOnUpdateHomeApi(this::updateApicall);
            new Session(this);
            Session.setNolDataUpdate(this::nolDataUpdate);
            new Session(this);
            Session.setAgreementAccept(this::acceptAgreement);
            new Session(this);
            Session.setOnUpdateNotificationCount(this::updateNotificationCount);
            new Session(this);
            Session.setOnMapShowHomeListener(this::showHomeMapView);
            // Swipe gestures can no longer open the drawer; the openDrawer calls from the menu
            // buttons and nolDataUpdate still do.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // setupDrawerContent fills the header view fields; without a navigation view they stay
            // null.
            if (navigation_view != null) {
                setupDrawerContent(navigation_view);
            }
            // Asks for the in-app rating flow on every creation of this screen; whether a rating
            // sheet actually appears is up to that library.
            reviewManager = ReviewManagerFactory.create(this);
            showRateApp();
            new Session(this);
            // Registers this activity for the updateWallet callback.
            Session.setWalletUpdateListener(this);

            // The map arrives later through onMapReady; until then mMap is null.
            initMap();
            // Sends this device's instance token to the server.
            hitApiUpdateToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Self-repeating refresh: each run first posts the next run delay ms later, then reloads
        // unless the side drawer is open. onDestroy removes it, and 401 and 422 answers in
        // getAllScooterapi clear every callback on handler, which stops it.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                handler.postDelayed(runnable, delay);
                if (drawer_layout == null || !drawer_layout.isDrawerOpen(Gravity.START)) {
                    getActiveRide();
                }
            }
        }, delay);
    }

    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Refresh period in milliseconds: 60000 ms is one minute.
     */
    int delay = 60000;
    /**
     * Currency of the first scooter in the last rider list; while it is empty, the start-ride
     * sheets print "AED" instead.
     */
    private String currency = "";
    /**
     * Reservation fee of the scooter last shown in a popup or sheet; dialogReserveDetails prints
     * it as the per-minute price.
     */
    private String reservecharges = "";

    /**
     * Returns true only when verToCheck is numerically greater than currentVer. Each one-digit
     * part gets a leading zero and the dots are removed, and the shorter digit string is padded
     * with trailing zeros, so parts up to 99 compare by number. If either string is empty the
     * result is false. A null argument throws at isEmpty, and any non-digit character makes
     * parseInt throw.
     */
    public static boolean checkForUpdate(String currentVer, String verToCheck) { // If both are not blank
        if (!(currentVer.isEmpty() || verToCheck.isEmpty())) {
            StringBuilder tempCheck = new StringBuilder(), tempCurrent = new StringBuilder(); // Taking String Builders

            currentVer = currentVer.replaceAll("\\b(\\d)\\b", "0$1").replaceAll("\\.", "");  //Two digits a part, decimals removed -> 2.2.0 to 020200
            verToCheck = verToCheck.replaceAll("\\b(\\d)\\b", "0$1").replaceAll("\\.", "");  //2.2.10 to 020210

            int currentVerLength = currentVer.length();      //Getting Length i.e 6
            int verToCheckLength = verToCheck.length();  //Getting Length i.e 6

            // Padding gives both numbers the same digit count before they are compared. Example:
            // "3.5" against "3.5.1" becomes "0305" padded to "030500", against "030501", so the
            // result is true.
            if (verToCheckLength > currentVerLength) {
                tempCurrent.append(currentVer); //Appending current version to current version String Builder -> 0202
                for (int i = currentVerLength; i < verToCheckLength; i++)       //Adds zero to match length -> 0202 to 020200 if Check Version is 2.2.10
                    tempCurrent.append("0");
                currentVer = tempCurrent.toString(); // Converting to string
            } else if (currentVerLength > verToCheckLength) {
                tempCheck.append(verToCheck);
                for (int i = verToCheckLength; i < currentVerLength; i++)
                    tempCheck.append("0");
                verToCheck = tempCheck.toString();
            }

            // Integer.parseInt accepts at most ten digits here, so strings of six or more parts,
            // twelve or more digits after padding, throw NumberFormatException, as does a
            // ten-digit value above 2147483647.
            return Integer.parseInt(verToCheck) > Integer.parseInt(currentVer);  //If 020210>020200 then returns true

        }
        return false;
    }


    /**
     * Loads server settings, shows the notice popup when the server asks for it, then decides on
     * an update dialog. isPopUpShow is set before the request, so onResume does not start a second
     * fetch while this one runs or after it ends.
     */
    private void getAppSettings() {
        myProgressDialog.setProgress(false);
        isPopUpShow = true;
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        // subscribeOn(io) runs the request off the main thread and observeOn(mainThread) delivers
        // both callbacks on it, so they may touch views; every request in this class follows the
        // same pattern.
        subscriptions.add(service.getAppSettings(RetrofitUtil.getBearerToken(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // A 200 answer with no body shows nothing.
                    if (response.code() == 200) {
                        if (response.body() != null) {

                            // The notice dialog does not depend on the version checks below, so
                            // both dialogs can be on screen together.
                            if (response.body().getPopup_boolean()) {
                                showImportantNoticePopUp(response.body().getHeader(), response.body().getBody());
                            }

                            // The running version is the literal "3.5.2". A minimum above it shows
                            // the forced dialog: "3.6" becomes "0306", padded to "030600", which
                            // is greater than "030502". Otherwise the else branch compares the
                            // latest version as plain text.
                            if (checkForUpdate("3.5.2", response.body().getAndroidMinimumVersion())) {
                                if (!"3.5.2".equalsIgnoreCase(response.body().getAndroidMinimumVersion())) {
                                    Dialog dialog = new Dialog(this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(false);
                                    dialog.setContentView(R.layout.dialog_update_mandatory);

                                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                                    tvTitle.setText(getString(R.string.txt_update_mandatory));
                                    TextView txtSkip = (TextView) dialog.findViewById(R.id.txtSkip);
                                    View vSkip = dialog.findViewById(R.id.skipView);
                                    TextView txtUpdateNow = (TextView) dialog.findViewById(R.id.txtUpdateNow);
                                    // Here the skip view and text are hidden whichever way
                                    // getAndroidMandatory goes, so the non-cancelable dialog can
                                    // be left only through Update now.
                                    if (response.body().getAndroidMandatory()) {
                                        vSkip.setVisibility(View.GONE);
                                        txtSkip.setVisibility(View.GONE);
                                    } else {
                                        vSkip.setVisibility(View.GONE);
                                        txtSkip.setVisibility(View.GONE);
                                    }
                                    // Clearing both flags lets the next onResume fetch settings
                                    // again. The store page opens in a new task; if no app can
                                    // handle it, rateIntentForUrl builds a second intent, and the
                                    // dialog is dismissed in either case.
                                    txtUpdateNow.setOnClickListener(v -> {
                                        try {
                                            isUpdateSkip = false;
                                            isPopUpShow = false;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elnorio"));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);

                                        } catch (ActivityNotFoundException e) {
                                            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details?id=com.elnorio"));
                                        }
                                        dialog.dismiss();
                                    });
                                    dialog.show();
                                }

                            } else {
                                // Any latest-version string other than "3.5.2" shows this dialog,
                                // since the test is text equality and not checkForUpdate: "3.5.1"
                                // shows it just as "3.6" does.
                                if (!"3.5.2".equalsIgnoreCase(response.body().getAndroidVersion())) {
                                    Dialog dialog = new Dialog(this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(false);
                                    dialog.setContentView(R.layout.dialog_update_mandatory);

                                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                                    tvTitle.setText(getString(R.string.txt_update_mandatory));
                                    TextView txtSkip = (TextView) dialog.findViewById(R.id.txtSkip);
                                    View vSkip = dialog.findViewById(R.id.skipView);
                                    TextView txtUpdateNow = (TextView) dialog.findViewById(R.id.txtUpdateNow);
                                    // A mandatory update hides Skip and clears isUpdateSkip;
                                    // otherwise Skip and its divider are offered.
                                    if (response.body().getAndroidMandatory()) {
                                        isUpdateSkip = false;
                                        vSkip.setVisibility(View.GONE);
                                        txtSkip.setVisibility(View.GONE);
                                    } else {
                                        vSkip.setVisibility(View.VISIBLE);
                                        txtSkip.setVisibility(View.VISIBLE);
                                    }
                                    // Skip sets isUpdateSkip, which stops onResume from fetching
                                    // settings again while this activity lives; isPopUpShow stays
                                    // true.
                                    txtSkip.setOnClickListener(v -> {
                                        isUpdateSkip = true;
                                        dialog.dismiss();
                                    });
                                    txtUpdateNow.setOnClickListener(v -> {
                                        try {
                                            isUpdateSkip = false;
                                            isPopUpShow = false;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elnorio"));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);

                                        } catch (ActivityNotFoundException e) {
                                            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details?id=com.elnorio"));
                                        }
                                        dialog.dismiss();
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        // Server errors carry their text in status.error; substring(2, length - 2)
                        // strips two characters from each end, so ["Invalid"] becomes Invalid. A
                        // missing body, a missing key or a string under four characters throws,
                        // and the empty catch then shows nothing. Other handlers below repeat this
                        // parse.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));

                        } catch (Exception e) {
                        }
                    }
                }, e -> {
                    // Transport failures go to networkError; any other error shows its message in
                    // a short toast.
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    } else {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                }));

    }

    /**
     * Non-cancelable notice with the server's header and body and a 0.5 dim behind it; OK closes
     * it and clears isImportantDialog.
     */
    private void showImportantNoticePopUp(String header, String body) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_important_notice);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.5f);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView txtBody = (TextView) dialog.findViewById(R.id.txtBody);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText(header);
        txtBody.setText(body);
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            isImportantDialog = false;
        });
        dialog.show();
    }


    /**
     * Requests the rating info and, when that task succeeds, launches the flow on this activity; a
     * failed request is ignored and the end of the flow triggers nothing.
     */
    public void showRateApp() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // Nothing to do once the review flow has finished
                });
            }
        });
    }

    /**
     * Shows the update dialog only when the store reports an update and allows the immediate type;
     * the dialog itself only opens the store page.
     */
    void appUpdateAPI() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                updateLatestApp();
            }
        });
    }

    /**
     * Keeps the dialog in the dialog field, where updateApp finds it to dismiss.
     */
    public void updateLatestApp() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_app_update_alert);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApp();
            }
        });
        dialog.show();
    }

    /**
     * Opens the store page, or the rateIntentForUrl fallback when no app handles it, then
     * dismisses the field dialog; if updateLatestApp has never run, dialog is null and dismiss
     * throws NullPointerException.
     */
    public void updateApp() {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elnorio"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details?id=com.elnorio"));
        }
        dialog.dismiss();
    }

    /**
     * Appends "?id=" and this package's name to url; the flags open the target as its own document
     * task and keep it out of the back stack once left.
     */
    private Intent rateIntentForUrl(String url) {
        Uri uri = Uri.parse(String.format("%s?id=%s", url, getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Replaces the timer and task but schedules nothing; callers cancel the old timer before and
     * schedule after. A Timer runs tasks on its own thread, so the task posts its view changes to
     * the UI thread.
     */
    private void setTimerAndTask() {
        timerPopUpParking = new Timer();
        timerTaskParking = new TimerTask() {
            public void run() {
                // Hides the popups and deselects markers once the delay has passed
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutPolygonPopup.getVisibility() == View.VISIBLE) {
                            layoutPolygonPopup.setVisibility(View.GONE);
                        }
                        if (layoutElnorioChargePopup.getVisibility() == View.VISIBLE) {
                            layoutElnorioChargePopup.setVisibility(View.GONE);
                        }
                        if (layoutElnorioReservePopup.getVisibility() == View.VISIBLE) {
                            layoutElnorioReservePopup.setVisibility(View.GONE);
                        }
                        // Restores the highlighted scooter or test-scooter marker and hides the
                        // inline scooter popup.
                        setSelectedMarkerIcons();
                        if (dialogBottomSheetScooter != null) {
                            dialogBottomSheetScooter.dismiss();
                        }
                    }
                });
            }
        };
    }

    /**
     * Reads the instance token and posts it with device_type "A"; a failed token task ends
     * silently, and a successful answer is ignored.
     */
    private void hitApiUpdateToken() {
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);

        UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest();
        updateTokenRequest.users = new UserUpdateToken();

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }

            // Get new Instance ID token
            String token = task.getResult().getToken();

            // The request body is filled inside the completion listener because the token exists
            // only once the task finishes.
            updateTokenRequest.users.device_id = token;
            updateTokenRequest.users.device_type = "A";

            // Only transport errors are handled, through networkError.
            subscriptions.add(service.updateToken(updateTokenRequest).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(response -> {

                    },
                    e -> {
                        if (e instanceof IOException) {
                            networkError();
                        }

                    }));
        });

    }

    /**
     * Leaving the screen drops the scooter, parking and test selections without restoring icons,
     * hides the three map popups and the route, and cancels the timer, which setTimerAndTask
     * rebuilds on next use. The charger selection is kept.
     */
    @Override
    protected void onPause() {
        super.onPause();
        selected_marker = null;
        selected_marker_parking = null;
        selected_marker_reserved = null;
        if (layoutElnorioReservePopup != null) {
            layoutElnorioReservePopup.setVisibility(View.GONE);
        }
        if (layoutElnorioChargePopup != null) {
            layoutElnorioChargePopup.setVisibility(View.GONE);
        }
        if (layoutPolygonPopup != null) {
            layoutPolygonPopup.setVisibility(View.GONE);
        }
        if (polyline != null) {
            polyline.remove();
        }
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Finds the map fragment by R.id.map and requests the map; getMapAsync calls onMapReady on the
     * main thread. The fragment's view is kept to look up child views in onMapReady.
     */
    private void initMap() {
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
    }

    /**
     * True only when fine location and background location are both denied; if either one is
     * granted it returns false.
     */
    private boolean shouldAskPermission() {
        return (ContextCompat.checkSelfPermission(MainActivity2.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MainActivity2.this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            this.mMap = googleMap;

            // Animates to zoom 40 over 3000 ms; the map clamps the value to its maximum zoom.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(40), 3000, null);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // gps_enabled and network_enabled come from the base class; the my-location layer
            // turns on only when shouldAskPermission is false and both providers are on.
            if (!shouldAskPermission() && gps_enabled && network_enabled) {
                mMap.setMyLocationEnabled(true);
            }

            // Only NumberFormatException is caught; any other exception from the lookups or the
            // layout params cast leaves this method before the polygon listener below is set.
            if (mapView != null &&
                    mapView.findViewById(Integer.parseInt("1")) != null) {
                // Get the button view
                locationButtonGoogleMap = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                // The view found through ids 1 and 2 is kept but made invisible; two seconds after
                // the map is ready it receives one click from code, if the field is still set.
                locationButtonGoogleMap.setVisibility(View.INVISIBLE);
                // and next place it, for exemple, on bottom right (as Google Maps app)
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        locationButtonGoogleMap.getLayoutParams();
                // position on right bottom
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 0, 30, 30);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (locationButtonGoogleMap != null) {
                            locationButtonGoogleMap.performClick();
                        }
                    }
                }, 2000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Tapped polygons are identified by id against the zone lists in a fixed order, and the
        // first list holding the id decides. Reduced speed, no parking, the second speed list,
        // restricted riding and parking each show the popup for ten seconds; grey areas and paths
        // hide it; an unknown polygon only cancels the timer.
        mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {

            @Override
            public void onPolygonClick(Polygon polygon) {
                // A polygon tap first drops any scooter or test-scooter highlight, the same reset
                // setSelectedMarkerIcons performs.
                layoutElnorioReservePopup.setVisibility(View.GONE);
                try {
                    if (selected_marker_reserved != null) {
                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reserved);
                        Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                        selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                        selected_marker_reserved = null;
                    } else if (selected_marker != null) {
                        Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                        selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                        selected_marker = null;
                    } else {
                        selected_marker = null;
                        selected_marker_reserved = null;
                    }
                } catch (Exception e) {
                    selected_marker = null;
                    selected_marker_reserved = null;
                }


                TextView tvTitle = (TextView) layoutPolygonPopup.findViewById(R.id.tv_ride_title);
                TextView tvMsg = (TextView) layoutPolygonPopup.findViewById(R.id.tv_ride_msg);
                ImageView ivLogo = (ImageView) layoutPolygonPopup.findViewById(R.id.ivLogo);

                View tvClosePolygonPopup = layoutPolygonPopup.findViewById(R.id.tvClosePolygonPopup);
                // The close listener is set again on every tap, replacing the earlier one; closing
                // also cancels the hide timer.
                tvClosePolygonPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutPolygonPopup.setVisibility(View.GONE);
                        try {
                            timerPopUpParking.cancel();
                        } catch (Exception e) {
                        }
                    }
                });

                // Each showing branch cancels the running hide timer, builds a new one and
                // schedules the hide after 10000 ms, so the popup stays ten seconds after the
                // latest tap.
                if (checkIdMatch(polygonReduceArea, polygon)) {
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    ivLogo.setImageResource(R.drawable.ic_speedometer);
                    tvTitle.setText("Reduced Speed Area");
                    tvMsg.setText("Your speed will automatically be reduced when riding in this area.");
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }
                } else if (checkIdMatch(polygonRestrictedArea, polygon)) {
                    ivLogo.setImageResource(R.drawable.ic_parking_not_available);
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    tvTitle.setText("No Parking Area");
                    tvMsg.setText("You are not allowed to park here. Please move outside this area to end your ride.");
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }

                } else if (checkIdMatch(polygonReducedSpeedD, polygon)) {
                    ivLogo.setImageResource(R.drawable.ic_speedometer);
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    tvTitle.setText("Reduced Speed Area");
                    tvMsg.setText("Your speed will automatically be reduced when riding in this area.");
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }

                } else if (checkIdMatch(polygonRestrictedAvailable, polygon)) {
                    ivLogo.setImageResource(R.drawable.expo_restrication);
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    tvTitle.setText("Restricted Area");
                    tvMsg.setText("Your are not allowed to ride here. Please move outside this area to start riding.");
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }

                } else if (checkIdMatch(polygonGreyArea, polygon)) {
                    layoutPolygonPopup.setVisibility(View.GONE);
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                } else if (checkIdMatch(polygonGrayPath, polygon)) {
                    layoutPolygonPopup.setVisibility(View.GONE);
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                } else if (checkIdMatch(polygonParking, polygon)) {

                    ivLogo.setImageResource(R.drawable.ic_parking_available);
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    tvTitle.setText("Parking Zone");
                    tvMsg.setText("End your ride in the BLUE ZONE which are designated parking areas.");
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }

                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    // Return true if a polygon in the list has the same ID as the given polygon
    private boolean checkIdMatch(List<Polygon> polygonList, Polygon polygon) {
        // Linear scan by polygon id; an empty list gives false and the first match ends the loop.
        boolean success = false;
        for (Polygon polyLoop : polygonList) {
            success = polygon.getId().equals(polyLoop.getId());
            if (success) {
                break;
            }
        }
        return success;
    }

    /**
     * Opens the in-app page viewer with a title and a fixed profile URL.
     */
    @OnClick(R.id.btn_instagram)
    public void instagram() {
        startActivity(StaticPagesActivity.getStartIntent(this, "Instagram",
                "https://www.instagram.com/example_scooters"));
    }

    @OnClick(R.id.web)
    public void web() {
        startActivity(StaticPagesActivity.getStartIntent(this, "Elnorio",
                "https://www.example-scooters.example"));
    }

    /**
     * Asks for confirmation, then reserves the scooter whose id showElnorioDetailsPopUp wrote into
     * tv_s_id1.
     */
    @OnClick(R.id.ll_scooter_nav)
    public void reserveScooter() {
        dialogReserveDetails(tv_s_id1.getText().toString());
    }

    /**
     * Starts walking navigation, mode=w, to the selected charger; the intent is limited to one
     * maps package, and any failure, such as that app being absent, is swallowed.
     */
    @OnClick(R.id.ll_charger_nav)
    public void drawmap(View view) {
        Intent intent;
        try {
            if (selected_marker_charger != null) {
                String uri = "google.navigation:q=" + selected_marker_charger.getPosition().latitude + "," + selected_marker_charger.getPosition().longitude + "&mode=w";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * getDistance returns kilometres as text, and times 1000 gives metres; the beep is sent only
     * within 30 m. "0.02" becomes 20 m and beeps, "0.05" becomes 50 m and shows the far toast.
     * With no location known getDistance returns "0", so the request is sent.
     */
    @OnClick(R.id.ll_scooter_beep)
    public void scooter_beep() {
        try {
            if (selected_marker != null) {
                Float distance = Float.valueOf(getDistance(selected_marker.getPosition().latitude, selected_marker.getPosition().longitude)) * 1000;
                if (distance <= 30) {
                    getBeepScooterapi(tv_s_id1.getText().toString());
                } else {
                    showToast("Scooter is far from your location");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous toast so repeated taps replace the message instead of queueing behind
     * it.
     */
    public void showToast(String msgText) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msgText, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same 30 m rule as scooter_beep, for the selected charger, with the id from tv_s_id.
     */
    @OnClick(R.id.ll_scooter_beep_charger)
    public void scooter_charger_beep() {
        if (selected_marker_charger != null) {
            try {
                Float distance = Float.valueOf(getDistance(selected_marker_charger.getPosition().latitude, selected_marker_charger.getPosition().longitude)) * 1000;
                if (distance <= 30) {
                    getBeepScooterapi(tv_s_id.getText().toString());
                } else {
                    showToast("Scooter is far from your location");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Fills and shows the scooter or charger popup for a tapped marker
    private void showElnorioDetailsPopUp(Scooter elnorioDetials, String type) {
        // type is "Scooter" or a marker tag such as "Charger" followed by a number, so contains
        // picks the branch.
        if (type.contains("Scooter")) {
            tv_range1.setText(elnorioDetials.getRemaining_range() / 100 + " km range");
            tv_s_id1.setText("" + elnorioDetials.getId());
            tv_scooter_tittle.setText(elnorioDetials.getScooter_no());
            reservecharges = elnorioDetials.getReservation_fee();
            tvBatteryPercentage.setText(elnorioDetials.getBattery_percent() + "%");
            txtCurrency.setText(elnorioDetials.getCurrency() + " " + elnorioDetials.getUnlock_fee());
            txtRideFeeCurrency.setText(elnorioDetials.getCurrency() + " " + elnorioDetials.getRide_fee());
            // Battery bands are tested in order and the first match wins: 25 is red, 50 falls in
            // the first middle band, 70 in the second, 90 in the third, and only 91 and above get
            // the full icon.
            if (elnorioDetials.getBattery_percent() < 26) {
                ivImageBattery.setImageResource(R.mipmap.battery_1_red);
            } else if (elnorioDetials.getBattery_percent() >= 26 && elnorioDetials.getBattery_percent() <= 50) {
                ivImageBattery.setImageResource(R.drawable.ic_battery_fifty_below);
            } else if (elnorioDetials.getBattery_percent() >= 50 && elnorioDetials.getBattery_percent() <= 70) {
                ivImageBattery.setImageResource(R.drawable.ic_battery_seventy_below);
            } else if (elnorioDetials.getBattery_percent() >= 70 && elnorioDetials.getBattery_percent() <= 90) {
                ivImageBattery.setImageResource(R.drawable.ic_battery_ninty_below);
            } else if (elnorioDetials.getBattery_percent() >= 90) {
                ivImageBattery.setImageResource(R.drawable.ic_battery_hundered);
            }
            layoutElnorioChargePopup.setVisibility(View.GONE);
            layoutElnorioReservePopup.setVisibility(View.VISIBLE);
            // Test scooters hide both price rows and show the reserved picture.
            if (elnorioDetials.getTest_scooter()) {
                llRidePrice.setVisibility(View.GONE);
                llUnlock.setVisibility(View.GONE);
                imageScooter.setImageResource(R.drawable.ic_reserved);
            } else {
                llRidePrice.setVisibility(View.VISIBLE);
                llUnlock.setVisibility(View.VISIBLE);
                imageScooter.setImageResource(R.drawable.ic_scooter_new);
            }
        } else if (type.contains("Charger")) {
            tv_range.setText(elnorioDetials.getRemaining_range() / 1000 + " km range");
            tv_s_id.setText("" + elnorioDetials.getId());
            reservecharges = elnorioDetials.getReservation_fee();
            tv_charger_name.setText(elnorioDetials.getScooter_no());
            // The stored user's charging cost is printed with two decimals, so 5 becomes "AED
            // 5.00".
            tvChargeCost.setText("AED " + String.format("%.2f", Float.valueOf(UserSingleton.getInstance().getUser().getCharging_cost())));
            tvBatteryPercentage_charger.setText(elnorioDetials.getBattery_percent() + "%");
            layoutElnorioChargePopup.setVisibility(View.VISIBLE);
            layoutElnorioReservePopup.setVisibility(View.GONE);
        }
        // Every popup restarts the ten-second hide timer.
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }
        try {
            setTimerAndTask();
            timerPopUpParking.schedule(timerTaskParking, 10000);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.noth_up)
    public void northUp() {
        resetMap();
    }

    /**
     * In charger role this opens the collected list. For riders, both flags set offer a chooser
     * sheet, only active rides opens that list, and every other case, including neither flag,
     * opens reserved rides.
     */
    @OnClick(R.id.active_view)
    public void imgElnorioNotificationClick() {
        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
            Intent intent = new Intent(this, Collective_Charger_Activity.class);
            startActivity(intent);
        } else {
            if (isActiveRides == true && isReservedScooters == true) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
                View sheetView = getLayoutInflater().inflate(R.layout.options_bottom_sheet, null);
                sheetView.findViewById(R.id.buttonActiveRides).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity2.this, ActiveRidesActivity.class);
                        startActivity(intent);
                        mBottomSheetDialog.dismiss();
                    }
                });

                sheetView.findViewById(R.id.buttonReservedRides).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity2.this, ReservedRidesActivity.class);
                        startActivity(intent);
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
            } else if (isActiveRides == true) {
                Intent intent = new Intent(this, ActiveRidesActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ReservedRidesActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts walking navigation to the selected scooter marker; with no selection nothing happens.
     */
    @OnClick(R.id.llReportReservePopup)
    public void llReportReservePopupClick() {
        Intent intent;
        try {
            if (selected_marker != null) {
                String uri = "google.navigation:q=" + selected_marker.getPosition().latitude + "," + selected_marker.getPosition().longitude + "&mode=w";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the charger name shown in the popup as the "qrcode" extra.
     */
    @OnClick(R.id.llReportChargerPopup)
    public void llReportChargerPopupClick() {
        Intent intent = new Intent(this, ReportAnIssueActivity.class);
        intent.putExtra("qrcode", tv_charger_name.getText().toString());
        startActivity(intent);
    }

    /**
     * Stops the hide timer, removes the route, hides the charger popup and gives the selected
     * charger its unselected 80 by 80 icon before dropping the reference.
     */
    @OnClick(R.id.tvCloseChargerPopup)
    public void tvCloseChargerPopupClick() {
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }
        if (polyline != null) {
            polyline.remove();
        }
        layoutElnorioChargePopup.setVisibility(View.GONE);
        try {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_active);
            Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
            if (selected_marker_charger != null) {
                selected_marker_charger.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
            }
            selected_marker_charger = null;
        } catch (Exception e) {
            selected_marker_charger = null;
        }
    }

    @OnClick(R.id.tvClosehowtoridePopup)
    public void tvCloseHowtoridePopupClick() {
        layoutHowToRidePopup.setVisibility(View.GONE);
    }

    /**
     * Opens the intro screen with type "support" in its extras.
     */
    @OnClick(R.id.llHowToRide)
    public void llHowtoridePopupClick() {
        Bundle b = new Bundle();
        b.putString("type", "support");
        Intent intent = new Intent(this, introActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Same reset as setSelectedMarkerIcons, preceded by stopping the hide timer and removing the
     * route.
     */
    @OnClick(R.id.tvCloseReservePopup)
    public void tvClosePopupClick(View v) {
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }
        if (polyline != null) {
            polyline.remove();
        }

        layoutElnorioReservePopup.setVisibility(View.GONE);
        try {
            if (selected_marker_reserved != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reserved);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_reserved = null;
            } else if (selected_marker != null) {
                Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker = null;
            } else {
                selected_marker = null;
                selected_marker_reserved = null;
            }
        } catch (Exception e) {
            selected_marker = null;
            selected_marker_reserved = null;
        }
    }

    /**
     * Calls the base class's location fetch, then returns when neither fine nor coarse location is
     * granted, since setMyLocationEnabled needs one of them. The camera goes to currentLat and
     * currentLng as they stand at that moment, at zoom 16, and the map data reloads.
     */
    @OnClick(R.id.imgMyLocation)
    public void imgMyLocationClick() {
        getLastLocationNewMethod();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 16));
        getActiveRide();

    }

    @OnClick(R.id.rlNotifications)
    public void rlNotificationsClick() {
        Intent intent = new Intent(MainActivity2.this, NotificationsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.imgReportIssue)
    public void imgReportIssueClick() {
        Intent intent = new Intent(MainActivity2.this, ReportAnIssueActivity.class);
        startActivity(intent);
    }

    /**
     * On API 30 and up, opens the all-files access page for this package, falling back to the
     * settings list for all apps with request 2296 if that throws; below API 30 it asks for
     * WRITE_EXTERNAL_STORAGE with request 12.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }
    }

    @OnClick(R.id.ivInfo)
    public void imgInfoClick() {
        Intent intent = new Intent(MainActivity2.this, SupportActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ivPass)
    public void imgPass() {
        Intent intent = new Intent(MainActivity2.this, ChooseARidePlanActivity.class);
        startActivity(intent);
    }

    /**
     * setContentView must come first: the sheet view has layout params only once attached, and
     * they are then set to MATCH_PARENT. The behavior is read from the sheet's parent when shown,
     * with no peek height and the collapsed state skipped, so it opens expanded.
     */
    private void showFullScreenBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);

        View bottomSheetView = LayoutInflater.from(this).inflate(
                R.layout.bottom_sheet_fullscreen_pass,
                null
        );

        bottomSheetDialog.setContentView(bottomSheetView);

        // Force full screen
        bottomSheetView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        bottomSheetDialog.setOnShowListener(dialogInterface -> {
            BottomSheetBehavior<?> behavior =
                    BottomSheetBehavior.from((View) bottomSheetView.getParent());

            behavior.setPeekHeight(0);                // no peek bar
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED); // open full screen
            behavior.setSkipCollapsed(true);          // never collapse
        });

        bottomSheetDialog.show();
    }

    /**
     * Opens the drawer, then clears every map selection so no highlight or popup stays behind it.
     * The scooter is found by the selected marker's tag from its eighth character on; a test
     * scooter gets the reserved icon back, any other the normal icon. An exception skips the
     * remaining resets, but the profile is still reloaded.
     */
    @OnClick(R.id.ivMenu)
    public void ivMenuClick() {
        try {
            drawer_layout.openDrawer(Gravity.START);
            if (selected_marker != null) {
                Scooter selectWhichScooter = null;
                String scooterNo = selected_marker.getTag().toString().substring(7);
                for (Scooter scooter : dataScooter) {
                    if (scooter.getScooter_no().equals(scooterNo)) {
                        selectWhichScooter = scooter;
                        break;
                    }
                }
                if (selectWhichScooter != null && selectWhichScooter.getTest_scooter()) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reserved);
                    Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                    selected_marker = null;
                } else {
                    Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                    selected_marker = null;
                }
            }
            if (selected_marker_charger != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_active);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_charger.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_charger = null;
            }
            if (selected_marker_parking != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_parking_active);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_parking.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_parking = null;
            }
            layoutElnorioChargePopup.setVisibility(View.GONE);
            layoutElnorioReservePopup.setVisibility(View.GONE);
            if (polyline != null) {
                polyline.remove();
            }

            // The status bar takes the drawer's colour while it is open; the closing paths set it
            // back to white.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getProfileFromMenuTap();
    }

    @OnClick(R.id.ivLocationCurrent)
    public void imgLocationCurrent() {
        getLastLocationNewMethod();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 16));
        getActiveRide();
    }

    /**
     * Charger role: with the charger agreement accepted the scanner opens through plain
     * startActivity, so no result returns here; otherwise the agreement dialog shows. Rider role:
     * with the ride agreement, checkCardAddApi decides; otherwise the agreement dialog shows, and
     * acceptAgreement, registered with Session, also leads to checkCardAddApi.
     */
    @OnClick(R.id.cvScanToRide)
    public void cvScanToRideClick() {
        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
            if (appPrefes.getFirstUserBoolean("userChargeAgree")) {
                Intent intent = new Intent(MainActivity2.this, ScanQrActivity.class);
                intent.putExtra("Page", "Home");
                startActivity(intent);

            } else {
                AcceptRentalAgreementFragment dialog = new AcceptRentalAgreementFragment();
                dialog.show(getSupportFragmentManager(), AcceptRentalAgreementFragment.class.getName());

            }
        } else {
            if (appPrefes.getFirstUserBoolean("userRideAgree")) {
                checkCardAddApi();

            } else {
                AcceptRentalAgreementFragment dialog = new AcceptRentalAgreementFragment();
                dialog.show(getSupportFragmentManager(), AcceptRentalAgreementFragment.class.getName());
            }

        }
    }

    /**
     * The scanner opens, with request 180, only when at least one saved card comes back; an empty
     * or null list shows "Please add card first".
     */
    private void checkCardAddApi() {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.getSavedCards(RetrofitUtil.getBearerToken(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        if (response.body().getCards() != null && !response.body().getCards().isEmpty()) {
                            Intent intent = new Intent(MainActivity2.this, ScanQrActivity.class);
                            intent.putExtra("Page", "Home");
                            startActivityForResult(intent, 180);

                        } else {
                            tost_pop("Please add card first");
                        }
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));

                        } catch (Exception e) {
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    } else {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                }));
    }

    /**
     * Same resets as ivMenuClick, bound to a second button.
     */
    @OnClick(R.id.navButton)
    public void navButtonClick() {
        try {
            drawer_layout.openDrawer(Gravity.START);
            if (selected_marker != null) {
                Scooter selectWhichScooter = null;
                String scooterNo = selected_marker.getTag().toString().substring(7);
                for (Scooter scooter : dataScooter) {
                    if (scooter.getScooter_no().equals(scooterNo)) {
                        selectWhichScooter = scooter;
                        break;
                    }
                }
                if (selectWhichScooter != null && selectWhichScooter.getTest_scooter()) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reserved);
                    Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                    selected_marker = null;
                } else {
                    Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                    selected_marker = null;
                }
            }
            if (selected_marker_charger != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_active);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_charger.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_charger = null;
            }
            if (selected_marker_parking != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_parking_active);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_parking.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_parking = null;
            }
            layoutElnorioChargePopup.setVisibility(View.GONE);
            layoutElnorioReservePopup.setVisibility(View.GONE);
            if (polyline != null) {
                polyline.remove();
            }

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getProfileFromMenuTap();
    }

    /**
     * Refreshes the drawer header from the stored user and may start the settings fetch.
     * getProfile and getProfileByClearBal also call it directly after storing a new user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        staticPlanList = null;
        // In charger role the header shows the charger wallet and "NA"; riders see their wallet
        // balance and remaining minutes. A missing view or wallet throws into the catch, leaving
        // the rest of the header as it was.
        try {
            if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                walletamt.setText("AED " + UserSingleton.getInstance().getUser().getCharger_wallet().getBalance());
                minutes.setText("NA");
            } else {
                walletamt.setText("AED " + UserSingleton.getInstance().getUser().getWallet().getBalance());
                minutes.setText(UserSingleton.getInstance().getUser().getRemaining_minutes() + " min");
            }
            // Null name parts are skipped: first "A" with last null gives "A", first null with
            // last "B" gives " B", and a tester gets "(Tester)" appended with no space.
            String name = "";
            if (UserSingleton.getInstance().getUser().getFirst_name() != null) {
                name = UserSingleton.getInstance().getUser().getFirst_name();
            }
            if (UserSingleton.getInstance().getUser().getLast_name() != null) {
                name = name + " " + UserSingleton.getInstance().getUser().getLast_name();
            }

            if (UserSingleton.getInstance().getUser().getClearPlans_topup()) {
                name = name + "(Tester)";
            }
            tvName.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent appLinkIntent = getIntent();
        if (appLinkIntent != null) {
            Uri appLinkData = getIntent().getData();
            // For a launch whose link has path segments, the popup check is skipped here.
            // validate_qr_api calls getAppSettings after it selects the deep-linked scooter. For
            // a link whose first segment lacks "scooter", no popup check happens from this path.
            if (appLinkData == null || appLinkData.getPathSegments().size() <= 0) {
                if (!isUpdateSkip) {
                    if (!isPopUpShow)
                        getAppSettings();
                }
            }
        } else {
            if (!isUpdateSkip) {
                if (!isPopUpShow)
                    getAppSettings();
            }
        }
    }

    /**
     * Finds the header views and wires every header button. The fields must be set before
     * changeSideMenuVisibilityForCurrentUser and changeRole run, since both use them. One try
     * wraps everything, so a missing view stops the wiring of every listener after it.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        try {
            View headerLayout = navigationView.getHeaderView(0);
            ConstraintLayout contBecomeCharger = (ConstraintLayout) headerLayout.findViewById(R.id.contBecomeCharger);
            ImageView imgInstagram = (ImageView) headerLayout.findViewById(R.id.btn_instagram);
            ImageView imgWeb = (ImageView) headerLayout.findViewById(R.id.web);
            tvName = (TextView) headerLayout.findViewById(R.id.tvName);
            walletamt = (TextView) headerLayout.findViewById(R.id.walletamt);
            minutes = (TextView) headerLayout.findViewById(R.id.minutes);
            txtMinutes = (TextView) headerLayout.findViewById(R.id.txtMinutes);
            imv_profile_image = (ImageView) headerLayout.findViewById(R.id.imv_profile_image);
            constBalanceValue = headerLayout.findViewById(R.id.constBalanceValue);
            rlNavCharger = (ConstraintLayout) headerLayout.findViewById(R.id.rlNavCharger);
            llNavCollected = (LinearLayout) headerLayout.findViewById(R.id.llNavCollected);
            llNavWallet = (LinearLayout) headerLayout.findViewById(R.id.llNavWallet);
            llActiveRide = (LinearLayout) headerLayout.findViewById(R.id.llActiveRide);
            txt_tittle_wallet = headerLayout.findViewById(R.id.txt_tittle_wallet);
            txtBalance = headerLayout.findViewById(R.id.txtBalance);
            txtCharger = headerLayout.findViewById(R.id.txtCharger);
            llNavRideHistory = (LinearLayout) headerLayout.findViewById(R.id.llNavRideHistory);
            llNavBookAElnorio = (LinearLayout) headerLayout.findViewById(R.id.llNavBookAElnorio);
            llNavSupport = (LinearLayout) headerLayout.findViewById(R.id.llNavSupport);

            llNavInviteAndEarn = (LinearLayout) headerLayout.findViewById(R.id.llNavInviteAndEarn);
            llNavSetting = (LinearLayout) headerLayout.findViewById(R.id.llNavSetting);
            rlEditProfile = (ImageView) headerLayout.findViewById(R.id.edit_pro);
            imgChargerToggle = (ImageView) headerLayout.findViewById(R.id.imgChargerToggle);
            imgCloseNavigation = (ImageView) headerLayout.findViewById(R.id.imgClose);

            String name = "";
            if (UserSingleton.getInstance().getUser().getFirst_name() != null) {
                name = UserSingleton.getInstance().getUser().getFirst_name();
            }
            if (UserSingleton.getInstance().getUser().getLast_name() != null) {
                name = name + " " + UserSingleton.getInstance().getUser().getLast_name();
            }
            // Here the tester suffix is " (Tester)" with a leading space.
            if (UserSingleton.getInstance().getUser().getClearPlans_topup()) {
                tvName.setText(name + " (Tester)");
            } else {
                tvName.setText(name);
            }

            changeSideMenuVisibilityForCurrentUser();
            changeRole();
            // Switching role hides the zone popup, stops the timer and saves the new role before
            // reloading, because the load reads the role to pick URL and markers. To rider,
            // getActiveRide runs the whole chain; to charger, getAllScooterapi fetches chargeable
            // scooters directly.
            imgChargerToggle.setOnClickListener(v -> {
                layoutPolygonPopup.setVisibility(View.GONE);
                try {
                    timerPopUpParking.cancel();
                } catch (Exception e) {
                }
                if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                    appPrefes.SaveData("userTypeSelected", "userTypeRider");
                    getActiveRide();
                    changeSideMenuVisibilityForCurrentUser();
                    imgChargerToggle.setImageResource(R.drawable.toggle_off);
                    changeRole();
                    layoutElnorioChargePopup.setVisibility(View.GONE);
                    layoutElnorioReservePopup.setVisibility(View.GONE);
                } else {
                    appPrefes.SaveData("userTypeSelected", "userTypeCharger");
                    getAllScooterapi();
                    changeSideMenuVisibilityForCurrentUser();
                    imgChargerToggle.setImageResource(R.drawable.toggle_on);
                    changeRole();
                    layoutElnorioChargePopup.setVisibility(View.GONE);
                    layoutElnorioReservePopup.setVisibility(View.GONE);
                }
            });
            // Closing the drawer restores the white status bar.
            imgCloseNavigation.setOnClickListener(v -> {
                drawer_layout.closeDrawers();
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            });
            llNavCollected.setOnClickListener(v -> {
                Intent intent = new Intent(this, Collective_Charger_Activity.class);
                startActivity(intent);
            });
            // Only the rider role opens top-up; in charger role a tap does nothing.
            constBalanceValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(appPrefes.getData("userTypeSelected").equals("userTypeCharger"))) {
                        Intent intent = new Intent(MainActivity2.this, TopUpWalletActivity.class);
                        intent.putExtra("ScreenName", "nav");
                        startActivity(intent);
                    }
                }
            });
            // Charger role opens the earnings screen; rider role opens saved cards.
            llNavWallet.setOnClickListener(v -> {
                if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                    Intent intent = new Intent(MainActivity2.this, EarnerAsAChargerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity2.this, SaveCardsActivity.class);
                    startActivity(intent);
                }
            });

            llNavRideHistory.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, ChooseARidePlanActivity.class);
                startActivity(intent);
            });
            llActiveRide.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, ActiveRidesActivity.class);
                startActivity(intent);
            });

            llNavBookAElnorio.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, History_Activity.class);
                startActivity(intent);
            });
            llNavSupport.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, SupportActivity.class);
                startActivity(intent);
            });

            llNavInviteAndEarn.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, InviteAndEarnActivity.class);
                startActivity(intent);
            });
            // Ends the double-tap window by clearing isDoubleClicked.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isDoubleClicked = false;
                }
            };
            // Two taps within 500 ms clear a tester's balance: the first sets the flag and posts
            // the reset, the second calls clearBalanceApi and removes the pending reset. A second
            // tap 600 ms later counts as a new first tap, and non-tester taps do nothing.
            rlEditProfile.setOnClickListener(v -> {
                // Testers clear their balance with a double tap
                if (UserSingleton.getInstance().getUser().getClearPlans_topup()) {
                    if (isDoubleClicked) {
                        isDoubleClicked = false;
                        clearBalanceApi();
                        handlerBalance.removeCallbacks(runnable);
                    } else {
                        isDoubleClicked = true;
                        handlerBalance.postDelayed(runnable, 500);
                    }
                }

            });
            llNavSetting.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity2.this, SettingsActivity.class);
                startActivity(intent);
            });
            // With no charger request the apply screen opens; when the first request's status is
            // "applied", the pending screen opens; any other status opens the apply screen again.
            // The drawer then closes.
            contBecomeCharger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSingleton.getInstance().getUser().getCharger_request().isEmpty()) {
                        Intent intent = new Intent(MainActivity2.this, BecomeAChargerActivity.class);
                        startActivity(intent);
                    } else {
                        if ((UserSingleton.getInstance().getUser().getCharger_request().get(0)).getCharger_status().equals("applied")) {
                            Intent intent = new Intent(MainActivity2.this, BecomeAChargerPendingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity2.this, BecomeAChargerActivity.class);
                            startActivity(intent);
                        }
                    }
                    drawer_layout.closeDrawers();
                }
            });
            imgInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(StaticPagesActivity.getStartIntent(MainActivity2.this, "Instagram",
                            "https://www.instagram.com/example_scooters"));
                }
            });
            imgWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(StaticPagesActivity.getStartIntent(MainActivity2.this, "Elnorio",
                            "https://www.example-scooters.example"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the tester's balance; on 200 getProfileByClearBal reloads the user and redraws the
     * header.
     */
    private void clearBalanceApi() {
        myProgressDialog.setProgress(false);
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.clearBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        getProfileByClearBal();
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Single-button alert that back and outside taps cannot cancel.
     */
    private void showPopupBecomeChargerFirst() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to be charger first, inorder to collect a elnorio.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Sets header figures and menu rows for the stored role. It runs from setupDrawerContent, the
     * role toggle and the profile broadcast, and needs the header fields to be set.
     */
    private void changeSideMenuVisibilityForCurrentUser() {
        // The minutes figure opens ride plans only in rider role.
        minutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(appPrefes.getData("userTypeSelected").equals("userTypeCharger"))) {
                    Intent intent = new Intent(MainActivity2.this, ChooseARidePlanActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A rider without a wallet sees "AED  0", with two spaces.
        if (UserSingleton.getInstance().getUser().getWallet() == null) {
            walletamt.setText("AED  0");
        } else {
            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getWallet().getBalance());
        }

        minutes.setText(UserSingleton.getInstance().getUser().getRemaining_minutes() + " min");
        // Charger role overwrites the minutes and wallet figures set just above with "NA" and the
        // charger wallet balance.
        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
            imgChargerToggle.setImageResource(R.drawable.toggle_on);
            View header_layout = navigation_view.getHeaderView(0);
            View vBecomeCharger = header_layout.findViewById(R.id.contBecomeCharger);
            vBecomeCharger.setVisibility(View.GONE);
            llNavCollected.setVisibility(View.VISIBLE);
            llNavRideHistory.setVisibility(View.GONE);
            llNavBookAElnorio.setVisibility(View.GONE);
            llNavInviteAndEarn.setVisibility(View.VISIBLE);
            tv_scanner_text.setText("SCAN TO CHARGE");
            minutes.setText("NA");
            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getCharger_wallet().getBalance());
        } else {
            // rlNavCharger ends up hidden for every charger-request state, and the become-charger
            // block is hidden in both roles.
            if (UserSingleton.getInstance().getUser().getCharger_request().isEmpty()) {
                rlNavCharger.setVisibility(View.GONE);
            } else {
                if ((UserSingleton.getInstance().getUser().getCharger_request().get(0)).getCharger_status().equals("applied")) {
                    rlNavCharger.setVisibility(View.GONE);
                } else if ((UserSingleton.getInstance().getUser().getCharger_request().get(0)).getCharger_status().equals("rejected")) {
                    rlNavCharger.setVisibility(View.GONE);
                } else {
                    rlNavCharger.setVisibility(View.GONE);
                }
            }

            View header_layout = navigation_view.getHeaderView(0);
            View vBecomeCharger = header_layout.findViewById(R.id.contBecomeCharger);
            vBecomeCharger.setVisibility(View.GONE);
            imgChargerToggle.setImageResource(R.drawable.toggle_off);
            tv_scanner_text.setText("START RIDE");
            llNavCollected.setVisibility(View.GONE);
            llNavRideHistory.setVisibility(View.VISIBLE);
            llNavBookAElnorio.setVisibility(View.VISIBLE);
            llNavInviteAndEarn.setVisibility(View.VISIBLE);
        }
        walletamt.invalidate();
    }

    /**
     * Sets row visibility and labels by role. The charger branch hides active_view; the rider
     * branch leaves it alone, and getReservedScooter shows it when there are rides or
     * reservations.
     */
    private void changeRole() {
        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
            llNavCollected.setVisibility(View.VISIBLE);
            llNavRideHistory.setVisibility(View.GONE);
            llNavBookAElnorio.setVisibility(View.GONE);
            llNavSupport.setVisibility(View.GONE);
            llNavInviteAndEarn.setVisibility(View.VISIBLE);
            tv_scanner_text.setText(getString(R.string.scan_to_chrge));
            txt_tittle_wallet.setText(getString(R.string.my_earning));
            txtBalance.setText(getString(R.string.earnings));
            txtCharger.setText(getString(R.string.user_mode_switch));
            active_view.setVisibility(View.GONE);
        } else {
            llNavRideHistory.setVisibility(View.VISIBLE);
            llNavBookAElnorio.setVisibility(View.VISIBLE);
            llNavInviteAndEarn.setVisibility(View.VISIBLE);
            llNavCollected.setVisibility(View.GONE);
            llNavSupport.setVisibility(View.VISIBLE);
            tv_scanner_text.setText("START RIDE");
            txt_tittle_wallet.setText(getString(R.string.wallet));
            txtBalance.setText(getString(R.string.balance));
            txtCharger.setText(getString(R.string.charger_mode_switch));
        }
    }

    /**
     * Shows the intent extras "title" and "text_message" in a toast and a notification dialog,
     * only when the intent carries extras.
     */
    private void getNotification() {
        if (getIntent().getExtras() != null) {
            Toast.makeText(this, "" + getIntent().getStringExtra("title"), Toast.LENGTH_SHORT).show();
            DialogFragment dialog = new NotificationDialogFragment2();
            Bundle args = new Bundle();
            args.putString("title", getIntent().getExtras().getString("title"));
            args.putString("text_message", getIntent().getExtras().getString("text_message"));
            dialog.setArguments(args);

            dialog.show(getSupportFragmentManager(), "com.elnorio.main.notifications.NotificationDialogFragment");
        }
    }


    /**
     * Builds a directions request URL in walking mode: an origin at latitude 1.5, longitude 2.5
     * gives "origin=1.5,2.5".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String mode = "mode=walking";
        String key = "key=" + "YOUR_API_KEY";
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode + "&" + key;
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    /**
     * Base-class callback for each new position; runs the zone popup check again.
     */
    @Override
    public void locationData() {
        showPopUpParkings();
    }

    /**
     * Called after the cluster renderer changes: hides the zone popup, applies the zoom rule to
     * parking markers again and drops the scooter highlight.
     */
    @Override
    public void onClusterChange() {
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }

        layoutPolygonPopup.setVisibility(View.GONE);
        showParkingMarkersAsPerZoom();
        setSelectedMarkerIcons();
    }

    /**
     * At most one marker is restored per call and the test-scooter marker goes first; when both
     * are set, selected_marker keeps its highlight and reference. An exception clears both
     * references.
     */
    private void setSelectedMarkerIcons() {
        layoutElnorioReservePopup.setVisibility(View.GONE);
        try {
            if (selected_marker_reserved != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reserved);
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker_reserved = null;
            } else if (selected_marker != null) {
                Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                selected_marker = null;
            } else {
                selected_marker = null;
                selected_marker_reserved = null;
            }
        } catch (Exception e) {
            selected_marker = null;
            selected_marker_reserved = null;
        }
    }

    /**
     * Wallet listener registered with Session; same role split as onResume.
     */
    @Override
    public void updateWallet() {
        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getCharger_wallet().getBalance());
            minutes.setText("NA");
        } else {
            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getWallet().getBalance());
            minutes.setText(UserSingleton.getInstance().getUser().getRemaining_minutes() + " min");
        }
    }

    @Override
    public void updateApicall() {
        // A home reload requested through Session restarts the chain at getActiveRide.
        getActiveRide();
    }

    /**
     * A count refresh reloads the parking answer, which drives the ride and message badges in
     * getReservedScooter.
     */
    @Override
    public void updateNotificationCount() {
        getParkingScooterapi();
    }

    @Override
    public void showHomeMapView() {
        // Called through Session to return to the map: closes the drawer and restores the white
        // status bar.
        drawer_layout.closeDrawers();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void updateProfileNavMenu() {
        // A profile-menu refresh through Session reloads the drawer's profile figures.
        getProfileFromMenuTap();
    }

    /**
     * Opens the drawer and reloads its profile data.
     */
    @Override
    public void nolDataUpdate() {
        drawer_layout.openDrawer(Gravity.START);

        getProfileFromMenuTap();
    }

    @Override
    public void acceptAgreement() {
        // After the agreement is accepted, the card check decides whether the scanner opens.
        checkCardAddApi();
    }

    /**
     * Route parser: doInBackground turns the directions JSON into routes made of "lat" and "lng"
     * maps, returning null when parsing fails, and onPostExecute draws a line on the main thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // A fresh options object per route, so only the last route's line survives the
                // loop and is drawn. With no routes lineOptions stays null, addPolyline throws and
                // the catch below prints it.
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // 12 pixels wide, red, following great-circle arcs between points.
                lineOptions.width(12);
                lineOptions.color(Color.RED);
                lineOptions.geodesic(true);

            }


            // Drawing polyline in the Google Map for the last route
            try {
                polyline = mMap.addPolyline(lineOptions);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to make the scooter beep; a 200 answer shows the confirmation dialog.
     */
    private void getBeepScooterapi(String scooterId) {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.beepScooter(scooterId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        dialogueBeep();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));

                        } catch (Exception e) {
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Reserves a scooter by id; on success shows a toast, reloads and hides the inline popup.
     */
    private void reserveScooterApi(String scooterId) {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.reserveScooter(scooterId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        onScooterReserved();
                        // The references are cleared without restoring icons. onScooterReserved's
                        // getActiveRide has already started a reload that redraws the markers.
                        selected_marker_reserved = null;
                        selected_marker = null;
                        layoutElnorioReservePopup.setVisibility(View.GONE);
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Non-cancelable dialog closed only by its OK button.
     */
    public void dialogueBeep() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialogue_beep);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public void onScooterReserved() {
        Toast.makeText(this, "Scooter reserved successfully", Toast.LENGTH_SHORT).show();
        getActiveRide();
    }

    /**
     * Reservation confirmation. With time "10", currency "AED" and fee "0.50" it reads "Reserve
     * vehicle for 10 minutes" and "AED 0.50 Per minute". OK sends reserveScooterApi with s_id and
     * closes; Cancel only closes.
     */
    public void dialogReserveDetails(String s_id) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reserve_booking_details);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.5f);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tv_notification = (TextView) dialog.findViewById(R.id.tv_notification);
        TextView tvAmtPlusMin = (TextView) dialog.findViewById(R.id.tvAmtPlusMin);
        tv_notification.setText("Reserve vehicle for\n" + time + " minutes");
        tvAmtPlusMin.setText(dataScooter.get(0).getCurrency() + " " + reservecharges + " Per minute");
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvOk.setOnClickListener(v -> {
            reserveScooterApi(s_id);
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * First link of the reload chain. The list is cleared at once, each active ride is copied into
     * a Scooter, and a 200 answer continues to getAllScooterapi whether or not there are rides.
     */
    private void getActiveRide() {
        activeScooters.clear();

        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.activeRides()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        if (response.body().getActive_rides().size() > 0) {
                            activeRideScooters = response.body().getActive_rides();
                            for (int i = 0; i < activeRideScooters.size(); i++) {
                                Scooter s = new Scooter();
                                s.setId(activeRideScooters.get(i).getScooter().getId());
                                // Concatenating "" turns the scooter number into text, "null" when
                                // it is absent.
                                s.setScooter_no((activeRideScooters.get(i).getScooter().getScooter_no()) + "");
                                s.setBattery_percent(activeRideScooters.get(i).getScooter().getBattery_percent());
                                s.setLocked(activeRideScooters.get(i).getScooter().getLocked());
                                s.setStandby(activeRideScooters.get(i).getScooter().getStandby());
                                s.setLatitude(activeRideScooters.get(i).getScooter().getLatitude());
                                s.setLongitude(activeRideScooters.get(i).getScooter().getLongitude());
                                s.setIot_code(activeRideScooters.get(i).getScooter().getIot_code());
                                s.setToken(activeRideScooters.get(i).getScooter().getToken());
                                // The ride status is kept on the Scooter; a cluster tap on one
                                // whose status is "active" opens the active rides screen.
                                s.setScooterStatus(response.body().getActive_rides().get(i).getStatus());
                                s.setRide_cost(response.body().getActive_rides().get(i).getRide_cost());
                                // The unlock cost is stored as text and the ride duration in the
                                // reservation-duration slot.
                                s.setUnlock_fee(response.body().getActive_rides().get(i).getUnlock_cost() + "");
                                s.setReservation_duration_sec(response.body().getActive_rides().get(i).getRide_duration_secs());
                                activeScooters.add(s);
                            }
                        }

                        getAllScooterapi();
                    } else if (response.code() == 401) {
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                        }
                    }
                }, e -> {
                    if (e instanceof IOException) {
                        networkError();
                    } else {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                }));
    }

    /**
     * Loads scooters for the current role. Charger role adds chargeable_scooter=true and draws
     * charger markers; rider role starts the parking request, drops scooters without a latitude,
     * appends the rest to activeScooters and draws them with every zone polygon.
     */
    private void getAllScooterapi() {
        myProgressDialog.setProgress(false);
        String url = (appPrefes.getData("userTypeSelected").equals("userTypeCharger"))
                ? getString(R.string.api_base_url) + "scooters?chargeable_scooter=true"
                : getString(R.string.api_base_url) + "scooters";
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);

        subscriptions.add(service.getScooters(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        dataScooter = response.body().getScooters();
                        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                            showChargerMarkers(response.body().getScooters());
                        } else {
                            // Started before the markers are drawn, yet its answer reaches the
                            // main thread only after this callback returns, so the parking markers
                            // it leads to are added after the mMap.clear in showScooterMarkers.
                            getParkingScooterapi();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                // removeIf needs API 24; on older devices scooters with a null
                                // latitude stay in the list.
                                response.body().getScooters().removeIf(p -> p.getLatitude() == null);
                            }
                            activeScooters.addAll(response.body().getScooters());
                            showScooterMarkers(activeScooters, response.body().getRestricted_area(), response.body().getReduced_speed(), response.body().getParking_area(),
                                    response.body().getGrey_area(), response.body().getRestricted_available(), response.body().getReduced_speed_D(), response.body().getGray_path());

                            // The first scooter's currency is kept for the start-ride sheets; an
                            // empty list keeps the old value.
                            if (response.body().getScooters().size() > 0) {
                                currency = response.body().getScooters().get(0).getCurrency();
                            }
                            // The deep link is checked after each draw; isDeepLinkFirstTime lets
                            // it act only once.
                            showDeeplinkScooter();
                        }
                    } else if (response.code() == 401) {
                        // 401 and 422 also stop the minute refresh by clearing every callback on
                        // handler.
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                        handler.removeCallbacksAndMessages(null);
                    } else if (response.code() == 422) {
                        myProgressDialog.dismissProgress();
                        handler.removeCallbacksAndMessages(null);
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            // A 422 shows the blocked-user dialog with the stripped error text.
                            dialogUserBlocked(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Lets the deep link act once per activity instance, though getAllScooterapi runs every
     * minute.
     */
    private boolean isDeepLinkFirstTime = true;

    /**
     * Takes the link's first path segment and, when it contains "scooter", the text after
     * "scooter=": segment "scooter=AB12" gives "AB12", which validate_qr_api then looks up.
     */
    private void showDeeplinkScooter() {
        Intent appLinkIntent = getIntent();
        if (appLinkIntent != null) {
            Uri appLinkData = getIntent().getData();
            if (appLinkData != null && appLinkData.getPathSegments().size() > 0 && isDeepLinkFirstTime) {
                isDeepLinkFirstTime = false;
                deepLinkScooterId = getIntent().getData().getPathSegments().get(0);
                if (deepLinkScooterId.contains("scooter")) {
                    deepLinkScooterId = getIntent().getData().getPathSegments().get(0).split("scooter=")[1];
                    validate_qr_api(deepLinkScooterId);
                }
            }
        }

    }

    /**
     * Loads parking points and notification counts; on 200 the answer goes to getReservedScooter,
     * which needs both answers to set the badges.
     */
    private void getParkingScooterapi() {
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.getParking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        getReservedScooter(response.body());
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Stores the reservation settings, sets the ride and reservation badge and the message badge,
     * and redraws the parking markers from parkingResponse.
     */
    private void getReservedScooter(ParkingResponse parkingResponse) {
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.getReservedScooters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        time = response.body().getScooter_reservation_time();
                        charge = response.body().getScooter_reservation_charge();
                        fulldayCharge = response.body().getScooter_reservation_charge_full_day();
                        referCharge = String.valueOf(response.body().getRefer_amount());

                        if (!response.body().getScooters().isEmpty()) {
                            isReservedScooters = true;
                            int reserveCount = response.body().getScooters().size();
                            // One gives "1 Reserved Scooter" and three give "3 Reserved Scooters";
                            // the active-ride text follows the same rule.
                            if (reserveCount == 1) {
                                textReserved = reserveCount + " Reserved Scooter";
                            } else {
                                textReserved = reserveCount + " Reserved Scooters";
                            }
                        } else {
                            isReservedScooters = false;
                        }
                        // The active ride count comes from the parking answer, not from this one.
                        if (parkingResponse.getNotification_count().getActive_rides_count() > 0) {
                            isActiveRides = true;
                            if (parkingResponse.getNotification_count().getActive_rides_count() == 1) {
                                textActive = parkingResponse.getNotification_count().getActive_rides_count() + " Active Ride";
                            } else {
                                textActive = parkingResponse.getNotification_count().getActive_rides_count() + " Active Rides";
                            }
                        } else {
                            isActiveRides = false;
                        }
                        // Show/ hide
                        if ((isActiveRides == true || isReservedScooters == true) && !(appPrefes.getData("userTypeSelected").equals("userTypeCharger"))) {
                            active_view.setVisibility(View.VISIBLE);
                            if (isActiveRides == true && isReservedScooters == true) {
                                ride_count.setText(textActive + "\n" + textReserved);
                            } else if (isActiveRides == true) {
                                ride_count.setText(textActive);
                            } else {
                                ride_count.setText(textReserved);
                            }
                        } else {
                            active_view.setVisibility(View.GONE);
                        }


                        // The message badge shows the count when it is positive and hides
                        // otherwise.
                        if (parkingResponse.getNotification_count().getContact_messages_count() > 0) {
                            txt_count.setText(parkingResponse.getNotification_count().getContact_messages_count() + "");
                            txt_count.setVisibility(View.VISIBLE);
                        } else {
                            txt_count.setText("");
                            txt_count.setVisibility(View.GONE);
                        }
                        // parkingPoints is replaced before addparkingPoints, which reads it.
                        parkingPoints.clear();
                        parkingPoints.addAll(parkingResponse.getParkings());
                        addparkingPoints();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Keeps the current centre and zoom and sets bearing and tilt to 0 at once, without animation.
     */
    private void resetMap() {
        LatLng mapCenter = mMap.getCameraPosition().target;
        float zoomLevel = mMap.getCameraPosition().zoom;

        // Keep center and zoom, reset bearing and tilt
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mapCenter)
                .zoom(zoomLevel)
                .bearing(0)
                .tilt(0)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }

    /**
     * Redraws the rider map: a fresh cluster manager with the custom renderer, every scooter item
     * and seven kinds of zone polygons. mMap.clear removes every marker, polygon and route, and
     * parking markers come back only through addparkingPoints.
     */
    private void showScooterMarkers(List<Scooter> data, List<ResponseRestrictionData> restricted_area, List<ResponseRestrictionData> reduced_speed,
                                    List<ResponseRestrictionData> parking_area, List<ResponseRestrictionData> grey_area,
                                    List<ResponseRestrictionData> restricted_available, List<ResponseRestrictionData> reduced_speed_D,
                                    List<ResponseRestrictionData> gray_path) {


        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }
        // A fresh manager per draw; the map's camera-idle and marker-click listeners are pointed
        // at it below.
        mClusterManager = new ClusterManager<>(this, mMap);
        try {
            // The try covers all drawing, so a bad zone entry stops the zones after it while the
            // progress dialog still closes at the end.
            mMap.clear();
            // The zone lists are refilled below with the polygons drawn now.
            polygonRestrictedArea.clear();
            polygonRestrictedAvailable.clear();
            polygonReducedSpeedD.clear();
            polygonReduceArea.clear();
            polygonParking.clear();
            polygonGreyArea.clear();
            polygonGrayPath.clear();


            // The cluster manager reclusters when the camera stops and receives every marker tap,
            // which it hands to the item listener below.
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mClusterManager.setRenderer(new CustomMapIconGenerator(this, mMap, mClusterManager));
            // Tap on a scooter item. Test scooters get the reserved-style highlight and the inline
            // popup; a scooter whose status is "active" opens active rides; any other gets the
            // normal highlight and the bottom sheet. Returning true consumes the tap, so the map
            // runs no default action.
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Scooter>() {
                @Override
                public boolean onClusterItemClick(Scooter onClickedScooter) {
                    try {
                        MainActivity2.this.onClickedScooter = onClickedScooter;
                        if (onClickedScooter.getTest_scooter() != null && onClickedScooter.getTest_scooter()) {
                            // Before the new highlight, the previous test and plain selections get
                            // their normal icons back; the test icon is scaled to 80 by 80 here
                            // and 100 by 100 in the last branch.
                            Bitmap bitmapReserved = BitmapFactory.decodeResource(getResources(), R.drawable.reserved_scooter);
                            Bitmap sizedBitmapReserved = Bitmap.createScaledBitmap(bitmapReserved, 80, 80, false);
                            Bitmap bitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_click_new);
                            if (selected_marker_reserved != null) {
                                selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmapReserved));
                            }
                            Bitmap bitmapActive = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                            if (selected_marker != null) {
                                selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapActive));
                            }
                            selected_marker_reserved = ((CustomMapIconGenerator) mClusterManager.getRenderer()).getMarker(onClickedScooter);
                            selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            showElnorioDetailsPopUp(onClickedScooter, "Scooter");
                        } else if (onClickedScooter.getScooterStatus() != null && onClickedScooter.getScooterStatus().equalsIgnoreCase("active")) {
                            Intent intent = new Intent(MainActivity2.this, ActiveRidesActivity.class);
                            startActivity(intent);
                        } else {
                            Bitmap bitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_click_new);
                            Bitmap bitmapActive = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);
                            Bitmap bitmapReserved = BitmapFactory.decodeResource(getResources(), R.drawable.reserved_scooter);
                            Bitmap sizedBitmap = Bitmap.createScaledBitmap(bitmapReserved, 100, 100, false);
                            if (selected_marker_reserved != null) {
                                selected_marker_reserved.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                            }
                            if (selected_marker != null) {
                                selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapActive));
                            }
                            selected_marker = ((CustomMapIconGenerator) mClusterManager.getRenderer()).getMarker(onClickedScooter);
                            selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            showScooterDetailsBottomSheet(onClickedScooter, "scooter");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            if (mClusterManager != null) {
                // Every scooter, active rides included, goes to the cluster manager, which decides
                // on screen whether to draw it alone or grouped.
                mClusterManager.addItems(data);
            }

            // Each zone becomes a polygon from its coordinate list, and zones with no coordinates
            // are skipped. Z-index sets drawing order: restricted and second speed zones 4,
            // reduced speed 3, parking 2, grey areas and paths 1, higher drawn on top.
            for (int i = 0; i < restricted_area.size(); i++) {
                ArrayList<LatLng> argArea = new ArrayList<>();

                for (int k = 0; k < restricted_area.get(i).getCoordinates().size(); k++) {
                    argArea.add(new LatLng(restricted_area.get(i).getCoordinates().get(k).getLat(), restricted_area.get(i).getCoordinates().get(k).getLng()));
                }
                if (!argArea.isEmpty()) {
                    PolygonOptions rectOptions = new PolygonOptions()
                            .addAll(argArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(rectOptions);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setZIndex(4);
                    polygon.setClickable(true);
                    polygon.setStrokeColor(getResources().getColor(R.color.orangenew));
                    // Alpha 20 of 255 gives a faint red fill of about eight percent.
                    polygon.setFillColor(Color.argb(20, 253, 0, 0));
                    polygonRestrictedArea.add(polygon);
                }
            }

            for (int i = 0; i < restricted_available.size(); i++) {
                ArrayList<LatLng> argArea = new ArrayList<>();

                for (int k = 0; k < restricted_available.get(i).getCoordinates().size(); k++) {
                    argArea.add(new LatLng(restricted_available.get(i).getCoordinates().get(k).getLat(), restricted_available.get(i).getCoordinates().get(k).getLng()));
                }
                if (!argArea.isEmpty()) {
                    PolygonOptions rectOptions = new PolygonOptions()
                            .addAll(argArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(rectOptions);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setZIndex(4);
                    polygon.setClickable(true);
                    polygon.setStrokeColor(Color.RED);
                    polygon.setFillColor(Color.argb(25, 253, 0, 0));
                    polygonRestrictedAvailable.add(polygon);
                }

            }
            for (int i = 0; i < reduced_speed_D.size(); i++) {
                ArrayList<LatLng> argArea = new ArrayList<>();

                for (int k = 0; k < reduced_speed_D.get(i).getCoordinates().size(); k++) {
                    argArea.add(new LatLng(reduced_speed_D.get(i).getCoordinates().get(k).getLat(), reduced_speed_D.get(i).getCoordinates().get(k).getLng()));
                }
                if (!argArea.isEmpty()) {
                    PolygonOptions rectOptions = new PolygonOptions()
                            .addAll(argArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(rectOptions);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setZIndex(4);
                    polygon.setClickable(true);
                    polygon.setStrokeColor(Color.YELLOW);
                    polygon.setFillColor(Color.argb(50, 255, 255, 0));
                    polygonReducedSpeedD.add(polygon);
                }

            }
            for (int i = 0; i < reduced_speed.size(); i++) {
                ArrayList<LatLng> argsArea = new ArrayList<>();

                for (int k = 0; k < reduced_speed.get(i).getCoordinates().size(); k++) {
                    argsArea.add(new LatLng(reduced_speed.get(i).getCoordinates().get(k).getLat(), reduced_speed.get(i).getCoordinates().get(k).getLng()));

                }
                if (!argsArea.isEmpty()) {
                    PolygonOptions sOptions = new PolygonOptions()
                            .addAll(argsArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(sOptions);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setClickable(true);
                    polygon.setZIndex(3);
                    polygon.setStrokeColor(Color.YELLOW);
                    polygon.setFillColor(Color.argb(50, 255, 255, 0));
                    polygonReduceArea.add(polygon);
                }

            }
            for (int i = 0; i < parking_area.size(); i++) {
                ArrayList<LatLng> argsArea = new ArrayList<>();

                for (int k = 0; k < parking_area.get(i).getCoordinates().size(); k++) {
                    argsArea.add(new LatLng(parking_area.get(i).getCoordinates().get(k).getLat(), parking_area.get(i).getCoordinates().get(k).getLng()));

                }
                if (!argsArea.isEmpty()) {
                    PolygonOptions sOptions = new PolygonOptions()
                            .addAll(argsArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(sOptions);
                    polygon.setClickable(true);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setStrokeColor(Color.BLUE);
                    polygon.setZIndex(2);
                    polygon.setFillColor(Color.argb(30, 65, 105, 225));
                    polygonParking.add(polygon);
                }

            }
            for (int i = 0; i < grey_area.size(); i++) {
                ArrayList<LatLng> argsArea = new ArrayList<>();

                for (int k = 0; k < grey_area.get(i).getCoordinates().size(); k++) {
                    argsArea.add(new LatLng(grey_area.get(i).getCoordinates().get(k).getLat(), grey_area.get(i).getCoordinates().get(k).getLng()));

                }
                if (!argsArea.isEmpty()) {
                    PolygonOptions sOptions = new PolygonOptions()
                            .addAll(argsArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(sOptions);
                    polygon.setClickable(true);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setStrokeColor(Color.GRAY);
                    polygon.setZIndex(1);
                    polygon.setFillColor(Color.argb(100, 128, 128, 128));
                    polygonGreyArea.add(polygon);
                }

            }
            for (int i = 0; i < gray_path.size(); i++) {
                ArrayList<LatLng> argsArea = new ArrayList<>();

                for (int k = 0; k < gray_path.get(i).getCoordinates().size(); k++) {
                    argsArea.add(new LatLng(gray_path.get(i).getCoordinates().get(k).getLat(), gray_path.get(i).getCoordinates().get(k).getLng()));

                }
                if (!argsArea.isEmpty()) {
                    PolygonOptions sOptions = new PolygonOptions()
                            .addAll(argsArea);
                    // Get back the mutable Polygon
                    Polygon polygon = mMap.addPolygon(sOptions);
                    polygon.setClickable(true);
                    polygon.setStrokePattern(PATTERN_POLYGON_ALPHA);
                    polygon.setStrokeWidth(2);
                    polygon.setStrokeColor(Color.GRAY);
                    polygon.setZIndex(1);
                    polygon.setFillColor(Color.argb(100, 128, 128, 128));
                    polygonGrayPath.add(polygon);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress dialog closes after drawing, even if drawing threw.
        myProgressDialog.dismissProgress();
    }

    /**
     * Charger map: plain markers tagged "Charger" plus the scooter number, one shared 80 by 80
     * icon, and a tap listener that replaces the cluster manager's. The collected count is
     * requested first.
     */
    private void showChargerMarkers(List<Scooter> data) {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }
        getchargerhistory();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_active);
        Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(sizedBitmap);
        try {
            mMap.clear();
            for (int i = 0; i < data.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude())).icon(icon);
                mMap.addMarker(markerOptions).setTag("Charger" + data.get(i).getScooter_no());

            }
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Charger tap: highlight it, restore a selected parking marker, then find the
                    // scooter by the tag from its eighth character on, which drops the seven
                    // letters of "Charger", and show its popup.
                    if (marker.getTag().toString().contains("Charger")) {
                        Bitmap bNew = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery);
                        Bitmap sizedBitmapNew = Bitmap.createScaledBitmap(bNew, 80, 80, false);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmapNew));
                        selected_marker_charger = marker;
                        if (selected_marker_parking != null) {
                            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_parking_active);
                            Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                            selected_marker_parking.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                        }
                        for (int i = 0; i < data.size(); i++) {
                            String tag = marker.getTag().toString();
                            if (tag.substring(7).equals(data.get(i).getScooter_no())) {
                                showElnorioDetailsPopUp(data.get(i), tag);
                            }
                        }
                    } else if (marker.getTag().equals("parking")) {
                        if (selected_marker_charger != null) {
                            layoutElnorioReservePopup.setVisibility(View.GONE);
                            layoutElnorioChargePopup.setVisibility(View.GONE);
                            selected_marker_charger.setIcon(icon);
                        }
                        if (selected_marker_parking != null) {
                            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_parking_active);
                            Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
                            selected_marker_parking.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                        }
                    } else {
                        if (selected_marker_charger != null) {
                            layoutElnorioReservePopup.setVisibility(View.GONE);
                            layoutElnorioChargePopup.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads collected scooters for the charger badge: a non-empty list shows its count in
     * ride_count, and an empty list hides the badge.
     */
    private void getchargerhistory() {

        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.getColletedScooter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        if (!response.body().getCollected_skurtts().isEmpty()) {
                            int count = response.body().getCollected_skurtts().size();
                            if (count > 0) {
                                active_view.setVisibility(View.VISIBLE);
                                ride_count.setText(count + " Collected Elnorio");
                            } else {
                                active_view.setVisibility(View.GONE);
                            }
                        } else {
                            active_view.setVisibility(View.GONE);
                        }


                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Adds one marker per parking point with its location as title and the tag "parking", then
     * applies the zoom rule.
     */
    private void addparkingPoints() {
        markerParking.clear();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_parking_active);
        Bitmap sizedBitmap = Bitmap.createScaledBitmap(b, 80, 80, false);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(sizedBitmap);
        for (int i = 0; i < parkingPoints.size(); i++) {
            parkingPoints.get(i).getLocation().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(parkingPoints.get(i).getLatitude(), parkingPoints.get(i).getLongitude())).title(parkingPoints.get(i).getLocation()).icon(icon);
            Marker marker = mMap.addMarker(markerOptions);
            // The map holds one info window adapter, so each pass replaces it with an identical
            // one; the last one set serves every marker.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Titled markers show a centred black title; untitled ones return null and get
                    // the default contents.
                    if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
                        LinearLayout linearLayout = new LinearLayout(MainActivity2.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        TextView tvTitle = new TextView(MainActivity2.this);
                        tvTitle.setTextColor(Color.BLACK);
                        tvTitle.setGravity(Gravity.CENTER);
                        tvTitle.setTypeface(null, Typeface.NORMAL);
                        tvTitle.setText(marker.getTitle());
                        linearLayout.addView(tvTitle);

                        return linearLayout;

                    }
                    return null;
                }
            });
            // The charger tap handler recognises these markers by the tag "parking".
            marker.setTag("parking");
            markerParking.add(marker);
        }
        showParkingMarkersAsPerZoom();
    }

    /**
     * Parking markers show from zoom 13 up: at 12.5 they are hidden, at 13 shown.
     */
    private void showParkingMarkersAsPerZoom() {
        if (mMap.getCameraPosition().zoom < 13) {
            hideParkingMarkers();
        } else {
            showParkingMarkers();
        }
    }

    private void hideParkingMarkers() {
        try {
            for (Marker marker :
                    markerParking) {
                marker.setVisible(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showParkingMarkers() {
        try {
            for (Marker marker :
                    markerParking) {
                marker.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Straight-line distance from the last known position to the target, in kilometres with two
     * decimals; "0" when no position is known. A scooter 34 m away gives "0.03", which callers
     * read back as 30 m, so the beep rule works in 10 m steps.
     */
    public String getDistance(Double lat, Double lon) {
        String distance = "0";

        Location targetLocation = new Location("locationA");
        targetLocation.setLatitude(lat);
        targetLocation.setLongitude(lon);
        Location userLocation = new Location("locationA");
        if (locationGlobal != null) {
            userLocation.setLatitude(locationGlobal.getLatitude());
            userLocation.setLongitude(locationGlobal.getLongitude());
            float distanceKmFloat = targetLocation.distanceTo(userLocation) / 1000;
            // Formatted with Locale.US, so callers' Float.valueOf reads it in any device locale.
            return String.format(Locale.US, "%.2f", distanceKmFloat);
        }
        return distance;
    }

    /**
     * Zone order: restricted, reduced speed, parking, grey areas, paths; the restricted-riding and
     * second speed lists are not tested here. If every tested list is empty the popup and timer
     * are left untouched.
     */
    public void showPopUpParkings() {
        if (layoutPolygonPopup != null) {
            TextView tvTitle = (TextView) layoutPolygonPopup.findViewById(R.id.tv_ride_title);
            ImageView ivLogo = (ImageView) layoutPolygonPopup.findViewById(R.id.ivLogo);
            TextView tvMsg = (TextView) layoutPolygonPopup.findViewById(R.id.tv_ride_msg);
            // locationGlobal comes from the base class. The checks run in sequence: the first zone
            // holding the fix shows its popup and ends them; otherwise the popup is hidden.
            LatLng latLng = new LatLng(locationGlobal.getLatitude(), locationGlobal.getLongitude());
            if (!polygonRestrictedArea.isEmpty()) {
                if (checkPointInArea(polygonRestrictedArea, latLng)) {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    ivLogo.setImageResource(R.drawable.ic_parking_not_available);
                    tvTitle.setText("No Parking Area");
                    tvMsg.setText("You are not allowed to park here. Please move outside this area to end your ride.");
                    return;

                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                }
            }
            if (!polygonReduceArea.isEmpty()) {
                if (checkPointInArea(polygonReduceArea, latLng)) {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    ivLogo.setImageResource(R.drawable.ic_speedometer);
                    tvTitle.setText("Reduced speed area");
                    tvMsg.setText("Your speed will automatically be reduced when riding in this area.");
                    return;
                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                }
            }
            if (!polygonParking.isEmpty()) {
                if (checkPointInArea(polygonParking, latLng)) {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }
                    layoutPolygonPopup.setVisibility(View.VISIBLE);
                    ivLogo.setImageResource(R.drawable.ic_parking_available);
                    tvTitle.setText("Parking Zone");
                    tvMsg.setText("End your ride in the BLUE ZONE which are designated parking areas.");
                    return;

                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        setTimerAndTask();
                        timerPopUpParking.schedule(timerTaskParking, 10000);
                    } catch (Exception e) {

                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                }
            }
            // Inside or outside a grey zone, the popup ends hidden.
            if (!polygonGreyArea.isEmpty()) {
                if (checkPointInArea(polygonGreyArea, latLng)) {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                }

            }
            if (!polygonGrayPath.isEmpty()) {
                if (checkPointInArea(polygonGrayPath, latLng)) {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                } else {
                    try {
                        timerPopUpParking.cancel();
                    } catch (Exception e) {
                    }
                    layoutPolygonPopup.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Geodesic point-in-polygon test over each polygon; the first hit stops the loop, and an empty
     * list gives false.
     */
    private boolean checkPointInArea(List<Polygon> polygons, LatLng point) {
        boolean success = false;
        for (Polygon polyLoop : polygons) {
            success = containsLocation(point, polyLoop.getPoints(), true);
            if (success) {
                break;
            }
        }
        return success;
    }

    /**
     * Cleanup order: stop the hide timer, unregister both receivers, stop location updates, then
     * the refresh loop and the subscriptions.
     */
    @Override
    protected void onDestroy() {
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
        }

        super.onDestroy();
        unregisterReceiver(receiverUpdateProfileData);
        unregisterReceiver(receiverOpenScanRide);
        stopLocationUpdates();
        // Ends the 60 s refresh and drops the answers still on their way.
        handler.removeCallbacks(runnable);
        subscriptions.unsubscribe();
    }

    // Point-in-polygon test by counting crossings of a ray from the point
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        // Return false if there is not at least 1 vertex
        if (polygon.size() == 0) {
            return false;
        }

        // Works in radians and starts from the last vertex, so the closing edge from last to first
        // is counted with the others.
        double lat = Math.toRadians(point.latitude);
        double lng = Math.toRadians(point.longitude);
        LatLng prev = polygon.get(polygon.size() - 1);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        int nIntersect = 0;
        for (LatLng point2 : polygon) {
            // The point's longitude relative to the current edge's start, wrapped into the range
            // from -pi up to pi so edges across the 180 degree meridian compare correctly.
            double dLng3 = wrap(lng - lng1, -Math.PI, Math.PI);
            // Special case: point equal to vertex is inside.
            if (lat == lat1 && dLng3 == 0) {
                return true;
            }
            double lat2 = Math.toRadians(point2.latitude);
            double lng2 = Math.toRadians(point2.longitude);
            // Offset longitudes by -lng1.
            if (intersects(
                    lat1, lat2, wrap(lng2 - lng1, -Math.PI, Math.PI), lat, dLng3, geodesic)) {
                ++nIntersect;
            }
            lat1 = lat2;
            lng1 = lng2;
        }
        // An odd crossing count means inside: a ray from inside a square crosses one edge, from
        // outside zero or two.
        return (nIntersect & 1) != 0;
    }

    /**
     * Back closes an open drawer and restores the white status bar; otherwise the default back
     * action runs.
     */
    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawers();
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wraps to the range {@code [min, max)} by adding or subtracting a multiple of {@code (max -
     * min)}. If {@code value} is already in the range, it is returned unchanged.
     */
    static double wrap(double value, double min, double max) {
        if (value >= min && value < max) {
            return value;
        }
        // Example: wrap(4, -pi, pi) gives mod(4 + pi, 2 pi) - pi, about 0.858 - 3.142 = -2.283.
        return mod(value - min, max - min) + min;
    }

    /**
     * Returns the non-negative remainder of x / m.
     *
     * @param x The operand.
     * @param m The modulus.
     */
    static double mod(double x, double m) {
        // Java's % keeps the sign of x, so m is added and % applied again: mod(-1, 3) is ((-1) +
        // 3) % 3 = 2.
        return ((x % m) + m) % m;
    }

    /**
     * Tests whether the edge from (lat1, 0) to (lat2, lng1) crosses the ray from (lat3, lng3)
     * toward the South Pole, longitudes already offset by the edge start. The first check returns
     * for lng1 = 0, so later divisions by lng1 and sin(lng1) never divide by zero.
     */
    private static boolean intersects(
            double lat1, double lat2, double lng1, double lat3, double lng3, boolean geodesic) {
        // Both ends on the same side of lng3.
        if ((lng3 >= 0 && lng3 >= lng1) || (lng3 < 0 && lng3 < lng1)) {
            return false;
        }
        // Point is South Pole.
        if (lat3 <= -Math.PI / 2) {
            return false;
        }
        // Any segment end is a pole.
        if (lat1 <= -Math.PI / 2
                || lat2 <= -Math.PI / 2
                || lat1 >= Math.PI / 2
                || lat2 >= Math.PI / 2) {
            return false;
        }
        // After wrapping, lng1 lies from -pi up to pi, so this fires only at exactly -pi, an edge
        // spanning half the globe whose direction cannot be told.
        if (lng1 <= -Math.PI) {
            return false;
        }
        // Latitude interpolated straight in lat-lng space at lng3: lat1 0.1, lat2 0.3, lng1 0.2
        // and lng3 0.1 give (0.01 + 0.03) / 0.2 = 0.2, the midpoint.
        double linearLat = (lat1 * (lng1 - lng3) + lat2 * lng3) / lng1;
        // Northern hemisphere and point under lat-lng line.
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
            return false;
        }
        // Southern hemisphere and point above lat-lng line.
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
            return true;
        }
        // North Pole.
        if (lat3 >= Math.PI / 2) {
            return true;
        }
        // Compare lat3 with latitude on the GC/Rhumb segment corresponding to lng3.
        // Compare through a strictly-increasing function (tan() or mercator()) as convenient.
        return geodesic
                ? Math.tan(lat3) >= tanLatGC(lat1, lat2, lng1, lng3)
                : mercator(lat3) >= mercatorLatRhumb(lat1, lat2, lng1, lng3);
    }

    /**
     * Tangent of the latitude where the great circle through both ends meets longitude lng2, with
     * the first end at longitude 0; it equals tan(lat1) at lng2 = 0 and tan(lat2) at lng2 = lng1.
     */
    private static double tanLatGC(double lat1, double lat2, double lng1, double lng2) {
        return (Math.tan(lat1) * Math.sin(lng1 - lng2) + Math.tan(lat2) * Math.sin(lng2)) / Math.sin(lng1);
    }

    /**
     * The same interpolation as linearLat but in Mercator y, the shape of a rhumb line; it gives
     * mercator(lat1) at lng2 = 0 and mercator(lat2) at lng2 = lng1.
     */
    private static double mercatorLatRhumb(double lat1, double lat2, double lng1, double lng2) {
        return (mercator(lat1) * (lng1 - lng2) + mercator(lat2) * lng2) / lng1;
    }

    /**
     * Mercator y for a latitude in radians: 0 at the equator, since tan(pi / 4) = 1 and ln 1 = 0,
     * growing without bound toward the poles, which intersects excludes beforehand.
     */
    static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    /**
     * Scanner results carry the "scooter" code, range and battery as longs, the number and both
     * fees; they open the start-ride sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65716 == (1 << 16) + 180
        if ((resultCode == RESULT_OK && requestCode == 180) || (requestCode == 65716)) {
            // The second test accepts code 65716 whatever the resultCode; a null data intent shows
            // nothing.
            if (data != null) {
                String iot = data.getStringExtra("scooter");
                String range = data.getLongExtra("range", 0) + "";
                String battery = data.getLongExtra("battery", 0) + "";
                String scooterNo = data.getStringExtra("no");
                String unlockFee = data.getStringExtra("unlock_fee");
                String rideFee = data.getStringExtra("ride_fee");
                Permission_pop_start_ride(iot, range, battery, scooterNo, unlockFee, rideFee);
            }
        }
    }

    /**
     * Start-ride sheet for a scanned scooter. Unlock calls start_ride with iotcode; Scan reopens
     * the scanner with request 180. Battery bands match showElnorioDetailsPopUp, and range is
     * parsed as int and divided by 100, so "2550" shows "25 km range".
     */
    public void Permission_pop_start_ride(String iotcode, String range, String
            battery, String scooterNo, String unlock, String ride) {

        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_new_start_ride_home, null);
        final Dialog dialog = new BottomSheetDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(bottomSheetView);

        TextView tvScan = (TextView) dialog.findViewById(R.id.tvScan);
        TextView tv_lock_unlock = (TextView) dialog.findViewById(R.id.tv_lock_unlock);
        TextView txtRideTime = (TextView) dialog.findViewById(R.id.txtRideTime);
        TextView txtPriceBottom = (TextView) dialog.findViewById(R.id.txtPriceBottom);
        TextView tvbatterypercentage = (TextView) dialog.findViewById(R.id.tvbatterypercentage);
        ImageView imgCharging = (ImageView) dialog.findViewById(R.id.imgCharging);
        // With no currency loaded yet "AED" is printed: unlock "1" and ride "0.5" read "AED 1 to
        // unlock + AED 0.5 /min.".
        if (currency.isEmpty()) {
            txtPriceBottom.setText("AED " + unlock + " to unlock + AED " + ride + " /min.");
        } else {
            txtPriceBottom.setText(currency + " " + unlock + " to unlock + " + currency + " " + ride + " /min.");
        }
        txtRideTime.setText(scooterNo);
        // Integer.parseInt throws for values outside the int range, so such a range or battery
        // stops the sheet before it is shown.
        tvbatterypercentage.setText(battery + "%" + " - " + Integer.parseInt(range) / 100 + " km range");
        if (Integer.parseInt(battery) < 26) {
            imgCharging.setImageResource(R.mipmap.battery_1_red);
        } else if (Integer.parseInt(battery) >= 26 && Integer.parseInt(battery) <= 50) {
            imgCharging.setImageResource(R.drawable.ic_battery_fifty_below);
        } else if (Integer.parseInt(battery) >= 50 && Integer.parseInt(battery) <= 70) {
            imgCharging.setImageResource(R.drawable.ic_battery_seventy_below);
        } else if (Integer.parseInt(battery) >= 70 && Integer.parseInt(battery) <= 90) {
            imgCharging.setImageResource(R.drawable.ic_battery_ninty_below);
        } else if (Integer.parseInt(battery) >= 90) {
            imgCharging.setImageResource(R.drawable.ic_battery_hundered);
        }


        // Unlock starts the ride request and closes the sheet at once, before the answer arrives.
        tv_lock_unlock.setOnClickListener(v -> {
            start_ride(iotcode);
            dialog.dismiss();
        });
        tvScan.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity2.this, ScanQrActivity.class);
            intent.putExtra("Page", "Home");
            startActivityForResult(intent, 180);
            dialog.dismiss();
        });
        dialog.show();

    }

    // Shown for a scooter opened from a deep link
    public void deepLinkScooterDetails(String iotcode, String range, String
            battery, String scooterNo, String unlock, String ride) {

        // Same sheet as Permission_pop_start_ride for a deep-linked scooter, plus a dismiss
        // listener that resets marker icons.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_new_start_ride_home, null);
        final Dialog dialog = new BottomSheetDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(bottomSheetView);
        TextView tvScan = (TextView) dialog.findViewById(R.id.tvScan);
        TextView tv_lock_unlock = (TextView) dialog.findViewById(R.id.tv_lock_unlock);
        TextView txtRideTime = (TextView) dialog.findViewById(R.id.txtRideTime);
        TextView txtPriceBottom = (TextView) dialog.findViewById(R.id.txtPriceBottom);
        TextView tvbatterypercentage = (TextView) dialog.findViewById(R.id.tvbatterypercentage);
        ImageView imgCharging = (ImageView) dialog.findViewById(R.id.imgCharging);
        // On dismissal the previous selection and then the deep-linked scooter's marker, looked up
        // from the cluster renderer, both get the normal active icon, and selected_marker ends on
        // the deep-linked marker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Bitmap sizedBitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_active_new);

                if (selected_marker != null) {
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                }
                selected_marker = ((CustomMapIconGenerator) mClusterManager.getRenderer()).getMarker(selectedScooterDeeplink);
                // A scooter missing from the loaded list has no marker.
                if (selected_marker != null) {
                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(sizedBitmap));
                }

            }
        });

        if (currency.isEmpty()) {
            txtPriceBottom.setText("AED " + unlock + " to unlock + AED " + ride + " /min.");
        } else {
            txtPriceBottom.setText(currency + " " + unlock + " to unlock + " + currency + " " + ride + " /min.");

        }
        txtRideTime.setText(scooterNo);
        tvbatterypercentage.setText(battery + "%" + " - " + Integer.parseInt(range) / 100 + " km range");
        if (Integer.parseInt(battery) < 26) {
            imgCharging.setImageResource(R.mipmap.battery_1_red);
        } else if (Integer.parseInt(battery) >= 26 && Integer.parseInt(battery) <= 50) {
            imgCharging.setImageResource(R.drawable.ic_battery_fifty_below);
        } else if (Integer.parseInt(battery) >= 50 && Integer.parseInt(battery) <= 70) {
            imgCharging.setImageResource(R.drawable.ic_battery_seventy_below);
        } else if (Integer.parseInt(battery) >= 70 && Integer.parseInt(battery) <= 90) {
            imgCharging.setImageResource(R.drawable.ic_battery_ninty_below);
        } else if (Integer.parseInt(battery) >= 90) {
            imgCharging.setImageResource(R.drawable.ic_battery_hundered);
        }

        tv_lock_unlock.setOnClickListener(v -> {
            start_ride(iotcode);
            dialog.dismiss();
        });
        tvScan.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity2.this, ScanQrActivity.class);
            intent.putExtra("Page", "Home");
            startActivityForResult(intent, 180);
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Bottom sheet for a tapped scooter. Its view variables share names with bound fields of this
     * activity but are looked up in the sheet, so the sheet is filled and the inline popup is not.
     * The sheet is kept in dialogBottomSheetScooter for the hide task to dismiss.
     */
    public void showScooterDetailsBottomSheet(Scooter elnorioDetials, String scooterOrCharger) {

        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_elnorio_details_popup, null);
        dialogBottomSheetScooter = new BottomSheetDialog(this);
        final BottomSheetDialog dialog = dialogBottomSheetScooter;
        dialog.setCancelable(true);
        dialog.setContentView(bottomSheetView);
        TextView tvScooterTittle = (TextView) dialog.findViewById(R.id.tv_scooter_tittle);
        TextView tvBatteryPercentage = (TextView) dialog.findViewById(R.id.tvBatteryPercentage);
        TextView tvRange = (TextView) dialog.findViewById(R.id.tv_range1);
        TextView tvScooterId = (TextView) dialog.findViewById(R.id.tv_s_id1);
        TextView txtCurrency = (TextView) dialog.findViewById(R.id.txtCurrency);
        TextView txtRideFeeCurrency = (TextView) dialog.findViewById(R.id.txtRideFeeCurrency);
        ImageView ivImageBattery = (ImageView) dialog.findViewById(R.id.ivImageBattery);
        LinearLayout llRidePrice = (LinearLayout) dialog.findViewById(R.id.llRidePrice);
        LinearLayout llScan = (LinearLayout) dialog.findViewById(R.id.llScan);
        LinearLayout llunlock = (LinearLayout) dialog.findViewById(R.id.llUnlock);
        LinearLayout llDrawmapButton = dialog.findViewById(R.id.ll_scooter_nav);
        LinearLayout ll_scooter_beep_button = dialog.findViewById(R.id.ll_scooter_beep);
        LinearLayout llReport = dialog.findViewById(R.id.llReportReservePopup);
        ImageView imageScooter = dialog.findViewById(R.id.imageScooter);
        tvRange.setText(elnorioDetials.getRemaining_range() / 100 + " km range");
        tvScooterId.setText("" + elnorioDetials.getId());
        tvScooterTittle.setText(elnorioDetials.getScooter_no());
        // reservecharges is shared state that dialogReserveDetails reads later.
        reservecharges = elnorioDetials.getReservation_fee();
        tvBatteryPercentage.setText(elnorioDetials.getBattery_percent() + "%");
        txtCurrency.setText(elnorioDetials.getCurrency() + " " + elnorioDetials.getUnlock_fee());
        txtRideFeeCurrency.setText(elnorioDetials.getCurrency() + " " + elnorioDetials.getRide_fee());


        if (elnorioDetials.getBattery_percent() < 26) {

            ivImageBattery.setImageResource(R.mipmap.battery_1_red);
        } else if (elnorioDetials.getBattery_percent() >= 26 && elnorioDetials.getBattery_percent() <= 50) {
            ivImageBattery.setImageResource(R.drawable.ic_battery_fifty_below);
        } else if (elnorioDetials.getBattery_percent() >= 50 && elnorioDetials.getBattery_percent() <= 70) {
            ivImageBattery.setImageResource(R.drawable.ic_battery_seventy_below);
        } else if (elnorioDetials.getBattery_percent() >= 70 && elnorioDetials.getBattery_percent() <= 90) {
            ivImageBattery.setImageResource(R.drawable.ic_battery_ninty_below);
        } else if (elnorioDetials.getBattery_percent() >= 90) {
            ivImageBattery.setImageResource(R.drawable.ic_battery_hundered);
        }
        layoutElnorioChargePopup.setVisibility(View.GONE);
        if (elnorioDetials.getTest_scooter()) {
            llRidePrice.setVisibility(View.GONE);
            llunlock.setVisibility(View.GONE);
            imageScooter.setImageResource(R.drawable.ic_reserved);
        } else {
            llRidePrice.setVisibility(View.VISIBLE);
            llunlock.setVisibility(View.VISIBLE);
            imageScooter.setImageResource(R.drawable.ic_scooter_new);
        }
        // Navigates to selected_marker, which the cluster tap set to this scooter's marker before
        // opening the sheet.
        llDrawmapButton.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View v) {
                try {
                    if (selected_marker != null) {
                        String uri = "google.navigation:q=" + selected_marker.getPosition().latitude + "," + selected_marker.getPosition().longitude + "&mode=w";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Same 30 m beep rule, using the id shown in this sheet.
        ll_scooter_beep_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selected_marker != null) {
                        Float distance = Float.valueOf(getDistance(selected_marker.getPosition().latitude, selected_marker.getPosition().longitude)) * 1000;
                        if (distance <= 30) {
                            getBeepScooterapi(tvScooterId.getText().toString());
                        } else {
                            showToast("Scooter is far from your location");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the reservation dialog for the sheet's scooter id.
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReserveDetails(tvScooterId.getText().toString());
            }
        });

        // Clears popups and highlight, opens the scanner with request 180, then dismisses the
        // sheet, which also runs its dismiss listener.
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutPolygonPopup.getVisibility() == View.VISIBLE) {
                    layoutPolygonPopup.setVisibility(View.GONE);
                }
                if (layoutElnorioChargePopup.getVisibility() == View.VISIBLE) {
                    layoutElnorioChargePopup.setVisibility(View.GONE);
                }
                if (layoutElnorioReservePopup.getVisibility() == View.VISIBLE) {
                    layoutElnorioReservePopup.setVisibility(View.GONE);
                }
                setSelectedMarkerIcons();
                Intent intent = new Intent(MainActivity2.this, ScanQrActivity.class);
                intent.putExtra("Page", "Home");
                startActivityForResult(intent, 180);
                dialogBottomSheetScooter.dismiss();
            }
        });
        // The sheet gets the ten-second auto-hide too: the timer task dismisses
        // dialogBottomSheetScooter.
        try {
            timerPopUpParking.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setTimerAndTask();
            timerPopUpParking.schedule(timerTaskParking, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any dismissal cancels the timer and its task, hides the inline popups and restores the
        // highlighted marker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerPopUpParking.cancel();
                timerTaskParking.cancel();
                if (layoutPolygonPopup.getVisibility() == View.VISIBLE) {
                    layoutPolygonPopup.setVisibility(View.GONE);
                }
                if (layoutElnorioChargePopup.getVisibility() == View.VISIBLE) {
                    layoutElnorioChargePopup.setVisibility(View.GONE);
                }
                if (layoutElnorioReservePopup.getVisibility() == View.VISIBLE) {
                    layoutElnorioReservePopup.setVisibility(View.GONE);
                }
                setSelectedMarkerIcons();
            }
        });
        dialog.show();
    }


    /**
     * Starts a ride for the scanned code. On 200 the active-ride flag is saved, the map reloads
     * and the profile is fetched again; errors show through tost_popCardAdd, or "server error"
     * when the body cannot be parsed; a transport error still fetches the profile.
     */
    private void start_ride(String item) {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.startRide(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        appPrefes.SaveDataBoolean("isrideactive", true);
                        getActiveRide();
                        getProfile();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_popCardAdd(errors.substring(2, errors.length() - 2), this);

                        } catch (Exception e) {
                            tost_pop("server error");
                        }
                    }
                }, e -> {
                    getProfile();
                    myProgressDialog.dismissProgress();
                }));
    }


    /**
     * Looks up a deep-linked scooter on the server. On 200 the camera moves to it, and one second
     * later the sheet opens, the matching scooter's marker in dataScooter is highlighted, and
     * getAppSettings runs, the settings fetch that onResume leaves out for link launches.
     */
    private void validate_qr_api(String code) {

        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);

        subscriptions.add(service.checkQrCodeNew(code, "false", "false").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        // The server's scooter id, as text, is what start_ride receives if Unlock
                        // is tapped in the sheet.
                        String iot_code = String.valueOf(response.body().getId());

                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(response.body().getLatitude(), response.body().getLongitude()), 40));
                        // Select the deep-linked scooter's marker once the camera has moved
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = getBitmap(MainActivity2.this, R.drawable.ic_b2c_click_new);
                                    if (selected_marker != null) {
                                        selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }
                                    selectedScooterDeeplink = null;
                                    // The inner try lets the marker highlighting still run when
                                    // building the sheet fails.
                                    try {
                                        deepLinkScooterDetails(iot_code, response.body().getRemaining_range().toString(), response.body().getBattery_percent().toString(), response.body().getScooter_no(), response.body().getUnlock_fee(),
                                                response.body().getRide_fee());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Numbers are compared ignoring case; with no match
                                    // selectedScooterDeeplink stays null, and whatever the lookup
                                    // then throws is caught by the outer try.
                                    for (int i = 0; i < dataScooter.size(); i++) {
                                        if (deepLinkScooterId.equalsIgnoreCase(dataScooter.get(i).getScooter_no())) {
                                            selectedScooterDeeplink = dataScooter.get(i);
                                            break;
                                        }
                                    }
                                    selected_marker = ((CustomMapIconGenerator) mClusterManager.getRenderer()).getMarker(selectedScooterDeeplink);
                                    selected_marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                                    myProgressDialog.dismissProgress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Outside both try blocks, so settings load even if the
                                // highlighting failed.
                                getAppSettings();
                            }
                        }, 1000);

                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        // A readable error shows a fixed invalid-number message; an unreadable one
                        // closes this screen.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            jObjError.getJSONObject("status").getString("error");
                            tost_pop("This is not a valid Scooter no.");

                        } catch (Exception e) {
                            finish();
                        }
                    }
                }, e -> {

                    // Transport errors pass silently; others show their message.
                    if (!(e instanceof IOException)) {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Reloads the user after a ride starts, stores it as JSON under "userData" and in
     * UserSingleton, then runs onResume to redraw the header, which may also start the settings
     * fetch when the flags allow.
     */
    private void getProfile() {
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {

                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        onResume();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Same as getProfile with a progress dialog, used after a tester's balance clear.
     */
    private void getProfileByClearBal() {
        myProgressDialog.setProgress(false);
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        myProgressDialog.dismissProgress();
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        onResume();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * True only when time1 is later than time2; both parse with pattern "yyyy-MM-dd HH:mm:ss" in
     * the same zone, equal times give false, and any parse failure gives false.
     */
    boolean isTimeDifferenceValid(String time1, String time2) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateObj1 = dateFormat.parse(time1);
            Date dateObj2 = dateFormat.parse(time2);

            long diffMillis = dateObj1.getTime() - dateObj2.getTime();
            if (diffMillis > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Formats how far time1 lies after time2: under 60 s as seconds, otherwise whole minutes
     * rounded down. 45000 ms gives "45 seconds", 150000 ms gives "2 min's", 0 gives "0 seconds";
     * negative or unparsable input gives "".
     */
    private String showCoolDownTimer(String time1, String time2) {
        String coolingTime = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateObj1 = dateFormat.parse(time1);
            Date dateObj2 = dateFormat.parse(time2);

            long diffMillis = dateObj1.getTime() - dateObj2.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diffMillis);
            if (diffMillis >= 0) {
                if (seconds < 60) {
                    coolingTime = seconds + " seconds";
                } else {
                    coolingTime = (TimeUnit.MILLISECONDS.toMinutes(diffMillis)) + " min's";
                }
            } else {
                coolingTime = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coolingTime;
    }

    /**
     * Profile reload for the drawer. Saves the user, then fills the header: charger role shows
     * "NA" and the charger wallet, a rider in cooldown sees the remaining cooldown labelled
     * "Cooldown time", and other riders see remaining minutes. A 422 shows the blocked-user
     * dialog.
     */
    private void getProfileFromMenuTap() {
        myProgressDialog.setProgress(false);
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        String cooldownTime = "";
                        // Both times must be present; showCoolDownTimer runs once to test the text
                        // and again to keep it.
                        if (response.body().getCooling_time() != null && response.body().getCurrent_time() != null) {
                            if (!showCoolDownTimer(response.body().getCooling_time(), response.body().getCurrent_time()).isEmpty()) {
                                cooldownTime = showCoolDownTimer(response.body().getCooling_time(), response.body().getCurrent_time());
                            }
                        }
                        if (UserSingleton.getInstance().getUser().getClearPlans_topup()) {
                            tvName.setText(UserSingleton.getInstance().getUser().getFirst_name() + " " + UserSingleton.getInstance().getUser().getLast_name() + " (Tester)");
                        } else {
                            tvName.setText(UserSingleton.getInstance().getUser().getFirst_name() + " " + UserSingleton.getInstance().getUser().getLast_name());
                        }
                        // The charger role keeps the charger wallet and "NA", as onResume shows them.
                        if (appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                            minutes.setText("NA");
                            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getCharger_wallet().getBalance());
                        } else if (!cooldownTime.isEmpty()) {
                            // Cool down timer
                            minutes.setText(cooldownTime);
                            txtMinutes.setText("Cooldown time");
                            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getWallet().getBalance());
                        } else {
                            txtMinutes.setText(R.string.minutes);
                            minutes.setText(UserSingleton.getInstance().getUser().getRemaining_minutes() + " min");
                            walletamt.setText("AED " + UserSingleton.getInstance().getUser().getWallet().getBalance());
                        }

                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else if (response.code() == 422) {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            dialogUserBlocked(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Ends a ride for item; on 200 the profile reloads and the success screen follows. An error
     * body that cannot be parsed shows an upload toast and closes this screen.
     */
    private void end_ride(String item) {
        myProgressDialog.setProgress(false, true);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.endRide(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        getProfileAndShowRideSuccess(response.body());
                    } else {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));

                        } catch (Exception e) {
                            Toast.makeText(this, "Sorry, there is some issue with image upload due to weak internet connection, please try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError();
                    }
                }));
    }

    /**
     * Saves the new user, sends the profile broadcast that this activity's own receiver turns into
     * a side-menu refresh, then opens the success screen with the end-ride answer as JSON under
     * "data".
     */
    private void getProfileAndShowRideSuccess(RideEndResponse rideEndResponse) {
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        myProgressDialog.dismissProgress();
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        Intent intent = new Intent("com.elnorio.main.UpdateProfile");
                        sendBroadcast(intent);
                        Intent intentsucess = new Intent(this, RideSuccessDialogFragment.class);
                        intentsucess.putExtra("data", new Gson().toJson(rideEndResponse));
                        startActivity(intentsucess);
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else if (response.code() == 422) {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errors = jObjError.getJSONObject("status").getString("error");
                            dialogUserBlocked(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    private void networkError() {
    }

    @OnClick(R.id.llNavBecomeAChargerNew)
    public void llNavBecomeAChargerNewClick() {


    }

}
