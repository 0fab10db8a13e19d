/*
 * Collects a faulty-scooter report and sends it to the report service: a six-character QR code
 * typed, passed in as an argument or scanned, one or more broken parts, an optional comment of up
 * to 500 characters, a location, up to three photos and, when the profile has none, an email. A
 * six-character code is checked against the scooter service as soon as it appears, and that
 * asynchronous answer sets IsValidQr. Photos fill three view slots in the fixed order slot 6, slot
 * 2, slot 3, and count, crrnt_id and the image_file fields record which slots are filled and which
 * one the current pick or removal targets. Submitting runs the Saripaar validator; on success the
 * selected parts are joined, the report is posted, and the photos are then uploaded one at a time,
 * each upload started from the previous response. Static fields expose this fragment as the
 * scanner and street callbacks so that other screens can push a scanned code or a chosen street
 * into it.
 */
package com.elnorio.main.reportAnIssue.faultyScooter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.elnorio.R;
import com.elnorio.main.reportAnIssue.Scannner_interface;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.ReportRequest;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ReportService;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.Adaptor.StreetAdapter;
import com.elnorio.utils.ImagePickerActivity;
import com.elnorio.utils.Interface.OnDoubleClick;
import com.elnorio.utils.Interface.SetStreetAndCity;
import com.elnorio.utils.LMTBaseFragment;
import com.elnorio.utils.PlaceJSONParser;
import com.elnorio.utils.Session;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment is its own listener for validation results, double-click events, scanned codes and
 * street or city selection, so these callbacks all read and write the same fields below.
 */
public class FaultyScooterIssueFragment extends LMTBaseFragment implements OnDoubleClick, Scannner_interface, Validator.ValidationListener, SetStreetAndCity {
    /**
     * Each network call adds its subscription here; onDestroyView unsubscribes them all so that
     * late responses do not touch views that are gone, and onCreateView builds a fresh composite
     * for the next view.
     */
    public CompositeSubscription subscriptions;
    @BindView(R.id.cvScanToRide)
    TextView cvScanToRide;
    @BindView(R.id.ed_location)
    AppCompatTextView ed_location;
    /**
     * Saripaar enforces the 500-character limit only when submit runs; trim is false, so leading
     * and trailing spaces count toward the limit.
     */
    @BindView(R.id.ed_ill_faulty_comment)
    @Length(max = 500, message = "Maximum Text Count", trim = false)
    EditText ed_ill_faulty_comment;
    @BindView(R.id.tvBrokenThrottle)
    TextView tvBrokenThrottle;
    @BindView(R.id.tvBrokenHandleBar)
    TextView tvBrokenHandleBar;
    @BindView(R.id.tvBrokenLock)
    TextView tvBrokenLock;
    @BindView(R.id.tvBrokenWheel)
    TextView tvBrokenWheel;
    @BindView(R.id.tvBrokenBreak)
    TextView tvBrokenBreak;
    @BindView(R.id.tvBrokenBattery)
    TextView tvBrokenBattery;
    @BindView(R.id.tvBrokenBoard)
    TextView tvBrokenBoard;
    @BindView(R.id.tvBrokenKickstand)
    TextView tvBrokenKickstand;
    @BindView(R.id.tvBrokenOther)
    TextView tvBrokenOther;
    /**
     * Shown only when the signed-in user has no email, but its text is always sent under the
     * "email" key of the report request.
     */
    @BindView(R.id.etEmail)
    EditText etEmail;
    /**
     * Label in the form "Add photos (n/3)", rewritten by image_count after every change to a slot.
     */
    @BindView(R.id.tv_image_count)
    TextView tv_image_count;
    @BindView(R.id.tv_cmmt_count)
    TextView tv_cmmt_count;
    @BindView(R.id.imv_image1)
    ImageView imv_image1;
    @BindView(R.id.imv_image2)
    ImageView imv_image2;
    @BindView(R.id.imgCloseImage2)
    ImageView imgCloseImage2;
    @BindView(R.id.frameImage2)
    FrameLayout frameImage2;
    @BindView(R.id.imv_image3)
    ImageView imv_image3;
    @BindView(R.id.imgCloseImage3)
    ImageView imgCloseImage3;
    @BindView(R.id.frameImage3)
    FrameLayout frameImage3;
    @BindView(R.id.imv_image4)
    ImageView imv_image4;
    @BindView(R.id.imv_image5)
    ImageView imv_image5;
    @BindView(R.id.imv_image6)
    ImageView imv_image6;
    @BindView(R.id.imgCloseImage6)
    ImageView imgCloseImage6;
    @BindView(R.id.frameImage6)
    FrameLayout frameImage6;
    /**
     * Request code for both the camera and the gallery launches; onActivityResult ignores any
     * other code.
     */
    public static final int REQUEST_IMAGE = 100;
    @BindView(R.id.tv_submit)
    Button tv_submit;
    /**
     * Static one-shot gate for the scan field: cleared on the first tap so a second tap cannot
     * start another scanner, and set true again each time a view is created. Being static, it is
     * shared by every instance of this fragment.
     */
    public static boolean secondClick = true;
    /**
     * Static handle through which setSelectedStreet and setSelectedCity are reached on the current
     * instance; each onCreateView replaces it.
     */
    public static SetStreetAndCity setStreetAndCity;
    private DownloadTask placesDownloadTask;
    /**
     * Type tag passed to DownloadTask and ParserTask; both act only when their tag equals this
     * value.
     */
    final int PLACES = 0;
    /**
     * Id of the last view clicked in set_image1. onActivityResult and removeImage switch on it, so
     * it must be set before the picker opens or a removal runs.
     */
    int crrnt_id;
    /**
     * Number of upload responses received for the current report; reset to zero before the first
     * upload and compared with count to decide whether the chain is finished.
     */
    int currentImageCount = 0;
    /**
     * Filled slots in upload order, rebuilt by createImagetoArray just before each report is sent;
     * index i is the (i+1)-th image uploaded.
     */
    ArrayList<File> files = new ArrayList<>();
    /**
     * Of these, only slots 6, 2 and 3 receive files, filled in that order; a null entry means the
     * slot is empty.
     */
    File image_file1 = null, image_file2 = null, image_file3 = null, image_file4 = null, image_file5 = null, image_file6 = null;
    /**
     * Number of filled slots out of 6, 2 and 3, from 0 to 3, as last computed by image_count. It
     * also selects the next free slot, is sent as the image count and sets how many uploads follow
     * the report.
     */
    int count = 0;
    /**
     * Comma-joined keys of the selected parts, rebuilt on every successful validation, for example
     * "wheel,brake".
     */
    String part = "";
    /**
     * Static handle through which report_page delivers a scanned code to the current instance.
     */
    public static Scannner_interface scannner_interface;
    private Validator validator;
    private Bundle bundle;
    private List<String> myStreetList;
    /**
     * Scratch list cleared and refilled in onValidationSucceeded before it is joined into part.
     */
    List<String> issue_part = new ArrayList<>();
    /**
     * Code passed in the fragment arguments under "qrcode"; it stays empty when none was supplied.
     */
    String qrcode = "";
    private int placeLength = 0;
    private boolean pickPlace = true;
    /**
     * Part keys sent to the service, in the order the report lists them. Position i pairs with
     * issuesSelected[i] and with the one click handler that toggles index i.
     */
    private String[] issues = {"throttle","handlebar","alarm","wheel","brake","battery","board","kickstand","other"};
    /**
     * Toggle state of each part; all start unselected. The length must match issues, because
     * onValidationSucceeded indexes both arrays with the same loop.
     */
    private boolean[] issuesSelected = {false, false, false, false, false, false, false,false,false};


    /**
     * Binds the views, wires validation, registers for location broadcasts, publishes this
     * instance as a static callback, fills the email and location fields, and restores a code
     * passed in the arguments before adding the text watchers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faulty_fragment_issue_fragment_copy, container, false);
        // Every bound field is null until this call, so all view access below must come after it.
        ButterKnife.bind(this, view);
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Reset on each new view because the static flag may still be false from an earlier tap in
        // a previous instance.
        secondClick = true;


        // Each "LocationUpdates" broadcast refreshes the location text from preferences; the
        // receiver is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, new IntentFilter("LocationUpdates"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, new IntentFilter("LocationUpdates"));

        new Session(getActivity());
        // Registers this fragment with Session as the OnDoubleClick target, so doubleClickHandle
        // can re-enable the scan field.
        Session.setOnDoubleClick(this);
        setStreetAndCity = this;

        scannner_interface = this;

        // Expects a user to be set in UserSingleton, since getEmail is called on the result
        // directly.
        User user = UserSingleton.getInstance().getUser();

        // A null or empty email shows the input; any other value hides it.
        if (user.getEmail()==null || user.getEmail().isEmpty()){
            etEmail.setVisibility(View.VISIBLE);
        }else{
            etEmail.setVisibility(View.GONE);
        }

        // Any exception while reading the stored location name leaves the field with its layout
        // text.
        try {
            String location = appPrefes.getData("locName");
            if (!location.isEmpty())
                ed_location.setText(location);
        } catch (Exception e) {
        }
        subscriptions = new CompositeSubscription();

        bundle = getArguments();
        // Only a code received as an argument is handled here. The field is made non-focusable so
        // it cannot be edited by typing.
        if (bundle != null) {
            if (bundle.get("qrcode") != null) {
                qrcode = bundle.get("qrcode").toString();
                cvScanToRide.setFocusable(false);
                cvScanToRide.setText(qrcode);
                // The text watcher is attached further down, so setText above does not trigger a
                // check; this call starts it explicitly, and only for a six-character code.
                if (qrcode.length() == 6) {
                    validate_qr_api(qrcode);
                }
            }
        }

        ed_ill_faulty_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter stops updating past 500 characters and keeps its last value; the
                // limit itself is enforced at submit. For example, 120 characters shows
                // "(120/500)".
                if (s.length() <= 500)
                    tv_cmmt_count.setText("(" + String.valueOf(s.length()) + "/500)");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the location field acts only while it is empty or still shows the
                // placeholder "Enter Location"; once a place is filled in, taps do nothing.
                if (ed_location.getText().toString().isEmpty() || ed_location.getText().toString().equalsIgnoreCase("Enter Location")) {
                    checkLocation(getActivity());
                }
            }
        });

        cvScanToRide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input longer than six characters is cut back to six. The setText call re-enters
                // this watcher with exactly six, and that pass starts the check. For example,
                // pasting "ABC1234" becomes "ABC123" and then validate_qr_api("ABC123") runs.
                if (s.length() > 6) {
                    cvScanToRide.setText(cvScanToRide.getText().toString().substring(0, 6));
                } else if (s.length() == 6) {
                    validate_qr_api(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // secondClick was set true above, so the scan field starts enabled and clickable.
        if (secondClick) {
            cvScanToRide.setEnabled(true);
            cvScanToRide.setClickable(true);
        } else {
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
        }


        return view;
    }


    @OnClick(R.id.tv_submit)
    public void submit() {
        validator.validate();
    }


    @OnClick(R.id.cvScanToRide)
    public void cvScanToRideClick() {

        if (secondClick) {
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
            secondClick = false;

            if (bundle == null || bundle.get("qrcode") == null) {
                Intent intent = new Intent(getActivity(), ScanQrActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Page", "faulty_scooter");
                startActivity(intent);
            }
        }
    }

    @OnClick({R.id.imv_image2, R.id.imv_image3, R.id.imv_image4, R.id.imv_image5, R.id.imv_image6, R.id.rel_front, R.id.imgCloseImage2, R.id.imgCloseImage3, R.id.imgCloseImage6})
    public void set_image1(View view) {
        switch (view.getId()) {
            case R.id.rel_front:
                crrnt_id = view.getId();
                // count reflects the last image_count call. At three photos the add row refuses;
                // otherwise count is refreshed and the picker opens without a remove option.
                if (count == 3) {
                    Toast.makeText(getActivity(), "You are allowed to upload 3 images only.", Toast.LENGTH_SHORT).show();
                } else {
                    image_count();
                    select_image(1);
                }
                break;
            case R.id.imv_image2:
                crrnt_id = view.getId();
                // An empty slot gets the picker without a remove option (option 1); a filled slot
                // also offers removal (option 2).
                if (image_file2 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imv_image3:
                crrnt_id = view.getId();
                if (image_file3 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imv_image6:
                crrnt_id = view.getId();
                Log.e("SELECT", "firsy");
                if (image_file6 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            // Close icons remove their photo directly, without opening the picker.
            case R.id.imgCloseImage6:
            case R.id.imgCloseImage2:
            case R.id.imgCloseImage3:
                crrnt_id = view.getId();
                Log.e("SELECT", "firsy");
                removeImage();
                break;
            // imv_image4, imv_image5 and any other routed id only record crrnt_id.
            default:
                crrnt_id = view.getId();
                break;
        }
    }

    /**
     * Counts the non-null files among slots 6, 2 and 3 and writes the label. For example, slots 6
     * and 3 filled gives count 2 and "Add photos (2/3)".
     */
    public void image_count() {
        count = 0;
        if (image_file6 != null) {
            count = 1;
        }
        if (image_file2 != null) {
            count = count + 1;
        }
        if (image_file3 != null) {
            count = count + 1;
        }
        tv_image_count.setText("Add photos (" + count + "/3)");
    }

    /**
     * Asks for camera access, plus write-external-storage on releases before Android 10 (Q). The
     * picker opens only when every requested permission is granted. A permanent denial shows the
     * settings dialog, and a rationale request simply continues without explaining.
     */
    private void select_image(int option) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Dexter.withActivity(getActivity()).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    showImagePickerOptions(option);
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void showImagePickerOptions(int option) {
        // Option 1 shows camera and gallery choices only; option 2 adds a remove choice that calls
        // removeImage. Any other value shows nothing.
        if (option == 1) {
            ImagePickerActivity.showImagePickerOptions(getActivity(), new ImagePickerActivity.PickerOptionListener() {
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
        } else if (option == 2) {
            ImagePickerActivity.showImagePickerOptionsWithRemove(getActivity(), new ImagePickerActivity.PickerOptionListener() {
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

    /**
     * Same camera and gallery choices as option 1, with no remove action.
     */
    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(getActivity(), new ImagePickerActivity.PickerOptionListener() {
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
     * Picker mode 0 is the camera. The crop is locked to a 1:1 ratio and the result is capped at
     * 1000 by 1000 pixels. The result returns under REQUEST_IMAGE.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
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
     * Picker mode 1 is the gallery, with the same square crop but no size cap.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Both buttons close the dialog; only the positive one then opens app settings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rounded-corner style for every thumbnail: 3 dp black border, 30 dp corners, stretched to
        // fill the view.
        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(3)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .cornerRadiusDp(30)
                .oval(false)
                .build();

        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked file's path is read from ImagePickerActivity's static fileName rather
                // than from the result intent, so that activity must set it before returning
                // RESULT_OK.
                File file = new File(ImagePickerActivity.fileName);
                // A tap on a filled slot replaces that slot's file. A result for any id without a
                // case here, including a cancelled pick, changes nothing.
                switch (crrnt_id) {
                    case R.id.imv_image2:
                        image_file2 = file;

                        image_count();

                        imgCloseImage2.setVisibility(View.VISIBLE);
                        frameImage2.setVisibility(View.VISIBLE);

                        Picasso.get().load(image_file2).transform(transformation).into(imv_image2);
                        break;
                    case R.id.imv_image3:
                        image_file3 = file;
                        image_count();
                        imgCloseImage3.setVisibility(View.VISIBLE);
                        frameImage3.setVisibility(View.VISIBLE);
                        Picasso.get().load(image_file3).transform(transformation).into(imv_image3);
                        break;
                    case R.id.imv_image6:
                        image_file6 = file;
                        image_count();
                        Log.e("Path", image_file6.getPath());
                        imgCloseImage6.setVisibility(View.VISIBLE);
                        frameImage6.setVisibility(View.VISIBLE);

                        Picasso.get().load(image_file6).transform(transformation).into(imv_image6);
                        break;
                    // The add row fills the next free slot according to count, which was refreshed
                    // just before the picker opened: 0 goes to slot 6, 1 to slot 2, and 2 to slot
                    // 3. For example, with only slot 6 filled, the new file goes to slot 2 and
                    // count becomes 2.
                    case R.id.rel_front:
                        if (count == 0) {
                            image_file6 = file;
                            imgCloseImage6.setVisibility(View.VISIBLE);
                            imv_image6.setVisibility(View.VISIBLE);
                            frameImage6.setVisibility(View.VISIBLE);
                            image_count();
                            Picasso.get().load(image_file6).transform(transformation).into(imv_image6);
                        } else if (count == 1) {
                            image_file2 = file;
                            imv_image2.setVisibility(View.VISIBLE);
                            imgCloseImage2.setVisibility(View.VISIBLE);
                            frameImage2.setVisibility(View.VISIBLE);
                            image_count();
                            Picasso.get().load(image_file2).transform(transformation).into(imv_image2);
                        } else if (count == 2) {
                            image_file3 = file;
                            imv_image3.setVisibility(View.VISIBLE);
                            imgCloseImage3.setVisibility(View.VISIBLE);
                            frameImage3.setVisibility(View.VISIBLE);
                            image_count();
                            Picasso.get().load(image_file3).transform(transformation).into(imv_image3);
                        }

                        break;
                }
            }

        }
    }

    /**
     * Clears the slot named by crrnt_id and shifts later photos down, so that filled slots stay
     * contiguous in the order 6, 2, 3 and the next-free-slot rule in onActivityResult keeps
     * working.
     */
    private void removeImage() {
        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(3)
                .cornerRadiusDp(30)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .oval(false)
                .build();
        switch (crrnt_id) {
            case R.id.imv_image2:
            case R.id.imgCloseImage2:
                // With three photos, slot 3's file moves into slot 2 and slot 3 is hidden. With
                // two photos, slot 2 is the last one and is simply cleared.
                if (count == 3) {
                    image_file2 = new File(image_file3.getAbsolutePath());
                    image_file3 = null;
                    image_count();
                    imv_image3.setVisibility(View.GONE);
                    frameImage3.setVisibility(View.GONE);
                    imgCloseImage3.setVisibility(View.GONE);
                    Picasso.get().load(image_file2).transform(transformation).into(imv_image2);
                } else if (count == 2) {
                    image_file2 = null;
                    image_count();
                    imgCloseImage2.setVisibility(View.GONE);
                    frameImage2.setVisibility(View.GONE);
                    // The thumbnail is reset to the gray border before hiding, so the slot does
                    // not show the old photo when it is filled again.
                    imv_image2.setImageResource(R.drawable.layout_gray_border);
                    imv_image2.setVisibility(View.GONE);
                }
                break;
            case R.id.imv_image3:
            case R.id.imgCloseImage3:
                // Slot 3 is always last in the order, so removing it needs no shifting.
                image_file3 = null;
                image_count();
                imv_image3.setImageResource(R.drawable.layout_gray_border);
                imv_image3.setVisibility(View.GONE);
                frameImage3.setVisibility(View.GONE);
                imgCloseImage3.setVisibility(View.GONE);
                break;
            case R.id.imv_image6:
            case R.id.imgCloseImage6:
                // Example with three photos: slot 6 takes slot 2's path, slot 2 takes slot 3's
                // path, slot 3 is cleared and hidden, and count drops to 2.
                if (count == 3) {
                    image_file6 = new File(image_file2.getAbsolutePath());
                    image_file2 = new File(image_file3.getAbsolutePath());
                    image_file3 = null;
                    image_count();
                    imv_image3.setVisibility(View.GONE);
                    imgCloseImage3.setVisibility(View.GONE);
                    frameImage3.setVisibility(View.GONE);
                    Picasso.get().load(image_file6).transform(transformation).into(imv_image6);
                    Picasso.get().load(image_file2).transform(transformation).into(imv_image2);
                } else if (count == 2) {
                    // With two photos, slot 2's file moves into slot 6, and slot 2 is cleared and
                    // hidden.
                    image_file6 = new File(image_file2.getAbsolutePath());
                    image_file2 = null;
                    image_count();
                    imv_image3.setVisibility(View.GONE);
                    frameImage3.setVisibility(View.GONE);
                    imv_image2.setVisibility(View.GONE);
                    frameImage2.setVisibility(View.GONE);
                    imgCloseImage2.setVisibility(View.GONE);
                    Picasso.get().load(image_file6).transform(transformation).into(imv_image6);
                } else if (count == 1) {
                    // With one photo, the only slot is cleared and hidden, and count becomes 0.
                    image_file6 = null;
                    image_count();
                    imv_image6.setImageResource(R.drawable.layout_gray_border);
                    imv_image6.setVisibility(View.GONE);
                    imgCloseImage6.setVisibility(View.GONE);
                    frameImage6.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fetches the body of the URL given as its first argument on a background thread. Any failure
     * is logged and yields an empty string. For the PLACES type, the result is handed to a
     * ParserTask on the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        private int downloadType = 0;

        // Constructor
        public DownloadTask(int type) {
            this.downloadType = type;
        }

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (downloadType == PLACES) {
                // Creating ParserTask
                ParserTask parserTask = new ParserTask(PLACES);

                // Starting Parsing the JSON string returned by Web Service
                parserTask.execute(result);
            }

        }
    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<String>> {

        int parserType = 0;

        public ParserTask(int type) {
            this.parserType = type;
        }

        @Override
        protected List<String> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<String> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);
                if (parserType == PLACES)
                    places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            try {
                myStreetList = result;
                new StreetAdapter(getActivity(), R.layout.layout_city_row, myStreetList);

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void report_page(String scanCode) {
        cvScanToRide.setFocusable(false);
        cvScanToRide.setText(scanCode);
    }

    @OnClick(R.id.tvBrokenThrottle)
    public void tvBrokenThrottleClick() {
        if (issuesSelected[0]){
            issuesSelected[0] = false;
            tvBrokenThrottle.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenThrottle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[0] = true;
            tvBrokenThrottle.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenThrottle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenHandleBar)
    public void tvBrokenHandleBarClick() {
        if (issuesSelected[1]){
            issuesSelected[1] = false;
            tvBrokenHandleBar.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenHandleBar.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[1] = true;
            tvBrokenHandleBar.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenHandleBar.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenLock)
    public void tvBrokenLockClick() {
        if (issuesSelected[2]){
            issuesSelected[2] = false;
            tvBrokenLock.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenLock.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[2] = true;
            tvBrokenLock.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenLock.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenWheel)
    public void tvBrokenWheelClick() {
        if (issuesSelected[3]){
            issuesSelected[3] = false;
            tvBrokenWheel.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenWheel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[3] = true;
            tvBrokenWheel.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenWheel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenBreak)
    public void tvBrokenBreakClick() {
        if (issuesSelected[4]){
            issuesSelected[4] = false;
            tvBrokenBreak.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenBreak.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[4] = true;
            tvBrokenBreak.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenBreak.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenBattery)
    public void tvBrokenBatteryClick() {
        if (issuesSelected[5]){
            issuesSelected[5] = false;
            tvBrokenBattery.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[5] = true;
            tvBrokenBattery.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenBoard)
    public void tvBrokenBoardClick() {
        if (issuesSelected[6]){
            issuesSelected[6] = false;
            tvBrokenBoard.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenBoard.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[6] = true;
            tvBrokenBoard.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenBoard.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenKickstand)
    public void tvBrokenKickstandClick() {
        if (issuesSelected[7]){
            issuesSelected[7] = false;
            tvBrokenKickstand.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenKickstand.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[7] = true;
            tvBrokenKickstand.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenKickstand.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }

    @OnClick(R.id.tvBrokenOther)
    public void tvBrokenOtherClick() {
        if (issuesSelected[8]){
            issuesSelected[8] = false;
            tvBrokenOther.setTextColor(getResources().getColor(R.color.blackLite));
            tvBrokenOther.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_panorama_fish_eye_24, 0, 0, 0);
        }else{
            issuesSelected[8] = true;
            tvBrokenOther.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvBrokenOther.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_check_circle_outline_24, 0, 0, 0);
        }
    }


    @Override
    public void onValidationSucceeded() {

        issue_part.clear();
        for (int i = 0; i < issuesSelected.length; i++) {
            if (issuesSelected[i]) {
                issue_part.add(issues[i]);
            }
        }
        part = TextUtils.join(",", issue_part);

        if (part.isEmpty()) {
            Sucess_pop(getActivity(), "No Issue Part Selected");
        } else {
            // IsValidQr is set asynchronously by validate_qr_api, so submitting before that check
            // answers shows "Invalid QR Code" even for a good code.
            if (IsValidQr && cvScanToRide.getText().toString().length() == 6) {
                apiReportIssue();
            } else {
                Sucess_pop(getActivity(), "Invalid QR Code");
            }

        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                tost_pop(message);
            }
        }
    }


    /**
     * Builds an autocomplete request URL from the URL-encoded place, a geocode type filter,
     * sensor=false and the key. For example, "Main St" produces
     * "input=Main+St&types=geocode&sensor=false&key=...".
     */
    private String getAutoCompleteUrl(String place) {
        String key = "key=YOUR_PLACES_API_KEY";

        // place to be be searched
        String input = null;

        try {
            input = "input=" + URLEncoder.encode(place, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // place type to be searched
        String types = "types=geocode";

        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = input + "&" + types + "&" + sensor + "&" + key;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/" + output + "?" + parameters;

        // The key parameter is replaced before printing, so the console log does not carry it.
        System.out.println("UURL: " + url.replace(key, "key=<hidden>"));
        return url;
    }


    @Override
    public void setSelectedStreet(String streetName) {

        if (streetName.length() > 40) {
            ed_location.setText(streetName.substring(0, 40) + "......");
        } else {
            ed_location.setText(streetName);
        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }


    @Override
    public void doubleClickHandle() {

        cvScanToRide.setEnabled(true);
        cvScanToRide.setClickable(true);
    }

    /**
     * True only after the latest check answered 200; every new check clears it first, and submit
     * reads it.
     */
    boolean IsValidQr = false;

    private void validate_qr_api(String qrcode) {
        // A code is valid only once its own check answers 200.
        IsValidQr = false;
        myProgressDialog.setProgress(false);
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // it may touch views.
        ScooterService.QrCode qrc = new ScooterService.QrCode(qrcode, true, false);
        ScooterService scooterService = RetrofitUtil.createRxResource(getActivity(), ScooterService.class);
        subscriptions.add(scooterService.checkQrCode(qrc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    myProgressDialog.dismissProgress();
                    // Only a 200 marks the code valid. A 401 leaves IsValidQr false and opens the
                    // session-expired dialog. Any other status also clears the field.
                    if (res.code() == 200) {
                        IsValidQr = true;
                    } else if (res.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        IsValidQr = false;
                        // Clearing the field goes through the text watcher with length 0, which
                        // starts no new check.
                        cvScanToRide.setText("");
                        try {
                            // The error body is expected to be JSON with a status object holding
                            // an error string. The substring drops the first two and last two
                            // characters, so a 10-character string keeps its middle 6. Any parsing
                            // failure falls back to a "Server error" toast.
                            JSONObject jObjError = new JSONObject(res.errorBody().string());
                            JSONObject message = jObjError.getJSONObject("status");
                            String error = message.getString("error");
                            Sucess_pop(getActivity(), error.substring(2, error.length() - 2));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, e -> {
                    // An IOException goes to networkError with tag "1" and the code being checked;
                    // any other failure shows its message in a toast.
                    if (e instanceof IOException) {
                        networkError("1", qrcode, "", null);
                    } else {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    myProgressDialog.dismissProgress();
                })

        );
    }

    private void apiReportIssue() {
        // Rebuilds files from the slots first, so the list agrees with count when the uploads
        // index into it.
        createImagetoArray();
        myProgressDialog.setProgress(false);
        ReportRequest.Report report = new ReportRequest.Report();
        ReportRequest reportReq = new ReportRequest();
        report.setBroken_parts(part);
        report.setComment(ed_ill_faulty_comment.getText().toString());
        report.setLocation(ed_location.getText().toString());
        // The report type is fixed, and image_count tells the service how many images will follow.
        report.setReport_type("faulty_scooter");
        report.setQr_code(cvScanToRide.getText().toString());
        report.setImage_count(count);
        reportReq.setReport(report);

        // The request body carries two keys: "report" holds the report object and "email" holds
        // the email field's text, even when that field is hidden.
        HashMap param = new HashMap<>();
        param.put("report", report);
        param.put("email", etEmail.getText().toString());

        ReportService reportService = RetrofitUtil.createRxResource(getActivity(), ReportService.class);
        subscriptions.add(reportService.saveReports(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    myProgressDialog.dismissProgress();
                    if (res.code() == 200) {
                        // With no photos, a 200 finishes the report. Otherwise the id from the
                        // response starts the upload chain with files[0], and currentImageCount is
                        // reset so the chain counts from zero.
                        if (count == 0) {
                            Sucess_pop(getActivity(), "Reported Successfully");
                        } else {
                            currentImageCount = 0;
                            apiImageUpload("" + res.body().getId(), files.get(0));
                        }
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(res.errorBody().string());
                            JSONObject message = jObjError.getJSONObject("status");
                            String err = message.getString("error");
                            Sucess_pop(getActivity(), err.substring(2, err.length() - 2));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                        }
                    }


                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        networkError("2", "", "", null);
                    } else {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                })

        );
    }

    /**
     * Decodes the file, re-encodes it as JPEG at quality 50, and sends it as Base64 in the link
     * field. Base64.DEFAULT inserts line breaks into the encoded text. Each response counts toward
     * currentImageCount and may start the next upload, so the images go out strictly one after
     * another.
     */
    private void apiImageUpload(final String report_id, final File file) {
        myProgressDialog.setProgress(false);
        ChargerSendImage chargerSendImage = new ChargerSendImage();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String link = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        chargerSendImage.setLink(link);
        ReportService reportService = RetrofitUtil.createRxResource(getActivity(), ReportService.class);
        subscriptions.add(reportService.UploadReportImg(report_id, chargerSendImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    myProgressDialog.dismissProgress();
                    currentImageCount++;
                    // Any 4xx response shows a toast and stops the chain, so no further images are
                    // sent.
                    if (res.code() >= 400 && res.code() <= 499) {
                        Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                    } else {
                        // Trace with count 3: files[0] responds and the counter becomes 1, so
                        // files[1] is sent; then 2, so files[2] is sent; then 3, which equals
                        // count, and a 200 shows success. A last response that is not 200 and not
                        // 4xx shows no popup.
                        if (res.code() == 200 && currentImageCount == count) {
                            Sucess_pop(getActivity(), "Reported Successfully");
                        } else if (currentImageCount < count) {
                            // upload the next queued image
                            if (currentImageCount + 1 == 2) {
                                apiImageUpload(report_id, files.get(currentImageCount));
                            } else if (currentImageCount + 1 == 3) {
                                apiImageUpload(report_id, files.get(currentImageCount));
                            }
                        }
                    }

                }, e -> {
                    myProgressDialog.dismissProgress();
                    if (e instanceof IOException) {
                        // An IOException passes tag "3" with the report id and the file that
                        // failed.
                        networkError("3", "", report_id, file);
                    } else {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                })

        );
    }

    /**
     * Receives the tag of the failing call ("1" QR check, "2" report save, "3" image upload)
     * together with the code, report id or file that call was using.
     */
    private void networkError(final String error, final String qrcode, final String report_id, final File file) {
    }

    /**
     * Lists the filled slots in the order 6, 2, 3, the same order they fill. The list is cleared
     * first, so repeated submits do not add duplicates.
     */
    private void createImagetoArray() {

        files.clear();
        if (image_file6 != null) {
            files.add(image_file6);
        }
        if (image_file2 != null) {
            files.add(image_file2);
        }
        if (image_file3 != null) {
            files.add(image_file3);
        }
    }

    @Override
    public void setSelectedCity(String cityName) {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the location receiver and unsubscribes pending calls before the next view is
        // created, so neither touches views after they are destroyed.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver);
        subscriptions.unsubscribe();
    }
    /**
     * Reacts to "LocationUpdates" the same way onCreateView fills the field: it reads the stored
     * name and sets it only when non-empty, and any exception leaves the field unchanged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            try {
                String location = appPrefes.getData("locName");
                if (!location.isEmpty())
                    ed_location.setText(location);
            }catch (Exception e){
            }
        }

    };
}
