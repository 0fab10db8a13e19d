/*
 * Runs the screen for reporting an illegally parked scooter: a six-character scooter code checked
 * by the server, a location, a comment of up to 500 characters, up to three photos, and an email
 * field shown only when the user has none. Tapping submit runs Saripaar validation, and a report
 * is sent only when the last server QR check set IsValidQr and the code still has six characters.
 * apiReportIssue posts the report, and on success apiImageUpload sends the photos one at a time,
 * each reply starting the next upload through currentImageCount. Photo slots image_file6,
 * image_file2 and image_file3 fill in that order, and crrnt_id records which view was tapped so
 * onActivityResult and removeImage know which slot to change. The static fields scannner_interface
 * and setStreetAndCity point at the current instance so other code can push a scanned code or a
 * street into it.
 */
package com.elnorio.main.reportAnIssue.illegalParking;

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
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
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

public class IllegalParkingIssueFragment extends LMTBaseFragment implements OnDoubleClick, Validator.ValidationListener, Scannner_interface, SetStreetAndCity {
    /**
     * Request code passed to startActivityForResult for both picker launches; onActivityResult
     * acts only on results that carry it.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Static, so one flag is shared by every instance. onCreateView sets it to true, the first tap
     * on the scan field clears it, and doubleClickHandle turns the field back on.
     */
    public static boolean firstClick = true;
    /**
     * Both statics are set to this instance in onCreateView, so callers holding them reach
     * whichever view was created last.
     */
    public static Scannner_interface scannner_interface;
    public static SetStreetAndCity setStreetAndCity;
    @BindView(R.id.etEmail)
    TextView etEmail;
    @BindView(R.id.ed_ill_prk_comment)
    @Length(max = 500, message = "Maximum Text Count", trim = false)
    EditText ed_ill_prk_comment;
    @BindView(R.id.ed_location)
    AppCompatTextView ed_location;
    @BindView(R.id.cvScanToRide)
    TextView cvScanToRide;
    @BindView(R.id.frameImage6)
    FrameLayout frameImage6;
    @BindView(R.id.imgCloseImage6)
    ImageView imgCloseImage6;
    @BindView(R.id.frameImage2)
    FrameLayout frameImage2;
    @BindView(R.id.imgCloseImage2)
    ImageView imgCloseImage2;
    @BindView(R.id.frameImage3)
    FrameLayout frameImage3;
    @BindView(R.id.imgCloseImage3)
    ImageView imgCloseImage3;
    @BindView(R.id.tv_cmmt_count)
    TextView tv_cmmt_count;
    @BindView(R.id.tv_image_count)
    TextView tv_image_count;
    @BindView(R.id.imv_image6)
    ImageView imv_image6;
    @BindView(R.id.imv_image2)
    ImageView imv_image2;
    @BindView(R.id.imv_image3)
    ImageView imv_image3;
    /**
     * Rebuilt by createImagetoArray before each report; its order (slot 6, slot 2, slot 3) is the
     * order the photos are uploaded in.
     */
    ArrayList<File> files = new ArrayList<>();
    @BindView(R.id.imv_image4)
    ImageView imv_image4;
    @BindView(R.id.imv_image5)
    ImageView imv_image5;
    /**
     * Id of the last tapped photo control; read later by onActivityResult and removeImage, so it
     * must be set before the picker opens.
     */
    int crrnt_id;
    /**
     * The three slots used as an ordered list: new photos fill 6, then 2, then 3, and removeImage
     * shifts later files forward so filled slots stay contiguous.
     */
    File image_file6 = null;
    File image_file2 = null;
    File image_file3 = null;
    File image_file4 = null;
    File image_file5 = null;
    /**
     * Number of non-null slot files, recomputed by image_count; callers read it to pick the next
     * free slot or how to shift on removal.
     */
    int count = 0;
    /**
     * Type code compared by DownloadTask and ParserTask to decide whether the result is places
     * data.
     */
    final int PLACES = 0;
    public CompositeSubscription subscriptions;
    private Validator validator;
    private Bundle bundle;
    private List<String> myStreetList;
    private int placeLength = 0;
    private boolean pickPlace = true;
    private DownloadTask placesDownloadTask;
    String qrcode = "";
    /**
     * Set to true only by a 200 reply in validate_qr_api, which also clears it at the start of
     * every check.
     */
    boolean IsValidQr = false;
    /**
     * Number of upload replies received so far in the photo chain; it also serves as the index of
     * the next file to send.
     */
    int currentImageCount = 0;

    // region Illegal parking
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, so every @BindView field is null until this line has run.
        View rootView = inflater.inflate(R.layout.illegal_parking_issue_fragment_copy, container, false);
        ButterKnife.bind(this, rootView);

        // Resetting the shared flag means each new view starts with the scan field tappable.
        firstClick = true;

        /*Registering broadCast for receiving location*/
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, new IntentFilter("LocationUpdates"));
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Fills the location from the stored "locName" value; any exception here is ignored and
        // the field keeps its layout text.
        try {
            String locName = appPrefes.getData("locName");
            if (!locName.isEmpty()) {
                ed_location.setText(locName);
            }
        } catch (Exception ex) {

        }

        Session session = new Session(getActivity());
        session.setOnDoubleClick(this);

        // The email field is shown only when the signed-in user has no email, and its text is
        // always sent with the report.
        User user = UserSingleton.getInstance().getUser();
        if (user.getEmail() == null || user.getEmail().isEmpty()) {
            etEmail.setVisibility(View.VISIBLE);
        } else {
            etEmail.setVisibility(View.GONE);
        }

        scannner_interface = this;
        setStreetAndCity = this;


        bundle = getArguments();
        subscriptions = new CompositeSubscription();
        // A code passed in the arguments is shown and made unfocusable; exactly six characters
        // start a server check at once. The text watcher is attached only below, so this setText
        // does not start a second check.
        if (bundle != null && bundle.get("qrcode") != null) {
            qrcode = bundle.get("qrcode").toString();
            cvScanToRide.setText(qrcode);
            cvScanToRide.setFocusable(false);
            if (qrcode.length() == 6) {
                validate_qr_api(qrcode);
            }
        }

        cvScanToRide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the field to six characters: pasting "ABC1234" resets it to "ABC123",
                // which re-enters this watcher with length 6 and starts the server check for that
                // code.
                if (s.length() > 6) {
                    cvScanToRide.setText(cvScanToRide.getText().toString().substring(0, 6));
                } else if (s.length() == 6) {
                    // Every change that reaches six characters starts a new check, and each check
                    // clears IsValidQr until its reply arrives.
                    validate_qr_api(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location lookup starts only while the field is empty or still shows the
                // placeholder, so a filled location is not replaced by a tap.
                if (ed_location.getText().toString().isEmpty() || ed_location.getText().toString().equalsIgnoreCase("Enter Location")) {
                    checkLocation(getActivity());
                }

            }
        });
        ed_ill_prk_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the untrimmed length, e.g. 120 typed characters give "(120/500)".
                tv_cmmt_count.setText("(" + String.valueOf(s.length()) + "/500)");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // firstClick was set to true above and nothing in between changes it, so the field is
        // enabled here.
        if (firstClick) {
            cvScanToRide.setEnabled(true);
            cvScanToRide.setClickable(true);
        } else {
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
        }

        return rootView;
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        // The outcome arrives in onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @OnClick(R.id.cvScanToRide)
    public void cvScanToRideClick() {
        // One-shot guard: the first tap disables the field and clears the flag so fast repeat taps
        // cannot open the scanner twice. The scanner opens only when no code came in through the
        // arguments.
        if (firstClick) {
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
            firstClick = false;
            if (bundle == null || bundle.get("qrcode") == null) {
                Intent intent = new Intent(getActivity(), ScanQrActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a ScanQrActivity already in the task instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Page", "illegalparking_report");
                startActivity(intent);
            }
        }
    }

    @OnClick({R.id.imv_image3, R.id.imv_image2, R.id.imv_image4, R.id.imv_image5, R.id.imgCloseImage2, R.id.imgCloseImage3, R.id.rel_front, R.id.imv_image6, R.id.imgCloseImage6})
    public void set_image1(View v) {
        switch (v.getId()) {
            case R.id.rel_front:
                // Each branch records the tapped id first, because the picker result and
                // removeImage both depend on it.
                crrnt_id = v.getId();
                // This is the add-photo control: at three photos it refuses; otherwise it
                // refreshes the count and opens the picker with no remove option, and
                // onActivityResult puts the photo into the next free slot.
                if (count == 3) {
                    Toast.makeText(getActivity(), "You are allowed to upload 3 images only.", Toast.LENGTH_SHORT).show();
                } else {
                    image_count();
                    select_image(1);
                }
                break;
            case R.id.imv_image6:
                crrnt_id = v.getId();
                Log.e("SELECT", "firsy");
                // An empty slot gets the plain picker (1), and a filled slot gets the picker with
                // a remove option (2).
                if (image_file6 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imv_image2:
                crrnt_id = v.getId();
                if (image_file2 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imv_image3:
                crrnt_id = v.getId();
                if (image_file3 == null) {
                    select_image(1);
                } else {
                    select_image(2);
                }
                break;
            case R.id.imgCloseImage6:
            case R.id.imgCloseImage2:
            case R.id.imgCloseImage3:
                // Close icons skip the picker and remove at once; crrnt_id tells removeImage which
                // slot to clear.
                crrnt_id = v.getId();
                Log.e("SELECT", "firsy");
                removeImage();
                break;
            default:
                // Other bound ids, such as imv_image4 and imv_image5, only record the id;
                // onActivityResult has no case for them.
                crrnt_id = v.getId();
                break;
        }
    }

    public void image_count() {
        // Counts the filled slots from scratch, e.g. slots 6 and 2 filled give "Add photos (2/3)".
        count = 0;
        if (image_file6 != null) {
            count = count + 1;
        }
        if (image_file2 != null) {
            count = count + 1;
        }
        if (image_file3 != null) {
            count = count + 1;
        }
        tv_image_count.setText("Add photos (" + count + "/3)");
    }

    private void select_image(int position) {
        // Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. The picker opens only if both are
        // granted, and a permanent denial of either opens the settings dialog; a plain denial does
        // neither.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions(position);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission prompt show again
                        // without a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showImagePickerOptions(int position) {
        // Position 1 offers camera or gallery, position 2 also offers removal, and any other value
        // shows nothing.
        if (position == 1) {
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
        } else if (position == 2) {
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

    private void launchCameraIntent() {
        // The picker is told to use the camera (option 0), crop to a square and cap the bitmap at
        // 1000 by 1000; the saved path is read afterwards from ImagePickerActivity.fileName.
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        // Same as the camera launch but with option 1 for the gallery and no size cap set.
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void removeImage() {
        // The rounded transformation is applied when Picasso reloads a file that has moved into
        // another slot.
        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(3)
                .cornerRadiusDp(30)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .oval(false)
                .build();
        switch (crrnt_id) {
            // Slot 3 is always the last filled slot, so it is cleared with no shifting.
            case R.id.imv_image3:
            case R.id.imgCloseImage3:
                image_file3 = null;
                image_count();
                imv_image3.setImageResource(R.drawable.layout_gray_border);
                imv_image3.setVisibility(View.GONE);
                frameImage3.setVisibility(View.GONE);
                imgCloseImage3.setVisibility(View.GONE);
                break;

            case R.id.imv_image2:
            case R.id.imgCloseImage2:
                // With three photos, slot 3's file moves into slot 2 and slot 3 is hidden; with
                // two, slot 2 was last and is simply cleared. Only the File object is replaced;
                // the picture on disk is not touched.
                if (count == 3) {
                    image_file2 = new File(image_file3.getAbsolutePath());
                    image_file3 = null;
                    image_count();
                    imv_image3.setVisibility(View.GONE);
                    imgCloseImage3.setVisibility(View.GONE);
                    frameImage3.setVisibility(View.GONE);
                    Picasso.get().load(image_file2).transform(transformation).into(imv_image2);
                } else if (count == 2) {
                    image_file2 = null;
                    image_count();
                    imgCloseImage2.setVisibility(View.GONE);
                    frameImage2.setVisibility(View.GONE);
                    imv_image2.setImageResource(R.drawable.layout_gray_border);
                    imv_image2.setVisibility(View.GONE);
                }

                break;
            case R.id.imgCloseImage6:
            case R.id.imv_image6:
                // Removing the first slot shifts the rest forward: photos A, B, C become B, C and
                // an empty third slot, leaving count at 2; with two photos B moves up, and with
                // one the slot is cleared.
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
                    image_file6 = new File(image_file2.getAbsolutePath());
                    image_file2 = null;
                    image_count();
                    imv_image3.setVisibility(View.GONE);
                    imv_image2.setVisibility(View.GONE);
                    frameImage2.setVisibility(View.GONE);
                    frameImage3.setVisibility(View.GONE);
                    imgCloseImage2.setVisibility(View.GONE);
                    Picasso.get().load(image_file6).transform(transformation).into(imv_image6);
                } else if (count == 1) {
                    image_file6 = null;
                    image_count();
                    imv_image6.setImageResource(R.drawable.layout_gray_border);
                    imv_image6.setVisibility(View.GONE);
                    frameImage6.setVisibility(View.GONE);
                    imgCloseImage6.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void openSettings() {
        // Opens this app's system settings page so the user can grant a permanently denied
        // permission; onActivityResult ignores request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void showSettingsDialog() {
        // Cancel only closes the dialog, so no picker opens after a refusal.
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

        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(3)
                .cornerRadiusDp(30)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .oval(false)
                .build();

        // Results for any other request code, or a cancelled pick, leave all slots unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            switch (crrnt_id) {
                case R.id.rel_front:
                    // The current count picks the slot for a new photo: 0 goes to slot 6, 1 to
                    // slot 2 and 2 to slot 3. The add control blocks a fourth photo before the
                    // picker opens.
                    if (count == 0) {
                        image_file6 = new File(ImagePickerActivity.fileName);
                        imgCloseImage6.setVisibility(View.VISIBLE);
                        imv_image6.setVisibility(View.VISIBLE);
                        frameImage6.setVisibility(View.VISIBLE);
                        image_count();
                        Glide.with(getActivity()).load(image_file6).into(imv_image6);
                    } else if (count == 1) {
                        image_file2 = new File(ImagePickerActivity.fileName);
                        imv_image2.setVisibility(View.VISIBLE);
                        imgCloseImage2.setVisibility(View.VISIBLE);
                        frameImage2.setVisibility(View.VISIBLE);
                        image_count();
                        Glide.with(getActivity()).load(image_file2).into(imv_image2);
                    } else if (count == 2) {
                        image_file3 = new File(ImagePickerActivity.fileName);
                        imv_image3.setVisibility(View.VISIBLE);
                        imgCloseImage3.setVisibility(View.VISIBLE);
                        frameImage3.setVisibility(View.VISIBLE);
                        image_count();
                        Glide.with(getActivity()).load(image_file3).into(imv_image3);
                    }

                    break;
                case R.id.imv_image6:
                    // A tap on a filled or empty slot view writes that same slot directly,
                    // replacing any earlier file, and then recounts.
                    image_file6 = new File(ImagePickerActivity.fileName);
                    image_count();
                    Log.e("Path", image_file6.getPath());
                    imgCloseImage6.setVisibility(View.VISIBLE);
                    frameImage6.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(image_file6).into(imv_image6);
                    break;
                case R.id.imv_image2:
                    image_file2 = new File(ImagePickerActivity.fileName);
                    image_count();
                    imgCloseImage2.setVisibility(View.VISIBLE);
                    frameImage2.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(image_file2).into(imv_image2);
                    break;
                case R.id.imv_image3:
                    image_file3 = new File(ImagePickerActivity.fileName);
                    image_count();
                    imgCloseImage3.setVisibility(View.VISIBLE);
                    frameImage3.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(image_file3).into(imv_image3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Both checks are needed. IsValidQr becomes true only on a 200 from the QR check, and each
        // new check clears it until its own answer comes.
        if (IsValidQr && cvScanToRide.getText().toString().length() == 6) {
            apiReportIssue();
        } else {
            // Reached when the last QR check has not returned 200 or the field no longer holds six
            // characters.
            Sucess_pop(getActivity(), "Invalid Scooter Number");
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText fields show the error inline; errors on other views appear as a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                tost_pop(message);
            }
        }
    }

    @Override
    public void report_page(String reportCode) {
        // Setting the text runs the six-character watcher, so a scanned six-character code is
        // checked with the server at once.
        cvScanToRide.setFocusable(false);
        cvScanToRide.setText(reportCode);
    }

    @Override
    public void setSelectedCity(String name) {

    }

    /**
     * Builds a Places Autocomplete request for geocode results with the input URL-encoded as
     * UTF-8, e.g. "Main St" becomes "input=Main+St". If encoding throws, input stays null and the
     * text "null" ends up in the query.
     */
    private String getAutoCompleteUrl(String place) {

        String key = "key=YOUR_API_KEY";

        // place type to be searched
        String types = "types=geocode";

        // Building the parameters to the web service
        String input = null;
        try {
            input = "input=" + URLEncoder.encode(place, "utf8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String sensor = "sensor=false";

        String parameters = input + "&" + types + "&" + sensor + "&" + key;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/" + output + "?" + parameters;
        return url;
    }

    @Override
    public void setSelectedStreet(String data) {
        // Text over 40 characters keeps its first 40 and gains six dots, so a 55-character street
        // is shown, and later sent as the location, as 40 characters plus "......".
        if (data.length() > 40) {
            ed_location.setText(data.substring(0, 40) + "......");
        } else {
            ed_location.setText(data);
        }
    }

    @Override
    public void doubleClickHandle() {
        // Called through the Session listener set in onCreateView; it makes the scan field
        // tappable again after the one-shot guard disabled it.
        cvScanToRide.setEnabled(true);
        cvScanToRide.setClickable(true);
    }

    /**
     * Downloads url[0] off the main thread; a failure is logged and an empty string is returned.
     * When the type is PLACES, the result is passed to a new ParserTask.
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
                // Fetching the data from web service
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
                // Creating ParserTask for parsing Google Places
                ParserTask parserTask = new ParserTask(PLACES);

                // Starting Parsing the JSON string
                // This causes to execute doInBackground() of ParserTask class
                parserTask.execute(result);
            }

        }
    }

    /**
     * Parses the downloaded JSON with PlaceJSONParser when the type is PLACES. An empty or
     * malformed string throws in the JSONObject constructor, and the method returns null.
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

            try {
                jObject = new JSONObject(jsonData[0]);

                if (parserType == PLACES) {
                    PlaceJSONParser placeJsonParser = new PlaceJSONParser();
                    // Getting the parsed data as a List construct
                    places = placeJsonParser.parse(jObject);
                }

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<String> streetList) {

            try {
                // Stores the parsed list, which may be null, in myStreetList; any exception in
                // this step is ignored.
                myStreetList = streetList;
                new StreetAdapter(getActivity(), R.layout.layout_city_row, streetList);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads the whole response body line by line; readLine drops the line breaks, so the lines are
     * joined with none. Errors inside the try are logged and "" is returned.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream istream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            istream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(istream));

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
            istream.close();
            urlConnection.disconnect();
        }
        return data;
    }


    /**
     * ****************************
     * * WebAPI Call
     * ****************************
     */


    private void validate_qr_api(String text) {
        // Clearing the flag first makes a submit during a pending check fail instead of using an
        // older result.
        IsValidQr = false;
        myProgressDialog.setProgress(false);

        ScooterService.QrCode qrCodeRequest = new ScooterService.QrCode(text, true, false);

        ScooterService scooterService = RetrofitUtil.createRxResource(getActivity(), ScooterService.class);
        // The request runs on the io scheduler and its callbacks on the main thread, so UI changes
        // in them are allowed. Adding it to subscriptions lets onDestroyView cancel it.
        subscriptions.add(scooterService
                .checkQrCode(qrCodeRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            myProgressDialog.dismissProgress();
                            // A 401 leaves IsValidQr false. Any other non-200 reply also empties
                            // the field; the watcher then sees length zero and does not
                            // revalidate.
                            if (response.code() == 200) {
                                IsValidQr = true;
                            } else if (response.code() == 401) {
                                myProgressDialog.dismissProgress();
                                dialogSessionExpired();
                            } else {
                                IsValidQr = false;
                                cvScanToRide.setText("");
                                try {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    String error = jsonObject.getJSONObject("status").getString("error");
                                    // Two characters are cut from each end of the error text
                                    // before display, so a ten-character value shows its middle
                                    // six. A shorter or missing value throws, and a server error
                                    // toast is shown instead.
                                    Sucess_pop(getActivity(), error.substring(2, error.length() - 2));
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        throwable -> {
                            if (throwable instanceof IOException) {
                                // A network failure passes code "1" and the checked code to
                                // networkError; other errors show their message.
                                networkError("1", text, "", null);
                            } else {
                                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }

                            myProgressDialog.dismissProgress();
                        }
                ));
    }


    // endregion


    private void apiReportIssue() {
        // createImagetoArray runs first so files and the image count sent with the report match
        // the filled slots.
        createImagetoArray();
        myProgressDialog.setProgress(false);
        final ReportRequest.Report report = new ReportRequest.Report();
        ReportRequest rootRequest = new ReportRequest();
        report.setBroken_parts("");
        report.setComment(ed_ill_prk_comment.getText().toString());
        report.setLocation(ed_location.getText().toString());
        report.setReport_type("illegal_parking");
        report.setQr_code(cvScanToRide.getText().toString());
        report.setImage_count(count);
        rootRequest.setReport(report);

        // The request body is a map holding the report under "report" and the email field text
        // under "email".
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("report", report);
        hashMap.put("email", etEmail.getText().toString());

        ReportService reportsService = RetrofitUtil.createRxResource(getActivity(), ReportService.class);
        subscriptions.add(reportsService
                .saveReports(hashMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            myProgressDialog.dismissProgress();
                            if (response.code() == 200) {

                                // With no photos the report is finished; otherwise the upload
                                // chain starts at index 0 with the id from the reply body.
                                if (files.size() == 0) {
                                    Sucess_pop(getActivity(), "Reported Successfully");
                                } else {
                                    currentImageCount = 0;
                                    apiImageUpload("" + response.body().getId(), files.get(0));
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    String error = jsonObject.getJSONObject("status").getString("error");
                                    // The error text is trimmed the same way as in the QR check,
                                    // and any parse failure shows a server error toast.
                                    Sucess_pop(getActivity(), error.substring(2, error.length() - 2));
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        throwable -> {
                            myProgressDialog.dismissProgress();
                            if (throwable instanceof IOException) {
                                // A network failure passes code "2" to networkError.
                                networkError("2", "", "", null);
                            } else {
                                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }


    private void apiImageUpload(String rid, File file) {
        myProgressDialog.setProgress(false);
        ChargerSendImage imgReq = new ChargerSendImage();
        // Decodes the saved picture from its path into a bitmap before it is re-encoded below.
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // The image is re-encoded as JPEG at quality 50 and sent as Base64. Base64.DEFAULT wraps
        // the output into lines.
        bm.compress(Bitmap.CompressFormat.JPEG, 50, bOut);
        byte[] bytes = bOut.toByteArray();
        //bitmap to base 64
        String img_str = Base64.encodeToString(bytes, Base64.DEFAULT);

        imgReq.setLink(img_str);


        ReportService reportsService = RetrofitUtil.createRxResource(getActivity(), ReportService.class);
        subscriptions.add(reportsService
                .UploadReportImg(rid, imgReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            myProgressDialog.dismissProgress();
                            // Each reply counts as one file handled. With three files: reply one
                            // sets 1 and sends files[1], reply two sets 2 and sends files[2], and
                            // reply three sets 3 and shows success if it is a 200.
                            currentImageCount += 1;
                            // A 4xx reply shows an error and sends no more files.
                            if ((response.code() >= 400) && (response.code() <= 499)) {
                                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 200 && currentImageCount == files.size()) {
                                Sucess_pop(getActivity(), "Reported Successfully");
                            } else if (currentImageCount < files.size()) {
                                // Both branches send files[currentImageCount]; together they cover
                                // indexes 1 and 2, the only ones below the three-photo limit. A
                                // reply outside 4xx on a middle file still moves on to the next
                                // file.
                                if (currentImageCount + 1 == 2) {
                                    apiImageUpload(rid, files.get(currentImageCount));
                                } else if (currentImageCount + 1 == 3) {
                                    apiImageUpload(rid, files.get(currentImageCount));
                                }

                            }
                        },
                        throwable -> {
                            myProgressDialog.dismissProgress();
                            if (throwable instanceof IOException) {
                                // A network failure passes code "3", the report id and the file to
                                // networkError.
                                networkError("3", "", rid, file);
                            } else {
                                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }

    private void createImagetoArray() {
        // Clears and refills the list in slot order 6, 2, 3, skipping empty slots.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView and cancels pending requests;
        // onCreateView builds a new CompositeSubscription when the view is created again.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver);
        subscriptions.unsubscribe();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {
                String locName = appPrefes.getData("locName");
                if (!locName.isEmpty()) {
                    ed_location.setText(locName);
                }
            } catch (Exception ex) {

            }

        }
    };

    /**
     * Each caller passes a code for the failed call ("1" QR check, "2" report save, "3" image
     * upload) and the values tied to it.
     */
    private void networkError(String methode, String qr, String reportid, File file) {
    }

}
