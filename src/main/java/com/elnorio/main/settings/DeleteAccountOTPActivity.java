/*
 * Runs the last step of account deletion: the user types the emailed code into a six-digit pin
 * field, and the code is sent to deleteEmailAccount as soon as the sixth character arrives. A
 * success popup then clears the stored user and some shared static state, and reopens the sign-in
 * screen on an empty back stack. A resend link asks deleteAccount for a fresh code. Its
 * availability is driven by startResendOtpCountDown, which shares otpCount with apiReSendOtp to
 * lengthen each wait and to stop after five countdowns. Every request is held in subscriptions,
 * and onDestroy drops those requests and cancels the running timer.
 */
package com.elnorio.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chaos.view.PinView;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.wallet.chooseRidePlan.Adaptor.PlansRecyclerAdapter;
import com.elnorio.model.DeleteApiResponse;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.utils.CustomEditText;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.progress.MyProgressDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DeleteAccountOTPActivity extends LMTBaseActivity {
    @BindView(R.id.resendOtp)
    AppCompatTextView resendOtp;
    @BindView(R.id.test)
    RelativeLayout test;
    public CompositeSubscription subscriptions;
    private String id,isNewUser,newDeviceType,dataAuth;

    MyProgressDialog myProgressDialog;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvOk)
    TextView tvOk;
    @BindView(R.id.llDialogView)
    LinearLayout llDialogView;
    @BindView(R.id.llReferal)
    LinearLayout llReferal;
    @BindView(R.id.txtInvalidCode)
    AppCompatTextView txtInvalidCode;
    @BindView(R.id.edReferal)
    CustomEditText edReferal;
    @BindView(R.id.btnSkip)
    AppCompatButton btnSkip;
    @BindView(R.id.btnContinueReferral)
    AppCompatButton btnContinueReferral;
    @BindView(R.id.imgBack)
    AppCompatImageView imgBack;
    /**
     * Number of countdowns started so far, from 0 up to 5. onCreate starts the first one, so each
     * resend click sees 1 to 5 here.
     */
    private int otpCount = 0;
    /**
     * Holds only the most recent countdown, so onDestroy and the limit branch can cancel it.
     */
    private CountDownTimer otpCountDownTimer;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.gif1)
    ImageView gif1;
    @BindView(R.id.lp_block_payment)
    RelativeLayout lpBlockPayment;
    String androidDeviceId = "";
    @BindView(R.id.pinView)
    PinView pinView;
    @BindView(R.id.btnVerify)
    AppCompatButton btnVerify;
    @BindView(R.id.txtVerifyMobileNo)
    AppCompatTextView txtVerifyMobileNo;
    @BindView(R.id.txtOTPSent)
    AppCompatTextView txtOTPSent;
    @BindView(R.id.dontHaveAccount)
    AppCompatTextView dontHaveAccount;
    @BindView(R.id.txtOtpTimer)
    AppCompatTextView txtOtpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_otp_verify);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));
        // The device id is read here but not used by any of this activity's methods.
        androidDeviceId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Binding must come after setContentView and before pinView is used below, because the
        // fields are looked up in the inflated layout.
        ButterKnife.bind(this);
        this.subscriptions = new CompositeSubscription();
        myProgressDialog = new MyProgressDialog(this);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit as soon as the full 6-digit code is entered
                if(editable.length() == 6){
                    String dataOTP = pinView.getText().toString().trim();
                    hitDeleteApi(dataOTP);

                }
            }
        });
        // Focus is requested first, so the keyboard opens directly on the pin field.
        showSoftKeyboard(pinView);

        // The first countdown (15 s) starts with the screen, so resending is locked until the
        // first code has had time to arrive.
        startResendOtpCountDown();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending requests keeps their callbacks from touching views or dialogs after the
        // activity is gone. Cancelling the timer does the same for onTick.
        subscriptions.unsubscribe();
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
    }

    private void showDeleteAccount(String success){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.txt_delete_user_account))
                .setCancelable(false)
                .setPositiveButton("YES", (dialog, id) -> dialog.dismiss())
                .setNegativeButton("NO", (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * subscribeOn(io) runs the call off the main thread, and observeOn(main) brings the result
     * back so the dialogs and toasts below can touch the UI.
     */
    private void hitDeleteApi(String otp) {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(this,AuthService.class);
        this.subscriptions.add(authService.deleteEmailAccount(otp)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // Only 200 and 201 count as a deleted account. 401 asks the user to sign in
                    // again, and any other code is read as an error body.
                    if(response.code() == 200 || response.code() == 201){
                        showDeleteSuccessPopup();
                    }else if(response.code() == 401){
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }else{
                        JSONObject jObjError = null;
                        try {
                            // The error body is expected to hold status.success. If the body is
                            // not that JSON or cannot be read, the trace is printed and the user
                            // sees nothing.
                            jObjError = new JSONObject(response.errorBody().string());
                            tost_pop(jObjError.getJSONObject("status").getString("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                },throwable -> {
                    myProgressDialog.dismissProgress();
                    // Network failures, which arrive as IOException, close the progress dialog
                    // silently; any other error shows its message as a toast.
                    if (!(throwable instanceof IOException)) {
                        Toast.makeText(DeleteAccountOTPActivity.this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showDeleteSuccessPopup(){
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.txt_delete_success))
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.dismiss();


                        removeUser();
                        // These statics outlive the activity, so they are reset here to keep the
                        // deleted account's plan choice and reserved scooter out of the next
                        // session.
                        PlansRecyclerAdapter.selected_position = -1;
                        MainActivity2.scooterNoReserved = "";

                        // Go to your desired next Screen
                        Intent intent = new Intent(getApplicationContext(), SignInMethodActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot
                        // return to screens of the deleted account.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        });
            builder.create().show();
        }
    }

    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @OnClick(R.id.imgBack)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.resendOtp)
    public void apiReSendOtp() {
        // The countdown starts before the request, so the link is disabled at once even if the
        // request later fails. Once the five countdowns are used up, no code is asked for.
        boolean allowed = otpCount < 5;
        startResendOtpCountDown();
        if (allowed) {
            resentOTP();
        }

    }

    private void resentOTP() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(this,AuthService.class);
        this.subscriptions.add(authService.deleteAccount()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200||response.code() == 201) {
                        DeleteApiResponse body = response.body();
                        // A 200/201 reply shows a toast only when its message matches this text,
                        // ignoring case. Other messages, and non-401 failures, pass silently apart
                        // from closing the progress dialog.
                        if(body.getStatus().getSuccess().equalsIgnoreCase("Verify your otp, send in registered email.")){
                            Toast.makeText(DeleteAccountOTPActivity.this, body.getStatus().getSuccess(), Toast.LENGTH_SHORT).show();

                        }

                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }

                }, throwable -> {
                    myProgressDialog.dismissProgress();
                }));
    }

    private void startResendOtpCountDown() {
        // Each resend lengthens the wait by 15 seconds; after 5 attempts resending is disabled
        if (otpCount < 5) {
            otpCount++;
            // Wait grows by 15 s per countdown: 15 s at count 1, then 30, 45 and 60 s, up to 75 s
            // at count 5.
            otpCountDownTimer = new CountDownTimer(otpCount * 15000, 1000) {

                public void onTick(long millisUntilFinished) {
                    txtOtpTimer.setVisibility(View.VISIBLE);

                    long seconds = millisUntilFinished / 1000;
                    // The last tick can arrive with less than a second left, which rounds down to
                    // 0, so the link is re-enabled there without waiting for onFinish.
                    if (seconds == 0) {
                        txtOtpTimer.setVisibility(View.GONE);
                        resendOtp.setTextColor(getResources().getColor(R.color.colorPrimary));
                        resendOtp.setClickable(true);
                        resendOtp.setEnabled(true);
                    } else {
                        txtOtpTimer.setText("( " + seconds + " )");
                        resendOtp.setTextColor(getResources().getColor(R.color.black));
                        resendOtp.setClickable(false);
                        resendOtp.setEnabled(false);
                    }
                }

                public void onFinish() {
                    txtOtpTimer.setVisibility(View.GONE);
                    resendOtp.setTextColor(getResources().getColor(R.color.colorPrimary));
                    resendOtp.setClickable(true);
                    resendOtp.setEnabled(true);
                }
            }.start();
        } else {

            // Past five countdowns the link stays greyed and disabled for the rest of this screen,
            // and the code-sent note is hidden.
            resendOtp.setTextColor(getResources().getColor(R.color.black));
            txtOTPSent.setVisibility(View.GONE);
            resendOtp.setEnabled(false);
            resendOtp.setClickable(false);
            if (otpCountDownTimer != null) {
                otpCountDownTimer.cancel();
            }
        }
    }
}
