/*
 * Runs the wallet page: on creation it fetches the saved cards on an I/O thread and lists each as
 * a text row, showing a no-data label when there are none. Tapping the billing-address text opens
 * the address page for a result, and an OK result is parsed into a User and sent as a profile
 * update. Both requests share the progress dialog, the 401 handling in showError and the toast in
 * showFailure, and their subscriptions are collected in one CompositeSubscription.
 */
package com.elnorio.main.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorio.R;
import com.elnorio.main.settings.AddBillingAddressActivity;
import com.elnorio.model.UpdateProfileRequest;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.elnorio.services.UserService;
import com.elnorio.utils.LMTBaseActivity;
import com.google.gson.Gson;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Wallet: the saved cards from getSavedCards, the billing address (AddBillingAddressActivity's result is saved on the
 * profile), and a top-up button.
 */
public class SaveCardsActivity extends LMTBaseActivity {
    /**
     * Request code that ties the address page's result back to this activity in onActivityResult.
     */
    private static final int BILLING_ADDRESS = 1;
    /**
     * Collects the subscriptions of the card request and the profile update.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cards);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_wallet);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.txtBillingAddress).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AddBillingAddressActivity.class), BILLING_ADDRESS));
        // The top-up page replaces this one rather than stacking on it, since this activity
        // finishes right after starting it.
        findViewById(R.id.btnTopUp).setOnClickListener(v -> {
            startActivity(new Intent(this, TopUpWalletActivity.class));
            finish();
        });
        getSavedCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address request is saved; a cancelled result or any other
        // request code is ignored.
        if (requestCode == BILLING_ADDRESS && resultCode == RESULT_OK) saveBillingAddress(data.getStringExtra("data"));
    }

    private void getSavedCards() {
        // The progress dialog shown here is dismissed on the success path and in showFailure.
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        // subscribeOn runs the request on the I/O scheduler, while observeOn delivers the response
        // on the main thread so the views can be changed.
        subscriptions.add(service.getSavedCards(RetrofitUtil.getBearerToken(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        LinearLayout llCards = findViewById(R.id.llCards);
                        // A null card list counts as zero cards, so the loop is skipped and the
                        // no-data label shows.
                        int count = response.body().getCards() == null ? 0 : response.body().getCards().size();
                        for (int i = 0; i < count; i++) {
                            // Each card reuses the single-TextView plan-detail row, inflated
                            // without attaching so addView places it; for example two cards give
                            // two rows and hide txtNoData.
                            TextView card = (TextView) getLayoutInflater().inflate(R.layout.item_plan_detail, llCards, false);
                            card.setText(getString(R.string.saved_card, response.body().getCards().get(i).getBrand(), response.body().getCards().get(i).getCard_number()));
                            llCards.addView(card);
                        }
                        findViewById(R.id.txtNoData).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        showError(response);
                    }
                }, this::showFailure));
    }

    /** The "data" JSON holds billing_address; the profile update stores it, and the answer is the reloaded profile. */
    private void saveBillingAddress(String billingJson) {
        UpdateProfileRequest request = new UpdateProfileRequest();
        // Gson maps the JSON straight onto User fields, so its keys must match User's field names.
        request.setUsers(new Gson().fromJson(billingJson, User.class));
        myProgressDialog.setProgress(false);
        UserService service = RetrofitUtil.createRxResource(this, UserService.class);
        // The update targets the id of the user currently held in UserSingleton.
        subscriptions.add(service.UpdateUser(request, UserSingleton.getInstance().getUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // The reply is saved as JSON under "userData" and also set on the
                        // singleton, so both copies hold the same profile.
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                    } else {
                        showError(response);
                    }
                }, this::showFailure));
    }

    /**
     * A 401 reply opens the session-expired dialog; any other non-200 code goes to
     * showStatusError.
     */
    private void showError(Response<?> response) {
        if (response.code() == 401) dialogSessionExpired();
        else showStatusError(response);
    }

    /**
     * Shared failure path for both requests: dismisses the progress dialog and shows the
     * throwable's localized message as a short toast.
     */
    private void showFailure(Throwable e) {
        myProgressDialog.dismissProgress();
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
