/*
 * Shows the signed-in user's profile, lets the user edit first name, last name and date of birth,
 * and sends those edits to the server. Each onResume fetches the profile through AuthService,
 * saves it under "userData" and in UserSingleton, then fills the form from the singleton in
 * setValues. The submit button runs validate and then apiRegister, which posts a reduced User
 * through UserService and, on 200, writes the edited copy back to the preference and the singleton
 * before closing. Email and phone changes go to ChangeEmailNumberActivity instead, and tapping the
 * picture asks for camera and storage permission before opening ImagePickerActivity. Every network
 * call is held in one CompositeSubscription that onDestroy cancels.
 */
package com.elnorio.main.settings.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.elnorio.R;
import com.elnorio.model.UpdateProfileRequest;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.UserService;
import com.elnorio.utils.ImagePickerActivity;
import com.elnorio.utils.LMTBaseActivity;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileActivity extends LMTBaseActivity implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener {
    boolean isPasswordChange = false;
    /**
     * Holds each Rx request started here so onDestroy can cancel them together; it is created in
     * onCreate, so no request may start before that.
     */
    public CompositeSubscription subscriptions;
    private Validator validator;

    @BindView(R.id.imv_profile_image)
    ImageView imv_profile_image;
    @BindView(R.id.edFirstName)
    @NotEmpty(trim = true)
    EditText edFirstName;
    @BindView(R.id.edLastName)
    @NotEmpty(trim = true)
    EditText edLastName;
    @BindView(R.id.edEmail)
    @NotEmpty(trim = true)
    EditText edEmail;
    @BindView(R.id.edMobile)
    @NotEmpty(trim = true)
    EditText edMobile;
    @BindView(R.id.edDOB)
    @NotEmpty(trim = true)
    EditText edDOB;
    @BindView(R.id.llChangeEmail)
    LinearLayout llChangeEmail;
    @BindView(R.id.llChangePhone)
    LinearLayout llChangePhone;
    @BindView(R.id.txtChangeEmail)
    TextView txtChangeEmail;
    @BindView(R.id.txtChangePhone)
    TextView txtChangePhone;
    private HashMap<String, RequestBody> updateMap;
    /**
     * Filled by setValues from the fetched user and passed on as "countryCode" to
     * ChangeEmailNumberActivity; it stays empty until a profile fetch has succeeded.
     */
    String country_code = "";
    String phone_n = "";

    /**
     * Set from the "path" Uri that ImagePickerActivity returns, then loaded into the profile
     * image.
     */
    File image_file;
    /**
     * Request code shared by the camera and gallery launches, so onActivityResult handles both the
     * same way.
     */
    public static final int REQUEST_IMAGE = 100;
    String json;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_copy);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar colour only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was
        // added on the line before.
        window.setStatusBarColor(this.getResources().getColor(R.color.login));
        ButterKnife.bind(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the form each time the screen comes back
        // to the foreground.
        getProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks no longer touch views of a destroyed
        // activity; the CompositeSubscription then refuses new work by unsubscribing anything
        // added later.
        subscriptions.unsubscribe();
    }

    /**
     * Loads the current user while a progress dialog shows; the request runs on the io scheduler
     * and the reply is handled on the main thread, where views may be touched. Only a 200 reply
     * updates the saved copy, the singleton and the form; any other code or an error just closes
     * the dialog.
     */
    private void getProfile() {
        myProgressDialog.setProgress(false);
        AuthService api = RetrofitUtil.createRxResource(this, AuthService.class);

        subscriptions.add(api.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> {
                            myProgressDialog.dismissProgress();
                            if (response.code() == 200) {
                                appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                                UserSingleton.getInstance().setUser(response.body());
                                // setValues reads the user back from the singleton, so it must run
                                // after setUser.
                                setValues();
                            }
                        },
                        e -> {
                            myProgressDialog.dismissProgress();
                        }));
    }

    /**
     * Copies the singleton's User into the form; each change link reads "add" when its email or
     * number is null or empty and "change" otherwise.
     */
    private void setValues() {
        User user = UserSingleton.getInstance().getUser();
        if (user.getEmail() == null) {
            txtChangeEmail.setText("add");
        } else if (user.getEmail() != null && user.getEmail().isEmpty()) {
            txtChangeEmail.setText("add");
        } else
            txtChangeEmail.setText("change");
        if (user.getMobile_number() == null) {
            txtChangePhone.setText("add");
        } else if (user.getMobile_number() != null && user.getMobile_number().isEmpty()) {
            txtChangePhone.setText("add");
        } else
            txtChangePhone.setText("change");

        country_code = user.getCountry_code();
        phone_n = user.getMobile_number();

        edFirstName.setText(user.getFirst_name());
        edLastName.setText(user.getLast_name());
        edEmail.setText(user.getEmail());
        // Tapping either enabled field runs onViewClicked, which moves to
        // ChangeEmailNumberActivity rather than editing in place.
        edEmail.setEnabled(true);
        edMobile.setEnabled(true);
        // Integer.valueOf drops leading zeros and throws NumberFormatException on non-digits. For
        // example, code "091" and number "98765" show as "+9198765". With no number, nothing shows.
        if (user.getCountry_code() != null && !user.getCountry_code().isEmpty() && user.getMobile_number() != null)
            edMobile.setText("+" + Integer.valueOf(user.getCountry_code()) + user.getMobile_number());
        else
            edMobile.setText(user.getMobile_number());
        // A null date of birth leaves whatever edDOB already shows.
        if (user.getDob() != null)
            edDOB.setText(user.getDob());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to the views
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.imgClose)
    public void tvCloseClick() {
        hideKeyboard(this);
        finish();
    }

    /**
     * Submits the profile edits; apiRegister runs only when validate passes.
     */
    @OnClick(R.id.tvSignUp)
    public void tvSignUpClick() {
        if (validate()) {
            apiRegister();
        }
    }

    /**
     * Opens the date picker on today's day, month and year; the chosen date comes back through
     * onDateSet.
     */
    @OnClick(R.id.edDOB)
    public void datePicker() {
        Calendar cal = Calendar.getInstance();
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        int mMonth = cal.get(Calendar.MONTH);
        int mYear = cal.get(Calendar.YEAR);
        int mHour = cal.get(Calendar.HOUR_OF_DAY);
        int mMinute = cal.get(Calendar.MINUTE);

        DatePickerDialog dp = DatePickerDialog.newInstance(ProfileActivity.this, mYear, mMonth, mDay);

        // Latest selectable birth date is ten years before today
        Calendar max_year_cal = Calendar.getInstance();
        // Calendar.set keeps month and day and only moves the year; being lenient by default, a 29
        // February that lands in a non-leap year rolls over to 1 March.
        max_year_cal.set(mYear - 10, mMonth, mDay);
        dp.setMaxDate(max_year_cal);

        dp.show(getSupportFragmentManager(),
                "Date of birth");
    }

    @OnClick(R.id.rlFemale)
    public void femaleClick() {
    }

    @OnClick(R.id.rlMale)
    public void maleClick() {
    }

    @OnClick(R.id.imv_profile_image)
    public void profileImageClick() {
        select_image();
    }

    @Override
    public void onValidationSucceeded() {
    }

    /**
     * Marks each failing EditText with its collated message; a failure reported on any other view
     * is shown through tost_pop instead.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                tost_pop(message);
            }
        }
    }

    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. The picker opens only when both are
     * granted, and if either is permanently denied the settings dialog is offered; with a denial
     * that is not permanent, nothing further happens.
     */
    private void select_image() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    private void showImagePickerOptions() {
        // Lets the user choose camera or gallery; each choice starts ImagePickerActivity with its
        // own options.
        ImagePickerActivity.showImagePickerOptions(ProfileActivity.this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }

            @Override
            public void onChooseRemoveImage() {
            }
        });
    }

    /**
     * The positive button closes the dialog and opens this app's system details page through
     * openSettings; the negative button only closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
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
     * Option 0 asks ImagePickerActivity for the camera, with a locked 1:1 crop and the bitmap
     * capped at 1000 by 1000; the extra keys have to match the ones the picker reads, and the
     * result returns under REQUEST_IMAGE.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Option 1 selects the gallery with the same 1:1 lock but no size cap.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Requires ImagePickerActivity to put the chosen Uri in the "path" extra on RESULT_OK.
     * Cancelled results and other request codes, including 101 from openSettings, are ignored. If
     * getBitmap throws an IOException, the Picasso load on the next line is skipped as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            image_file = new File(uri.getPath());
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Picasso.get().load(image_file).into(imv_profile_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system app-details page for this package; its result comes back under request code
     * 101, which onActivityResult does not act on.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Passes when both names are filled or both are empty, and fails only when exactly one is
     * filled, marking the other "Required". For example, "Ann" with an empty last name fails on
     * edLastName, while two empty fields pass. No trimming happens, so a field holding only spaces
     * counts as filled.
     */
    private boolean validate() {
        if (!edFirstName.getText().toString().isEmpty() && edLastName.getText().toString().isEmpty()) {
            edLastName.setError("Required");
            return false;
        } else if (edFirstName.getText().toString().isEmpty() && !edLastName.getText().toString().isEmpty()) {
            edFirstName.setError("Required");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends first name, last name and date of birth, addressed by the user's id. On 200 the full
     * edited copy replaces the saved "userData" and the singleton, and the screen closes; a 401
     * shows the session-expired dialog, and any other code shows the server's error text.
     */
    private void apiRegister() {
        // A copy of the singleton's User takes the edits, so a failed request leaves the singleton
        // and the saved "userData" as they were.
        User user = new Gson().fromJson(new Gson().toJson(UserSingleton.getInstance().getUser()), User.class);
        user.setFirst_name(edFirstName.getText().toString());
        user.setLast_name(edLastName.getText().toString());
        user.setDob(edDOB.getText().toString());
        myProgressDialog.setProgress(false);
        UserService api = RetrofitUtil.createRxResource(ProfileActivity.this, UserService.class);
        // A fresh User carries only the three edited fields, so nothing else from the stored
        // profile is set in the request body.
        User userParams = new User();
        userParams.setFirst_name(edFirstName.getText().toString());
        userParams.setLast_name(edLastName.getText().toString());
        userParams.setDob(edDOB.getText().toString());
        user.setDob(edDOB.getText().toString());
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
        updateProfileRequest.setUsers(userParams);
        // Concatenating with "" turns the id into a String; for example, id 42 is sent as "42".
        subscriptions.add(api.UpdateUser(updateProfileRequest, user.getId() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> {
                            myProgressDialog.dismissProgress();
                            if (response.code() == 200) {
                                appPrefes.SaveData("userData", new Gson().toJson(user));
                                Toast.makeText(getApplicationContext(), "User updated successfully.", Toast.LENGTH_SHORT).show();
                                UserSingleton.getInstance().setUser(user);
                                ProfileActivity.this.finish();
                            } else if (response.code() == 401) {
                                myProgressDialog.dismissProgress();
                                dialogSessionExpired();
                            } else {
                                try {
                                    // Expects an error body shaped as {"status":{"error":...}}; a
                                    // missing body or any parse failure is caught and no message
                                    // is shown.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String err_msg = jObjError.getJSONObject("status").getString("error");
                                    // Cuts two characters off each end; an error value of ["Email
                                    // taken"] becomes Email taken. A value shorter than four
                                    // characters throws here and is caught below.
                                    err_msg = err_msg.substring(2, err_msg.length() - 2);
                                    Toast.makeText(ProfileActivity.this, err_msg, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                }
                            }
                        },
                        e -> myProgressDialog.dismissProgress()));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded, so day 5 with month
        // index 0 shows as "5-1-" followed by the year.
        edDOB.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    /**
     * Each of the four views opens ChangeEmailNumberActivity with "changeName" set to "email" or
     * "phone", the current value in "changeID" and the user id, then finishes this screen. The
     * email value is read from the field, the phone value from the singleton, together with the
     * country code stored by setValues.
     */
    @OnClick({R.id.edEmail, R.id.edMobile, R.id.llChangeEmail, R.id.llChangePhone})
    public void onViewClicked(View view) {
        User user = UserSingleton.getInstance().getUser();
        Intent intent = new Intent(this, ChangeEmailNumberActivity.class);
        switch (view.getId()) {
            case R.id.edEmail:
                intent.putExtra("changeID", edEmail.getText().toString());
                intent.putExtra("changeName", "email");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                finish();
                break;
            case R.id.edMobile:
                intent.putExtra("changeID", user.getMobile_number());
                intent.putExtra("countryCode", country_code);
                intent.putExtra("changeName", "phone");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                finish();
                break;
            case R.id.llChangeEmail:
                intent.putExtra("changeID", edEmail.getText().toString());
                intent.putExtra("changeName", "email");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                finish();
                break;
            case R.id.llChangePhone:
                intent.putExtra("countryCode", country_code);
                intent.putExtra("changeID", user.getMobile_number());
                intent.putExtra("changeName", "phone");
                intent.putExtra("id", user.getId());
                startActivity(intent);
                finish();
                break;
        }
    }


}
