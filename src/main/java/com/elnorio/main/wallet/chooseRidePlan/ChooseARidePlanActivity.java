/*
 * Loads ride plans for the saved coordinates into a list, lets the user pick one, and buys it
 * along one of two paths. The saved-card path checks the account's cards, asks for confirmation,
 * calls buyPlan, then reloads the profile and the plans and shows a success dialog. The nol path
 * reads the user's nol cards through the Transit payment instance, shows them in a bottom sheet,
 * creates a transaction on the server and opens the reader screen. Both paths read planlist
 * through the static PlansRecyclerAdapter.selected_position, so that index must point into the
 * current list. Rx calls are collected in subscriptions and dropped in onDestroy, location updates
 * start in onCreate and stop in onStop, and Session callbacks let other screens close or refresh
 * this one.
 */
package com.elnorio.main.wallet.chooseRidePlan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.main.AddNolCard;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.noll.NolCardRecyclerAdapter;
import com.elnorio.main.noll.ElnorioOtpTwoActivity;
import com.elnorio.main.noll.ElnorioReaderActivity;
import com.elnorio.main.wallet.chooseRidePlan.Adaptor.PlansDetailTextAdapter;
import com.elnorio.main.wallet.chooseRidePlan.Adaptor.PlansRecyclerAdapter;
import com.elnorio.model.NolCreateTransacationResponse;
import com.elnorio.model.OtpMatter;
import com.elnorio.model.Plan;
import com.elnorio.model.ReaderMatter;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.preLogin.LoginActivity;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.Interface.NolCardRefreshListener;
import com.elnorio.utils.Interface.NolSideMenuRedirectScreen;
import com.elnorio.utils.Interface.OnDestroyPlanScreen;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;
import com.snowballtech.transit.rta.Transit;
import com.snowballtech.transit.rta.TransitCallback;
import com.snowballtech.transit.rta.TransitException;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCard;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCardListRequest;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCardListResponse;
import com.snowballtech.transit.rta.module.payment.TransitUnlinkPaymentCardOTPRequest;
import com.snowballtech.transit.rta.module.payment.TransitUnlinkPaymentCardOTPResponse;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The activity is its own listener for plan row taps, nol card row taps and three Session
 * callbacks, so the onItemClick overloads and nolCardRefresh, nolScreenUpdate and
 * destroyPlanScreen below are called from outside this file.
 */
public class ChooseARidePlanActivity extends LMTBaseActivity implements PlansRecyclerAdapter.OnItemClickListener, NolCardRefreshListener, NolSideMenuRedirectScreen, OnDestroyPlanScreen, NolCardRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.lv_choose_plan)
    RecyclerView lv_choose_plan;

    @BindView(R.id.txtTerms)
    AppCompatTextView txtTerms;
    @BindView(R.id.txtTermsPrivacy)
    AppCompatTextView txtTermsPrivacy;
    @BindView(R.id.btnpurchase)
    AppCompatButton btnpurchase;

    @BindView(R.id.txtChoosePlan)
    TextView txtChoosePlan;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; another
     * permission request would need its own value.
     */
    private static final int ASK_LOCATION_PERMISSION = 1;
    @BindView(R.id.nestedSV)
    NestedScrollView nestedSV;

    // Location
    private LocationRequest locationRequest;
    /**
     * The client and callback are created in onCreate and paired again in removeLocationUpdates,
     * which must hand back the same callback instance to stop the fixes.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback mLocationCallback;

    // Bottom Sheet Promo Code
    private RecyclerView rvPlanDetails;
    /**
     * Plan detail sheet from showFullBottomSheetDialog; both the nol option and checkCardAddApi
     * dismiss it when it exists.
     */
    private BottomSheetDialog fullScreenBottomSheet;
    private AppCompatImageView ivClose;

    /**
     * The adapter keeps this same list instance, so getPlan changes it in place with clear and
     * addAll and then calls notifyDataSetChanged; a new list assigned here would leave the adapter
     * showing the old one.
     */
    List<Plan> planlist;
    PlansRecyclerAdapter plansRecyclerAdapter;

    /**
     * Set by pull-to-refresh; from then on getPlan does not open its progress dialog, because the
     * swipe spinner already shows loading.
     */
    boolean checkPullToRefresh = false;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Every Retrofit call adds its subscription here so onDestroy can unsubscribe them all at
     * once.
     */
    public CompositeSubscription subscriptions;

    /**
     * Read once in onCreate; getProfile stores a new user in UserSingleton but does not update
     * this field.
     */
    private User userData;

    // NFC card add Process
    private NfcAdapter adapter;
    /**
     * The NFC manager and adapter are read in onCreate; a null adapter keeps the nol payment
     * option out of btnpurchaseClick and the plan detail sheet.
     */
    private NfcManager manager;
    /**
     * Holds the last card sheet opened, so onItemClick and unlinkToken can dismiss it after a card
     * is chosen.
     */
    private BottomSheetDialog dialogBottomSheetNolCard;
    /**
     * Recycler of the "view all" dialog; it is assigned when that dialog opens, and getCardList
     * refills it after a swipe refresh there.
     */
    private RecyclerView rvViewAllNolCardVPlans;
    private NolCardRecyclerAdapter nolCardAdapter;
    /**
     * Card number from the last card row tapped, put into the OtpMatter for unlinking.
     */
    private String realCardNumber = "";

    // Swipe Refresh NOL Card
    private boolean refreshFromSwipePlans = false;
    /**
     * Full-screen card list built by getCardListRefresh; unlinkToken dismisses it before opening
     * the OTP screen. The flag declared above it makes getCardList refill the view-all list
     * instead of opening a new sheet.
     */
    private Dialog dialogRefreshNolCard;

    private AppCompatButton btnPurchasePlan;

    /**
     * Setup order matters: the NFC and location clients are read first, ButterKnife binds the
     * views, the Session callbacks are registered, and the recycler gets planlist before any load
     * can fill it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        final Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));

        // The NFC adapter is taken from this manager two lines below.
        manager = (NfcManager) ChooseARidePlanActivity.this.getSystemService(Context.NFC_SERVICE);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        adapter = manager.getDefaultAdapter();
        ButterKnife.bind(this);
        // Writes "Plan" into the static nolAddCardScreen field of MainActivity2, which other
        // screens can read.
        MainActivity2.nolAddCardScreen = "Plan";
        new Session(ChooseARidePlanActivity.this);

        // A Session is built before each static setter call; these three register this activity
        // for nolScreenUpdate, nolCardRefresh and destroyPlanScreen.
        Session.setNolScreenUpdate(this);
        new Session(ChooseARidePlanActivity.this);

        Session.setNolCardRefresh(this);
        planlist = new ArrayList<>();
        new Session(ChooseARidePlanActivity.this);
        Session.setOnDestroyPlanScreen(this);
        // Every non-null fix in a batch goes to getAddressName from the base class; a batch of
        // three fixes makes three calls.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        getAddressName(location);
                    }
                }
            }
        };
        // With high accuracy, fixes are asked for every 20 * 1000 = 20000 ms, and ones that arrive
        // as often as every 1000 ms are still taken.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(20 * 1000)
                .setFastestInterval(1000);

        // With neither fine nor coarse location granted, no fixes are asked for, but onCreate goes
        // on: shouldAskPermission below brings up the prompt, and onResume loads the plans once it
        // is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // No fixes without a permission.
        } else {
            // Updates arrive on the main looper, so the callback runs on the UI thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());

        }

        // Must exist before getPlan runs at the end of onCreate, because getPlan adds its
        // subscription here.
        subscriptions = new CompositeSubscription();

        userData = UserSingleton.getInstance().getUser();

        // The string resource holds HTML; LinkMovementMethod makes its links respond to taps.
        txtTermsPrivacy.setText(Html.fromHtml(getString(R.string.term_condition)));
        txtTermsPrivacy.setMovementMethod(new LinkMovementMethod());
        lv_choose_plan.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this, LinearLayoutManager.VERTICAL, false));
        plansRecyclerAdapter = new PlansRecyclerAdapter(this, planlist, this);
        lv_choose_plan.setAdapter(plansRecyclerAdapter);

        // A refresh loads only when a location provider is on, which checkLocationForPlan checks
        // and otherwise prompts about, and when location permission is held.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkPullToRefresh = true;
                if (checkLocationForPlan(ChooseARidePlanActivity.this)) {
                    if (checkLocationForPlan(ChooseARidePlanActivity.this)) {
                        if (shouldAskPermission()) {
                            askPermissionForLocation();
                        } else {
                            getPlan();
                        }
                    }
                }
            }
        });
        // Without permission the prompt comes first. Otherwise plans load only when both provider
        // flags are true, using their values as they stand here; onResume runs next and loads
        // again when a provider is on.
        if (shouldAskPermission()) {
            askPermissionForLocation();
        } else if (gps_enabled && network_enabled) {
            getPlan();
        }
    }

    /**
     * Asks only for fine location; the answer arrives in onRequestPermissionsResult under
     * ASK_LOCATION_PERMISSION.
     */
    private void askPermissionForLocation() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ASK_LOCATION_PERMISSION);
    }

    /**
     * True only when neither fine nor background location is granted. With fine granted it is
     * false and plans load; coarse alone does not count, so then it is still true.
     */
    private boolean shouldAskPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reloads the plans every time the screen returns to the front, for example after location
     * settings, the reader or the OTP screen, as long as a provider is on and permission is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkLocationForPlan(ChooseARidePlanActivity.this)) {
            if (!shouldAskPermission()) {
                getPlan();
            }
        }
    }

    /**
     * Stops the fixes while the screen is hidden; in this file they are requested only in
     * onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeLocationUpdates();
    }

    private void removeLocationUpdates() {
        if (fusedLocationProviderClient != null && mLocationCallback != null) {
            // Removal runs in the background and its outcome is ignored; both listeners are empty.
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(
                    p -> {
                    }
            ).addOnFailureListener(
                    e -> {
                    }
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission state is checked again instead of grantResults, so the dialog appears
        // whenever the permission is still missing after the prompt.
        if (requestCode == ASK_LOCATION_PERMISSION) {
            if (shouldAskPermission()) {
                deniedPermission();
            }
        }
    }

    /**
     * A dialog that cannot be cancelled: Open leads to this app's detail settings page, where
     * location can be granted, and Cancel closes the whole screen.
     */
    void deniedPermission() {
        final Dialog dialog = new Dialog(ChooseARidePlanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        tvTitle.setText("Denied Location Permssion");
        tvMessage.setText("Open location permission settings?");
        tvOk.setText("Open");
        tvCancel.setText("Cancel");

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings page is picked by a "package" URI built from this app's package
                // name.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity is finished here; the dialog closes together with its window.
                finish();
            }
        });
        dialog.show();
    }

    //method to check provider is enabled or not
    @Override
    public void checkProvider(Context cc) {
        // Each provider is checked in its own try, so if one call throws, that flag keeps its
        // previous value and the other check still runs.
        LocationManager lm = (LocationManager) cc.getSystemService(LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

    }

    public boolean checkLocationForPlan(final Context cc) {
        // Returns false and shows the dialog only when both providers are off; one enabled
        // provider is enough to go on.
        boolean status = true;
        checkProvider(cc);
        if (!gps_enabled && !network_enabled) {
            status = false;
            final Dialog dialog = new Dialog(ChooseARidePlanActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The user must pick Open or Cancel; Open leads to the system location settings and
            // Cancel finishes the screen.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_alert);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            TextView tvOk = dialog.findViewById(R.id.tvOk);
            TextView tvCancel = dialog.findViewById(R.id.tvCancel);

            tvTitle.setText("Location Not available");
            tvMessage.setText("Open location settings?");
            tvOk.setText("Open");
            tvCancel.setText("Cancel");

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // NEW_TASK starts the settings screen as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
        return status;
    }

    @Override
    protected void attachBaseContext(final Context context) {
        // Wraps the base context with ViewPump so views inflated by this activity go through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @OnClick(R.id.ivLeft)
    public void crossImg() {
        // finish only schedules the close, so the Session calls after it still run: they clear the
        // back stack screens and bring up the home map view.
        removeLocationUpdates();
        finish();
        new Session(ChooseARidePlanActivity.this);

        Session.finishBackStackScreen();
        new Session(ChooseARidePlanActivity.this);

        Session.showHomeMapView();
    }

    @OnClick(R.id.tvClose)
    public void tvCloseClick() {
        // Closes only this screen, without the Session calls that the other close button makes.
        removeLocationUpdates();
        finish();
    }

    @OnClick(R.id.txtTerms)
    public void tvTermsOpen() {
        startActivity(StaticPagesActivity.getStartIntent(ChooseARidePlanActivity.this, "Terms and Conditions", "https://app.example/terms-and-conditions/"));
    }

    @OnClick(R.id.btnpurchase)
    public void btnpurchaseClick() {
        // A selection of -1 means no plan is chosen. Users with nol enabled and an NFC adapter get
        // the payment chooser; everyone else goes straight to the saved-card check.
        if (PlansRecyclerAdapter.selected_position == -1) {
            tost_pop("Please choose a plan");
        } else if (userData.isEnable_nol() && adapter != null) {
            showBottomSheet();
        } else {
            checkCardAddApi();
        }
    }

    // Bottom Sheet Starts
    private void showBottomSheet() {
        // Payment chooser with Cancel, nol and card options; if any view lookup below throws, the
        // catch only prints the stack trace.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_payment, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        try {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // Clears the sheet container's default background so the layout's own background
            // shows.
            bottomSheet.setBackground(null);
            LinearLayout llCancel = dialog.findViewById(R.id.llCancel);
            LinearLayout llNolPay = dialog.findViewById(R.id.llNolPay);
            LinearLayout llCards = dialog.findViewById(R.id.llCards);

            // The nol option is shown only when the user has nol enabled.
            if (userData.isEnable_nol()) {
                llNolPay.setVisibility(View.VISIBLE);
            } else {
                llNolPay.setVisibility(View.GONE);
            }
            llCancel.setOnClickListener(new View.OnClickListener() { // Cancel
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            llNolPay.setOnClickListener(new View.OnClickListener() { // NOL payment
                @Override
                public void onClick(View v) {
                    // The adapter may exist while NFC is switched off, so isEnabled is checked
                    // before any card work starts.
                    if (adapter == null || !adapter.isEnabled()) {
                        Toast.makeText(ChooseARidePlanActivity.this, "Please enable NFC first.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Closes the chooser and the plan detail sheet before the card list is
                        // fetched.
                        dialog.dismiss();
                        getCardList();
                        if (fullScreenBottomSheet != null) {
                            fullScreenBottomSheet.dismiss();
                        }
                    }
                }
            });

            llCards.setOnClickListener(new View.OnClickListener() { // Card
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkCardAddApi();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NFC Payment
    private void getCardList() {

        // With no mobile number there is no SDK call and an empty card sheet opens, whose Buy
        // button only asks for a card to be added.
        if (userData.getMobile_number() == null || userData.getMobile_number().equalsIgnoreCase("")) {
            showNolCardListBottomSheet(new ArrayList<>());
            return;
        }
        myProgressDialog.setProgress(false);
        // The request carries the mobile number and the country code as stored; unlinkToken strips
        // a leading "+", this request does not.
        TransitPaymentCardListRequest request = new TransitPaymentCardListRequest.Builder()
                .setMobile(userData.getMobile_number())
                .setRegionCode(userData.getCountry_code())
                .build_2();
        TransitCallback<TransitPaymentCardListResponse> cbTransitPaymentCardList = new TransitCallback<TransitPaymentCardListResponse>() {
            @Override
            public void onSuccess(TransitPaymentCardListResponse response) {
                myProgressDialog.dismissProgress();
                ArrayList<TransitPaymentCard> nolCards = response.getCardList();
                if (nolCards != null) {
                    // A normal fetch opens a new card sheet. A fetch from the view-all swipe
                    // refresh instead rebuilds that dialog's list in "full" mode and resets the
                    // flag.
                    if (!refreshFromSwipePlans) {
                        showNolCardListBottomSheet(nolCards);
                    } else {
                        refreshFromSwipePlans = false;
                        rvViewAllNolCardVPlans.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this, LinearLayoutManager.VERTICAL, false));
                        nolCardAdapter = new NolCardRecyclerAdapter(nolCards, ChooseARidePlanActivity.this, ChooseARidePlanActivity.this, "full");
                        rvViewAllNolCardVPlans.setAdapter(nolCardAdapter);
                        nolCardAdapter.notifyDataSetChanged();

                    }
                } else {
                    // A success whose card list is null shows a toast and opens nothing.
                    Toast.makeText(ChooseARidePlanActivity.this, "nol card list null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(TransitException e) {
                myProgressDialog.dismissProgress();
                // The flag is reset on failure too, so the next plain fetch opens a sheet again.
                refreshFromSwipePlans = false;
                nolErrorDialog(String.valueOf(e.getMessage()));
            }
        };
        Transit.getPaymentInstance().getPaymentCardList(request, cbTransitPaymentCardList);
    }

    /**
     * Builds the nol card sheet around the given list; the card rows, Buy, and the view-all dialog
     * all capture this same list.
     */
    private void showNolCardListBottomSheet(ArrayList<TransitPaymentCard> nolCards) {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_nol_card_list, null);
        dialogBottomSheetNolCard = new BottomSheetDialog(this);
        dialogBottomSheetNolCard.setContentView(view);

        TextView txtAddNolCard = view.findViewById(R.id.txtAddCard);
        RecyclerView rvNolCard = view.findViewById(R.id.rvNolCard);
        AppCompatButton btnBuyNow = view.findViewById(R.id.btnBuyNow);
        LinearLayout llAddPayment = view.findViewById(R.id.llAddPayment);
        TextView txtTermsConditionNol = view.findViewById(R.id.txtTermsConditionNol);
        LinearLayout llAddCardViewCard = view.findViewById(R.id.llAddCardViewCard);
        final View viewBottom = view.findViewById(R.id.viewBottom);
        final View txtViewAll = view.findViewById(R.id.txtViewAll);
        txtTermsConditionNol.setText(Html.fromHtml(getString(R.string.term_condition_nol)));
        txtTermsConditionNol.setMovementMethod(new LinkMovementMethod());
        btnBuyNow.setText("Buy Plan");

        // Visibility by card count: 0 hides View All and the divider; 1 or 2 show Add Payment and
        // hide View All; exactly 3 show Add Payment, hide llAddCardViewCard and leave View All as
        // the layout sets it; 4 or more hide Add Payment and show View All.
        if (nolCards.size() == 0) {
            viewBottom.setVisibility(View.GONE);
            txtViewAll.setVisibility(View.GONE);
        }
        if (nolCards.size() <= 3) {
            llAddPayment.setVisibility(View.VISIBLE);
        } else {
            llAddPayment.setVisibility(View.GONE);
        }

        if (nolCards.size() > 3) {
            txtViewAll.setVisibility(View.VISIBLE);
        } else if (nolCards.size() >= 3) {
            llAddCardViewCard.setVisibility(View.GONE);
        } else {
            txtViewAll.setVisibility(View.GONE);
        }
        rvNolCard.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this, LinearLayoutManager.VERTICAL, false));
        // In "bottomSheet" mode, taps on card rows come back to onItemClick(String, String).
        nolCardAdapter = new NolCardRecyclerAdapter(nolCards, this, this, "bottomSheet");
        rvNolCard.setAdapter(nolCardAdapter);

        txtAddNolCard.setOnClickListener(new View.OnClickListener() {  //Add Card Click here
            @Override
            public void onClick(View v) {
                // Opens the add-card screen and closes this sheet.
                startActivity(new Intent(ChooseARidePlanActivity.this, AddNolCard.class));
                dialogBottomSheetNolCard.dismiss();
            }
        });

        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one card is required, but no particular card is read here; the
                // transaction is made for the selected plan.
                if (nolCards.size() > 0) {
                    dialogBottomSheetNolCard.dismiss();
                    apiNolCreateTransaction(); // Hit this API
                } else {
                    Toast.makeText(ChooseARidePlanActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen view of the same cards on a light theme; it assigns
                // rvViewAllNolCardVPlans, which a refresh later refills.
                final Dialog dialog = new Dialog(ChooseARidePlanActivity.this, android.R.style.Theme_Light);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_all_cards_fullscreen);
                ImageView ivBack = dialog.findViewById(R.id.ivBackNol);
                ImageView ivCross = dialog.findViewById(R.id.ivCross);
                SwipeRefreshLayout swipeRefreshLayout = dialog.findViewById(R.id.swipeRefreshLayout);
                TextView txtTitle = dialog.findViewById(R.id.txtTitle);

                LinearLayout llAddPayment = dialog.findViewById(R.id.llAddPayment);
                rvViewAllNolCardVPlans = dialog.findViewById(R.id.rvViewAllNolCardV);
                AppCompatButton btnBuyNow = dialog.findViewById(R.id.btnBuyNow);
                btnBuyNow.setText("Buy Plan");
                txtTitle.setText("Ride Plans");

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ivCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cross closes the whole plan screen and shows the home map view,
                        // while the back arrow closes only this dialog.
                        ChooseARidePlanActivity.this.finish();
                        new Session(ChooseARidePlanActivity.this);

                        Session.showHomeMapView();
                    }
                });

                // Same rule as the sheet: Add Payment is shown for up to 3 cards.
                if (nolCards.size() <= 3) {
                    llAddPayment.setVisibility(View.VISIBLE);
                } else {
                    llAddPayment.setVisibility(View.GONE);
                }

                rvViewAllNolCardVPlans.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this, LinearLayoutManager.VERTICAL, false));
                nolCardAdapter = new NolCardRecyclerAdapter(nolCards, ChooseARidePlanActivity.this, ChooseARidePlanActivity.this, "full");
                rvViewAllNolCardVPlans.setAdapter(nolCardAdapter);

                btnBuyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nolCards.size() > 0) {
                            // The card sheet behind this dialog is dismissed before the
                            // transaction call starts.
                            dialogBottomSheetNolCard.dismiss();
                            apiNolCreateTransaction(); // Hit this API
                        } else {
                            Toast.makeText(ChooseARidePlanActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // add refresh
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The flag is set next to this call, so a successful fetch refills this
                        // dialog's list instead of opening a sheet; the spinner stops at once
                        // rather than waiting for the result.
                        getCardList();
                        refreshFromSwipePlans = true;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

                dialog.show();
            }
        });
        dialogBottomSheetNolCard.show();
    }

    // Buy Plan Fetch from NOL
    private void apiNolCreateTransaction() {
        // PlansRecyclerAdapter.selected_position must index planlist here; the purchase entry
        // points check it before the card sheet opens. The first argument is sent as an empty
        // string.
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(ChooseARidePlanActivity.this, ScooterService.class);
        // The request runs on the I/O scheduler and the handlers run on the main thread, where
        // they can touch views.
        subscriptions.add(service.createNolTransaction("", String.valueOf(planlist.get(PlansRecyclerAdapter.selected_position).getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    NolCreateTransacationResponse nolCreateTransacationResponse = response.body();
                    // Only respCode "00000" opens the reader screen, which carries a ReaderMatter
                    // marked "Pay" and "Plans" with the server's transaction number. A non-2xx
                    // answer has no body and goes on to the 401 and error-body branches.
                    if (nolCreateTransacationResponse != null && nolCreateTransacationResponse.getStatus().getTransactionNo().getRespCode().equalsIgnoreCase("00000")) {
                        ReaderMatter readerMatter = new ReaderMatter();
                        readerMatter.setReaderType("Pay");
                        readerMatter.setForPayAmtID(String.valueOf(planlist.get(PlansRecyclerAdapter.selected_position).getId()));
                        readerMatter.setTypeOfRecharge("Plans");
                        readerMatter.setTransactionNumber(nolCreateTransacationResponse.getStatus().getTransactionNo().getRespData().getTransactionNo());
                        this.startActivity(new Intent(ChooseARidePlanActivity.this, ElnorioReaderActivity.class)
                                .putExtra("ReaderType", readerMatter));
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        myProgressDialog.dismissProgress();
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                            JSONArray array = jObjError.getJSONArray("error");
                            // Shows the first entry of the "error" array. If that cannot be
                            // parsed, the toast falls back to the response code and message from
                            // the body, or to server error when the answer had no body.
                            tost_popCardAdd(array.get(0).toString(), this);
                        } catch (Exception e) {
                            Toast.makeText(this, nolCreateTransacationResponse == null ? "server error"
                                    : nolCreateTransacationResponse.getStatus().getTransactionNo().getRespCode() + " " + nolCreateTransacationResponse.getStatus().getTransactionNo().getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, (Throwable error) -> {
                    // I/O failures go to networkError with 1; other errors show their message in a
                    // toast.
                    myProgressDialog.dismissProgress();
                    if (error instanceof IOException) {
                        networkError(1);
                    } else {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Confirmation step: only Yes leads to buyPlan, and No just closes the dialog.
     */
    private void showAlertBuyPlan() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChooseARidePlanActivity.this);
        alertDialogBuilder.setMessage("Are you sure you want to buy this plan?").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            buyPlan();
        })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * After a purchase, index 0 gets the balance message and any other index gets the plan
     * message. OK clears the back stack screens, refreshes the side menu and closes this screen.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_redeem_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        // For example, a selection of 0 shows "balance has been updated" and a selection of 2
        // shows "plan has been updated".
        if (PlansRecyclerAdapter.selected_position == 0) {
            txt_title.setText("Successfully added and your balance has been updated.");
        } else {
            txt_title.setText("Successfully added and your plan has been updated.");
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Session(ChooseARidePlanActivity.this);
                Session.finishBackStackScreen();
                new Session(ChooseARidePlanActivity.this);
                Session.updateProfileNavMenu();
                finish();
            }
        });
        dialog.show();
    }

    private void buyPlan() {
        // If this check fails the method does nothing, with no dialog and no toast.
        if (cd.isConnectingToInternet()) {
            myProgressDialog.setProgress(false);
            ScooterService service = RetrofitUtil.createRxResource(ChooseARidePlanActivity.this, ScooterService.class);
            subscriptions.add(service.buyPlan(String.valueOf(planlist.get(PlansRecyclerAdapter.selected_position).getId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                        // On 200 the progress dialog stays up until getProfile or getPlan
                        // dismisses it; getProfile then shows the success dialog.
                        if (response.code() == 200) {
                            getProfile();
                            getPlan();
                        } else if (response.code() == 401) {
                            myProgressDialog.dismissProgress();
                            dialogSessionExpired();
                        } else {
                            myProgressDialog.dismissProgress();
                            JSONObject jObjError = null;
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                // The message is the first entry of the body's "error" array; if
                                // the body can't be parsed, "server error" is shown.
                                JSONArray array = jObjError.getJSONArray("error");
                                tost_popCardAdd(array.get(0).toString(), this);
                            } catch (Exception e) {
                                tost_pop("server error");
                            }
                        }
                    }, (Throwable error) -> {
                        myProgressDialog.dismissProgress();
                        if (error instanceof IOException) {
                            networkError(1);
                        } else {
                            Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }));
        }
    }

    private void checkCardAddApi() {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(ChooseARidePlanActivity.this, ScooterService.class);
        // Passes the bearer token explicitly, unlike the other Retrofit calls in this file.
        subscriptions.add(service.getSavedCards(RetrofitUtil.getBearerToken(ChooseARidePlanActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // The plan detail sheet is closed whatever the answer.
                    if (fullScreenBottomSheet != null) {
                        fullScreenBottomSheet.dismiss();
                    }
                    if (response.code() == 200) {
                        // The card list must be non-null and non-empty; body() is assumed non-null
                        // on 200.
                        if (response.body().getCards() != null && !response.body().getCards().isEmpty()) {
                            // An already active plan blocks buying a new one
                            for (Plan plan : planlist) {
                                if (plan.getActive()) {
                                    openDialogAlreadyActivePlan(plan);
                                    return;
                                }
                            }
                            // Reached only when no plan in planlist is active.
                            showAlertBuyPlan();
                        } else {
                            tost_pop("Please add card first");
                        }
                    } else if (response.code() == 401) {
                        // The progress dialog was already dismissed at the start of this handler,
                        // so this second call repeats it.
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            // The error text is trimmed by two characters at each end. For
                            // example, ["Invalid plan"] (16 chars) becomes substring(2, 14), which
                            // is Invalid plan. A string shorter than four characters throws, and
                            // the catch shows server error.
                            tost_pop(error.substring(2, error.length() - 2));
                        } catch (Exception e) {
                            tost_pop("server error");
                        }
                    }
                }, (Throwable error) -> {
                    myProgressDialog.dismissProgress();
                    if (error instanceof IOException) {
                        networkError(1);
                    } else {
                        // Non-I/O failures show their localized message.
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    // Get ride plans for the saved coordinates
    private void getPlan() {

        // Both coordinates are read as stored strings from preferences and sent with the request.
        if (!checkPullToRefresh) {
            myProgressDialog.setProgress(false, true);
        }
        ScooterService service = RetrofitUtil.createRxResource(ChooseARidePlanActivity.this, ScooterService.class);
        subscriptions.add(service.getRidePlanWithCoordinate(appPrefes.getData("Latitude"), appPrefes.getData("Longitude"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    swipeRefresh.setRefreshing(false);
                    if (response.code() == 200) {
                        // MainActivity2 keeps a reference to the same list the response holds.
                        MainActivity2.staticPlanList = response.body().getPlans();
                        // A list of another length is another list: a selection made in the old
                        // one no longer names a plan in it.
                        if (response.body().getPlans().size() != planlist.size()) {
                            PlansRecyclerAdapter.selected_position = -1;
                        }
                        // An empty answer clears the list and shows the no-data view instead of
                        // the scroll view and title.
                        if (!response.body().getPlans().isEmpty()) {
                            planlist.clear();
                            llNoData.setVisibility(View.GONE);
                            nestedSV.setVisibility(View.VISIBLE);
                            txtChoosePlan.setVisibility(View.VISIBLE);
                            // The first active plan's index becomes the shared
                            // PlansRecyclerAdapter.selected_position. If the list has no active
                            // plan, the previous selection is kept when the list has the same
                            // length.
                            for (int i = 0; i < response.body().getPlans().size(); i++) {
                                if (response.body().getPlans().get(i).getActive()) {
                                    PlansRecyclerAdapter.selected_position = i;
                                    // Alpha 128 of 255 dims the button to about half; with
                                    // clickable false, touches no longer reach btnpurchaseClick.
                                    btnpurchase.getBackground().setAlpha(128);
                                    btnpurchase.setEnabled(true);
                                    btnpurchase.setClickable(false);
                                    break;
                                }
                            }
                            // Added after the loop, so an index found above matches the same plan
                            // in planlist; for example, an active plan at response index 2 is
                            // planlist.get(2).
                            planlist.addAll(response.body().getPlans());
                        } else {
                            planlist.clear();
                            llNoData.setVisibility(View.VISIBLE);
                            nestedSV.setVisibility(View.GONE);
                            txtChoosePlan.setVisibility(View.GONE);
                        }
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        // The same two-character trim as in checkCardAddApi; if parsing fails,
                        // nothing is shown.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            tost_pop(error.substring(2, error.length() - 2));
                        } catch (Exception ignored) {
                        }
                    }
                    // Runs for every response, error ones too, and on those the list is unchanged.
                    plansRecyclerAdapter.notifyDataSetChanged();
                }, (Throwable error) -> {
                    myProgressDialog.dismissProgress();
                    // The swipe spinner stops on failure as well as on success.
                    swipeRefresh.setRefreshing(false);
                    if (error instanceof IOException) {
                        networkError(0);
                    } else {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    // get Profile
    private void getProfile() {

        // Reloads the profile after a purchase. On 200 it saves the JSON under "userData", puts
        // the user into UserSingleton and shows the success dialog, and a 401 sends the user to
        // the login screen.
        AuthService service = RetrofitUtil.createRxResource(getApplicationContext(), AuthService.class);
        subscriptions.add(service
                .getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                            if (response.code() == 200) {
                                appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                                UserSingleton.getInstance().setUser(response.body());
                                showAlertDialog();
                            } else if (response.code() == 401) {
                                Intent intent = new Intent(this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                try {
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String error = jObjError.getJSONObject("status").getString("error");
                                    // The error text is trimmed by two characters at each end and
                                    // shown in a long toast.
                                    Toast.makeText(this, error.substring(2, error.length() - 2), Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }
                            }
                        }, error -> {

                            // I/O failures are dropped silently here; only other errors show a
                            // toast.
                            if (!(error instanceof IOException)) {
                                Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }

    private void networkError(int serviceType) {
    }

    /**
     * Session callback; another screen can close this one through it.
     */
    @Override
    public void destroyPlanScreen() {
        finish();
    }

    // NOL Payment Work
    @Override
    public void onItemClick(String cardToken, String cardNumber) {
        // Stored before branching so the unlink OTP carries this number. A cardToken of "Click"
        // pays with this card; any other value is treated as a card token to unlink.
        realCardNumber = cardNumber;
        if (cardToken.equalsIgnoreCase("Click")) {
            dialogBottomSheetNolCard.dismiss();
            apiNolCreateTransaction(); // Hit this API
        } else {
            unlinkToken(cardToken);
        }
    }

    private void unlinkToken(String token) {

        // With no mobile number it returns without any message or progress dialog.
        if (userData.getMobile_number() == null || userData.getMobile_number().isEmpty()) {
            return;
        }
        myProgressDialog.setProgress(false);
        String code = userData.getCountry_code();
        // A leading plus is dropped, so "+44" becomes "44"; a code without one is sent unchanged.
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        TransitUnlinkPaymentCardOTPRequest request = new TransitUnlinkPaymentCardOTPRequest.Builder()
                .setMobile(userData.getMobile_number())
                .setRegionCode(code)
                .setCardNumber(token)
                .build_2();

        TransitCallback<TransitUnlinkPaymentCardOTPResponse> cbTransitUnlinkPaymentCard = new TransitCallback<TransitUnlinkPaymentCardOTPResponse>() {
            @Override
            public void onSuccess(TransitUnlinkPaymentCardOTPResponse response) {
                myProgressDialog.dismissProgress();
                // realCardNumber is set first and then replaced by the response's card number, so
                // the response value is the one passed on.
                OtpMatter otpMatter = new OtpMatter();
                otpMatter.setOTPType("unlink");
                otpMatter.setMobile(userData.getMobile_number());
                otpMatter.setCardNumber(realCardNumber);
                otpMatter.setToken(response.getUnlinkToken());
                otpMatter.setCardNumber(response.getCardNumber());

                // Both card dialogs are closed before the OTP screen opens; the OtpMatter is sent
                // under the key "negi".
                dialogBottomSheetNolCard.dismiss();
                if (dialogRefreshNolCard != null) {
                    dialogRefreshNolCard.dismiss();
                }
                startActivity(new Intent(ChooseARidePlanActivity.this, ElnorioOtpTwoActivity.class)
                        .putExtra("negi", otpMatter));
            }

            @Override
            public void onFail(TransitException e) {
                myProgressDialog.dismissProgress();
                // Shows the SDK's failure message.
                Toast.makeText(ChooseARidePlanActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        Transit.getPaymentInstance().getUnlinkPaymentCardOTP(request, cbTransitUnlinkPaymentCard);
    }

    /**
     * Session callback that closes this screen.
     */
    @Override
    public void nolScreenUpdate() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending Retrofit call so no handler runs after the activity is gone.
        subscriptions.unsubscribe();
    }

    private void getCardListRefresh() {

        // Same request as getCardList, but on success it always builds a new full-screen dialog
        // and keeps it in dialogRefreshNolCard.
        if (userData.getMobile_number() == null || userData.getMobile_number().equalsIgnoreCase("")) {
            showNolCardListBottomSheet(new ArrayList<>());
            return;
        }
        myProgressDialog.setProgress(false);
        TransitPaymentCardListRequest request = new TransitPaymentCardListRequest.Builder()
                .setMobile(userData.getMobile_number())
                .setRegionCode(userData.getCountry_code())
                .build_2();
        TransitCallback<TransitPaymentCardListResponse> cbTransitPaymentCardList = new TransitCallback<TransitPaymentCardListResponse>() {
            @Override
            public void onSuccess(TransitPaymentCardListResponse response) {
                myProgressDialog.dismissProgress();
                final ArrayList<TransitPaymentCard> nolCards = response.getCardList();
                if (nolCards != null) {
                    dialogRefreshNolCard = new Dialog(ChooseARidePlanActivity.this, android.R.style.Theme_Light);
                    dialogRefreshNolCard.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogRefreshNolCard.setContentView(R.layout.view_all_cards_fullscreen);
                    TextView txtCancel = dialogRefreshNolCard.findViewById(R.id.txtCancel);
                    RecyclerView rvViewAllNolCardV = dialogRefreshNolCard.findViewById(R.id.rvViewAllNolCardV);
                    AppCompatButton btnBuyNow = dialogRefreshNolCard.findViewById(R.id.btnBuyNow);
                    // Here the button reads "Continue Top-up" and starts the same plan transaction
                    // when at least one card exists.
                    btnBuyNow.setText("Continue Top-up");

                    txtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes only this dialog.
                            dialogRefreshNolCard.dismiss();
                        }
                    });

                    rvViewAllNolCardV.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this, LinearLayoutManager.VERTICAL, false));
                    nolCardAdapter = new NolCardRecyclerAdapter(nolCards, ChooseARidePlanActivity.this, ChooseARidePlanActivity.this, "full");
                    rvViewAllNolCardV.setAdapter(nolCardAdapter);

                    btnBuyNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nolCards.size() > 0) {
                                apiNolCreateTransaction(); // Hit this API
                            } else {
                                Toast.makeText(ChooseARidePlanActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    dialogRefreshNolCard.show();


                } else {
                    Toast.makeText(ChooseARidePlanActivity.this, "nol card list null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(TransitException e) {
                // Failure prints the message to standard output and shows it in a toast.
                myProgressDialog.dismissProgress();
                System.out.println(e.getMessage());
                Toast.makeText(ChooseARidePlanActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        };
        Transit.getPaymentInstance().getPaymentCardList(request, cbTransitPaymentCardList);
    }

    //NOL Bottom Sheet Refresh
    @Override
    public void nolCardRefresh(String nolCard) {
        // Session callback; the card text passed in is not used, and the list is fetched again.
        getCardListRefresh();
    }

    @Override
    public void onItemClick(final int position, final boolean isActive) {
        // A plan row tap passes the row index and whether that plan is active.
        showFullBottomSheetDialog(position, isActive);
    }

    // Bottom Sheet Settings
    private void showFullBottomSheetDialog(int position, final boolean isActive) {
        // Builds the full-height detail sheet for the plan at position; the description is split
        // on newlines into one row each, so "A\nB" becomes two rows.
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_promo, null);
        fullScreenBottomSheet = new BottomSheetDialog(this);
        fullScreenBottomSheet.setContentView(view);
        // Runs after setContentView, once the sheet container holds the content.
        setupFullHeight(fullScreenBottomSheet);
        rvPlanDetails = fullScreenBottomSheet.findViewById(R.id.rvPlanDetails);
        rvPlanDetails.setNestedScrollingEnabled(false);
        // Fixed size lets RecyclerView skip measuring again when the rows change; with nested
        // scrolling off, the sheet itself handles scrolling.
        rvPlanDetails.setHasFixedSize(true);
        rvPlanDetails.setLayoutManager(new LinearLayoutManager(ChooseARidePlanActivity.this));

        ivClose = fullScreenBottomSheet.findViewById(R.id.ivClose);
        TextView txtPlanName = fullScreenBottomSheet.findViewById(R.id.txtPlanName);
        TextView txtAmount = fullScreenBottomSheet.findViewById(R.id.txtAmountBottomSheet);
        btnPurchasePlan = fullScreenBottomSheet.findViewById(R.id.btnPurchasePlan);
        txtPlanName.setSelected(true);

        ArrayList<String> detailText = new ArrayList<>(Arrays.asList(planlist.get(position).getDescription().split("\n")));
        final PlansDetailTextAdapter plansDetailTextAdapter = new PlansDetailTextAdapter(ChooseARidePlanActivity.this, detailText);
        txtPlanName.setText(planlist.get(position).getTitle());
        // The amount is shown as "AED " followed by the value as it comes from the plan.
        txtAmount.setText("AED " + planlist.get(position).getAmount());
        rvPlanDetails.setAdapter(plansDetailTextAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenBottomSheet.dismiss();
            }
        });
        if (isActive) {
            // Dims the button to half for an active plan.
            btnPurchasePlan.setAlpha(0.5f);
        }
        btnPurchasePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active plan opens the already-active dialog for the first active plan found
                // in planlist. Otherwise the same checks as btnpurchaseClick run, on
                // PlansRecyclerAdapter.selected_position rather than on position.
                if (isActive) {
                    for (Plan plan : planlist) {
                        if (plan.getActive()) {
                            openDialogAlreadyActivePlan(plan);
                            break;
                        }
                    }
                } else {
                    if (PlansRecyclerAdapter.selected_position == -1) {
                        tost_pop("Please choose a plan");
                    } else if (userData.isEnable_nol() && adapter != null) {
                        showBottomSheet();
                    } else {
                        checkCardAddApi();
                    }
                }
            }
        });
        fullScreenBottomSheet.show();
    }

    private void openDialogAlreadyActivePlan(Plan plan) {
        // The message starts with the plan's title and says a new plan can be bought after this
        // one expires; OK only closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChooseARidePlanActivity.this);
        alertDialogBuilder.setMessage(plan.getTitle() + " is active.You can buy new plan after it expires.").setCancelable(false).setPositiveButton("OK", (dialog, which) ->
                dialog.dismiss());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // Sets the sheet's height to the full display height in pixels and expands it, so a
        // display 2340 pixels tall gets a sheet 2340 pixels tall.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        // With no layout params the height is left as it was.
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels comes from the default display's metrics, which are filled into the new
        // DisplayMetrics object.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
