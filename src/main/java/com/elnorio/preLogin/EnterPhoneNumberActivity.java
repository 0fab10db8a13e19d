/*
 * Collects a phone number and country code, then posts them to the sign-up endpoint together with
 * the email, password and promo extras from the previous screen and the device id. A 200 reply's
 * otp_count and data are forwarded with the normalized number to VerificationActivity, and then
 * this screen finishes. Any other status goes to showStatusError, while a failed request shows the
 * error's message.
 */
package com.elnorio.preLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorio.R;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.UserService;
import com.elnorio.utils.DeviceUniqueIdGenerator;
import com.elnorio.utils.LMTBaseActivity;
import com.hbb20.CountryCodePicker;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * SignUpActivity's next step: the phone number; sends the sign-up and opens VerificationActivity for the code sent to it.
 */
public class EnterPhoneNumberActivity extends LMTBaseActivity {
    /**
     * Holds the sign-up request's Subscription.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_enter_phone);
        ((TextView) findViewById(R.id.txtInfo)).setText(getString(R.string.enter_phone_info,
                getIntent().getStringExtra("email"), getIntent().getStringExtra("promo")));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnContinue).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        String phone = ((EditText) findViewById(R.id.etPhone)).getText().toString();
        // Only a blank or whitespace-only entry is rejected; any other text goes on to
        // normalization.
        if (phone.trim().isEmpty()) {
            Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_LONG).show();
            return;
        }
        // Spaces and leading zeros are dropped, as on LoginActivity's phone tab.
        String loginName = phone.replace(" ", "").replaceFirst("^0+", "");
        // getSelectedCountryCode gives digits without a plus sign, so with the picker on 44 and
        // the input "07 700 900", loginName becomes "7700900" and countryCode becomes "+44".
        String countryCode = "+" + ((CountryCodePicker) findViewById(R.id.countryCodePicker)).getSelectedCountryCode();
        // Progress starts here, and both the success handler and the error handler dismiss it.
        myProgressDialog.setProgress(false);
        // A client without the stored token is used, since the user is not signed in yet.
        UserService userService = RetrofitUtil.createRxResourceWithoutAuth(this, UserService.class);
        // subscribeOn runs the request on the io scheduler, and observeOn delivers the result on
        // the main thread so views and toasts can be touched.
        subscriptions.add(userService.signUp(getIntent().getStringExtra("email"), getIntent().getStringExtra("password"),
                getIntent().getStringExtra("promo"), loginName, countryCode, DeviceUniqueIdGenerator.getUniqueDeviceId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // Only exactly 200 counts as success; for example, a 201 reply is passed to
                    // showStatusError.
                    if (response.code() == 200) {
                        // phone and loginName both carry the normalized number, and
                        // VerificationActivity sends loginName to verifyOtp. Gson's
                        // JsonElement.toString gives JSON text, so a numeric otp_count of 3
                        // arrives as "3".
                        startActivity(new Intent(this, VerificationActivity.class)
                                .putExtra("phone", loginName)
                                .putExtra("tabSelected", "number")
                                .putExtra("loginType", "phone")
                                .putExtra("otpCount", response.body().get("otp_count").toString())
                                .putExtra("loginName", loginName)
                                .putExtra("screenName", "")
                                .putExtra("promo", getIntent().getStringExtra("promo"))
                                .putExtra("country_code", countryCode)
                                .putExtra("id", response.body().get("data").toString()));
                        // Removes this screen, so going back from verification skips the phone
                        // entry.
                        finish();
                    } else {
                        showStatusError(response);
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }
}
