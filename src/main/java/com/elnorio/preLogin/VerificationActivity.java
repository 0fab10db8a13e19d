/*
 * Shows where the code was sent, then on Verify posts loginName, the typed code and the device id
 * without auth. On a 200 reply it stores the Authorization response header through RetrofitUtil,
 * and only then fetches the profile with a client that reads that stored token. When the profile
 * call also returns 200, the profile is cached as JSON in preferences, the rider user type is
 * saved, and the User is put into UserSingleton. The home screen then opens in a fresh task
 * whatever status the profile call returned.
 */
package com.elnorio.preLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.utils.DeviceUniqueIdGenerator;
import com.elnorio.utils.LMTBaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Takes the code sent by LoginActivity's verifyUser; on success saves the token and profile and opens home.
 */
public class VerificationActivity extends LMTBaseActivity {
    private EditText edOtp;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_verification);
        String sentTo = getIntent().getStringExtra("email");
        // An email extra takes precedence over the phone number. EnterPhoneNumberActivity sends no
        // email extra, so with "+44" and "7700900" the text shows "+447700900".
        if (sentTo == null) sentTo = getIntent().getStringExtra("country_code") + getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.txtVerifyMobileNo)).setText(getString(R.string.verification_sent_to, sentTo));
        edOtp = findViewById(R.id.edOtp);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnVerify).setOnClickListener(v -> verifyOtp());
    }

    private void verifyOtp() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResourceWithoutAuth(this, AuthService.class);
        // loginName is the normalized number passed in by the sign-up or login screen; surrounding
        // spaces are trimmed from the typed code.
        subscriptions.add(authService.verifyOtp(getIntent().getStringExtra("loginName"), edOtp.getText().toString().trim(),
                DeviceUniqueIdGenerator.getUniqueDeviceId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // The token must be saved before apiGetProfile, because createRxResource
                        // reads the stored token once, at the moment the proxy is built.
                        RetrofitUtil.saveAuthToken(this, response.headers().get("Authorization"));
                        apiGetProfile();
                    } else {
                        showStatusError(response);
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    private void apiGetProfile() {
        // This proxy adds the token that was just saved as its Authorization header.
        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(authService.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // A non-200 profile reply skips caching, but the flow still continues to the
                    // home screen.
                    if (response.code() == 200) {
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        appPrefes.SaveData("userTypeSelected", "userTypeRider");
                        UserSingleton.getInstance().setUser(response.body());
                    }
                    // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back from home
                    // does not return to the login screens.
                    startActivity(new Intent(this, MainActivity2.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }, e -> Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show()));
    }
}
