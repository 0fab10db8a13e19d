/*
 * Collects a top-up amount and routes it through one of two payment paths, keeping the preset
 * chips in step with the typed text. Continue checks the amount, then either opens the Transit
 * payment SDK card list, where choosing a card creates a server transaction and opens
 * ElnorioReaderActivity, or checks saved cards over Retrofit and recharges the wallet directly. A
 * successful recharge reloads the profile into UserSingleton and preferences before leaving.
 * Dialog fields, realCardNumber and refreshFromSwipe carry state between the asynchronous
 * callbacks, and every Retrofit call is added to one CompositeSubscription that onDestroy cancels.
 */
package com.elnorio.main.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.elnorio.R;
import com.elnorio.main.AddNolCard;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.noll.NolCardRecyclerAdapter;
import com.elnorio.main.noll.ElnorioOtpTwoActivity;
import com.elnorio.main.noll.ElnorioReaderActivity;
import com.elnorio.main.wallet.chooseRidePlan.ChooseARidePlanActivity;
import com.elnorio.model.NolCreateTransacationResponse;
import com.elnorio.model.OtpMatter;
import com.elnorio.model.ReaderMatter;
import com.elnorio.model.RequestBilling;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.ScooterService;
import com.elnorio.services.UserService;
import com.elnorio.utils.Interface.NolCardRefreshListener;
import com.elnorio.utils.Interface.NolSideMenuRedirectScreen;
import com.elnorio.utils.Interface.OnPreviousScreenFinish;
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

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Wallet top-up screen. The amount comes from etAmt or one of four preset chips (25, 50, 100,
 * 200). Continue then either follows the nol card flow, which creates a transaction and hands off
 * to ElnorioReaderActivity, or recharges against a saved card. The activity registers itself with
 * Session so other screens can close it or refresh its card list.
 */
public class TopUpWalletActivity extends LMTBaseActivity implements OnPreviousScreenFinish, NolCardRecyclerAdapter.OnItemClickListener, NolSideMenuRedirectScreen, NolCardRefreshListener {


    /**
     * Amount field; its raw text is sent unparsed as the amount to both the create-transaction and
     * recharge endpoints.
     */
    @BindView(R.id.etAmt)
    AppCompatEditText etAmt;
    /**
     * The four preset chips below share two looks: white text on shape_aed_red when selected,
     * black text on shape_aed otherwise.
     */
    @BindView(R.id.txtFifty)
    AppCompatTextView txtFifty;
    @BindView(R.id.txtHundared)
    AppCompatTextView txtHundared;
    @BindView(R.id.txtTwoHundared)
    AppCompatTextView txtTwoHundared;
    @BindView(R.id.txtTwentyFive)
    AppCompatTextView txtTwentyFive;

    @BindView(R.id.txtTermsPrivacy)
    AppCompatTextView txtTermsPrivacy;
    RequestBilling user;
    @BindView(R.id.btnContinue)
    AppCompatButton btnContinue;
    /**
     * Holds every Retrofit subscription started here, so onDestroy can cancel them all at once.
     */
    public CompositeSubscription subscriptions;
    @BindView(R.id.imgClose)
    AppCompatImageView imgClose;
    /**
     * Null when the device has no NFC hardware, because NfcManager.getDefaultAdapter returns null
     * then; the Transit option is offered only when this is non-null.
     */
    private NfcAdapter adapter;
    private NfcManager manager;
    /**
     * Taken once in onCreate and not refreshed here, so isEnable_nol checks use the user as it was
     * when the screen opened.
     */
    private User userData;
    /**
     * Replaced each time a card list is built, so it always refers to the most recently shown
     * list.
     */
    private NolCardRecyclerAdapter nolCardAdapter;
    private BottomSheetDialog dialogNolCardListBottomSheet;
    private Dialog dialogViewAllCards;
    private RecyclerView rvViewAllNolCardTopUp;
    /**
     * Card number from the last onItemClick; stays empty until a card row is tapped, and is what
     * the reader screen receives as the card.
     */
    private String realCardNumber = "";
    /**
     * When true, the next successful getCardList refills the open View all list instead of opening
     * a new bottom sheet. A failed request clears it too.
     */
    private boolean refreshFromSwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before ButterKnife.bind, which looks up the @BindView ids in it.
        setContentView(R.layout.activity_top_up);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.topupheader));
        ButterKnife.bind(this);
        // Process-wide static string, written on every creation of this screen, so it holds the
        // value of whichever screen set it last.
        MainActivity2.nolAddCardScreen = "TopUp";
        userData = UserSingleton.getInstance().getUser();
        // Registers this activity with Session three times, as finish, screen-update and
        // card-refresh listener, so other screens can reach it through finishBackStackScreen,
        // nolScreenUpdate and nolCardRefresh.
        new Session(this);
        Session.setOnPreviousScreenFinish(this);
        new Session(this);
        Session.setNolScreenUpdate(this);
        new Session(this);
        Session.setNolCardRefresh(this);
        manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // Can return null on devices without NFC; later code checks adapter for null before using
        // it.
        adapter = manager.getDefaultAdapter();
        subscriptions = new CompositeSubscription();
        // The terms string is HTML; LinkMovementMethod is what makes its links tappable, and
        // without it they render as plain text.
        txtTermsPrivacy.setText(Html.fromHtml(getString(R.string.term_condition)));
        txtTermsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(txtTermsPrivacy);

        // Mirrors typed text onto the chips, so typing 100 by hand highlights the 100 chip just
        // like tapping it.
        etAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares the whole text exactly, so 025 or 50.0 matches no chip and falls
                // through to unselectedView.
                if (editable.toString().equalsIgnoreCase("25")) {
                    txtTwentyFive.setTextColor(getResources().getColor(R.color.white));
                    txtFifty.setTextColor(getResources().getColor(R.color.black));
                    txtHundared.setTextColor(getResources().getColor(R.color.black));
                    txtTwoHundared.setTextColor(getResources().getColor(R.color.black));
                    txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                    txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                }
                if (editable.toString().equalsIgnoreCase("50")) {
                    txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                    txtFifty.setTextColor(getResources().getColor(R.color.white));
                    txtHundared.setTextColor(getResources().getColor(R.color.black));
                    txtTwoHundared.setTextColor(getResources().getColor(R.color.black));
                    txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                    txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));

                }
                if (editable.toString().equalsIgnoreCase("100")) {
                    txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                    txtFifty.setTextColor(getResources().getColor(R.color.black));
                    txtHundared.setTextColor(getResources().getColor(R.color.white));
                    txtTwoHundared.setTextColor(getResources().getColor(R.color.black));
                    txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                    txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));

                }
                if (editable.toString().equalsIgnoreCase("200")) {
                    txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                    txtFifty.setTextColor(getResources().getColor(R.color.black));
                    txtHundared.setTextColor(getResources().getColor(R.color.black));
                    txtTwoHundared.setTextColor(getResources().getColor(R.color.white));
                    txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                    txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                    txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));

                }
                // Any text that is not exactly one preset, including an empty field, clears every
                // chip.
                if (!editable.toString().equalsIgnoreCase("25") &&
                        !editable.toString().equalsIgnoreCase("50") &&
                        !editable.toString().equalsIgnoreCase("100") &&
                        !editable.toString().equalsIgnoreCase("200")) {
                    unselectedView();
                }

            }
        });
    }

    /**
     * Resets all four chips to the unselected look; the watcher calls it whenever the text matches
     * no preset.
     */
    void unselectedView() {
        txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
        txtFifty.setTextColor(getResources().getColor(R.color.black));
        txtHundared.setTextColor(getResources().getColor(R.color.black));
        txtTwoHundared.setTextColor(getResources().getColor(R.color.black));
        txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
        txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
        txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
        txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so ViewPump's inflation interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler for the close buttons, the four chips and Continue; ButterKnife wires each
     * listed id to it.
     */
    @OnClick({R.id.imgCross, R.id.txtTwentyFive, R.id.txtFifty,
            R.id.txtHundared, R.id.txtTwoHundared, R.id.btnContinue, R.id.imgClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                Intent intent = getIntent();
                // A ScreenName extra means a caller opened this screen and expects to get control
                // back, so it only finishes; without it the screen opens SaveCardsActivity first.
                if (intent.getStringExtra("ScreenName") != null) {
                    finish();
                } else {
                    openActivityBackButton(SaveCardsActivity.class);
                    finish();
                }
                break;
            case R.id.imgCross:
                // Finishes first, then calls Session.showHomeMapView(); the View all
                // dialog's cross button does the same.
                finish();
                new Session(this);
                Session.showHomeMapView();
                break;
            case R.id.txtTwentyFive:
                // setText fires the watcher, which already highlights this chip; the colour calls
                // that follow set the same state again.
                etAmt.setText(String.valueOf(25));
                // Puts the cursor after the new text, at index 2 for 25.
                etAmt.setSelection(etAmt.getText().length());

                txtTwentyFive.setTextColor(getResources().getColor(R.color.white));
                txtFifty.setTextColor(getResources().getColor(R.color.black));
                txtHundared.setTextColor(getResources().getColor(R.color.black));
                txtTwoHundared.setTextColor(getResources().getColor(R.color.black));

                txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                break;
            case R.id.txtFifty:
                etAmt.setText(String.valueOf(50));
                etAmt.setSelection(etAmt.getText().length());
                txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                txtFifty.setTextColor(getResources().getColor(R.color.white));
                txtHundared.setTextColor(getResources().getColor(R.color.black));
                txtTwoHundared.setTextColor(getResources().getColor(R.color.black));

                txtFifty.setTextColor(getResources().getColor(R.color.white));
                txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                break;
            case R.id.txtHundared:
                etAmt.setText(String.valueOf(100));
                etAmt.setSelection(etAmt.getText().length());
                txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                txtFifty.setTextColor(getResources().getColor(R.color.black));
                txtHundared.setTextColor(getResources().getColor(R.color.white));
                txtTwoHundared.setTextColor(getResources().getColor(R.color.black));

                txtHundared.setTextColor(getResources().getColor(R.color.white));
                txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                break;
            case R.id.txtTwoHundared:
                etAmt.setText(String.valueOf(200));
                etAmt.setSelection(etAmt.getText().length());
                txtTwentyFive.setTextColor(getResources().getColor(R.color.black));
                txtFifty.setTextColor(getResources().getColor(R.color.black));
                txtHundared.setTextColor(getResources().getColor(R.color.black));
                txtTwoHundared.setTextColor(getResources().getColor(R.color.white));

                txtTwoHundared.setTextColor(getResources().getColor(R.color.white));
                txtTwoHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed_red));
                txtHundared.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtFifty.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                txtTwentyFive.setBackgroundDrawable(getDrawable(R.drawable.shape_aed));
                break;
            case R.id.btnContinue:
                try {
                    // Accepts 25 to 200 inclusive; text that is empty or not an integer makes
                    // parseInt throw, which the catch turns into an Invalid Number toast.
                    if (Integer.parseInt(etAmt.getText().toString()) >= 25 &&
                            Integer.parseInt(etAmt.getText().toString()) <= 200) {
                        // With the Transit option enabled the user is asked first; otherwise the
                        // amount goes straight to the saved-card check.
                        if (userData.isEnable_nol()) {
                            dialogToAskUser();
                        } else {
                            checkCardAddApi();
                        }
                    } else {
                        // Out-of-range amounts still go through when the user's clear-plans flag
                        // is set, read from the singleton's current user rather than userData.
                        // Example: 300 with the flag set follows the same path as 150, without it
                        // shows validAmountPopup.
                        if (UserSingleton.getInstance().getUser().getClearPlans_topup()) {
                            if (userData.isEnable_nol()) {
                                dialogToAskUser();
                            } else {
                                checkCardAddApi();
                            }
                        } else {
                            validAmountPopup();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Offers Transit card payment or saved cards; the Transit row shows only when the feature is
     * enabled and the device has NFC hardware.
     */
    private void bottomSheetPaymentType() {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_payment, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        try {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // Clears the sheet container's default background so the inflated layout's own shape
            // shows.
            bottomSheet.setBackground(null);
            LinearLayout llCancel = dialog.findViewById(R.id.llCancel);
            LinearLayout llNolPay = dialog.findViewById(R.id.llNolPay);
            LinearLayout llCards = dialog.findViewById(R.id.llCards);
            if (userData.isEnable_nol() && adapter != null) {
                llNolPay.setVisibility(View.VISIBLE);
            } else {
                llNolPay.setVisibility(View.GONE);
            }
            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            llNolPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hardware alone is not enough here: NFC must also be switched on, otherwise
                    // the sheet stays open with a toast.
                    if (adapter != null && adapter.isEnabled()) {
                        dialog.dismiss();
                        getCardList();
                    } else {
                        Toast.makeText(TopUpWalletActivity.this, "Please enable NFC first.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            llCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkCardAddApi();

                }
            });
        } catch (Exception e) {
            // Any exception while wiring the views is only printed, and the sheet stays shown.
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's cards from the Transit payment SDK and either opens the card bottom sheet
     * or, after a swipe, refills the open View all list.
     */
    private void getCardList() {
        // With no mobile number no request is made and an empty sheet appears, whose Continue only
        // shows Please add card first.
        if (userData.getMobile_number() != null && !userData.getMobile_number().equalsIgnoreCase("")) {
            // Shows the progress dialog; both SDK callbacks dismiss it.
            myProgressDialog.setProgress(false);
            TransitPaymentCardListRequest paymentCardListRequest = new TransitPaymentCardListRequest.Builder()
                    .setMobile(userData.getMobile_number())
                    .setRegionCode(userData.getCountry_code())
                    .build_2();

            TransitCallback<TransitPaymentCardListResponse> callback = new TransitCallback<TransitPaymentCardListResponse>() {
                @Override
                public void onSuccess(TransitPaymentCardListResponse response) {
                    myProgressDialog.dismissProgress();
                    ArrayList<TransitPaymentCard> nolCards = response.getCardList();
                    if (nolCards != null) {
                        // refreshFromSwipe is set only by the swipe listener of the View all
                        // dialog, which also assigns rvViewAllNolCardTopUp, so the refresh branch
                        // runs only after that dialog has been built. The flag is cleared on every
                        // non-null result and on failure, so one swipe affects one response.
                        if (!refreshFromSwipe) {
                            showNolCardListBottomSheet(nolCards);
                        } else {
                            refreshFromSwipe = false;
                            rvViewAllNolCardTopUp.setLayoutManager(new LinearLayoutManager(TopUpWalletActivity.this, RecyclerView.VERTICAL, false));
                            nolCardAdapter = new NolCardRecyclerAdapter(nolCards, TopUpWalletActivity.this, TopUpWalletActivity.this, "full");
                            // A new adapter is set rather than the old one updated, because the
                            // list object itself is new.
                            rvViewAllNolCardTopUp.setAdapter(nolCardAdapter);
                            nolCardAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A null list neither opens a sheet nor refreshes the open one.
                        Toast.makeText(TopUpWalletActivity.this, "nol card list null", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFail(TransitException e) {
                    myProgressDialog.dismissProgress();
                    refreshFromSwipe = false;
                    System.out.println(e.getMessage());
                    String message = String.valueOf(e.getMessage());
                    // On failure the error is shown twice: as a dialog through nolErrorDialog and
                    // as a toast.
                    nolErrorDialog(message);
                    Toast.makeText(TopUpWalletActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            };
            Transit.getPaymentInstance().getPaymentCardList(paymentCardListRequest, callback);
        } else {
            showNolCardListBottomSheet(new ArrayList<>());
        }
    }

    /**
     * Same request as getCardList, but each success builds and shows a new full-screen card list;
     * it runs when another screen calls nolCardRefresh.
     */
    private void getCardListRefresh() {
        if (userData.getMobile_number() != null && !userData.getMobile_number().equalsIgnoreCase("")) {
            myProgressDialog.setProgress(false);
            TransitPaymentCardListRequest paymentCardListRequest = new TransitPaymentCardListRequest.Builder()
                    .setMobile(userData.getMobile_number())
                    .setRegionCode(userData.getCountry_code())
                    .build_2();

            TransitCallback<TransitPaymentCardListResponse> callback = new TransitCallback<TransitPaymentCardListResponse>() {
                @Override
                public void onSuccess(TransitPaymentCardListResponse response) {
                    myProgressDialog.dismissProgress();
                    ArrayList<TransitPaymentCard> nolCards = response.getCardList();
                    if (nolCards != null) {
                        // Kept in the dialogViewAllCards field, so unlinkToken closes this dialog
                        // too.
                        dialogViewAllCards = new Dialog(TopUpWalletActivity.this, android.R.style.Theme_Light);
                        dialogViewAllCards.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogViewAllCards.setContentView(R.layout.view_all_cards_fullscreen);
                        TextView txtCancel = dialogViewAllCards.findViewById(R.id.txtCancel);
                        RecyclerView rvViewAllNolCardV = dialogViewAllCards.findViewById(R.id.rvViewAllNolCardV);
                        AppCompatButton btnBuyNow = dialogViewAllCards.findViewById(R.id.btnBuyNow);
                        btnBuyNow.setText("Continue Top-up");
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogViewAllCards.dismiss();
                            }
                        });
                        rvViewAllNolCardV.setLayoutManager(new LinearLayoutManager(TopUpWalletActivity.this, RecyclerView.VERTICAL, false));
                        nolCardAdapter = new NolCardRecyclerAdapter(nolCards, TopUpWalletActivity.this, TopUpWalletActivity.this, "full");
                        rvViewAllNolCardV.setAdapter(nolCardAdapter);
                        btnBuyNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks the size of the list captured when this dialog was built,
                                // not a later refresh.
                                if (nolCards.size() > 0) {
                                    // Unlike the View all dialog in showNolCardListBottomSheet,
                                    // this path does not dismiss the bottom sheet before creating
                                    // the transaction.
                                    apiNolCreateTransaction();
                                } else {
                                    Toast.makeText(TopUpWalletActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        dialogViewAllCards.show();
                    } else {
                        Toast.makeText(TopUpWalletActivity.this, "nol card list null", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFail(TransitException e) {
                    myProgressDialog.dismissProgress();
                    System.out.println(e.getMessage());
                    Toast.makeText(TopUpWalletActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            };
            Transit.getPaymentInstance().getPaymentCardList(paymentCardListRequest, callback);
        } else {
            // Falls back to the bottom sheet, not the full-screen list, when there is no mobile
            // number.
            showNolCardListBottomSheet(new ArrayList<>());
        }
    }

    /**
     * Builds the card bottom sheet and adapts its controls to the card count; the View all link
     * opens a full-screen version of the same list.
     */
    private void showNolCardListBottomSheet(ArrayList<TransitPaymentCard> nolCards) {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_nol_card_list, null);
        dialogNolCardListBottomSheet = new BottomSheetDialog(this);
        dialogNolCardListBottomSheet.setContentView(view);
        TextView txtAddCard = view.findViewById(R.id.txtAddCard);
        RecyclerView rvNolCard = view.findViewById(R.id.rvNolCard);
        AppCompatButton btnBuyNow = view.findViewById(R.id.btnBuyNow);
        LinearLayout llAddPayment = view.findViewById(R.id.llAddPayment);
        LinearLayout llAddCardViewCard = view.findViewById(R.id.llAddCardViewCard);
        TextView txtTermsConditionNol = view.findViewById(R.id.txtTermsConditionNol);
        View viewBottom = view.findViewById(R.id.viewBottom);
        View txtViewAll = view.findViewById(R.id.txtViewAll);
        txtTermsConditionNol.setText(Html.fromHtml(getString(R.string.term_condition_nol)));
        txtTermsConditionNol.setMovementMethod(LinkMovementMethod.getInstance());
        btnBuyNow.setText("Continue Top-up");
        // Visibility by count: 0 cards hides the divider and View all and shows add-payment; 1 or
        // 2 show add-payment with View all hidden; exactly 3 shows add-payment, hides
        // llAddCardViewCard and leaves View all as the layout sets it; 4 or more hide add-payment
        // and show View all.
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
        rvNolCard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The last argument picks the adapter's display mode; this sheet uses bottomSheet and the
        // full-screen lists use full. Row taps come back through onItemClick.
        nolCardAdapter = new NolCardRecyclerAdapter(nolCards, this, this, "bottomSheet");
        rvNolCard.setAdapter(nolCardAdapter);

        txtAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the add-card screen and closes the sheet; the list here is not reloaded,
                // and a refresh arrives only if another screen calls nolCardRefresh.
                startActivity(new Intent(TopUpWalletActivity.this, AddNolCard.class));
                dialogNolCardListBottomSheet.dismiss();
            }
        });

        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue needs at least one card but no tapped row, so realCardNumber may still
                // hold an earlier or empty value when the transaction is created.
                if (nolCards.size() > 0) {
                    dialogNolCardListBottomSheet.dismiss();
                    apiNolCreateTransaction();
                } else {
                    Toast.makeText(TopUpWalletActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                }

            }
        });

        txtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so unlinkToken can close this dialog as well as the sheet.
                dialogViewAllCards = new Dialog(TopUpWalletActivity.this, android.R.style.Theme_Light);
                dialogViewAllCards.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogViewAllCards.setContentView(R.layout.view_all_cards_fullscreen);
                ImageView ivBackNol = dialogViewAllCards.findViewById(R.id.ivBackNol);
                ImageView ivCross = dialogViewAllCards.findViewById(R.id.ivCross);
                TextView txtTitle = dialogViewAllCards.findViewById(R.id.txtTitle);
                LinearLayout llAddPayment = dialogViewAllCards.findViewById(R.id.llAddPayment);
                SwipeRefreshLayout swipeRefreshLayout = dialogViewAllCards.findViewById(R.id.swipeRefreshLayout);
                // Kept in a field because the swipe path in getCardList refills this RecyclerView
                // later.
                rvViewAllNolCardTopUp = dialogViewAllCards.findViewById(R.id.rvViewAllNolCardV);
                AppCompatButton btnBuyNow = dialogViewAllCards.findViewById(R.id.btnBuyNow);
                btnBuyNow.setText("Continue Top-up");
                txtTitle.setText("Top-Up");
                ivBackNol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back closes only the full-screen list; the bottom sheet underneath stays
                        // open.
                        dialogViewAllCards.dismiss();
                    }
                });
                if (nolCards.size() <= 3) {
                    llAddPayment.setVisibility(View.VISIBLE);
                } else {
                    llAddPayment.setVisibility(View.GONE);
                }
                ivCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        new Session(TopUpWalletActivity.this);
                        Session.showHomeMapView();
                    }
                });
                rvViewAllNolCardTopUp.setLayoutManager(new LinearLayoutManager(TopUpWalletActivity.this, RecyclerView.VERTICAL, false));
                nolCardAdapter = new NolCardRecyclerAdapter(nolCards, TopUpWalletActivity.this, TopUpWalletActivity.this, "full");
                rvViewAllNolCardTopUp.setAdapter(nolCardAdapter);

                btnBuyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nolCards.size() > 0) {
                            // Closes the bottom sheet, which stays open under this dialog; the
                            // full-screen dialog itself is not dismissed here.
                            dialogNolCardListBottomSheet.dismiss();
                            apiNolCreateTransaction();
                        } else {
                            Toast.makeText(TopUpWalletActivity.this, "Please add card first", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshFromSwipe = true;
                        getCardList();
                        // The spinner is stopped at once because the reload is asynchronous and
                        // shows its own progress dialog.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                dialogViewAllCards.show();
            }
        });
        dialogNolCardListBottomSheet.show();
    }

    /**
     * Asks the server for a transaction for the current amount and, on success, hands amount, card
     * and transaction number to the reader screen.
     */
    private void apiNolCreateTransaction() {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        // The amount is read from etAmt when the call is made, not the value checked when Continue
        // was pressed; the second argument is always 0.
        subscriptions.add(service.createNolTransaction(etAmt.getText().toString(), "0")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    NolCreateTransacationResponse nolCreateTransacation = response.body();
                    // Only respCode "00000" counts as success. A non-2xx answer has no body and
                    // goes on to the 401 and error-body branches.
                    if (nolCreateTransacation != null && nolCreateTransacation.getStatus().getTransactionNo().getRespCode().equalsIgnoreCase("00000")) {
                        ReaderMatter matter = new ReaderMatter();
                        matter.setReaderType("Pay");
                        matter.setForPayAmtID(etAmt.getText().toString());
                        matter.setTypeOfRecharge("TopUp");
                        matter.setCardNumber(realCardNumber);
                        matter.setTransactionNumber(nolCreateTransacation.getStatus().getTransactionNo().getRespData().getTransactionNo());
                        // The ReaderMatter goes as the ReaderType extra; realCardNumber is
                        // whatever onItemClick stored last.
                        startActivity(new Intent(TopUpWalletActivity.this, ElnorioReaderActivity.class).putExtra("ReaderType", matter));
                        // Also closes the sheet, which matters when the transaction began from a
                        // tapped row.
                        dialogNolCardListBottomSheet.dismiss();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        myProgressDialog.dismissProgress();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            // Shows the first entry of the error array; if the error body does not
                            // parse, it falls back to respCode and respMsg from the parsed body, or
                            // to server error when the answer had no body.
                            tost_popCardAdd(jObjError.getJSONArray("error").get(0).toString(), TopUpWalletActivity.this);
                        } catch (Exception e) {
                            Toast.makeText(TopUpWalletActivity.this, nolCreateTransacation == null ? "server error"
                                    : nolCreateTransacation.getStatus().getTransactionNo().getRespCode() + " " + nolCreateTransacation.getStatus().getTransactionNo().getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, e -> { // on error
                    myProgressDialog.dismissProgress();
                    // Network IO failures are silent; other errors show their message as a toast.
                    if (!(e instanceof IOException)) {
                        Toast.makeText(TopUpWalletActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Goes on to the wallet recharge only when the server reports at least one saved card.
     */
    private void checkCardAddApi() {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(TopUpWalletActivity.this, ScooterService.class);
        subscriptions.add(service.getSavedCards(RetrofitUtil.getBearerToken(TopUpWalletActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // A null and an empty card list are treated alike.
                        if (response.body().getCards() != null && !response.body().getCards().isEmpty()) {
                            apiCallForRecharge();
                        } else {
                            tost_pop("Please add card first");
                        }
                    } else if (response.code() == 401) {
                        // Progress is already dismissed above; a 401 shows the session-expired
                        // dialog instead of any error text.
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            // getString throws when the key is absent instead of returning null,
                            // so a body without status.error also lands in the catch, which shows
                            // server error.
                            if (jObjError.getJSONObject("status").getString("error") != null) {
                                String error = jObjError.getJSONObject("status").getString("error");
                                // The error string loses its first two and last two characters, so
                                // ["Card expired"] is shown as Card expired. A string shorter than
                                // four characters throws, and ends in the catch too.
                                tost_pop(error.substring(2, error.length() - 2));
                            }
                        } catch (Exception e) {
                            tost_pop("server error");
                        }
                    }

                }, e -> { // on error
                    myProgressDialog.dismissProgress();
                    if (!(e instanceof IOException)) {
                        Toast.makeText(TopUpWalletActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * Non-cancelable, so only OK closes it; the amount field keeps its text so it can be
     * corrected.
     */
    private void validAmountPopup() {
        Dialog dialog = new Dialog(TopUpWalletActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_topup_validation_pop);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.txtError_topup_amt);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Asks how to proceed: OK continues to payment, tvcancel opens the ride-plan screen, and
     * txtCancel only closes the dialog.
     */
    private void dialogToAskUser() {
        Dialog dialog = new Dialog(TopUpWalletActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_permission_topup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        tvTitle.setText(getString(R.string.txtTopup_valdition));
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvcancel = dialog.findViewById(R.id.tvcancel);
        tvOk.setOnClickListener(v -> {
            // The NFC hardware check repeats here because bottomSheetPaymentType would otherwise
            // offer an empty choice; without it the flow skips to saved cards.
            if (userData.isEnable_nol() && adapter != null) {
             bottomSheetPaymentType();
            } else {
                checkCardAddApi();
            }
            dialog.dismiss();
        });
        tvcancel.setOnClickListener(v -> {
            // Opens the ride-plan screen on top and leaves this activity running beneath it.
            startActivity(new Intent(TopUpWalletActivity.this, ChooseARidePlanActivity.class));
            dialog.dismiss();
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Charges the saved card for the typed amount; the client is built without auth, so the bearer
     * token is passed in the call instead.
     */
    private void apiCallForRecharge() {
        myProgressDialog.setProgress(false);
        UserService service = RetrofitUtil.createRxResourceWithoutAuth(this, UserService.class);
        subscriptions.add(service.rechargeWallet(RetrofitUtil.getBearerToken(TopUpWalletActivity.this), etAmt.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // Only a 200 counts as success and leads to the profile refresh.
                        successfulAddedDialog();
                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else if (response.code() == 422) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONArray error = jObjError.getJSONObject("status").getJSONArray("error");
                            tost_pop(error.get(0).toString());
                        } catch (Exception e) {
                            // A body that fails to parse shows the exception's own message in the
                            // popup.
                            Sucess_pop(e.getMessage());
                        }
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONArray error = jObjError.getJSONArray("error");
                            Log.e("sfd", "");
                            tost_popCardAdd(error.get(0).toString(), TopUpWalletActivity.this);

                        } catch (Exception e) {
                            Sucess_pop(e.getMessage());
                        }
                    }

                }, e -> { // on error
                    myProgressDialog.dismissProgress();
                    if (!(e instanceof IOException)) {
                        Toast.makeText(TopUpWalletActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * OK refreshes the profile before leaving. The ScreenName extra picks
     * getProfileAndUpdateWallet, which notifies the wallet listener and finishes, or getProfile,
     * which reopens SaveCardsActivity.
     */
    private void successfulAddedDialog() {
        Dialog dialog = new Dialog(TopUpWalletActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_topup_validation_pop);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.txt_topup_success);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(v -> {
            // Dismissed before the profile request starts, so the screen stays visible with no
            // dialog until the response arrives.
            dialog.dismiss();
            Intent intent = getIntent();
            if (intent.getStringExtra("ScreenName") != null) {
                getProfileAndUpdateWallet();
            } else {
                getProfile();

            }
        });
        dialog.show();
    }

    /**
     * Reloads the profile and, on 200, stores it in preferences and the singleton, tells the
     * wallet listener through Session, then finishes.
     */
    private void getProfileAndUpdateWallet() {
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Any status other than 200 is ignored, so the activity stays open without a
                    // message.
                    if (response.code() == 200) {
                        myProgressDialog.dismissProgress();
                        // Saved both as JSON under userData and in the singleton, so other screens
                        // reading either source see the new balance.
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        new Session(TopUpWalletActivity.this);
                        Session.updateWallet();
                        finish();
                    }

                }, e -> { // on error
                    myProgressDialog.dismissProgress();
                }));
    }

    private void getProfile() {
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(service.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Same handling as getProfileAndUpdateWallet, but it opens SaveCardsActivity
                    // instead of notifying the wallet listener.
                    if (response.code() == 200) {
                        myProgressDialog.dismissProgress();
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                        openActivityBackButton(SaveCardsActivity.class);
                        // The 401 and error cases have no branch here either, so a failed refresh
                        // leaves this screen open.
                        finish();
                    }

                }, e -> { // on error
                    myProgressDialog.dismissProgress();
                }));
    }


    /**
     * Called through Session by another screen to close this one.
     */
    @Override
    public void finishBackStackScreen() {
        finish();
    }

    /**
     * A Click action starts a transaction with the tapped card; any other value is passed to
     * unlinkToken as the card to unlink.
     */
    @Override
    public void onItemClick(String click, String cardNumber) {
        // Stored before branching, so an unlink tap also replaces the card later sent to the
        // reader.
        realCardNumber = cardNumber;
        if (click.equalsIgnoreCase("Click")) {
            // Closes the bottom sheet before the transaction call, so it must have been created by
            // this point.
            dialogNolCardListBottomSheet.dismiss();
            apiNolCreateTransaction();
        } else {
            unlinkToken(click);
        }
    }

    /**
     * Requests an unlink OTP from the Transit SDK and opens the OTP screen with the token it
     * returns.
     */
    private void unlinkToken(String clickItem) {
        myProgressDialog.setProgress(false);
        String regionCode = userData.getCountry_code();
        // The SDK gets the region code without a leading plus, so +44 becomes 44; a code without
        // one is passed unchanged.
        if (regionCode.startsWith("+")) {
            regionCode = regionCode.substring(1); // Remove the '+' character
        }
        TransitUnlinkPaymentCardOTPRequest transitUnlinkPaymentCardOTPRequest = new TransitUnlinkPaymentCardOTPRequest.Builder()
                .setMobile(userData.getMobile_number())
                .setRegionCode(regionCode)
                .setCardNumber(clickItem)
                .build_2();
        TransitCallback<TransitUnlinkPaymentCardOTPResponse> callback = new TransitCallback<TransitUnlinkPaymentCardOTPResponse>() {
            @Override
            public void onSuccess(TransitUnlinkPaymentCardOTPResponse result) {
                myProgressDialog.dismissProgress();
                OtpMatter otpMatter = new OtpMatter();
                otpMatter.setOTPType("unlink");
                otpMatter.setMobile(userData.getMobile_number());
                otpMatter.setToken(result.getUnlinkToken());
                otpMatter.setCardNumber(result.getCardNumber());
                // The OTP screen gets the card number from the SDK result, not the value that was
                // tapped.
                startActivity(new Intent(TopUpWalletActivity.this, ElnorioOtpTwoActivity.class).putExtra("negi", otpMatter));
                dialogNolCardListBottomSheet.dismiss();
                // The full-screen list exists only if View all or a refresh built it, hence the
                // null check; the sheet is closed unconditionally.
                if (dialogViewAllCards != null) {
                    dialogViewAllCards.dismiss();
                }
            }

            @Override
            public void onFail(TransitException exception) {
                myProgressDialog.dismissProgress();
                Toast.makeText(TopUpWalletActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }
        };

        Transit.getPaymentInstance().getUnlinkPaymentCardOTP(transitUnlinkPaymentCardOTPRequest, callback);
    }

    /**
     * Called through Session when another screen wants this one closed.
     */
    @Override
    public void nolScreenUpdate() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Retrofit calls so their callbacks do not touch dialogs or views after
        // the activity is gone; Transit SDK callbacks are not part of this.
        subscriptions.unsubscribe();
    }

    @Override
    public void nolCardRefresh(String nolCard) {
        getCardListRefresh();
    }
}
