/*
 * Collects a user's details for a request to become a charger across two on-screen steps, then
 * submits them with two identity images to the server. The first step is gated by validateOnNext
 * and only swaps which layout and button are visible. Submit runs the annotation-based Validator,
 * whose success callback applies the address, bank and image rules before apiRegisterCharger is
 * called. Image taps record the tapped view id in crrnt_id, which the picker callbacks and
 * onActivityResult later read to decide which of the two file slots to fill or clear. Every
 * network call is an RxJava subscription held in one CompositeSubscription that is released in
 * onDestroy, and a successful registration chains into two sequential image uploads plus a profile
 * refresh.
 */
package com.elnorio.main.becomeACharger.registerAsACharger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.elnorio.R;
import com.elnorio.main.becomeACharger.RequestSubmittedForApprovalFragment;
import com.elnorio.model.BecomeCharger;
import com.elnorio.model.ChargerRequst;
import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.ChargerService;
import com.elnorio.services.UserService;
import com.elnorio.utils.Adaptor.StreetAdapterChargerRegister;
import com.elnorio.utils.ImagePickerActivity;
import com.elnorio.utils.Interface.SetStreetAndCity;
import com.elnorio.utils.LMTBaseActivity;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the Saripaar listener so the results of validator.validate() land in this class, and
 * SetStreetAndCity so a picked address suggestion can be written back into et_address.
 */
public class RegisterAsAChargerActivity extends LMTBaseActivity implements Validator.ValidationListener , SetStreetAndCity {
    /**
     * Request code for both picker launches; onActivityResult acts only on results carrying this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_IMAGE = 100;
    public static String Current_page = "Charger Register";
    private List<String> myStreetList;

    /**
     * btn_next is visible on step one and is replaced by btn_submit when step two is shown.
     */
    @BindView(R.id.btn_next)
    AppCompatButton btn_next;

    @BindView(R.id.tvSubmit)
    AppCompatButton btn_submit;

    @BindView(R.id.first_view)
    ConstraintLayout first_view;
    @BindView(R.id.second_view)
    ConstraintLayout second_view;

    @NotEmpty
    @BindView(R.id.et_fname)
    EditText et_fname;

    @NotEmpty
    @BindView(R.id.et_lname)
    EditText et_lname;

    @NotEmpty
    @BindView(R.id.et_email)
    EditText et_email;

    @NotEmpty
    @BindView(R.id.et_contact_no)
    EditText et_contact_no;

    @BindView(R.id.ccp)
    TextView ccp;

    @NotEmpty
    @BindView(R.id.et_nationality)
    EditText et_nationality;

    /**
     * Filling et_address alone satisfies the submit-time address rule; otherwise building, street
     * and apartment must all be filled.
     */
    @BindView(R.id.et_address)
    AutoCompleteTextView et_address;
    @BindView(R.id.et_street_name)
    EditText et_street_name;
    @BindView(R.id.et_building_name)
    EditText et_building_name;
    @BindView(R.id.et_apartment_no)
    EditText et_apartment_no;
    @BindView(R.id.et_bank_name)
    EditText et_bank_name;
    @BindView(R.id.et_account_no)
    EditText et_account_no;
    @BindView(R.id.et_iban)
    EditText et_iban;

    /**
     * File slots for the two identity images; null means nothing is picked. Both must be non-null
     * before submit sends anything, and removeImage puts a slot back to null.
     */
    File image_file1 = null,image_file2 = null;

    @BindView(R.id.imv_image1)
    ImageView imv_image1;
    @BindView(R.id.imv_image2)
    ImageView imv_image2;

    /**
     * count is recomputed by image_count as 0, 1 or 2; crrnt_id holds the view id of the last
     * tapped image, read after the picker returns.
     */
    int count = 0,crrnt_id;

    private int placeLength = 0;
    private boolean pickPlace = true;

    /**
     * Public static handle to the live instance, assigned in onCreate, through which
     * setSelectedStreet can be reached; each new instance overwrites it.
     */
    public static SetStreetAndCity setStreetAndCity;
    private Validator validator;
    public CompositeSubscription subscriptions;

    String country_code="",phone_n="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_as_a_charger_activity);
        // Binding must come first, because the Validator and the text watcher added below both
        // work on the bound view fields.
        ButterKnife.bind(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        setStreetAndCity = this;
        myStreetList = new ArrayList<>();

        // setValues never writes et_address, so the watcher added here cannot fire a lookup before
        // subscriptions is created two lines below.
        autocompleteSearch();
        setValues();
        subscriptions = new CompositeSubscription();
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels requests still in flight so their callbacks no longer run against
        // this finished screen.
        subscriptions.unsubscribe();
    }

    private void setValues() {
        // The cached user is dereferenced without a null check, so it must already be set when
        // this screen opens.
        User user = UserSingleton.getInstance().getUser();
        country_code = user.getCountry_code();
        phone_n = user.getMobile_number();
        et_fname.setText(user.getFirst_name());
        et_lname.setText(user.getLast_name());
        et_email.setText(user.getEmail());
        et_contact_no.setText(user.getMobile_number());
        ccp.setText(user.getCountry_code());
        // Email and contact number are locked to the profile values, so validateOnNext only fails
        // on them if the profile itself has them empty.
        et_email.setEnabled(false);
        et_contact_no.setEnabled(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes its inflation interceptors apply to the
        // views of this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.btn_next)
    public void tvnextClick() {
        // Only visibility changes here, so the step-one values stay in their fields and are read
        // again on submit.
        if (validateOnNext()) {
            first_view.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            second_view.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tvSubmit)
    public void tvSubmitClick() {
        // validate() checks the @NotEmpty fields and then calls either onValidationSucceeded or
        // onValidationFailed on this listener.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {

        // Java binds && tighter than ||, so this passes when et_address is filled, or when
        // building, street and apartment are all filled; e.g. address empty, building "B1", street
        // "S", apartment "" fails.
        if (!et_address.getText().toString().isEmpty()
            || !et_building_name.getText().toString().isEmpty()
            && !et_street_name.getText().toString().isEmpty()
            && !et_apartment_no.getText().toString().isEmpty()) {
            // By the same precedence this passes with both account number and bank name, or with
            // IBAN alone; e.g. account "123", bank "", IBAN "" fails and the else branch below
            // flags the bank name.
            if (!et_account_no.getText().toString().isEmpty()
                    && !et_bank_name.getText().toString().isEmpty()
                    || !et_iban.getText().toString().isEmpty()) {
                // Both identity images are needed; only this path reaches the server call.
                if (image_file1 != null && image_file2 != null)
                    apiRegisterCharger();
                else {
                    Sucess_pop("Required Emirates id");
                }
            } else {
                // Marks what is missing: all three empty gives a popup, while a half-filled
                // account and bank pair with no IBAN marks just the empty half.
                if (et_account_no.getText().toString().isEmpty()
                        && et_bank_name.getText().toString().isEmpty()
                        && et_iban.getText().toString().isEmpty()) {
                    Sucess_pop("Required Account Details or IBAN");
                } else if (et_account_no.getText().toString().isEmpty()
                        && !et_bank_name.getText().toString().isEmpty()
                        && et_iban.getText().toString().isEmpty()){
                    et_account_no.setError("Required");
                } else if (!et_account_no.getText().toString().isEmpty()
                        && et_bank_name.getText().toString().isEmpty()
                        && et_iban.getText().toString().isEmpty()) {
                    et_bank_name.setError("Required");
                }
            }
        } else {
            // This branch runs only with et_address empty and at least one of building, street and
            // apartment empty, so the chain below marks whichever of those three are empty.
            if (et_address.getText().toString().isEmpty()
                    && et_building_name.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()) {
                Sucess_pop("Required Address field or Other 3 Fields");
            } else if (et_address.getText().toString().isEmpty()
                    && !et_building_name.getText().toString().isEmpty()
                    && !et_street_name.getText().toString().isEmpty()
                    && !et_apartment_no.getText().toString().isEmpty()) {
                et_address.setError("Required");
            } else if (et_building_name.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()) {
                et_building_name.setError("Required");
                et_street_name.setError("Required");
                et_apartment_no.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && !et_building_name.getText().toString().isEmpty()
                    && !et_apartment_no.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()) {
                et_street_name.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && et_building_name.getText().toString().isEmpty()
                    && !et_apartment_no.getText().toString().isEmpty()
                    && !et_street_name.getText().toString().isEmpty()) {
                et_building_name.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && !et_building_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()
                    && !et_street_name.getText().toString().isEmpty()) {
                et_apartment_no.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && !et_building_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()) {
                et_street_name.setError("Required");
                et_apartment_no.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && et_building_name.getText().toString().isEmpty()
                    && !et_apartment_no.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()) {
                et_building_name.setError("Required");
                et_street_name.setError("Required");
            } else if (et_address.getText().toString().isEmpty()
                    && et_building_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()
                    && !et_street_name.getText().toString().isEmpty()) {
                et_apartment_no.setError("Required");
                et_building_name.setError("Required");
            }
        }
    }

    /**
     * Returns at the first failing check, so at most one error appears per tap of Next.
     */
    private Boolean validateOnNext() {
        if (et_email.getText().toString().isEmpty()) {
            et_email.setError("Required");
            return false;
        }
        if (et_contact_no.getText().toString().isEmpty()) {
            et_contact_no.setError("Required");
            return false;
        } else {
            if (et_address.getText().toString().isEmpty()
                    && et_building_name.getText().toString().isEmpty()
                    && et_street_name.getText().toString().isEmpty()
                    && et_apartment_no.getText().toString().isEmpty()) {
                Sucess_pop("Required Address field or Other 3 Fields");
                return false;
            }
        }
        // True unless the address is filled and the other three are all empty: the address alone
        // passes, but once any of the three is typed all three become required; e.g. address
        // "Marina", building "Tower 2", street "" flags the street.
        if (et_address.getText().toString().isEmpty()
                || !et_building_name.getText().toString().isEmpty()
                || !et_street_name.getText().toString().isEmpty()
                || !et_apartment_no.getText().toString().isEmpty()) {
            if (et_building_name.getText().toString().isEmpty()) {
                et_building_name.setError("Required");
                return false;
            }
            if (et_street_name.getText().toString().isEmpty()) {
                et_street_name.setError("Required");
                return false;
            }
            if (et_apartment_no.getText().toString().isEmpty()) {
                et_apartment_no.setError("Required");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText errors appear inline on the field; errors on any other view type fall back to a
        // toast.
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

    @OnClick({R.id.imv_image1, R.id.imv_image2})
    public void set_image1(View view) {
        // Stored now because the picker result arrives later, in a different callback, with no
        // view attached.
        crrnt_id = view.getId();
        switch (view.getId()) {
            case R.id.imv_image1:
                // Option 1 offers camera or gallery for an empty slot; option 2 also offers Remove
                // for a filled one.
                if (image_file1 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imv_image2:
                if (image_file2 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
        }
    }

    private void select_image(int pickerOption) {
        // Asks for camera and storage access together before any picker is shown.
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions(pickerOption);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a custom rationale lets the system permission prompt
                        // appear straight away.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showImagePickerOptions(int pickerOption) {
        // Any pickerOption other than 1 or 2 shows nothing.
        if (pickerOption == 1) {
            ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
                @Override
                public void onTakeCameraSelected() {
                    launchCameraIntent();
                }

                @Override
                public void onChooseGallerySelected() {
                    launchGalleryIntent();
                }

                // Left empty because option 1 is only used for a slot with no image to remove.
                @Override
                public void onChooseRemoveImage() {

                }
            });
        } else if (pickerOption == 2) {
            ImagePickerActivity.showImagePickerOptionsWithRemove(this, new ImagePickerActivity.PickerOptionListener() {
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
                    removeImage();
                }
            });
        }
    }

    private void removeImage() {

        // crrnt_id still holds the last tapped image, so only that slot is cleared; each slot
        // restores its own placeholder drawable.
        switch (crrnt_id) {
            case R.id.imv_image1:
                image_file1 = null;
                // Keeps count in step with the slot just cleared.
                image_count();
                imv_image1.setImageResource(R.mipmap.camera_icon);
                break;

            case R.id.imv_image2:
                image_file2 = null;
                image_count();
                imv_image2.setImageResource(R.mipmap.image_place_holder_gray);
                break;

        }

    }

    /**
     * Camera capture is cropped to a 1:1 ratio and scaled to at most 1000 by 1000 pixels.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(RegisterAsAChargerActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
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
     * Gallery picks keep the 1:1 crop but pass no maximum-size extras, so they are not capped at
     * 1000 pixels.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(RegisterAsAChargerActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // onActivityResult handles only REQUEST_IMAGE, so returning from settings with code 101
        // changes nothing on screen.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(3)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        // A cancelled pick or any other request code leaves both slots unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            switch (crrnt_id) {
                case R.id.imv_image1:

                    // The path comes from ImagePickerActivity's static fileName, so it must hold
                    // the image that was just returned.
                    image_file1 = new File(ImagePickerActivity.fileName);
                    image_count();

                    // Picasso loads the file in the background and sets it on the view when ready.
                    Picasso.get()
                            .load(image_file1)
                            .into(imv_image1);
                    break;

                case R.id.imv_image2:
                    image_file2 = new File(ImagePickerActivity.fileName);
                    image_count();
                    Picasso.get()
                            .load(image_file2)
                            .into(imv_image2);
                    break;


            }

        }

    }

    /**
     * Rebuilt from both slots on every call; e.g. only image 2 picked gives 0, then 0 + 1 = 1.
     */
    public void image_count() {
        count = 0;
        if (image_file1 != null) {
            count = 1;
        }
        if (image_file2 != null) {
            count = count + 1;
        }
    }

    public void autocompleteSearch() {
        et_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change from the third character on starts a new lookup; e.g. "Dub" sends a
                // request, "Du" does not.
                if (s.length() >= 3) {
                    getLocation(getAutoCompleteUrl(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < placeLength) {
                    pickPlace = false;
                }
            }
        });
    }

    private void getLocation(String url) {

        UserService userService = RetrofitUtil.createRxResourceWithoutAuth(this, UserService.class);
        subscriptions.add(userService.getLocations(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Each response builds a fresh adapter of prediction descriptions, replacing
                    // the previous suggestions; a failed lookup is ignored and leaves the current
                    // adapter in place.
                    List<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < response.body().getPredictions().size(); i++) {
                        arrayList.add(response.body().getPredictions().get(i).getDescription());
                    }
                    StreetAdapterChargerRegister adapterCity = new StreetAdapterChargerRegister(getApplicationContext(), R.layout.layout_city_row, arrayList);
                    et_address.setAdapter(adapterCity);
                }, throwable -> {
                }));
    }

    //Create the URL for Google Autocomplete services
    private String getAutoCompleteUrl(String place) {
        String input = null;
        try {
            // URLEncoder turns spaces into '+', so "Al Barsha" becomes "input=Al+Barsha".
            input = "input=" + URLEncoder.encode(place, "utf8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String parameters = input + "&types=geocode&sensor=false&key=" + "YOUR_GOOGLE_PLACES_API_KEY";
        // The final URL is the api_base_url string resource followed by the autocomplete path and
        // the query parameters.
        String url = getString(R.string.api_base_url) + "place/autocomplete/json?" + parameters;
        return url;
    }

    @Override
    public void setSelectedCity(String city) {

    }

    @Override
    public void setSelectedStreet(String val) {
        // setText fires the text watcher again, so a chosen suggestion of three or more characters
        // starts one more lookup for the full text.
        et_address.setText(val);
        et_address.dismissDropDown();
    }

    private void apiRegisterCharger() {
        // Shows the shared progress dialog; both the success and error callbacks dismiss it.
        myProgressDialog.setProgress(false);
        // Every field is copied exactly as typed, including ones the either-or rules allow to stay
        // empty, such as IBAN "" when account and bank are given.
        BecomeCharger becomeCharger = new BecomeCharger();
        becomeCharger.setFirst_name(et_fname.getText().toString());
        becomeCharger.setLast_name(et_lname.getText().toString());
        becomeCharger.setAddress(et_address.getText().toString());
        becomeCharger.setApartment_number(et_apartment_no.getText().toString());
        becomeCharger.setBank_name(et_bank_name.getText().toString());
        becomeCharger.setBank_account(et_account_no.getText().toString());
        becomeCharger.setBuilding_name(et_building_name.getText().toString());
        becomeCharger.setIban(et_iban.getText().toString());
        becomeCharger.setNationality(et_nationality.getText().toString());
        becomeCharger.setStreet_name(et_street_name.getText().toString());

        ChargerRequst chargerRequst = new ChargerRequst();
        chargerRequst.setCharger_request(becomeCharger);

        ChargerService chargerService = RetrofitUtil.createRxResource(this, ChargerService.class);
        subscriptions.add(chargerService.becomeaCharger(chargerRequst)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // Only a 200 response goes on; any other code just dismisses the dialog. The
                    // returned id, turned into a string by + "", is used for both uploads, and the
                    // upload and the profile refresh start together without waiting on each other.
                    if (response.code() == 200) {
                        apiImageUpload(response.body().getId() + "", image_file1, "First");
                        refreshProfile();

                    }
                }, throwable -> {
                    myProgressDialog.dismissProgress();
                    // Transport failures come through as IOException and go to networkError; any
                    // other error shows its message in a toast.
                    if (throwable instanceof IOException) {
                        networkError("1", "", null, "");
                    } else {
                        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void networkError(String context, String action, File image_file, String data) {
    }

    /**
     * Decodes the whole file to a Bitmap, re-encodes it as JPEG at quality 90, then Base64 with
     * DEFAULT flags, which inserts line breaks into the text.
     */
    private void apiImageUpload(String id, File image_file, String crnt_num) {
        myProgressDialog.setProgress(false);
        ChargerSendImage chargerSendImage = new ChargerSendImage();
        Bitmap bm = BitmapFactory.decodeFile(image_file.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        chargerSendImage.setLink(encodedImage);
        ChargerService chargerService = RetrofitUtil.createRxResource(this, ChargerService.class);
        subscriptions.add(chargerService.UploadbecomeaChargerImg(id,chargerSendImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    // The response to the "First" upload, whatever its code, triggers the upload
                    // of image_file2 tagged "Second"; only a 200 on "Second" replaces
                    // containerBecomeCharger with the approval fragment, and any other code ends
                    // the chain.
                    if (response.code() == 200 && crnt_num.equals("Second")) {
                        RequestSubmittedForApprovalFragment rs = new RequestSubmittedForApprovalFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.containerBecomeCharger, rs)
                                .commit();
                    } else if (!crnt_num.equals("Second")) {
                        apiImageUpload(id ,image_file2, "Second");
                    }
                }, throwable -> {
                    myProgressDialog.dismissProgress();
                    if (throwable instanceof IOException) {
                        // Passes the id, file and tag so the failed upload is identified.
                        networkError("2", id , image_file, crnt_num);
                    } else {
                        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void refreshProfile() {
        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(authService.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // On 200 the new profile is saved as JSON under "userData" and set on the
                    // singleton, so later reads see the updated user; on failure the cached user
                    // stays as it was.
                    if (response.code() == 200) {
                        appPrefes.SaveData("userData", new Gson().toJson(response.body()));
                        UserSingleton.getInstance().setUser(response.body());
                    }
                }, throwable -> {
                }));
    }

}
