/*
 * Collects a billing address and hands it back to the calling screen as JSON. On create, the
 * activity fetches the profile on an IO thread, caches it in preferences and UserSingleton, and
 * fills the form. The form is filled again on every resume, so values edited on
 * ChangeEmailNumberActivity show on return. Stored email and phone are locked; tapping them, or
 * submitting without them, opens that change screen instead. When validate() passes, apiRegister()
 * builds a User wrapped in RequestBilling, sets it as the RESULT_OK "data" extra and finishes. The
 * profile request lives in a CompositeSubscription that onDestroy unsubscribes.
 */
package com.elnorio.main.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.elnorio.R;
import com.elnorio.main.settings.profile.ChangeEmailNumberActivity;
import com.elnorio.model.RequestBilling;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.utils.ImagePickerActivity;
import com.elnorio.utils.LMTBaseActivity;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddBillingAddressActivity extends LMTBaseActivity implements Validator.ValidationListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    public static final int REQUEST_IMAGE = 100;
    boolean isPasswordChange = false;
    /**
     * Set by setValues() from the billing address, or else from the profile, and passed as the
     * "countryCode" extra to the phone change screen; the submitted code comes from ccp instead.
     */
    String country_code = "";
    String phone_n = "";
    private HashMap<String, RequestBody> updateMap;
    private Validator validator;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.edFirstName)
    @NotEmpty(trim = true)
    EditText edFirstName;
    @BindView(R.id.edLastName)
    @NotEmpty(trim = true)
    EditText edLastName;
    @BindView(R.id.edMail)
    AppCompatEditText edMail;
    @BindView(R.id.edNationality)
    @NotEmpty(trim = true)
    EditText edNationality;
    @BindView(R.id.edPhone)
    AppCompatEditText edPhone;
    @BindView(R.id.ed_address)
    @NotEmpty(trim = true)
    EditText ed_address;
    /**
     * Set only in onActivityResult from the Uri the image picker returns.
     */
    File image_file;
    @BindView(R.id.imv_profile_image)
    ImageView imv_profile_image;
    String json;
    @BindView(R.id.llChangeEmail)
    LinearLayout llChangeEmail;
    @BindView(R.id.llChangePhone)
    LinearLayout llChangePhone;
    /**
     * Created in onCreate before getProfile() adds to it. onDestroy unsubscribes it, so a profile
     * response that arrives after the activity is gone never reaches its views.
     */
    public CompositeSubscription subscriptions;
    @BindView(R.id.txtChangeEmail)
    TextView txtChangeEmail;
    @BindView(R.id.txtChangePhone)
    TextView txtChangePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_billing_address);
        Window window = getWindow();
        // Without this flag, the status bar colour set on the next line does not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));
        // Views must be bound before getProfile() and onResume(), since both paths reach
        // setValues(), which writes to these fields.
        ButterKnife.bind(this);
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        this.subscriptions = new CompositeSubscription();
        getProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.subscriptions.unsubscribe();
    }

    /**
     * Fills the form from the current UserSingleton user. Each billing field wins when non-empty;
     * otherwise the matching profile field is used, and a field with neither keeps whatever text
     * it already had. For example, an empty billing first name with a non-empty profile first name
     * shows the profile one. edNationality holds the city.
     */
    private void setValues() {
        User user = UserSingleton.getInstance().getUser();
        if (user.getBilling_address() != null) {
            this.country_code = user.getBilling_address().getCountry_code();
            // Integer.valueOf accepts a leading "+" or zeros, so "+44" selects code 44; a null or
            // non-numeric code throws NumberFormatException here.
            this.ccp.setCountryForPhoneCode(Integer.valueOf(this.country_code));
            if (user.getBilling_address().getFirst_name() == null || user.getBilling_address().getFirst_name().isEmpty()) {
                if (user.getFirst_name() != null && !user.getFirst_name().isEmpty()) {
                    this.edFirstName.setText(user.getFirst_name());
                }
            } else {
                this.edFirstName.setText(user.getBilling_address().getFirst_name());
            }
            if (user.getBilling_address().getLast_name() == null || user.getBilling_address().getLast_name().isEmpty()) {
                if (user.getLast_name() != null && !user.getLast_name().isEmpty()) {
                    this.edLastName.setText(user.getLast_name());
                }
            } else {
                this.edLastName.setText(user.getBilling_address().getLast_name());
            }
            if (user.getBilling_address().getAddress1() == null || user.getBilling_address().getAddress1().isEmpty()) {
                if (user.getAddress1() != null && !user.getAddress1().isEmpty()) {
                    this.ed_address.setText(user.getAddress1());
                }
            } else {
                this.ed_address.setText(user.getBilling_address().getAddress1());
            }
            if (user.getBilling_address().getCity() == null || user.getBilling_address().getCity().isEmpty()) {
                if (user.getCity() != null && !user.getCity().isEmpty()) {
                    this.edNationality.setText(user.getCity());
                }
            } else {
                this.edNationality.setText(user.getBilling_address().getCity());
            }
        } else {
            this.country_code = user.getCountry_code();
            // A profile with no phone (a Google sign-in) has no country code; the picker keeps its own.
            if (this.country_code != null && !this.country_code.isEmpty()) {
                this.ccp.setCountryForPhoneCode(Integer.valueOf(this.country_code));
            }
            if (!(user.getLast_name() == null || user.getLast_name().isEmpty())) {
                this.edLastName.setText(user.getLast_name());
            }
            if (!(user.getFirst_name() == null || user.getFirst_name().isEmpty())) {
                this.edFirstName.setText(user.getFirst_name());
            }
        }
        // A stored email or number is shown read-only. A missing one leaves the field open for
        // typing, and the label beside it reads "add" instead of "change".
        if (user.getEmail() == null) {
            this.edMail.setEnabled(true);
        } else {
            this.edMail.setEnabled(false);
            this.edMail.setText(user.getEmail());
        }
        if (user.getMobile_number() == null) {
            this.edPhone.setEnabled(true);
        } else {
            this.edPhone.setEnabled(false);
            // The plain number set here is replaced below by the "+code" form when a country code
            // is stored.
            this.edPhone.setText(user.getMobile_number());
        }
        if (user.getEmail() == null) {
            this.txtChangeEmail.setText("add");
        } else {
            this.txtChangeEmail.setText("change");
        }
        if (user.getMobile_number() == null) {
            this.txtChangePhone.setText("add");
        } else {
            this.txtChangePhone.setText("change");
        }
        // With no country code or no number, the raw number (or nothing) is shown. Otherwise,
        // Integer.valueOf drops any leading "+" or zeros, so code "044" and number "7700900" show
        // as "+447700900". A non-numeric code throws NumberFormatException.
        if (user.getCountry_code() == null || user.getCountry_code().isEmpty() || user.getMobile_number() == null) {
            this.edPhone.setText(user.getMobile_number());
            return;
        }
        this.edPhone.setText("+" + Integer.valueOf(user.getCountry_code()) + user.getMobile_number());
    }

    /**
     * Shows progress, then requests the profile. Only HTTP 200 replaces the cached "userData" JSON
     * and the singleton before refilling the form. Any other code, or an error, just dismisses the
     * dialog and leaves the form as onResume filled it.
     */
    private void getProfile() {
        this.myProgressDialog.setProgress(false);
        AuthService service = RetrofitUtil.createRxResource(this, AuthService.class);
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the callback back to it, which the view updates in setValues() need.
        this.subscriptions.add(service.getProfile().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(response -> {
            this.myProgressDialog.dismissProgress();
            if (response.code() == 200) {
                // Cache the fresh profile and show it
                this.appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                UserSingleton.getInstance().setUser(response.body());
                setValues();
            }
        }, e -> this.myProgressDialog.dismissProgress()));
    }

    /**
     * Wraps the base context so ViewPump's inflation interceptors apply to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @OnClick({R.id.imgClose})
    public void tvCloseClick() {
        finish();
    }

    @OnClick({R.id.tvAddBillingAddress})
    public void tvSignUpClick() {
        // validate() may open another screen and return false; only a true result builds the
        // result and closes this one.
        if (validate()) {
            apiRegister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from ChangeEmailNumberActivity. Text typed
        // into a field whose stored value is empty survives, but a field with a stored value is
        // reset to it.
        setValues();
    }

    /**
     * Both the row and the field itself open the change screen. Android does not deliver clicks to
     * a disabled view, so once a value is stored and the field is locked, only the row reacts. The
     * email branch passes the field's text, while the phone branch passes the stored number, not
     * the "+code" display text.
     */
    @OnClick({R.id.llChangeEmail, R.id.llChangePhone, R.id.edMail, R.id.edPhone})
    public void onViewClicked(View view) {
        User user = UserSingleton.getInstance().getUser();
        Intent intent = new Intent(this, ChangeEmailNumberActivity.class);
        switch (view.getId()) {
            case R.id.edMail:
            case R.id.llChangeEmail:
                intent.putExtra("changeID", this.edMail.getText().toString());
                intent.putExtra("changeName", "email");
                intent.putExtra("screenBill", "Bill");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                return;
            case R.id.edPhone:
            case R.id.llChangePhone:
                intent.putExtra("changeID", user.getMobile_number());
                intent.putExtra("countryCode", this.country_code);
                intent.putExtra("changeName", "phone");
                intent.putExtra("screenBill", "Bill");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void onValidationSucceeded() {
    }

    /**
     * Puts each message on its EditText; errors on any other kind of view appear through tost_pop.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                tost_pop(message);
            }
        }
    }

    /**
     * Asks for camera and storage permission together. Only when every permission is granted do
     * the picker options appear. A permanent denial of any of them offers the settings page
     * instead. A plain denial does nothing, so the next call asks again.
     */
    private void select_image() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    AddBillingAddressActivity.this.showImagePickerOptions();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    AddBillingAddressActivity.this.showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                AddBillingAddressActivity.this.launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                AddBillingAddressActivity.this.launchGalleryIntent();
            }

            @Override
            public void onChooseRemoveImage() {
            }
        });
    }

    /**
     * The positive button closes the dialog and opens this app's system settings page; cancel only
     * closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                AddBillingAddressActivity.this.openSettings();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The request code REQUEST_IMAGE matches the check in onActivityResult. The crop is locked
     * to 1:1. Only the camera path caps the bitmap at 1000×1000.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Uses the same request code as the camera path, so both results are handled by the single
     * REQUEST_IMAGE branch in onActivityResult.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns its output Uri under "path".
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            this.image_file = new File(uri.getPath());
            try {
                // The decoded bitmap is not kept. An IOException from this call skips the Picasso
                // load below, so the old image stays while image_file already points at the new
                // path.
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Picasso.get().load(this.image_file).into(this.imv_profile_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Request code 101 does not match REQUEST_IMAGE, so returning from settings passes through
        // onActivityResult with no effect.
        startActivityForResult(intent, 101);
    }

    /**
     * Checks run in a fixed order and stop at the first failure. A missing email, then a missing
     * phone, sends the user to add it. After that, names, address and city are checked, and one
     * "Required" error is flagged per tap. isEmpty does not trim, so a field holding only spaces
     * counts as filled.
     */
    private boolean validate() {
        if (this.edMail.getText().toString().isEmpty()) {
            openAddEmailActivity();
            return false;
        } else if (this.edPhone.getText().toString().isEmpty()) {
            openPhoneNoActivity();
            return false;
        } else if (this.edFirstName.getText().toString().isEmpty()) {
            this.edFirstName.setError("Required");
            return false;
        } else if (this.edLastName.getText().toString().isEmpty()) {
            this.edLastName.setError("Required");
            return false;
        } else if (this.ed_address.getText().toString().isEmpty()) {
            this.ed_address.setError("Required");
            return false;
        } else if (!this.edNationality.getText().toString().isEmpty()) {
            return true;
        } else {
            this.edNationality.setError("Required");
            return false;
        }
    }

    /**
     * Sends the same extras as the email branch of onViewClicked.
     */
    void openAddEmailActivity() {
        User user = UserSingleton.getInstance().getUser();
        Intent intent = new Intent(this, ChangeEmailNumberActivity.class);
        intent.putExtra("changeID", this.edMail.getText().toString());
        intent.putExtra("changeName", "email");
        intent.putExtra("screenBill", "Bill");
        intent.putExtra("id", user.getId());
        startActivity(intent);
    }

    /**
     * Sends the same extras as the phone branch of onViewClicked, passing the stored number, which
     * is null when the number is missing.
     */
    void openPhoneNoActivity() {
        User user = UserSingleton.getInstance().getUser();
        Intent intent = new Intent(this, ChangeEmailNumberActivity.class);
        intent.putExtra("countryCode", this.country_code);
        intent.putExtra("changeID", user.getMobile_number());
        intent.putExtra("changeName", "phone");
        intent.putExtra("id", user.getId());
        intent.putExtra("screenBill", "Bill");
        startActivity(intent);
    }

    /**
     * Builds a new User holding only the billing fields, not a copy of the stored profile. It
     * wraps that User in RequestBilling and returns it as JSON under "data".
     */
    private void apiRegister() {
        User user = new User();
        RequestBilling billingAddress = new RequestBilling();
        User storedUser = UserSingleton.getInstance().getUser();
        user.setFirst_name(this.edFirstName.getText().toString());
        user.setLast_name(this.edLastName.getText().toString());
        user.setEmail(this.edMail.getText().toString());
        // The displayed text may carry the "+code" prefix added in setValues(), so a stored number
        // is returned as stored; only a typed one (the field is open when none is stored) is read.
        user.setMobile_number(storedUser.getMobile_number() != null ? storedUser.getMobile_number() : this.edPhone.getText().toString());
        // The code comes from the picker, not country_code, and gains a "+", so a picker set to 44
        // gives "+44".
        user.setCountry_code("+" + this.ccp.getSelectedCountryCode());
        user.setAddress1(this.ed_address.getText().toString());
        user.setCity(this.edNationality.getText().toString());
        // A stored email (the field is locked then) overwrites the value set from edMail; with
        // none, the typed email is kept.
        if (storedUser.getEmail() != null) {
            user.setEmail(storedUser.getEmail());
        }
        billingAddress.setBilling_address(user);
        setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(billingAddress)));
        finish();
    }
}
