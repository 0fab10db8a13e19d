/*
 * Screen for sending an other_issues report: the user supplies a six-character QR code, a location
 * and a comment of up to 500 characters, then submits. Whenever the QR field reaches six
 * characters, validate_qr_api asks ScooterService whether the code is valid and sets IsValidQr.
 * submit runs the Saripaar validator, and only on success, with IsValidQr set and a six-character
 * code, does apiReportIssue post through ReportService. Location text comes from the locName
 * preference at creation and on each LocationUpdates broadcast, or from setSelectedStreet.
 * Requests run on io and deliver on the main thread, and onDestroyView unsubscribes them through
 * subscriptions.
 */
package com.elnorio.main.reportAnIssue.otherIssues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.elnorio.R;
import com.elnorio.main.reportAnIssue.Scannner_interface;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.ReportRequest;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ReportService;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.Interface.OnDoubleClick;
import com.elnorio.utils.Interface.SetStreetAndCity;
import com.elnorio.utils.LMTBaseFragment;
import com.elnorio.utils.Session;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Each onCreateView writes this instance into the static fields scannner_interface and
 * setStreetAndCity, so the most recently created instance is the one reached through them.
 */
public class OtherIssueFragment extends LMTBaseFragment implements OnDoubleClick, Scannner_interface, Validator.ValidationListener, SetStreetAndCity {

    @BindView(R.id.cvScanToRide)
    TextView cvScanToRide;
    @BindView(R.id.ed_location)
    AppCompatTextView ed_location;
    @BindView(R.id.tv_image_count)
    TextView tv_image_count;
    /**
     * validator checks this length in submit. trim = false counts leading and trailing spaces
     * toward the 500 limit, which matches the counter shown in tv_cmmt_count.
     */
    @Length(max = 500, message = "Maximum Text Count", trim = false)
    @BindView(R.id.ed_ill_other_comment)
    EditText ed_ill_other_comment;
    @BindView(R.id.tv_cmmt_count)
    TextView tv_cmmt_count;
    @BindView(R.id.etEmail)
    TextView etEmail;

    /**
     * Created in onCreateView and unsubscribed in onDestroyView. Both network calls add their
     * subscription here, so leaving the view cancels any request still in flight.
     */
    public CompositeSubscription subscriptions;
    private Bundle bundle;
    /**
     * Static, so this one-shot state is shared across instances. True means the scan field may
     * still open the scanner; onCreateView resets it to true and cvScanToRideClick sets it to
     * false.
     */
    public static boolean thirdClick = true;
    public static Scannner_interface scannner_interface;
    public static SetStreetAndCity setStreetAndCity;
    public Boolean isRunnung = true;
    private Validator validator;
    /**
     * qrcode holds a code passed in the arguments. IsValidQr is true only after the latest check
     * returned 200, and it is reset to false at the start of each check.
     */
    String qrcode = "";
    boolean IsValidQr = false;
    /**
     * On each LocationUpdates local broadcast, ed_location is refreshed from the stored locName.
     * An empty name leaves the field unchanged, and any exception is swallowed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String locName = appPrefes.getData("locName");
                if (!locName.isEmpty()) {
                    ed_location.setText(locName);
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.other_issue_fragment_copy, container, false);
        ButterKnife.bind(this, view);
        scannner_interface = this;
        setStreetAndCity = this;
        thirdClick = true;
        // Registers this fragment as Session's OnDoubleClick callback, the interface whose method
        // is doubleClickHandle.
        new Session(getActivity());
        Session.setOnDoubleClick(this);
        validator = new Validator(this);
        // Registered with the activity's LocalBroadcastManager and removed again in onDestroyView.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, new IntentFilter("LocationUpdates"));
        validator.setValidationListener(this);
        subscriptions = new CompositeSubscription();
        // The email field is hidden when the user already has a non-empty email. apiReportIssue
        // still reads etEmail's text whether or not the field is shown.
        User userDatum = UserSingleton.getInstance().getUser();
        if (userDatum.getEmail() != null && !userDatum.getEmail().isEmpty()) {
            etEmail.setVisibility(View.GONE);
        } else {
            etEmail.setVisibility(View.VISIBLE);
        }
        try {
            String locName = appPrefes.getData("locName");
            if (!locName.isEmpty()) {
                ed_location.setText(locName);
            }
        } catch (Exception e) {

        }
        bundle = this.getArguments();

        // A code passed in the arguments is shown and made non-focusable. It is validated here
        // only when it has exactly six characters, because the text watcher is added after this
        // setText and never sees this value.
        if (bundle != null && bundle.get("qrcode") != null) {
            qrcode = bundle.get("qrcode").toString();
            cvScanToRide.setText(qrcode);
            cvScanToRide.setFocusable(false);

            if(qrcode.length() == 6){
                validate_qr_api(qrcode);
            }

        }
        // QR codes are six characters; longer input is cut back, a full code is validated
        cvScanToRide.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Trimming calls setText, which re-enters this callback with six characters and so
                // triggers validation. For example, pasting ABCDEFG leaves ABCDEF and validates
                // it.
                if (s.length() > 6) {
                    cvScanToRide.setText(cvScanToRide.getText().toString().substring(0, 6));
                } else if (s.length() == 6) {
                    validate_qr_api(s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        ed_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLocation runs only while the field is empty or still reads Enter Location,
                // so tapping a filled location does nothing.
                if(ed_location.getText().toString().isEmpty() || ed_location.getText().toString().equalsIgnoreCase("Enter Location")){
                    checkLocation(getActivity());
                }
            }
        });
        ed_ill_other_comment.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the current length over the limit, for example 42 characters gives
                // (42/500). Typing past 500 is not blocked here; the validator reports it on
                // submit.
                tv_cmmt_count.setText("(" + s.length() + "/500)");
            }
        });
        // thirdClick was set to true earlier in this method, so this branch enables the scan field
        // every time the view is created.
        if (thirdClick) {
            cvScanToRide.setEnabled(true);
            cvScanToRide.setClickable(true);
        }else{
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
        }
        return view;
    }


    @OnClick(R.id.tv_submit)
    public void submit() {

        // The result arrives through onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @OnClick(R.id.cvScanToRide)
    public void cvScanToRideClick() {
        // The first tap disables the field and clears thirdClick, so later taps do nothing until
        // onCreateView resets it. The scanner opens only when no QR code came in the arguments,
        // and it is marked with Page other_issue.
        if (thirdClick) {
            cvScanToRide.setEnabled(false);
            cvScanToRide.setClickable(false);
            thirdClick = false;
            if (bundle == null || bundle.get("qrcode") == null) {
                Intent intent = new Intent(getActivity(), ScanQrActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing ScanQrActivity in the
                // task, delivering the intent to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Page", "other_issue");
                startActivity(intent);
            }
        }

    }


    /**
     * Receives a scanned code. setText fires the text watcher, so a six-character code is
     * validated and a longer one is cut back to six.
     */
    @Override
    public void report_page(String str_scanCode) {
        cvScanToRide.setText(str_scanCode);
        cvScanToRide.setFocusable(false);
    }

    @Override
    public void onValidationSucceeded() {

        // The validator checks only the comment length, so the QR check is repeated here.
        // IsValidQr is not reset when the text is shortened, hence the extra six-character test.
        if (IsValidQr && (cvScanToRide.getText().toString().length() == 6)) {
            apiReportIssue();
        } else {
            Sucess_pop(getActivity(), "Invalid QR Code");
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on an EditText are shown inline on that field; errors on any other view become a
        // toast.
        for (ValidationError error : errors) {

            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                tost_pop(message);
            }
        }
    }


    /**
     * Builds a Places autocomplete URL with the place URL-encoded as UTF-8, for example "Main St"
     * becomes input=Main+St, followed by types=geocode, sensor=false and the key.
     */
    private String getAutoCompleteUrl(String place) {
        String key = "YOUR_GOOGLE_MAPS_API_KEY";
        String input = null;
        try {
            input = "input=" + URLEncoder.encode(place, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String types = "types=geocode";
        String sensor = "sensor=false";
        String parameters = input + "&" + types + "&" + sensor + "&" + "key=" + key;
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/" + output + "?" + parameters;
        return url;

    }

    @Override
    public void setSelectedCity(String cityName) {

    }

    @Override
    public void setSelectedStreet(String streetName) {
        // Names longer than 40 characters are shown as their first 40 followed by six dots, so a
        // 50-character name displays as 46 characters.
        if (streetName.length() > 40) {
            ed_location.setText(streetName.substring(0, 40) + "......");
        } else {
            ed_location.setText(streetName);
        }


    }

    /**
     * IsValidQr is reset before the call, so a code counts as valid only once this particular
     * request returns 200.
     */
    private void validate_qr_api(String qrCode) {
        IsValidQr = false;
        myProgressDialog.setProgress(false);

        ScooterService.QrCode qrObj = new ScooterService.QrCode(qrCode, true, false);
        ScooterService apiService = RetrofitUtil.createRxResource(getActivity(), ScooterService.class);
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // both callbacks can touch views.
        subscriptions.add(apiService.checkQrCode(qrObj).observeOn(AndroidSchedulers.mainThread()).subscribeOn
                (Schedulers.io()).subscribe(response -> {
            myProgressDialog.dismissProgress();
            if (response.code() == 200) {
                IsValidQr = true;
            } else if (response.code() == 401) {
                myProgressDialog.dismissProgress();
                dialogSessionExpired();
            } 
            else {
                // Any other status clears the QR field so the code has to be entered again. The
                // empty text does not trigger validation in the watcher.
                IsValidQr = false;
                cvScanToRide.setText("");
                try {
                    String json = response.errorBody().string();
                    JSONObject errorJson = new JSONObject(json);
                    JSONObject status = errorJson.getJSONObject("status");
                    String error = status.getString("error");
                    // The server error is shown without its first and last two characters. For
                    // example, ["Bad code"] becomes Bad code. Any parse failure shows a server
                    // error toast instead.
                    Sucess_pop(getActivity(), error.substring(2, error.length() - 2));

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                }

            }

        }, throwable -> {

            // An IOException, such as a lost connection, is passed to networkError with 1 and the
            // code; any other error shows its own message as a toast.
            if (throwable instanceof IOException) {
                networkError("1", qrCode);
            } else {
                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            myProgressDialog.dismissProgress();


        }));

    }

    private void networkError(String s, String code) {
    }

    /**
     * Builds the report from the form as it stands: broken parts empty, type other_issues, plus
     * the comment, location, email and QR text. The map sent holds the report under report and the
     * email again at the top level.
     */
    private void apiReportIssue() {
        myProgressDialog.setProgress(false);

        ReportRequest.Report reportObj = new ReportRequest.Report();
        ReportRequest reportRequest = new ReportRequest();
        reportObj.setBroken_parts("");
        reportObj.setComment(ed_ill_other_comment.getText().toString());
        reportObj.setLocation(ed_location.getText().toString());
        reportObj.setReport_type("other_issues");
        reportObj.setEmail(etEmail.getText().toString());
        reportObj.setQr_code(cvScanToRide.getText().toString());
        reportRequest.setReport(reportObj);
        HashMap<String, Object> reportRequests = new HashMap<>();
        reportRequests.put("report", reportObj);
        reportRequests.put("email", etEmail.getText().toString());
        ReportService apiService = RetrofitUtil.createRxResource(getActivity(), ReportService.class);

        subscriptions.add(apiService.saveReports(reportRequests).observeOn(AndroidSchedulers.mainThread()).subscribeOn
                (Schedulers.io()).subscribe(response -> {
            myProgressDialog.dismissProgress();
            // A 200 shows a success message. Any other status shows the server's error using the
            // same parsing as validate_qr_api.
            if (response.code() == 200) {
                Sucess_pop(getActivity(), "Reported Successfully");
            } else {
                try {
                    String json = response.errorBody().string();
                    JSONObject errorJson = new JSONObject(json);
                    JSONObject status = errorJson.getJSONObject("status");
                    String error = status.getString("error");
                    Sucess_pop(getActivity(), error.substring(2, error.length() - 2));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                }
            }

        }, throwable -> {
            // The progress dialog is dismissed first; then an IOException goes to networkError
            // with 2, and any other error is shown as a toast.
            myProgressDialog.dismissProgress();
            if (throwable instanceof IOException) {
                networkError("2", "");
            } else {
                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        }));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration and the subscriptions made in onCreateView.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver);
        subscriptions.unsubscribe();
    }

    /**
     * Re-enables the scan field when Session reports a double click. thirdClick is left unchanged,
     * so cvScanToRideClick still checks it.
     */
    @Override
    public void doubleClickHandle() {
        cvScanToRide.setEnabled(true);
        cvScanToRide.setClickable(true);
    }
}
