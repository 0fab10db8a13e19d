/*
 * Runs the sign-in choice screen: one tap opens LoginActivity, and another starts Google sign-in
 * while a device token is fetched at the same time and stored in Session under "DataAuth". The
 * Google result arrives in onActivityResult and passes through handleSignInResult to apiLogIn.
 * apiLogIn saves the Authorization header token, then shows the referral bottom sheet for new
 * users or calls apiGetProfile directly. The sheet's buttons lead to apiHitReferral or
 * apiGetProfile, and a 200 profile response ends the flow by storing the profile and opening
 * MainActivity2. Every request is added to one CompositeSubscription that onDestroy unsubscribes,
 * and results are observed on the main thread.
 */
package com.elnorio.preLogin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.UserService;
import com.elnorio.utils.DeviceUniqueIdGenerator;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;
import com.elnorio.utils.progress.MyProgressDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SignInMethodActivity extends LMTBaseActivity {

    /**** Google signIn****/
    GoogleSignInOptions gso;
    /**
     * Built once in onCreate from gso; signIn takes its intent, and handleSignInResult signs it
     * out after each successful account read.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code linking startActivityForResult in signIn to the check in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 7;
    private static final String TAG = "SignInMethodActivity";
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.txtTermsPrivacy)
    AppCompatTextView txtTermsPrivacy;
    @BindView(R.id.llSignInGoogle)
    LinearLayout llSignInGoogle;
    @BindView(R.id.llOtherOptions)
    LinearLayout llOtherOptions;
    @BindView(R.id.txtGoogle)
    AppCompatTextView txtGoogle;
    @BindView(R.id.txtother)
    AppCompatTextView txtother;
    @BindView(R.id.llAnimation)
    LinearLayout llAnimation;

    /**
     * Holds every request started here so that onDestroy can unsubscribe all of them and no
     * callback touches the activity after it is gone.
     */
    private CompositeSubscription subscriptions;
    /**
     * Raw first and last two characters of ANDROID_ID, set by apiGetToken.
     */
    private String firstTwoCharFromAndroidId, lastTwoCharFromAndroidId;

    /**
     * Decimal renderings of those characters' UTF-8 bytes, plus the token text before and after
     * trimming; apiGetToken joins them into the stored DataAuth value.
     */
    private String firstTwoCharFromAndroidIdToUTF, lastTwoCharFromAndroidIdToUTF, afterRemoveCharAuth, dataAuth;
    private String encodedData;

    /**
     * The input, the label and the sheet are replaced each time showReferralBottomSheet runs, and
     * apiHitReferral reads the input and label from these fields, so it depends on the sheet
     * having been shown first.
     */
    private EditText edReferal;

    private BottomSheetDialog bottomSheetDialog;
    private AppCompatTextView txtInvalidCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // The flag lets the window paint the system bar background, which setStatusBarColor needs
        // before its color is drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.sign));
        setContentView(R.layout.activity_signin_by);
        // Binding has to follow setContentView so the annotated views exist; the bound fields are
        // used just below.
        ButterKnife.bind(this);
        // myProgressDialog is inherited, and it is created here before any click can call
        // setProgress on it.
        myProgressDialog = new MyProgressDialog(this);

        txtTermsPrivacy.setText(Html.fromHtml(getString(R.string.term_condition)));
        // LinkMovementMethod makes the anchors in the HTML from term_condition respond to taps.
        txtTermsPrivacy.setMovementMethod(new LinkMovementMethod());
        stripUnderlines(txtTermsPrivacy);

        // Load the custom typeface from the assets folder
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        txtGoogle.setTypeface(tf);
        txtother.setTypeface(tf);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        subscriptions = new CompositeSubscription();


        // Plays the entry animation on the options container once per onCreate.
        Animation leftanim = AnimationUtils.loadAnimation(this, R.anim.rightanim);
        llAnimation.startAnimation(leftanim);


        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request; request code 1 is the one checked in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any token, login, profile or referral request still in flight so its callback
        // does not act on a destroyed activity.
        subscriptions.unsubscribe();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * txtTermsPrivacy is listed here but has no case below, so its click only reaches the link
     * handling set up in onCreate.
     */
    @OnClick({R.id.txtTermsPrivacy, R.id.llSignInGoogle, R.id.llOtherOptions})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llOtherOptions:
                // finish removes this screen so that Back from LoginActivity does not return here.
                startActivity(new Intent(SignInMethodActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.llSignInGoogle:
                // The Google picker and the token request start together and finish independently;
                // neither waits for the other's result.
                signIn();
                apiGetToken();
                break;
        }
    }

    private void apiGetToken() {
        // Builds the stored DataAuth value from the device ANDROID_ID and the server token;
        // substring(0, 2) needs an id of at least two characters.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        firstTwoCharFromAndroidId = androidId.substring(0, 2);
        lastTwoCharFromAndroidId = androidId.substring(Math.max(androidId.length() - 2, 0));


        byte[] alphabetBytes1stTwoCharAndroidId = firstTwoCharFromAndroidId.getBytes(StandardCharsets.UTF_8);
        byte[] alphabetBytesLastTwoCharAndroidId = lastTwoCharFromAndroidId.getBytes(StandardCharsets.UTF_8);
        // For the characters "a3", Arrays.toString gives "[97, 51]". The regex strips the brackets
        // and commas (and any minus sign), and the replace drops the spaces, leaving "9751".
        firstTwoCharFromAndroidIdToUTF = (Arrays.toString(alphabetBytes1stTwoCharAndroidId)).replaceAll("[^\\dA-Za-z ]", "").replace(" ", "");
        lastTwoCharFromAndroidIdToUTF = (Arrays.toString(alphabetBytesLastTwoCharAndroidId)).replaceAll("[^\\dA-Za-z ]", "").replace(" ", "");


        UserService userService = RetrofitUtil.createRxResourceWithoutAuth(SignInMethodActivity.this, UserService.class);

        subscriptions.add(userService.getToken(androidId, "android")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        // removeFirstandLast drops one character from each end of the data text,
                        // so a value rendered as "\"abc\"" ends up as abc.
                        dataAuth = response.body().get("data").toString();

                        afterRemoveCharAuth = removeFirstandLast(dataAuth);

                        Session session = new Session(this);
                        // The stored value is prefix digits, trimmed token, then suffix digits;
                        // with the example above and token abc it starts "9751abc".
                        session.setPrefrences("DataAuth", firstTwoCharFromAndroidIdToUTF + afterRemoveCharAuth + lastTwoCharFromAndroidIdToUTF);

                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONObject jStatus = jObjError.getJSONObject("status");
                            String error = jStatus.getString("error");

                            // The error text loses two characters at each end, so ["Bad code"]
                            // becomes Bad code. Text shorter than four characters, a missing
                            // status or error, or a non-JSON body all fall through to the server
                            // error toast.
                            String subStr = error.substring(2, error.length() - 2);
                            tost_pop(subStr);

                        } catch (Exception e) {
                            Toast.makeText(SignInMethodActivity.this, "server error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, e -> {
                    // Only failures reach here; an IOException such as a dropped connection is
                    // silent, and other errors show their message.
                    myProgressDialog.dismissProgress();
                    if (!(e instanceof IOException)) {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }


    private void signIn() {
        // The dialog stays up while the Google picker is open and is dismissed in
        // onActivityResult.
        myProgressDialog.setProgress(false);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Dismissed before the result is handled, so it closes whether sign-in succeeded or
            // failed.
            myProgressDialog.dismissProgress();
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Returns str without its first and last characters; it needs at least two characters, and
     * exactly two give an empty string.
     */
    public static String removeFirstandLast(String str) {
        // Returning the string after removing first and last character
        return str.substring(1, str.length() - 1);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the sign-in task failed, which lands in the catch
            // below with a toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            apiLogIn(account.getEmail(), account.getId(), account.getGivenName(), account.getFamilyName());
            // Signing out only after the account values are passed on clears the cached Google
            // account for the next attempt without affecting this login.
            mGoogleSignInClient.signOut();

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode() + "\n" + e.getLocalizedMessage() + "\nMEssg: " + e.getMessage());
            Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults, which occurs when the request is interrupted, counts as
            // denied, just like an explicit refusal.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Notification permission denied
                Toast.makeText(this, "Notification permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs after a successful Google sign-in with the client that carries no auth, since no token
     * exists yet; the response's Authorization header becomes the token that apiGetProfile relies
     * on.
     */
    private void apiLogIn(String email, String googleId, String firstName, String lastName) {
        myProgressDialog.setProgress(false);
        String deviceID = DeviceUniqueIdGenerator.getUniqueDeviceId(this);


        AuthService authService = RetrofitUtil.createRxResourceWithoutAuth(SignInMethodActivity.this, AuthService.class);

        subscriptions.add(authService.loginWithGoogle(email, "google", googleId, firstName, lastName, "true", deviceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        User user = response.body();
                        // The token has to be saved before apiGetProfile runs, because that
                        // request uses the authenticated client.
                        RetrofitUtil.saveAuthToken(SignInMethodActivity.this, response.headers().get("Authorization"));

                        // newUser is compared ignoring case, so "true" and "TRUE" both open the
                        // referral sheet. The sheet also leads to apiGetProfile, once the user
                        // skips or a code is accepted.
                        if (user.getNewUser().equalsIgnoreCase("True")) {
                            showReferralBottomSheet();
                        } else {
                            apiGetProfile();
                        }

                    } else
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONObject jStatus = jObjError.getJSONObject("status");
                            String error = jStatus.getString("error");

                            // Same two-character trim as in apiGetToken; any parse or length
                            // failure shows server error instead.
                            String subStr = error.substring(2, error.length() - 2);
                            tost_pop(subStr);

                        } catch (Exception e) {
                            Toast.makeText(SignInMethodActivity.this, "server error", Toast.LENGTH_SHORT).show();
                            myProgressDialog.dismissProgress();
                        }


                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (!(e instanceof IOException)) {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }
    // Bottom sheet for entering a referral code


    public void showReferralBottomSheet() {

        // A new view and dialog are created on each call and kept in fields, because
        // apiHitReferral later dismisses the sheet and shows the invalid-code label through them.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_referral, null);
        bottomSheetDialog = new BottomSheetDialog(SignInMethodActivity.this, R.style.DialogStyle);

        bottomSheetDialog.setContentView(view);

        txtInvalidCode = view.findViewById(R.id.txtInvalidCode);

        edReferal = view.findViewById(R.id.edReferal);

        AppCompatButton btnSkip = view.findViewById(R.id.btnSkip);

        AppCompatButton btnContinueReferral = view.findViewById(R.id.btnContinueReferral);


        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping closes the sheet and goes straight to the profile without sending any
                // code.
                bottomSheetDialog.dismiss();
                apiGetProfile();
            }
        });

        btnContinueReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label is hidden first so that an earlier error does not linger; an empty
                // entry shows it again without sending a request.
                txtInvalidCode.setVisibility(View.GONE);
                if (!edReferal.getText().toString().isEmpty()) {
                    apiHitReferral();
                } else
                    txtInvalidCode.setVisibility(View.VISIBLE);
            }
        });

        bottomSheetDialog.show();

    }


    /**
     * Final step of each path that completes sign-in; it uses the authenticated client, whose
     * token apiLogIn saved.
     */
    private void apiGetProfile() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(SignInMethodActivity.this, AuthService.class);
        subscriptions.add(authService.getProfile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // The profile is kept three ways: as JSON under userData, with
                        // userTypeRider as the selected type, and in UserSingleton for in-memory
                        // access.
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        appPrefes.SaveData("userTypeSelected", "userTypeRider");
                        UserSingleton.getInstance().setUser(response.body());
                        startActivity(new Intent(SignInMethodActivity.this, MainActivity2.class));
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so Back from MainActivity2 does not return to sign-in.
                        finishAffinity();
                        myProgressDialog.dismissProgress();

                    } else {
                        try {
                            // A non-200 profile response still opens MainActivity2 and finishes
                            // the task before the error body is parsed and shown; any parse
                            // failure is ignored.
                            startActivity(new Intent(SignInMethodActivity.this, MainActivity2.class));
                            finishAffinity();
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONObject jStatus = jObjError.getJSONObject("status");
                            String error = jStatus.getString("error");

                            String subStr = error.substring(2, error.length() - 2);
                            tost_pop(subStr);

                        } catch (Exception ignored) {
                        }
                    }
                }, error -> {
                    myProgressDialog.dismissProgress();
                    if (!(error instanceof IOException))
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Sends the code from edReferal and passes the saved bearer token explicitly, because the
     * client is created without auth.
     */
    private void apiHitReferral() {

        myProgressDialog.setProgress(false);

        UserService userService = RetrofitUtil.createRxResourceWithoutAuth(SignInMethodActivity.this, UserService.class);

        subscriptions.add(userService.userReferral(RetrofitUtil.getBearerToken(SignInMethodActivity.this), edReferal.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {

                        try {

                            // Success is read from status.success and converted through its text
                            // to an int, so both 1 and "1" count; any other value shows the
                            // invalid-code label and leaves the sheet open.
                            JSONObject statusObj = new JSONObject(response.body().get("status").toString());
                            Object valueStatus = statusObj.get("success");
                            int finalStatus = Integer.valueOf(valueStatus.toString());


                            if (finalStatus == 1) {
                                bottomSheetDialog.dismiss();
                                apiGetProfile();

                            } else {
                                txtInvalidCode.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (response.code() == 422) {

                        try {
                            // For a 422 response the message is the first entry of the
                            // status.error array; any failure here shows the exception message
                            // through Sucess_pop.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String error = jObjError.getJSONObject("status").getJSONArray("error").get(0).toString();
                            tost_pop(error);

                        } catch (Exception e) {
                            Sucess_pop(e.getMessage());
                        }

                    } else {
                        try {

                            // Other codes expect an error array at the top level of the body
                            // rather than under status.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());

                            JSONArray jErrorArray = jObjError.getJSONArray("error");
                            Log.e("sfd", "");

                            String error = jErrorArray.get(0).toString();
                            tost_pop(error);

                        } catch (Exception e) {

                            Sucess_pop(e.getMessage());

                        }


                    }
                }, error -> {
                    // A network IOException only dismisses the dialog; other errors also show
                    // their message.
                    myProgressDialog.dismissProgress();
                    if (!(error instanceof IOException))
                        Toast.makeText(SignInMethodActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }


}
