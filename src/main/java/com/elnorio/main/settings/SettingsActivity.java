/*
 * Runs the settings screen, sending each tap to the profile, password, static-page, logout,
 * delete-account or nol card flows. Logout and account deletion go through AuthService observables
 * held in one CompositeSubscription, which onDestroy unsubscribes. On success they clear stored
 * data through removeUser and restart the app at the sign-in screen in a fresh task. The nol card
 * list comes from the Transit payment instance, keyed by the user's mobile number, and shows in
 * one full-screen dialog that is reused. Picking a card there requests an unlink OTP and opens the
 * OTP screen. onCreate registers this activity with Session so that nolCardRefresh can reload the
 * list, and onDestroy removes it.
 */
package com.elnorio.main.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.main.AddNolCard;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.noll.NolCardRecyclerAdapter;
import com.elnorio.main.noll.ElnorioOtpTwoActivity;
import com.elnorio.main.settings.profile.ProfileActivity;
import com.elnorio.main.wallet.chooseRidePlan.Adaptor.PlansRecyclerAdapter;
import com.elnorio.model.OtpMatter;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.preLogin.ChangePasswordActivity;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.utils.Interface.NolCardRefreshListener;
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

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Receives two callbacks. Card taps in the adapter arrive at onItemClick and may lead to
 * unlinkToken. Session refreshes arrive at nolCardRefresh and lead to getCardList.
 */
public class SettingsActivity extends LMTBaseActivity implements NolCardRecyclerAdapter.OnItemClickListener, NolCardRefreshListener {
    @BindView(R.id.rlAddNol)
    RelativeLayout rlAddNol;
    /**
     * Holds the logout and delete-account requests. It is created in onCreate and unsubscribed in
     * onDestroy; RxJava unsubscribes anything added after that at once.
     */
    public CompositeSubscription subscriptions;
    /**
     * A snapshot of the signed-in user, read once in onCreate. The card list and unlink requests
     * take its mobile number and country code from here.
     */
    private User userData;
    /**
     * Replaced by a new adapter every time showAllNolCardDialog runs.
     */
    private NolCardRecyclerAdapter nolCardAdapter;
    /**
     * Looked up only when the dialog is built; the refresh branch reuses this reference.
     */
    private RecyclerView rvViewAllNolCardV;
    /**
     * Null means no card dialog exists yet; non-null means the next list result reuses it.
     */
    private Dialog dialogNolCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));
        new Session(SettingsActivity.this);
        // Makes this activity the target of nolCardRefresh; onDestroy clears the registration
        // again.
        Session.setNolCardRefresh(SettingsActivity.this);
        subscriptions = new CompositeSubscription();
        this.userData = UserSingleton.getInstance().getUser();
        // Must run after setContentView and before rlAddNol is read below, or the bound field is
        // still null.
        ButterKnife.bind(SettingsActivity.this);
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // The default adapter is null on a device without NFC hardware, which hides the nol row
        // below.
        NfcAdapter adapter = manager.getDefaultAdapter();
        // Sets the static MainActivity2.nolAddCardScreen to "Setting" each time this screen is
        // created.
        MainActivity2.nolAddCardScreen="Setting";
        final TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("Version 3.5.2");
        // The nol row needs both conditions. A user with nol enabled on a phone without NFC gets
        // GONE, and so does a user without nol on any phone.
        if (userData.isEnable_nol() && adapter != null) {
            rlAddNol.setVisibility(View.VISIBLE);
        } else
            rlAddNol.setVisibility(View.GONE);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a later refresh does not reach this screen.
        Session.setNolCardRefresh(null);
        // Cancels a pending logout or delete request, so its callback never runs against a
        // finished activity.
        subscriptions.unsubscribe();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to every view of this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.imgClose)
    public void tvCloseClick() {
        hideKeyboard(this);
        finish();

    }

    @OnClick(R.id.deleteAccount)
    public void tvDeleteAccount() {
        hideKeyboard(this);
        UserSingleton.getInstance().getUser();
        showDeleteAccount();
    }

    /**
     * The dialog is not cancelable, so only YES or NO closes it. Only YES sends the delete
     * request.
     */
    private void showDeleteAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.txt_delete_user_account))
                .setCancelable(false)
                .setPositiveButton("YES", (dialog, which) -> {
                    hitDeleteApi();
                    dialog.dismiss();
                })
                .setNegativeButton("NO", (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void hitDeleteApi() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the UI work in the callback is allowed.
        this.subscriptions.add(authService.deleteAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deleteSPojoResponse -> {


                    myProgressDialog.dismissProgress();
                    // Both 200 and 201 count as success here. Logout below accepts only 200.
                    if (deleteSPojoResponse.code() == 200 || deleteSPojoResponse.code() == 201) {
                        String success = deleteSPojoResponse.body().getStatus().getSuccess();
                        // The server asks for an e-mailed OTP before the account is deleted
                        if (success.equalsIgnoreCase("Verify your otp, send in registered email.")) {
                            startActivity(new Intent(this, DeleteAccountOTPActivity.class));
                        } else {
                            showDeleteSuccessPopup();
                        }

                    } else if (deleteSPojoResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }

                }, throwable -> {
                    // Network or parsing errors only hide the progress dialog; the user gets no
                    // message.
                    myProgressDialog.dismissProgress();
                }));
    }

    private void showDeleteSuccessPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.txt_delete_success))
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    removeUser();
                    // Resets the static plan selection to -1, so no plan stays selected for the
                    // next user.
                    PlansRecyclerAdapter.selected_position = -1;
                    MainActivity2.scooterNoReserved = "";
                    Intent intent = new Intent(getApplicationContext(), SignInMethodActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot
                    // return to screens of the removed account.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @OnClick(R.id.rlAccountSettings)
    public void rlAccountSettingsClick() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    /**
     * With no mobile number, no request is made and the dialog opens empty, showing only the
     * add-card row.
     */
    private void getCardList() {
        if (userData.getMobile_number() != null && !userData.getMobile_number().equalsIgnoreCase("")) {
            myProgressDialog.setProgress(false);
            String phone_number = userData.getMobile_number();
            String country_code = userData.getCountry_code();
            // The country code is sent here exactly as stored. unlinkToken strips a leading "+"
            // first, so "+44" goes out here unchanged but as "44" there.
            TransitPaymentCardListRequest transitPaymentCardListRequest = new TransitPaymentCardListRequest.Builder()
                    .setMobile(phone_number)
                    .setRegionCode(country_code)
                    .build_2();
            Transit.getPaymentInstance().getPaymentCardList(transitPaymentCardListRequest, new TransitCallback<TransitPaymentCardListResponse>() {
                @Override
                public void onSuccess(TransitPaymentCardListResponse transitPaymentCardListResponse) {
                    myProgressDialog.dismissProgress();
                    ArrayList<TransitPaymentCard> cardList = transitPaymentCardListResponse.getCardList();
                    // A null list shows a toast and opens no dialog. An empty list still opens the
                    // dialog with its no-data text.
                    if (cardList != null) {
                        showAllNolCardDialog(cardList);
                    } else {
                        Toast.makeText(SettingsActivity.this, "nol card list null", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(TransitException cardListException) {
                    myProgressDialog.dismissProgress();
                    System.out.println(cardListException.getMessage());
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than failing.
                    nolErrorDialog(String.valueOf(cardListException.getMessage()));
                }
            });
        } else {
            ArrayList<TransitPaymentCard> cardList = new ArrayList<>();
            showAllNolCardDialog(cardList);
        }
    }

    /**
     * The full-screen dialog is built once and then reused. While dialogNolCard is non-null, later
     * calls only attach a new adapter holding the fresh list. The back, add and unlink paths set the
     * field to null, so the next call builds the dialog again.
     */
    void showAllNolCardDialog(ArrayList<TransitPaymentCard> cardDataArrayList) {
        if (dialogNolCard == null) {
            // Theme_Light with no title feature makes the dialog cover the whole screen.
            dialogNolCard = new Dialog(SettingsActivity.this,android.R.style.Theme_Light);
            dialogNolCard.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNolCard.setContentView(R.layout.view_all_cards_fullscreen);

            AppCompatImageView ivBackNol = dialogNolCard.findViewById(R.id.ivBackNol);
            ImageView txtCancelNolCardDialog = dialogNolCard.findViewById(R.id.ivCross);
            View viewBottom = dialogNolCard.findViewById(R.id.viewBottom);
            TextView txtNoData = dialogNolCard.findViewById(R.id.txtNoData);
            LinearLayout llAddPayment = dialogNolCard.findViewById(R.id.llAddPayment);
            TextView txtAddCard = dialogNolCard.findViewById(R.id.txtAddCard);
            rvViewAllNolCardV = dialogNolCard.findViewById(R.id.rvViewAllNolCardV);
            AppCompatButton btnBuyNow = dialogNolCard.findViewById(R.id.btnBuyNow);
            SwipeRefreshLayout swipeRefreshLayout = dialogNolCard.findViewById(R.id.swipeRefreshLayout);

            btnBuyNow.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            txtAddCard.setText(" Add Card");
            // Worked cases for the rules below: 0 cards shows the add row and no-data text and
            // hides the list; 2 cards shows the list and the add row; 3 or more show the list
            // without the add row.
            if (cardDataArrayList.size() == 0) {
                llAddPayment.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.VISIBLE);
                rvViewAllNolCardV.setVisibility(View.GONE);
            } else {
                llAddPayment.setVisibility(View.GONE);
                txtNoData.setVisibility(View.GONE);
                rvViewAllNolCardV.setVisibility(View.VISIBLE);
            }
            // At most three cards can be added
            if (cardDataArrayList.size() != 0 && cardDataArrayList.size() < 3) {
                llAddPayment.setVisibility(View.VISIBLE);

            }
            if (cardDataArrayList.size() >= 3) {
                llAddPayment.setVisibility(View.GONE);
            }

            // This cross finishes the whole settings activity, not just the dialog, and then asks
            // Session to show the home map.
            txtCancelNolCardDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    new Session(SettingsActivity.this);
                    Session.showHomeMapView();
                }
            });
            // Clearing the field means the next list result builds a new dialog instead of
            // updating this one.
            ivBackNol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNolCard.dismiss();
                    dialogNolCard = null;
                }
            });
            llAddPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add-card screen starts first, and the dialog is then dropped so it is
                    // rebuilt when the list is next shown.
                    startActivity(new Intent(SettingsActivity.this, AddNolCard.class));
                    dialogNolCard.dismiss();
                    dialogNolCard = null;
                }
            });
            rvViewAllNolCardV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Both the second and the third arguments are this activity. "full" is passed as it
            // stands.
            nolCardAdapter = new NolCardRecyclerAdapter(cardDataArrayList, this, SettingsActivity.this, "full");
            rvViewAllNolCardV.setAdapter(nolCardAdapter);

            // The spinner is hidden at once, because getCardList returns before its callback runs.
            // The fresh list comes back through the reuse branch while dialogNolCard is still set.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getCardList();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

            dialogNolCard.show();
        } else {
            // Reached when the dialog already exists, from a swipe refresh or from nolCardRefresh.
            // A new adapter replaces the old list, and the rows follow its count as above.
            dialogNolCard.findViewById(R.id.llAddPayment).setVisibility(cardDataArrayList.size() < 3 ? View.VISIBLE : View.GONE);
            // Worked cases for this branch: 2 cards show the add row and the list and hide the
            // no-data text; 0 cards show the add row and the no-data text and hide the list.
            dialogNolCard.findViewById(R.id.txtNoData).setVisibility(cardDataArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            rvViewAllNolCardV.setVisibility(cardDataArrayList.size() == 0 ? View.GONE : View.VISIBLE);
            rvViewAllNolCardV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            nolCardAdapter = new NolCardRecyclerAdapter(cardDataArrayList, this, SettingsActivity.this, "full");
            rvViewAllNolCardV.setAdapter(nolCardAdapter);
            // The adapter has only just been attached, so this call adds nothing beyond
            // setAdapter. The rows draw from the new list either way.
            nolCardAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.rlAddNol)
    public void rlNolClick() {
        // Each tap sends a new card-list request; the result then builds the dialog or updates the
        // one already open.
        getCardList();
    }

    @OnClick(R.id.rlLogout)
    public void rlLogout() {
        showLogoutAlert();
    }
    /**
     * Same action as the card dialog's cross: the activity closes and Session is asked to show the
     * home map.
     */
    @OnClick(R.id.imgCross)
    public void crossImg(){
        finish();
        new Session(SettingsActivity.this);
        Session.showHomeMapView();

    }


    /**
     * Not cancelable; only Logout sends the request, and Cancel just closes the dialog.
     */
    private void showLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to logout from the application?")
                .setCancelable(false)
                .setPositiveButton("Logout", (dialog, which) -> {
                    hitapiLogout();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void hitapiLogout() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        this.subscriptions.add(authService.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(logoutSPojos -> {


                    myProgressDialog.dismissProgress();

                    // Only 200 counts as a successful logout. A 401 opens the session-expired
                    // dialog, and any other code just hides the progress dialog.
                    if (logoutSPojos.code() == 200) {
                        removeUser();
                        PlansRecyclerAdapter.selected_position = -1;
                        MainActivity2.scooterNoReserved = "";
                        Intent intent = new Intent(getApplicationContext(), SignInMethodActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the back stack, so the signed-out user
                        // cannot go Back into the app.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else if (logoutSPojos.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }

                }, throwable -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    @Override
    public void removeUser() {
         // Clears both preference files and then the base class's appPrefes. apply() writes to
         // disk asynchronously, but the in-memory values are gone at once.
         getSharedPreferences("Elnorio", MODE_PRIVATE).edit().clear().apply();
        getApplicationContext().getSharedPreferences("Token_pref", MODE_PRIVATE).edit().clear().apply();
         this.appPrefes.clearData();
    }


    @OnClick(R.id.rlrental)
    public void rlrentalClick() {
        // Each legal row opens StaticPagesActivity with a screen title and a page address; only
        // those two values differ between these handlers.
        startActivity(StaticPagesActivity.getStartIntent(this, "Scootly", "https://scootly.example/rental-agreement/"));
    }

    @OnClick(R.id.rlcharger)
    public void rlchargerClick() {
        startActivity(StaticPagesActivity.getStartIntent(this, "Scootly", "https://scootly.example/charger-services-agreement/"));
    }


    @OnClick(R.id.rlterms)
    public void rltermsClick() {
        startActivity(StaticPagesActivity.getStartIntent(this, "Terms and Conditions", "https://scootly.example/terms-and-conditions/"));
    }

    @OnClick(R.id.rlprivacy)
    public void rlprivacyClick() {
        startActivity(StaticPagesActivity.getStartIntent(this, "Privacy Policy", "https://scootly.example/privacy-policy/"));
    }

    @OnClick(R.id.rlChangePassword)
    public void passwordChange(){
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    public void onItemClick(String cardListId, String cardNumber) {
        // Any value other than "Click" is a card to unlink
        if (!cardListId.equalsIgnoreCase("Click")) {
            unlinkToken(cardListId);
        }
    }

    /**
     * Asks the Transit SDK for an unlink OTP. On success the OTP screen takes over and the card
     * dialog is dropped; on failure the dialog stays open and a toast shows the error.
     */
    private void unlinkToken(String cardNumber) {
        myProgressDialog.setProgress(false);
        String phone_number = userData.getMobile_number();
        String country_code = userData.getCountry_code();
        // Removes one leading "+": "+44" becomes "44", while "44" stays as it is.
        String regionCode = country_code.startsWith("+") ? country_code.substring(1) : country_code;
        TransitUnlinkPaymentCardOTPRequest transitUnlinkPaymentCardOTPRequest = new TransitUnlinkPaymentCardOTPRequest.Builder()
                .setMobile(phone_number)
                .setRegionCode(regionCode)
                .setCardNumber(cardNumber)
                .build_2();
        Transit.getPaymentInstance().getUnlinkPaymentCardOTP(transitUnlinkPaymentCardOTPRequest, new TransitCallback<TransitUnlinkPaymentCardOTPResponse>() {
            @Override
            public void onSuccess(TransitUnlinkPaymentCardOTPResponse transitUnlinkPaymentCardOTPResponse) {
                myProgressDialog.dismissProgress();
                // The OTP screen receives the type "unlink", the mobile number, and the token and
                // card number from the response, under the extra key "negi".
                OtpMatter otpMatter = new OtpMatter();
                otpMatter.setOTPType("unlink");
                otpMatter.setMobile(userData.getMobile_number());
                otpMatter.setToken(transitUnlinkPaymentCardOTPResponse.getUnlinkToken());
                otpMatter.setCardNumber(transitUnlinkPaymentCardOTPResponse.getCardNumber());
                startActivity(new Intent(SettingsActivity.this, ElnorioOtpTwoActivity.class).putExtra("negi", otpMatter));
                // The field is nulled after dismissal, so the next list result builds the dialog
                // again instead of reusing a closed one.
                dialogNolCard.dismiss();
                dialogNolCard = null;
            }

            @Override
            public void onFail(TransitException unlinkPaymentCardOTPException) {
                myProgressDialog.dismissProgress();
                // On failure the card dialog stays open so the user can try again.
                Toast.makeText(SettingsActivity.this, unlinkPaymentCardOTPException.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void nolCardRefresh(String refresh) {
        getCardList();
    }
}
