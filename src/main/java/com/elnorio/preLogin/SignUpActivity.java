/*
 * Collects an email, a password and an optional referral code for sign-up, then passes them on to
 * EnterPhoneNumberActivity. A tap on the sign-up button checks the email pattern and a minimum
 * trimmed password length of six. apicheck then goes straight to phoneLogin when the referral
 * field is blank, or first asks the server whether the code exists. The eye icon toggles the
 * password between masked and plain text by swapping transformation methods, and Saripaar
 * validation callbacks report their errors through tost_pop.
 */
package com.elnorio.preLogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.elnorio.R;
import com.elnorio.model.CheckReferalRequst;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.UserService;
import com.elnorio.utils.LMTBaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SignUpActivity extends LMTBaseActivity implements Validator.ValidationListener {
    @BindView(R.id.edEmail)
    @Email
    EditText edEmail;

    @BindView(R.id.edPassword)
    EditText edPassword;

    @BindView(R.id.edrffcode)
    EditText edrffcode;

    @BindView(R.id.txtTermCondition)
    TextView txtTermCondition;

    String json;
    public static int APP_REQUEST_CODE = 99;

    private Validator validator;


    public CompositeSubscription subscriptions;

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        ButterKnife.bind(this);
        // The validator reports to this activity through onValidationSucceeded and
        // onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);


        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");

        edPassword.setTypeface(tf);
        edrffcode.setTypeface(tf);

        txtTermCondition.setText(Html.fromHtml(getString(R.string.term_condition)));
        txtTermCondition.setMovementMethod(new LinkMovementMethod());

        // Shared instance so that ShowHidePassword can recognise the hidden state
        edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a referral check still in flight so its callback does not act on a finished
        // activity.
        subscriptions.unsubscribe();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @OnClick(R.id.btnSignUp)
    public void tvSignUpClick() {
        // The checks run in order and stop at the first failure: email format on the trimmed text,
        // then a trimmed password of at least six characters, so "  abc  " trims to three
        // characters and is refused.
        if (!isValidEmail(edEmail.getText().toString().trim())) {
            Toast.makeText(this, "Please enter valid email", Toast.LENGTH_LONG).show();
        } else if (edPassword.getText().toString().trim().isEmpty() || edPassword.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "Please enter valid password", Toast.LENGTH_LONG).show();
        } else {
            apicheck();
        }

    }


    @OnClick(R.id.llSignIn)
    public void alreadyHaveAccount() {
        // finish keeps the sign-up screen out of the back stack once login opens.
        startActivity(new Intent(SignUpActivity.this, LoginActivity.class));

        finish();
    }

    @OnClick(R.id.imgEye)
    public void imgEyeClick(View view) {
        ShowHidePassword(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onValidationSucceeded() {
        // This check uses the untrimmed text, so trailing spaces fail here even though
        // tvSignUpClick accepts them.
        if (!isValidEmail(edEmail.getText().toString())) {
            tost_pop("Email Invalid format");
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Shows one toast per failed rule, each with that rule's collated message.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            tost_pop(message);
        }
    }

    public void ShowHidePassword(View view) {
        //show password

        if (view.getId() == R.id.imgEye) {

            // Equality with the shared PasswordTransformationMethod instance set in onCreate marks
            // the masked state, so the first tap reveals the password and switches to ic_eye_0.
            if (edPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {

                ((AppCompatImageView) view).setImageResource(R.drawable.ic_eye_0);
                //Show Password
                edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((AppCompatImageView) view).setImageResource(R.drawable.ic_eye);
                //Hide Password
                edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

    }

    private void apicheck() {
        // A blank or whitespace-only code skips the server check; any other code must be confirmed
        // first.
        if (edrffcode.getText().toString().trim().isEmpty()) phoneLogin();
        else apicheckRefralExist();
    }


    private void apicheckRefralExist() {
        myProgressDialog.setProgress(false);

        UserService userService = RetrofitUtil.createRxResourceWithoutAuth(SignUpActivity.this, UserService.class);
        CheckReferalRequst checkReferalRequst = new CheckReferalRequst();
        // The code is sent as typed, without trimming.
        checkReferalRequst.setReferral_code(edrffcode.getText().toString());
        subscriptions.add(userService.check_referal_exists(checkReferalRequst)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // Only 200 continues to the phone screen. 401 opens dialogSessionExpired, 400
                    // shows a fixed invalid-code message, other codes show status.error from the
                    // body, and any parse failure goes to Sucess_pop.
                    if (response.code() == 200) {

                        phoneLogin();

                    } else if (response.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();

                    } else  {
                        try {

                            if (response.code()==400){
                                tost_pop("Referral code invalid");

                            }else {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                JSONObject jStatus = jObjError.getJSONObject("status");
                                String error = jStatus.getString("error");
                                tost_pop(error);
                            }
                            } catch (Exception e){
                            Sucess_pop(e.getMessage());

                        }


                    }
                }, error -> {
                    myProgressDialog.dismissProgress();
                    // A network IOException goes to networkError rather than a toast.
                    if (error instanceof IOException) {
                        networkError("1");
                    } else
                        Toast.makeText(SignUpActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    public void phoneLogin() {
        // The extras carry the raw, untrimmed field text, and isForgotPassword is passed as false.
        final Intent intent = new Intent(SignUpActivity.this, EnterPhoneNumberActivity.class);
        intent.putExtra("email", edEmail.getText().toString());
        intent.putExtra("password", edPassword.getText().toString());
        intent.putExtra("promo", edrffcode.getText().toString());
        intent.putExtra("isForgotPassword", false);
        startActivity(intent);
    }

    private void networkError(String Api) {


    }

}
