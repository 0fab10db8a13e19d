/*
 * Checks a scooter code against the server and then acts on it according to the "Page" intent
 * extra. The code is either scanned from a QR code by the camera or typed as six characters. Scan
 * results reach validate_qr_api through the barcode callback and typed codes through the pin
 * listener, and both first apply the active-ride and reserved-scooter match rules. On success,
 * report pages hand the code to a report fragment, the Home rider path returns scooter details to
 * the caller, and the Home charger path asks to collect the scooter. The active_ride and
 * CollectScooter pages instead ask for a photo, and its result, via onActivityResult, ends the
 * ride or drops off the scooter. Every server request joins one CompositeSubscription that
 * onDestroy unsubscribes, while the page, expected-code and scooter id fields carry state between
 * these steps.
 */
package com.elnorio.main.scanToRide;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.gson.Gson;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.activeRides.ReservedRidesActivity;
import com.elnorio.main.reportAnIssue.faultyScooter.FaultyScooterIssueFragment;
import com.elnorio.main.reportAnIssue.illegalParking.IllegalParkingIssueFragment;
import com.elnorio.main.reportAnIssue.otherIssues.OtherIssueFragment;
import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.RideEndResponse;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.AuthService;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.FlashlightProviderElnorio;
import com.elnorio.utils.ImagePickerActivity;
import com.elnorio.utils.LMTBaseActivityNew;
import com.elnorio.utils.Session;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Uses the inherited appPrefes preferences, myProgressDialog, tost_pop and dialogSessionExpired
 * from LMTBaseActivityNew for storage, progress display, short messages and the expired-session
 * prompt.
 */
public class ScanQrActivity extends LMTBaseActivityNew {

    /**
     * Panel that imgPinClick slides up by 400 pixels for code entry and imgQrClick slides back to
     * about its starting position, each over 300 ms.
     */
    @BindView(R.id.llAniamtion)
    LinearLayout llAniamtion;

    /**
     * Camera preview and decoder. It is paused in onPause, onStop and code-entry mode, and resumed
     * in onResume, imgQrClick and after the camera permission is granted.
     */
    @BindView(R.id.barcode_scanner)
    CompoundBarcodeView barcodeView;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgBg2)
    ImageView imgBg2;
    @BindView(R.id.pinBg)
    ImageView pinBg;
    @BindView(R.id.cvQr)
    CardView cvQr;
    @BindView(R.id.imgPin)
    ImageView imgPin;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.tvPinsubmit)
    CardView tvPinsubmit;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    /**
     * Six-character code field. Its entered listener validates only when the text is exactly 6
     * characters, and submitevalue applies the same length rule.
     */
    @BindView(R.id.txt_pin_entry)
    PinEntryEditText txt_pin_entry;
    @BindView(R.id.llPinView)
    LinearLayout llPinView;
    /**
     * Holds every request subscription this screen starts, so that onDestroy can stop their
     * callbacks from running against a destroyed activity.
     */
    public CompositeSubscription subscriptions;
    /**
     * Server id of the validated scooter, set only on the active_ride and CollectScooter success
     * paths. end_ride and getDropOff read it after the photo step, and it stays empty before
     * validation.
     */
    String scooterId="";
    /**
     * One flag shared by the scanner torch and FlashlightProviderElnorio, so its meaning carries
     * across a switch between camera and code-entry modes.
     */
    private boolean isFlashOn = false;

    /**
     * Decides whether a scanned text goes to validate_qr_api. On active_ride it must equal actv_qr
     * exactly. When the Test extra equals "value", ignoring case, it must match
     * MainActivity2.scooterNoReserved ignoring case. Any other scan is validated unchecked.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                if(page.equals("active_ride")) {
                    if (actv_qr.equals(result.getText())) {
                        validate_qr_api(result.getText());
                    }else{
                        tost_pop("Qr Not Matching",ScanQrActivity.this);
                        // The scanner stops a single decode once this callback returns, so it is
                        // armed again after that.
                        barcodeView.post(() -> barcodeView.decodeSingle(callback));
                    }
                }else {
                    // Without braces, the first else belongs to the Test equals check and the
                    // second to the null check. A missing Test extra or any other Test value
                    // therefore validates the scan directly.
                    if (getIntent().getStringExtra("Test") != null)
                        if (getIntent().getStringExtra("Test").equalsIgnoreCase("value")) {
                            if (result.getText().equalsIgnoreCase(MainActivity2.scooterNoReserved)) {
                                validate_qr_api(result.getText());
                            } else {
                                tost_pop("Please scan the correct scooter QR code or enter scooter number", ScanQrActivity.this);
                                barcodeView.post(() -> barcodeView.decodeSingle(callback));
                            }
                        } else {
                            validate_qr_api(result.getText());
                        }
                    else {
                        validate_qr_api(result.getText());
                    }
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            // Prints each set of candidate points the decoder reports; these points play no part
            // in matching.
            System.out.println("Possible Result points = " + resultPoints);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
        // Turns the flashlight off through the provider when the screen leaves the foreground;
        // isFlashOn keeps its value.
        new FlashlightProviderElnorio(this).turnFlashlightOff();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview that onPause and onStop paused; code-entry mode keeps it paused.
        if (!isPinView) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on subscriptions created in onCreate, which runs before any destroy.
        subscriptions.unsubscribe();
    }

    /**
     * Last code read by submitevalue from the pin field.
     */
    String value = "";
    /**
     * Taken from the "Page" extra. When the extra is missing it stays empty, which selects the
     * default titles and matches none of the success branches in validate_qr_api.
     */
    String page = "";
    /**
     * Scooter number from the Home success response; qr records the last code the server accepted.
     */
    String scooter_code = "";
    String qr = "";
    /**
     * Expected code and ride id for active_ride, both loaded by setTitleBasedOnPage from the
     * qrcode_ and ride_id extras.
     */
    String actv_qr ="";
    String ride_id ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the annotated views exist, and
        // subscriptions must exist before any request adds to them.
        setContentView(R.layout.scan_qr_activity);
        subscriptions = new CompositeSubscription();
        ButterKnife.bind(this);
        // shouldAskPermission returns true, so this branch always runs and scanning is first armed
        // in onRequestPermissionsResult once the camera is granted.
        if (shouldAskPermission()) {
            askPermissionCamera();
        } else {
            // decodeSingle delivers one result and then stops decoding. Any path that wants
            // another scan must arm it again, as the Home rider path, the refused scans and the
            // error paths of validate_qr_api, start_ride and apiBookingCharger do.
            barcodeView.decodeSingle(callback);
            barcodeView.setStatusText("");

            barcodeView.resume();
        }

        if(getIntent().getStringExtra("Page")!=null){
            page = getIntent().getStringExtra("Page");
        }

        // Hides the library's viewfinder overlay on top of the preview.
        barcodeView.getViewFinder().setVisibility(View.INVISIBLE);
        setTitle();

        // Typed codes follow the same match rules as scans. A refused code only shows a message,
        // and any length other than 6 is ignored until more is typed.
        txt_pin_entry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                if (str.length() == 6) {
                    if(page.equals("active_ride")) {
                        if (actv_qr.equals(str.toString())) {
                            validate_qr_api(str.toString());
                        }else{
                            tost_pop("Qr Not Matching",ScanQrActivity.this);
                        }
                    }else {
                        if (getIntent().getStringExtra("Test") != null)
                            if (getIntent().getStringExtra("Test").equalsIgnoreCase("value")) {
                                if (str.toString().equalsIgnoreCase(MainActivity2.scooterNoReserved)) {
                                    validate_qr_api(str.toString());
                                } else {
                                    tost_pop("Please scan the correct scooter QR code or enter scooter number", ScanQrActivity.this);
                                }
                            } else {
                                validate_qr_api(str.toString());
                            }
                        else {
                            validate_qr_api(str.toString());
                        }
                    }
                }
            }
        });

        // Static flags shared with the three report fragments; this screen sets all three back to
        // true each time it is created.
        IllegalParkingIssueFragment.firstClick=true;
        FaultyScooterIssueFragment.secondClick=true;
        OtherIssueFragment.thirdClick=true;
    }

    /**
     * Picks the charger wording when the userTypeSelected preference equals "userTypeCharger" and
     * the rider wording otherwise. Code-entry wording is chosen when imgPin is not visible. For
     * example, after imgPinClick has made imgPin GONE, a charger on CollectScooter gets "Enter
     * number to drop-off".
     */
    private void setTitle(){
        if(appPrefes.getData("userTypeSelected").equals("userTypeCharger")){
            if(imgPin.getVisibility()==View.VISIBLE) {
                setTitleBasedOnPage(true,false);
            }else {
                setTitleBasedOnPage(true,true);
            }
        }else {
            if(imgPin.getVisibility()==View.VISIBLE){
                setTitleBasedOnPage(false,false);
            }else {
                setTitleBasedOnPage(false,true);
            }
        }
    }

    /**
     * isCodeEntry true selects the code-entry wording. For active_ride this also loads the expected
     * code (qrcode_) and ride_id. The ride check in the scan callback therefore depends on
     * setTitle having run.
     */
    private void setTitleBasedOnPage(boolean isCharger, boolean isCodeEntry) {
        // The three report pages produce identical texts. An empty or unknown page falls to the
        // default charge wording.
        switch (page) {
            case "CollectScooter":
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to drop-off");
                    } else {
                        tv_tittle.setText("Scan to drop-off");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  drop-off");
                    }else {
                        tv_tittle.setText("Scan QR drop-off");
                    }
                }
                break;
            case "illegalparking_report":
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to Report");
                    } else {
                        tv_tittle.setText("Scan to Report");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  Report");
                    }else {
                        tv_tittle.setText("Scan QR Report");
                    }
                }
                break;
            case "faulty_scooter":
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to Report");
                    } else {
                        tv_tittle.setText("Scan to Report");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  Report");
                    }else {
                        tv_tittle.setText("Scan QR Report");
                    }
                }
                break;
            case "other_issue":
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to Report");
                    } else {
                        tv_tittle.setText("Scan to Report");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  Report");
                    }else {
                        tv_tittle.setText("Scan QR Report");
                    }
                }
                break;
            case "active_ride":
                // These extras are read again on each setTitle call, so switching modes reloads
                // the same values; a missing extra leaves the earlier value, which starts empty.
                if(getIntent().getStringExtra("qrcode_")!=null){
                    actv_qr=getIntent().getStringExtra("qrcode_");
                }
                if(getIntent().getStringExtra("ride_id")!=null){
                    ride_id=getIntent().getStringExtra("ride_id");
                }
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to END RIDE");
                    } else {
                        tv_tittle.setText("Scan to END RIDE");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  END RIDE");
                    }else {
                        tv_tittle.setText("Scan QR END RIDE");
                    }
                }
                break;
            default:
                if(isCharger) {
                    if (isCodeEntry) {
                        tv_tittle.setText("Enter number to Charge");
                    } else {
                        tv_tittle.setText("Scan to Charge");
                    }
                }else {
                    if (isCodeEntry){
                        tv_tittle.setText("Enter qr  Code number");
                    }else {
                        tv_tittle.setText("Scan QR Code");
                    }
                }
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated in this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.tvClose)
    public void tvCloseClick() {
        // The keyboard is hidden before leaving, and onBackPressed then also runs the Test
        // redirect and the Session call.
        hideSoftKeyboard();
        onBackPressed();
    }

    /**
     * Sends a typed code straight to a report fragment's static interface, with no server check,
     * and closes only on the three report pages. A 6-character code on any other page does nothing
     * here, and a shorter or longer one shows an error on the field.
     */
    @OnClick(R.id.tvPinsubmit)
    public void submitevalue() {
        value = txt_pin_entry.getText().toString();
        if (value.length() == 6) {
            if (page.equals("illegalparking_report")) {
                IllegalParkingIssueFragment.scannner_interface.report_page(value);
                finish();
            } else if (page.equals("other_issue")) {
                OtherIssueFragment.scannner_interface.report_page(value);
                finish();
            } else if (page.equals("faulty_scooter")) {
                FaultyScooterIssueFragment.scannner_interface.report_page(value);
                finish();
            }
        }else {
            txt_pin_entry.setError(" Must be 6 digits ");
        }
    }

    /**
     * True while code entry is shown; onResume uses it to keep the preview paused and
     * imgFlashClick to pick the light source.
     */
    private boolean isPinView = false;

    @OnClick(R.id.imgPin)
    public void imgPinClick() {
        // The preview is paused before it is hidden, so it stops decoding while codes are typed.
        barcodeView.pause();
        isPinView = true;
        barcodeView.setVisibility(View.INVISIBLE);
        imgPin.setVisibility(View.GONE);
        cvQr.setVisibility(View.VISIBLE);
        pinBg.setVisibility(View.GONE);
        llPinView.setVisibility(View.VISIBLE);
        imgBg2.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.GONE);
        tvHint.setText("You can find the Unlock code here");

        txt_pin_entry.focus();

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));
        llAniamtion.animate().translationY(-400).setDuration(300).
                setListener(null);
        // On report pages the submit button is hidden in code-entry mode, so a typed code goes
        // through the pin listener and validate_qr_api instead.
        if (page.equals("illegalparking_report") || page.equals("other_issue") || page.equals("faulty_scooter")) {
            tvPinsubmit.setVisibility(View.GONE);
        }
        // Runs after imgPin has become GONE, so the code-entry wording is chosen.
        setTitle();
    }


    @OnClick(R.id.imgBg)
    public void imgQrClick() {
        // Resumes the preview; decoding produces a result only if decodeSingle is still armed from
        // an earlier call.
        barcodeView.resume();
        isPinView = false;
        barcodeView.setVisibility(View.VISIBLE);
        imgPin.setVisibility(View.VISIBLE);
        cvQr.setVisibility(View.GONE);
        pinBg.setVisibility(View.VISIBLE);
        llPinView.setVisibility(View.INVISIBLE);
        imgBg2.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.VISIBLE);
        tvHint.setText("You can find the QR Code here");
        tvPinsubmit.setVisibility(View.GONE);
        llAniamtion.animate().translationY(1).setDuration(300).
                setListener(null);
        // Runs after imgPin is visible again, so the scan wording is chosen.
        setTitle();

            hideKeyboardFrom(ScanQrActivity.this, txt_pin_entry);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login));
    }

    /**
     * Hides the keyboard using the given view's window token, which works even when that view no
     * longer holds focus.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * In camera mode the scanner's torch is toggled; in code-entry mode, with the preview paused,
     * FlashlightProviderElnorio is used instead. Because both share isFlashOn, turning the torch
     * on and then switching to code entry makes the next tap call turnFlashlightOff and clear the
     * flag.
     */
    @OnClick(R.id.img_flash)
    public void imgFlashClick() {
        if (!isPinView) {
            if (isFlashOn) {
                isFlashOn = false;
                barcodeView.setTorchOff();
            } else {
                isFlashOn = true;
                barcodeView.setTorchOn();
            }
        }
        // Neither block changes isPinView, so exactly one of the two blocks runs per tap.
        if (isPinView) {
            if (isFlashOn) {
                isFlashOn = false;
                new FlashlightProviderElnorio(ScanQrActivity.this).turnFlashlightOff();

            } else {
                isFlashOn = true;
                new FlashlightProviderElnorio(ScanQrActivity.this).turnFlashlightOn();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses again after onPause; the preview stays paused until onResume or imgQrClick
        // resumes it.
        barcodeView.pause();
    }

    /**
     * Request code that onRequestPermissionsResult uses to recognise the camera request.
     */
    private static final int ASK_CAMERA_PERMISSION = 1;

    private void askPermissionCamera() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, ASK_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case ASK_CAMERA_PERMISSION:
                // Only the camera permission is requested under this code, so index 0 holds its
                // result; an interrupted request delivers none.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    barcodeView.decodeSingle(callback);
                    barcodeView.setStatusText("");
                    barcodeView.resume();
                } else {
                    // On refusal the scanner is never armed, so camera scanning stays off until
                    // the screen is created again, while typed codes still work.
                    Toast.makeText(ScanQrActivity.this,
                            "Permission denied",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; the steps below still run in the same call.
        super.onBackPressed();

        // Same brace-less nesting as the scan callback: only a Test extra equal to "value",
        // ignoring case, opens ReservedRidesActivity.
        if (getIntent().getStringExtra("Test") != null)
            if (getIntent().getStringExtra("Test").equalsIgnoreCase("value")) {
                Intent intent = new Intent(ScanQrActivity.this, ReservedRidesActivity.class);
                this.overridePendingTransition(com.elnorio.R.anim.sun, com.elnorio.R.anim.sunexit);
                startActivity(intent);
            }
        // A Session is built with this activity before its static doubleClickHandle is called.
        new Session(ScanQrActivity.this);
        Session.doubleClickHandle();
    }

    private void networkError(final String code) {
    }

    /**
     * Sends the code with two flags passed as strings. A Home rider sends isride "false" and
     * shouldCollect "false", a Home charger sends "false" and "true", and every other page sends
     * "true" and "false".
     */
    private void validate_qr_api(String value) {
        hideSoftKeyboard();
        myProgressDialog.setProgress(false);
        String isride="true";
        String shouldCollect="false";
        if (page.equals("Home")) {
            if(appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                isride="false";
                shouldCollect="true";
            }else {
                isride="false";
            }

        }
        ScooterService scooterService = RetrofitUtil.createRxResource(this, ScooterService.class);
        // Results are observed on the main thread because each handler updates views or finishes
        // the screen; the request itself runs on the io scheduler.
        subscriptions.add(scooterService.checkQrCodeNew(value,isride,shouldCollect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    // Only a 200 answer counts as valid, and the page chooses the follow-up. An
                    // empty or unknown page records qr and leaves the screen open.
                    if (listResponse.code() == 200) {
                        qr = value;
                        if (page.equals("illegalparking_report")) {
                            tv_tittle.setText("Report");
                            IllegalParkingIssueFragment.scannner_interface.report_page(value);
                            finish();
                        } else if (page.equals("other_issue")) {
                            tv_tittle.setText("Report");
                            OtherIssueFragment.scannner_interface.report_page(value);
                            finish();
                        } else if (page.equals("faulty_scooter")) {
                            tv_tittle.setText("Report");
                            FaultyScooterIssueFragment.scannner_interface.report_page(value);
                            finish();
                        } else if (page.equals("Home")) {
                            // For a charger, the server id rather than the scooter number is what
                            // Permission_pop receives as scooter_no.
                            scooter_code = listResponse.body().getScooter_no();
                            if(appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                                Permission_pop("Do you want to Collect scooter ?", "ON", "" + listResponse.body().getId());
                            }else{
                                barcodeView.decodeSingle(callback);
                                // Returns the scooter id and number as strings and the range,
                                // battery and fee values as the response types give them.
                                setResult(RESULT_OK, new Intent().putExtra("scooter", "" + listResponse.body().getId())
                                        .putExtra("no", "" + listResponse.body().getScooter_no())
                                        .putExtra("range", listResponse.body().getRemaining_range())
                                        .putExtra("battery", listResponse.body().getBattery_percent())
                                        .putExtra("ride_fee", listResponse.body().getRide_fee())
                                        .putExtra("reservation_fee",listResponse.body().getReservation_fee())
                                        .putExtra("unlock_fee",listResponse.body().getUnlock_fee()));
                                finish();
                            }
                        } else if(page.equals("active_ride")){
                            // Both pages keep the id and go on to the photo step; onActivityResult
                            // later chooses between end_ride and getDropOff.
                            scooterId=""+listResponse.body().getId();
                            select_image();
                        }else if(page.equals("CollectScooter")){
                            scooterId=""+listResponse.body().getId();
                            select_image();
                        }
                    } else if (listResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        // A 401 shows the expired-session dialog and leaves the scanner unarmed.
                        dialogSessionExpired();
                    } else {
                        try {
                            // An unreadable error body finishes the screen. A readable one keeps
                            // it open with the preview paused and the scanner armed again, so
                            // switching back to camera mode scans.
                            JSONObject jObjError = new JSONObject(listResponse.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            tost_pop("This is not a valid QR Code.", this);
                            barcodeView.decodeSingle(callback);
                            barcodeView.pause();
                        } catch (Exception e) {
                            finish();
                        }
                    }
                }, error -> {
                    // Network failures go to networkError, while any other failure shows its
                    // message; in both cases the scanner is not armed again.
                    if (error instanceof IOException) {
                        networkError(value);
                    } else {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    myProgressDialog.dismissProgress();
                }));
    }

    /**
     * Starts a ride for the given id. On 200 the isrideactive flag is saved before getProfile
     * runs, so the flag persists even if the profile fetch fails. getProfile closes the screen
     * only on its own 200 answer.
     */
    private void start_ride(String scooter_no_start) {
        myProgressDialog.setProgress(false);
        ScooterService scooterService = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(scooterService.startRide(scooter_no_start)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    if (listResponse.code() == 200) {
                        appPrefes.SaveDataBoolean("isrideactive", true);
                        getProfile();
                    } else if (listResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }else {
                        try {
                            JSONObject jObjError = new JSONObject(listResponse.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            // Same two-character trim as the other handlers, so ["Busy"] becomes
                            // Busy. Here a too-short message or an unparsable body falls into the
                            // catch, which shows server error.
                            tost_pop(error.substring(2, error.length() - 2), this);
                        } catch (Exception e) {
                            tost_pop("server error", this);
                        }
                    }
                }, error -> {
                    // A failed request still refreshes the profile, so the screen may close if
                    // that fetch succeeds; otherwise the armed scanner lets the user scan again.
                    if (!(error instanceof IOException)) {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    getProfile();
                    barcodeView.decodeSingle(callback);
                    myProgressDialog.dismissProgress();
                }));
    }
    /**
     * Ends the ride for scooterId. A 200 answer chains to getProfileAndShowRideSuccess with the
     * ride-end body, and the summary opens only after the profile is refetched.
     */
    private void end_ride(File pickupimage) {
        myProgressDialog.setProgress(false);
        ScooterService scooterService = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(scooterService.endRide(scooterId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    if (listResponse.code() == 200) {
                        getProfileAndShowRideSuccess(listResponse.body());
                    } else if (listResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }else {
                        try {
                            JSONObject jObjError = new JSONObject(listResponse.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            // Same two-character trim. An unparsable body or too-short message
                            // lands in the catch, which shows the upload message and closes the
                            // screen.
                            tost_pop(error.substring(2, error.length() - 2));
                        } catch (Exception e) {
                            Toast.makeText(ScanQrActivity.this, "Sorry, there is some issue with image upload due to weak internet connection, please try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, error -> {
                    myProgressDialog.dismissProgress();
                    if (error instanceof IOException) {
                        // IO failures are passed with the scooter id to networkErrorEndRide; other
                        // failures show their message and leave the screen open.
                        networkErrorEndRide(scooterId);
                    } else {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }
    /**
     * Decodes the picked photo, compresses it to JPEG at quality 40 on the 0 to 100 scale, and
     * Base64-encodes it into the link of a ChargerSendImage sent with scooterId. On 200 the whole
     * response goes back to the caller as JSON in the "data" extra.
     */
    public void getDropOff(File pickupimage) {
        myProgressDialog.setProgress(false);

        ChargerSendImage chargerSendImage = new ChargerSendImage();

        Bitmap bm = BitmapFactory.decodeFile(pickupimage.getPath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos); //bm is the bitmap object

        byte[] byteArrayImage = baos.toByteArray();

        // Base64.DEFAULT output includes line breaks, and the string is sent with them as is.
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        chargerSendImage.setLink(encodedImage);


        ScooterService scooterService = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(scooterService.dropScooter(scooterId,chargerSendImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    if (listResponse.code() == 200) {

                        setResult(RESULT_OK, new Intent().putExtra("data",new Gson().toJson(listResponse.body())));
                        finish();

                    } else if (listResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    }else {
                        try {
                            JSONObject jObjError = new JSONObject(listResponse.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            // Same two-character trim; an unparsable body or too-short message
                            // closes the screen with the upload message.
                            tost_pop(error.substring(2, error.length() - 2));
                        } catch (Exception e) {
                            Toast.makeText(ScanQrActivity.this, "Sorry, there is some issue with image upload due to weak internet connection, please try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, error -> {
                    myProgressDialog.dismissProgress();
                    if (error instanceof IOException) {
                        // A network failure calls networkError with an empty code and keeps the
                        // screen open with scooterId still set.
                        networkError("");
                    } else {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void networkErrorEndRide(String scooterId) {
    }

    /**
     * Sends the collect request for the scooter id from Permission_pop. On 200 it shows the
     * success popup with the collect_message text, and any other non-401 answer shows the trimmed
     * server error or server error.
     */
    private void apiBookingCharger(String scooter_no) {
        myProgressDialog.setProgress(false);
        ScooterService scooterService = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(scooterService.collectScooter(scooter_no)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    if (listResponse.code() == 200) {
                        Sucess_pop(getResources().getString(R.string.collect_message));
                    } else if (listResponse.code() == 401) {
                        myProgressDialog.dismissProgress();
                        dialogSessionExpired();
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(listResponse.errorBody().string());
                            String error = jObjError.getJSONObject("status").getString("error");
                            // Same two-character trim. A too-short message or an unparsable body
                            // falls into the catch, which shows server error.
                            tost_pop(error.substring(2, error.length() - 2), this);
                        } catch (Exception e) {
                            tost_pop("server error", this);
                        }
                    }
                }, error -> {
                    // Network failures show nothing. Every failure rearms the scanner and then
                    // closes the screen.
                    if (!(error instanceof IOException)) {
                        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    barcodeView.decodeSingle(callback);
                    myProgressDialog.dismissProgress();
                    finish();
                }));
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Cancel finishes the screen. Confirm
     * starts the collect or ride request for the given scooter id, but only when confirm is "ON".
     */
    public void Permission_pop(String text,String confirm,String scooter_no) {
        Dialog dialog = new Dialog(ScanQrActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_permission_pop);
        // Sizing to content and clearing the window background leaves only the inflated layout
        // visible.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);

        tvTitle.setText(text);

        TextView textOk = dialog.findViewById(R.id.tvOk);
        TextView textcancel = dialog.findViewById(R.id.tvcancel);

        textOk.setOnClickListener(v -> {
            // When confirm is not "ON", OK only dismisses the dialog and the screen stays open
            // with the scanner unarmed.
            if(confirm.equals("ON")){
                if(appPrefes.getData("userTypeSelected").equals("userTypeCharger")) {
                    // The preference is read again at tap time, so the user type when OK is tapped
                    // decides between collecting and starting a ride.
                    apiBookingCharger(scooter_no);
                }else {
                    start_ride(scooter_no);
                }
            }
            dialog.dismiss();
        });
        textcancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }


    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to use, and the call does nothing.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }
    /**
     * Refreshes the stored profile. On 200 it saves it as JSON under userData, updates
     * UserSingleton and closes the screen; any other answer or failure only hides the progress
     * dialog.
     */
    private void getProfile() {
        myProgressDialog.setProgress(false);
        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(authService.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    myProgressDialog.dismissProgress();
                    if (listResponse.code() == 200) {
                        appPrefes.SaveData("userData", new Gson().toJson(listResponse.body()));
                        UserSingleton.getInstance().setUser(listResponse.body());
                        finish();
                    }
                }, error -> {
                    myProgressDialog.dismissProgress();
                }));
    }


    /**
     * On 200 it stores the profile, tells other screens through the UpdateProfile broadcast, and
     * starts the ride summary with the end-ride response. A failed request shows its message;
     * another answer does nothing.
     */
    private void getProfileAndShowRideSuccess(RideEndResponse rideEndResponse) {

        AuthService authService = RetrofitUtil.createRxResource(this, AuthService.class);
        subscriptions.add(authService.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(listResponse -> {
                    if (listResponse.code() == 200) {
                        appPrefes.SaveData("userData", new Gson().toJson(listResponse.body()));
                        UserSingleton.getInstance().setUser(listResponse.body());
                        sendBroadcast(new Intent("com.elnorio.main.UpdateProfile"));
                        // Finishing first still lets the next activity start, since finish only
                        // schedules this screen's removal.
                        finish();
                        // RideSuccessDialogFragment receives the end-ride response as JSON in the
                        // "data" extra.
                        startActivity(new Intent(this, RideSuccessDialogFragment.class).putExtra("data",new Gson().toJson(rideEndResponse)));
                    }
                }, error -> {
                    Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }



    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. The picker opens only when both are
     * granted, and a permanent denial of either shows the settings dialog. A plain denial does
     * nothing, leaving the screen open with scooterId set so the scan must be repeated.
     */
    private void select_image() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues without showing any rationale to the user.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Opens this app's details screen in the system settings.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 matches no branch in onActivityResult, so returning from settings does
        // not resume the photo step.
        startActivityForResult(intent, 101);
    }

    /**
     * Go to settings opens this app's settings page; cancel only closes the dialog, with no photo
     * taken.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openSettings();
                    }
                });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptionsWithCancel(false,this, new ImagePickerActivity.PickerOptionListener() {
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
                // The remove choice leaves the screen through onBackPressed, including its Test
                // redirect.
                onBackPressed();
            }
        });
    }

    /**
     * Returns true, so onCreate always takes the runtime camera request path.
     */
    private boolean shouldAskPermission() {

        return true;

    }

    // launching camera & gallery intent
    private void launchCameraIntent() {
        // Option 0 asks ImagePickerActivity for the camera, with a locked 1:1 crop and a 1000 by
        // 1000 maximum size. Request code 100 routes the result to onActivityResult.
        Intent intent = new Intent(ScanQrActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, 100);
    }

    /**
     * Option 1 asks for the gallery with the same 1:1 crop lock and request code 100, but sets no
     * maximum size.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(ScanQrActivity.this, ImagePickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if(page.equals("CollectScooter")) {
                    getDropOff(new File(ImagePickerActivity.fileName));
                }else {
                    end_ride(new File(ImagePickerActivity.fileName));
                }
            }
        }
    }
}
