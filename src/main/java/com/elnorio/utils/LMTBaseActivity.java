/*
 * Gives every subclassing activity shared helpers. onCreate builds the progress dialog, the prefs
 * wrapper and the connection checker and reads which location providers are enabled, so subclasses
 * must call super.onCreate before using them. Location runs from setLocationInterface to a single
 * fused-location subscription. Its callback stores the latest fix in fields and prefs and notifies
 * the registered GetLocationData, and stopLocationUpdates ends it. The sign-out dialogs clear user
 * data and restart at the sign-in screen. LMTBaseFragment and the map renderer reuse the static
 * helpers.
 */
package com.elnorio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnorio.model.UserSingleton;
import com.elnorio.preLogin.SignInMethodActivity;
import com.elnorio.utils.progress.MyProgressDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/** Base of the app's activities: progress, prefs, pop-ups, session end and the location feed. */
public class LMTBaseActivity extends AppCompatActivity {
    /**
     * Request code of the location permission prompt. LMTBaseFragment asks with this value plus
     * one, which onRequestPermissionsResult here ignores.
     */
    static final int LOCATION_PERMISSION = 1001;
    public MyProgressDialog myProgressDialog;
    public AppPrefes appPrefes;
    public ConnectionDetector cd;
    /**
     * Snapshots taken by checkProvider, refreshed only in onCreate and after the location
     * permission is granted; later settings changes are not picked up.
     */
    public boolean gps_enabled;
    public boolean network_enabled;
    /**
     * Latest fix from the fused feed; stays 0.0 until the first update arrives.
     */
    public double currentLat;
    public double currentLng;
    public Location locationGlobal;
    /**
     * Holds only one listener, so a later setLocationInterface replaces the earlier one.
     */
    private GetLocationData getLocationData;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;

    public interface GetLocationData {
        void locationData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myProgressDialog = new MyProgressDialog(this);
        appPrefes = new AppPrefes(this);
        cd = new ConnectionDetector(this);
        checkProvider(this);
    }

    public void checkProvider(Context cc) {
        LocationManager lm = (LocationManager) cc.getSystemService(LOCATION_SERVICE);
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Registering a listener also starts the feed. When the feed is already running, the new
     * listener just gets the next batch.
     */
    public void setLocationInterface(GetLocationData getLocationData) {
        this.getLocationData = getLocationData;
        getLastLocationNewMethod();
    }

    public void getLastLocationNewMethod() {
        // Either fine or coarse permission is enough. With neither, the prompt is shown, and
        // onRequestPermissionsResult calls this method again once fine location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        // A non-null callback means updates are already subscribed, and returning here keeps a
        // repeated call from adding a second subscription.
        if (locationCallback != null) return;
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                // Each non-null fix overwrites the fields and prefs in turn, so after a batch the
                // newest one remains.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        locationGlobal = location;
                        currentLat = location.getLatitude();
                        currentLng = location.getLongitude();
                        appPrefes.SaveData("Latitude", String.valueOf(currentLat));
                        appPrefes.SaveData("Longitude", String.valueOf(currentLng));
                    }
                }
                // The listener runs once per batch on the main looper, and only after some fix has
                // been seen.
                if (locationGlobal != null && getLocationData != null) getLocationData.locationData();
            }
        };
        // Asks for high accuracy about every 10 s, and never delivers faster than once a second
        // even when fixes come sooner.
        fusedClient.requestLocationUpdates(LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000), locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        if (fusedClient != null && locationCallback != null) fusedClient.removeLocationUpdates(locationCallback);
        // Clearing the callback lets a later getLastLocationNewMethod subscribe again.
        locationCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the fine-location entry, is checked. Then the providers are read
        // again and the feed is started.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkProvider(this);
            getLastLocationNewMethod();
        }
    }

    /** Saves the fix as "Latitude"/"Longitude" and returns its address line. */
    public String getAddressName(Location location) {
        appPrefes.SaveData("Latitude", String.valueOf(location.getLatitude()));
        appPrefes.SaveData("Longitude", String.valueOf(location.getLongitude()));
        return addressOf(this, location);
    }

    static String addressOf(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Geocoder may return no address or throw, for example without a network. Both cases
            // fall back to plain coordinates such as "25.2, 55.3".
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location.getLatitude() + ", " + location.getLongitude();
    }

    public void tost_pop(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the status.error of an error answer (["message"] sent as a string) as the screens do. */
    public void showStatusError(Response<?> response) {
        try {
            String error = new JSONObject(response.errorBody().string()).getJSONObject("status").getString("error");
            // Drops two characters at each end, so the string ["Card declined"] yields Card
            // declined. A missing or unexpected body, or a string shorter than four characters,
            // throws and ends in the generic toast.
            tost_pop(error.substring(2, error.length() - 2));
        } catch (Exception e) {
            Toast.makeText(this, "server error", Toast.LENGTH_SHORT).show();
        }
    }

    public void tost_popCardAdd(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void Sucess_pop(String message) {
        showPop(this, message);
    }

    public void nolErrorDialog(String message) {
        showPop(this, message);
    }

    /**
     * Builds a dialog whose only button is an OK that just dismisses it. Sucess_pop,
     * nolErrorDialog and LMTBaseFragment.Sucess_pop all use it.
     */
    static void showPop(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void dialogSessionExpired() {
        signOutDialog("Your session has expired. Please sign in again.");
    }

    public void dialogUserBlocked(String message) {
        signOutDialog(message);
    }

    /**
     * Back or an outside tap cannot dismiss the dialog, so OK is the only way out. It clears the
     * user data first, then starts sign-in in a fresh task, so no earlier screen is left to return
     * to.
     */
    private void signOutDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    removeUser();
                    startActivity(new Intent(this, SignInMethodActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }).show();
    }

    /** Forgets the signed-in user and the auth token. */
    public void removeUser() {
        appPrefes.clearData();
        // The token lives in its own file "Token_pref", which AppPrefes.clearData does not reach,
        // so it is cleared here separately. Session's "Elnorio" file is left as it is.
        getSharedPreferences("Token_pref", MODE_PRIVATE).edit().clear().apply();
        UserSingleton.getInstance().setUser(null);
    }

    public void openActivityBackButton(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        // Uses the system slide-in-left and slide-out-right animations, so the new screen enters
        // from the left.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void stripUnderlines(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        // Each URLSpan is swapped for one with the same URL and range that turns underlining off.
        // The old span is removed first, or its underline would still be drawn.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        textView.setText(text);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View takes its place, so the call never gets a
        // null view.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Draws a (vector or shape) drawable into a bitmap, 80 px square when it has no size of its own. */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no size, which is
        // when the 80 px fallback applies.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 80;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 80;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
