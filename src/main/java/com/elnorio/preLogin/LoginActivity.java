/*
 * Runs the login screen: the user picks an email or phone tab, enters an identifier and taps
 * verify, which sends it to a user-verification endpoint and, on success, opens
 * VerificationActivity. onCreate starts a token request. apiGetToken reads the token's last
 * character to choose a device-type string and to build encodedData, sometimes wrapping it with
 * byte values from the device id, and saves the result in Session. verifyUserApi sends encodedData
 * and newDeviceType with the login details, so it depends on the token response having arrived
 * first. Both network calls run on the io scheduler, deliver on the main thread, and are held in
 * one CompositeSubscription that onDestroy cancels.
 */
package com.elnorio.preLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.elnorio.R;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.UserService;
import com.elnorio.utils.DeviceUniqueIdGenerator;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginActivity extends LMTBaseActivity implements Validator.ValidationListener {
    /**
     * Public, static and mutable, with value 99; nothing in this class reads it.
     */
    public static int APP_REQUEST_CODE = 99;
    @BindView(R.id.imgBack)
    AppCompatImageView imgBack;
    @BindView(R.id.txtEmail)
    AppCompatTextView txtEmail;
    @BindView(R.id.txtMobile)
    AppCompatTextView txtMobile;

    @BindView(R.id.countryCodePicker)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.imgArrow)
    AppCompatImageView imgArrow;
    @BindView(R.id.etPhone)
    AppCompatEditText etPhone;
    @BindView(R.id.edEmail)
    AppCompatEditText edEmail;

    @BindView(R.id.txtTermsPrivacy)
    AppCompatTextView txtTermsPrivacy;
    @BindView(R.id.btnVerify)
    AppCompatButton btnVerify;
    @BindView(R.id.llMobileNumber)
    LinearLayout llMobileNumber;
    @BindView(R.id.llTest)
    LinearLayout llTest;
    String phone_number = "";
    /**
     * Filled by the verify click: empty for email logins, or "+" followed by the picker's country
     * code for phone logins.
     */
    String country_code = "";
    String selected_country = "";
    private Validator validator;
    /**
     * Either "email" or "phone", set just before verifyUserApi and passed to it.
     */
    String loginType = "";
    /**
     * Holds both API subscriptions so they can all be cancelled together in onDestroy.
     */
    public CompositeSubscription subscriptions;
    /**
     * Either "email" or "number"; the verify click treats any value other than "email" as the
     * phone tab.
     */
    String tabSelected = "";
    /**
     * The email text, or the phone digits with spaces and leading zeros removed, sent to
     * verifyUser and forwarded to VerificationActivity.
     */
    String loginName = "";
    private SecureRandom random;
    /**
     * Token state shared by apiGetToken and verifyUserApi: dataAuth is the raw token,
     * afterRemoveCharAuth is the token minus its final selector character, encodedData is what
     * gets sent and saved, and newDeviceType is the string the selector chose. A 422 response
     * clears these fields before the token is fetched again.
     */
    private String encodedData, dataAuth, afterRemoveCharAuth, newValue,
            firstTwoCharFromAndroidId, firstTwoCharFromAndroidIdToUTF,
            lastTwoCharFromAndroidId, lastTwoCharFromAndroidIdToUTF,
            uniqueDeviceId,newDeviceType;
    /**
     * Copy of uniqueDeviceId, sent with the token request and sliced when the token is wrapped.
     */
    String androidDeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must come after setContentView, because binding looks up views in the inflated layout;
        // the view fields stay null until this call.
        ButterKnife.bind(this);
        validator = new Validator(this);
        // Validation failures reach onValidationFailed, which shows each message as its own toast.
        validator.setValidationListener(this);

        txtTermsPrivacy.setText(Html.fromHtml(getString(R.string.term_condition)));
        // LinkMovementMethod makes the links in the HTML terms text respond to taps.
        txtTermsPrivacy.setMovementMethod(new LinkMovementMethod());
        Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");

        // The email tab is the default, which is why the token handler focuses edEmail.
        tabSelected = "email";
        // Starts empty, so a verify tap made before the token response arrives sends an empty
        // encodedData.
        encodedData = "";

        uniqueDeviceId = DeviceUniqueIdGenerator.getUniqueDeviceId(this);

        afterRemoveCharAuth = "";
        dataAuth = "";

        subscriptions = new CompositeSubscription();
        stripUnderlines(txtTermsPrivacy);
        androidDeviceId = uniqueDeviceId;
        Window window = getWindow();
        // The window needs this flag for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.login));
        // Runs last because it adds to subscriptions and reads androidDeviceId, and both are set
        // above.
        apiGetToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending network calls so their handlers don't touch views after the activity
        // is destroyed.
        subscriptions.unsubscribe();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its inflation hooks.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.imgBack)
    public void backClick() {
        // The imgBack tap also reaches onViewClicked, but that method's imgBack case does nothing.
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens SignInMethodActivity through the base-class
        // helper and finishes this activity.
        openActivityBackButton(SignInMethodActivity.class);
        finish();
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the matcher runs, and otherwise the whole
        // string must match the pattern.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    boolean isPhoneValid(CharSequence target) {
        // Matches the whole input against Patterns.PHONE, so a partial match returns false.
        if (Patterns.PHONE.matcher(target).matches())

        {
            return true;
        } else

        {
            return false;
        }
    }

    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            // Each failure is shown as a separate toast, so several errors give several toasts in
            // sequence.
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            tost_pop(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void ShowHidePass(View view) {
    }

    // Fetches the auth token; its last character selects the device type and how the device id is mixed into it.
    private void apiGetToken() {
        // Built without auth because no token exists yet at this point.
        UserService mUserService =
                RetrofitUtil.createRxResourceWithoutAuth(
                        this, UserService.class);
        subscriptions
                .add(mUserService.getToken(androidDeviceId, "android")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                response -> {
                                    if (response.code()==200){
                                        // Takes the response's data field as text and strips every
                                        // double quote, so a quoted value such as "XYZc" becomes
                                        // XYZc.
                                        dataAuth = response.body().get("data").toString().replace("\"", "");
                                        String last = takeLast(dataAuth, 1);
                                        // Because last is a single character, only a digit 0–9 can
                                        // match here. Digits 1–4 pick a device type, and the token
                                        // is saved without any device-id wrapping. Any other digit
                                        // leaves newDeviceType as it was.
                                        if (last.matches("\\d+(?:\\.\\d+)?")) {
                                            if (last.equalsIgnoreCase("1")) {
                                                newDeviceType = "dndroid";
                                            } else if (last.equalsIgnoreCase("2")) {
                                                newDeviceType = "acdroid";
                                            } else if (last.equalsIgnoreCase("3")) {
                                                newDeviceType = "anbroid";
                                            } else if (last.equalsIgnoreCase("4")) {
                                                newDeviceType = "andaoid";
                                            }
                                            // removeLast drops only the last character,
                                            // which is the selector just read. The rest of the
                                            // token is stored unchanged.
                                            afterRemoveCharAuth = removeLast(dataAuth);
                                            encodedData = afterRemoveCharAuth;
                                            Session session = new Session(this);
                                            session.setPrefrences("DataAuth", encodedData);
                                            showSoftKeyboard(edEmail);
                                        } else {
                                            // The letters a, b, c and d, in either case, choose a
                                            // device type and how many characters (4, 3, 2 or 1)
                                            // to take from each end of the device id. substring(0,
                                            // n) throws if the id is shorter than n.
                                            if (last.equalsIgnoreCase("a")) {
                                                newDeviceType = "andaoid";
                                                firstTwoCharFromAndroidId = androidDeviceId.substring(0, 4);
                                                lastTwoCharFromAndroidId = androidDeviceId.substring(Math.max(androidDeviceId.length() - 4, 0));
                                            } else if (last.equalsIgnoreCase("b")) {
                                                newDeviceType = "anbroid";
                                                firstTwoCharFromAndroidId = androidDeviceId.substring(0, 3);
                                                lastTwoCharFromAndroidId = androidDeviceId.substring(Math.max(androidDeviceId.length() - 3, 0));
                                            } else if (last.equalsIgnoreCase("c")) {
                                                newDeviceType = "acdroid";
                                                firstTwoCharFromAndroidId = androidDeviceId.substring(0, 2);
                                                lastTwoCharFromAndroidId = androidDeviceId.substring(Math.max(androidDeviceId.length() - 2, 0));
                                            } else if (last.equalsIgnoreCase("d")) {
                                                newDeviceType = "dndroid";
                                                firstTwoCharFromAndroidId = androidDeviceId.substring(0, 1);
                                                lastTwoCharFromAndroidId = androidDeviceId.substring(Math.max(androidDeviceId.length() - 1, 0));
                                            }

                                            // Each slice is turned into its decimal byte values,
                                            // then brackets, commas and spaces are stripped. For
                                            // example, "ab" gives [97, 98], then "97 98", then
                                            // "9798".
                                            byte[] firstBytes = firstTwoCharFromAndroidId.getBytes(StandardCharsets.UTF_8);
                                            byte[] lastBytes = lastTwoCharFromAndroidId.getBytes(StandardCharsets.UTF_8);
                                            firstTwoCharFromAndroidIdToUTF = java.util.Arrays.toString(firstBytes).replaceAll("[^\\dA-Za-z ]", "").replace(" ", "");
                                            lastTwoCharFromAndroidIdToUTF = java.util.Arrays.toString(lastBytes).replaceAll("[^\\dA-Za-z ]", "").replace(" ", "");
                                            afterRemoveCharAuth = removeLast(dataAuth);
                                            // With selector c, a device id starting "ab" and
                                            // ending "12", and the token "XYZc", this gives "9798"
                                            // + "XYZ" + "4950" = "9798XYZ4950".
                                            encodedData = firstTwoCharFromAndroidIdToUTF + afterRemoveCharAuth + lastTwoCharFromAndroidIdToUTF;
                                            Session session = new Session(this);
                                            // Saved under the DataAuth key and also kept in
                                            // encodedData for verifyUserApi.
                                            session.setPrefrences("DataAuth", encodedData);
                                            showSoftKeyboard(edEmail);
                                        }
                                    }else {

                                        JSONObject jObjError = null;
                                        try {
                                            // Reads status.error and cuts two characters from each
                                            // end, so ["Bad"] becomes Bad. Any failure while
                                            // parsing shows a plain "error" toast instead.
                                            jObjError = new JSONObject(response.errorBody().string());
                                            JSONObject jStatusError = jObjError.getJSONObject("status");
                                            String statusError = jStatusError.getString("error");
                                            tost_pop(statusError.substring(2,statusError.length()-2));
                                        } catch (Exception e) {
                                            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                },
                                e -> {
                                    myProgressDialog.dismissProgress();
                                    // Network failures go to networkError, which has an empty
                                    // body. Other errors show their message.
                                    if (e instanceof IOException) {
                                        networkError();
                                    } else
                                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }));

    }

    public static String takeLast(String str, int i) {
        // Null or whitespace-only input returns "", as does a non-positive count.
        if (str == null || str.trim().length() == 0) return "";
        if (i < 1) return "";
        // For example, takeLast("XYZc", 1) returns "c". A string no longer than i is returned
        // whole.
        return str.length() > i ? str.substring(str.length() - i) : str;
    }
    @OnClick({R.id.imgBack, R.id.txtEmail, R.id.txtMobile, R.id.btnVerify, R.id.countryCodePicker})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // The back action itself is handled by backClick, which the same tap also
                // triggers.
                break;
            case R.id.countryCodePicker:
                // Closes the keyboard so it doesn't cover the country picker.
                hideKeyboard(this);
                break;

            case R.id.txtEmail:
                // Switches to the email tab: shows the email field, hides the phone row, swaps the
                // two tab backgrounds and focuses the email input.
                tabSelected = "email";
                edEmail.setVisibility(View.VISIBLE);
                llMobileNumber.setVisibility(View.GONE);
                txtEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_round_border_gray_email_white_bg));
                txtMobile.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_round_border_gray_email_gray_bg));
                showSoftKeyboard(edEmail);
                break;

            case R.id.txtMobile:
                // Switches to the phone tab, the mirror of the email case.
                tabSelected = "number";
                edEmail.setVisibility(View.GONE);
                llMobileNumber.setVisibility(View.VISIBLE);
                txtEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_round_border_gray_email_gray_bg));
                txtMobile.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_round_border_gray_email_white_bg));
                showSoftKeyboard(etPhone);
                break;


            case R.id.btnVerify:
                // Any tab value other than "email" takes the phone branch below.
                if (tabSelected.equalsIgnoreCase("email")) {

                    if (isValidEmail(edEmail.getText().toString())) {
                        loginName = edEmail.getText().toString();
                        // Cleared so that an email login never sends a country code left over from
                        // an earlier phone attempt.
                        country_code = "";
                        loginType = "email";
                        verifyUserApi();
                    } else {
                        Toast.makeText(this, "Please enter valid email", Toast.LENGTH_LONG).show();

                    }
                }
                else {
                    // Only checks that the trimmed text is not empty; the phone number format is
                    // not validated.
                    if (!etPhone.getText().toString().trim().isEmpty()) {
                        loginName = etPhone.getText().toString().replace(" ", "");
                        // Removes spaces and then every leading zero. For example, "0 98765"
                        // becomes "98765", and "000" becomes "", which is still sent.
                        while (!loginName.isEmpty() && loginName.charAt(0) == '0') {
                            loginName = loginName.substring(1, loginName.length());
                        }
                        loginType = "phone";
                        // For example, "+" followed by the picker code 44 gives "+44".
                        country_code = "+" + countryCodePicker.getSelectedCountryCode();
                        verifyUserApi();
                    } else {
                        Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }


    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        // Does nothing when no view in the window has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

 public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view accepted focus. SHOW_IMPLICIT lets the system
        // decline to show it.
        if (view.requestFocus()) {
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Removes the last character, e.g. "XYZc" becomes "XYZ". The string must be non-empty, or
     * substring(0, -1) throws.
     */
    public static String removeLast(String str) {
        return str.substring(0, str.length() - 1);
    }

    private void networkError() {
    }

    private void verifyUserApi() {
        // Shows the progress dialog. Every response branch and the error handler below dismiss it.
        myProgressDialog.setProgress(false);
        UserService mUserService =
                RetrofitUtil.createRxResourceWithoutAuth(
                        this, UserService.class);
        subscriptions
                .add(mUserService.verifyUser(loginName, "0", newDeviceType, loginType, encodedData, country_code, uniqueDeviceId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                response -> {
                                    if (response.code() == 200) {
                                        Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
                                        if (tabSelected.equalsIgnoreCase("email")) {
                                            // The email tab forwards the raw field text, while the
                                            // phone tab forwards the cleaned loginName.
                                            intent.putExtra("email", edEmail.getText().toString());
                                        } else {
                                            intent.putExtra("phone", loginName);
                                        }
                                        intent.putExtra("tabSelected", tabSelected);
                                        intent.putExtra("loginType", loginType);
                                        // otp_count is optional in the response, so it is
                                        // forwarded only when present.
                                        if(response.body().get("otp_count")!=null) {
                                            intent.putExtra("otpCount", response.body().get("otp_count").toString());
                                        }
                                        intent.putExtra("loginName", loginName);
                                        intent.putExtra("screenName", "");
                                        // Passes on the promo extra this activity was started
                                        // with, which may be absent.
                                        intent.putExtra("promo", getIntent().getStringExtra("promo"));
                                        intent.putExtra("country_code", country_code);
                                        intent.putExtra("id", response.body().get("data").toString());
                                        intent.putExtra("dataAuth", encodedData);
                                        intent.putExtra("newDeviceType", newDeviceType);
                                        startActivity(intent);
                                        // Finishes this activity so that back from the
                                        // verification screen doesn't return here.
                                        finish();
                                        myProgressDialog.dismissProgress();
                                    } else if (response.code() == 422) {
                                        try {
                                            // A 422 clears all token state and requests a new
                                            // token, so a retry uses fresh data. The request is
                                            // asynchronous, so until it returns, encodedData stays
                                            // empty.
                                            firstTwoCharFromAndroidId = "";
                                            lastTwoCharFromAndroidId = "";
                                            firstTwoCharFromAndroidIdToUTF = "";
                                            lastTwoCharFromAndroidIdToUTF = "";
                                            encodedData = "";
                                            afterRemoveCharAuth = "";
                                            dataAuth = "";
                                            apiGetToken();
                                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                                            JSONObject jStatusError = jObjError.getJSONObject("status");
                                            // Here status.error is read as an array, and only its
                                            // first entry is shown.
                                            String statusError = jStatusError.getJSONArray("error").get(0).toString();
                                            tost_pop(statusError);
                                        } catch (Exception e) {
                                            // A parse failure shows the exception message instead.
                                            Sucess_pop(e.getMessage());
                                        }
                                        myProgressDialog.dismissProgress();

                                    }
                                    else if (response.code() == 500) {
                                        try {

                                            // Shows a fixed message; the error body is not read.
                                            Sucess_pop("Internal Server Error.");
                                        } catch (Exception e) {
                                            Sucess_pop(e.getMessage());
                                        }
                                        myProgressDialog.dismissProgress();
                                    }else {
                                        try {
                                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                                            String statusError;
                                            // Uses status.error when a status object exists, and
                                            // otherwise the first entry of a top-level error
                                            // array.
                                            if (jObjError.has("status")){
                                                JSONObject jStatusError = jObjError.getJSONObject("status");
                                                statusError = jStatusError.getString("error");
                                            }else {
                                                JSONArray jArrError = jObjError.getJSONArray("error");
                                                statusError = jArrError.get(0).toString();
                                            }

                                            tost_pop(statusError);
                                        } catch (Exception e) {
                                            Sucess_pop(e.getMessage());
                                        }
                                        myProgressDialog.dismissProgress();
                                    }
                                },
                                e -> {
                                    myProgressDialog.dismissProgress();
                                    if (e instanceof IOException) {
                                        networkError();
                                    } else
                                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }));

    }

    public void phoneLogin() {
    }

    public void signUpClick(View view) {
        // Opens sign-up and finishes this activity.
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

}
