/*
 * Gives fragments prefs and a progress dialog, created in onAttach. Toasts and dialogs go through
 * the host activity, and checkLocation does a one-shot location lookup. That lookup subscribes to
 * fused updates and drops the subscription on the first non-empty batch. It then turns the newest
 * fix into an address in prefs before sending the broadcast, so receivers can read "locName" when
 * it arrives.
 */
package com.elnorio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnorio.utils.progress.MyProgressDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;

/** Base of the report fragments; its host must be an LMTBaseActivity. */
public class LMTBaseFragment extends Fragment {
    /**
     * Null until onAttach runs, so they cannot be used from the constructor.
     */
    public AppPrefes appPrefes;
    public MyProgressDialog myProgressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appPrefes = new AppPrefes(context);
        myProgressDialog = new MyProgressDialog(context);
    }

    public void tost_pop(String message) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void Sucess_pop(Activity activity, String message) {
        LMTBaseActivity.showPop(activity, message);
    }

    /**
     * The host activity shows the dialog, so the host must be an LMTBaseActivity or the cast
     * throws.
     */
    public void dialogSessionExpired() {
        ((LMTBaseActivity) requireActivity()).dialogSessionExpired();
    }

    /** Takes one fix, saves its address as "locName" and sends the local broadcast "LocationUpdates". */
    public void checkLocation(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The activity's handler matches only its own code, so granting permission here starts
            // nothing; checkLocation has to be called again.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LMTBaseActivity.LOCATION_PERMISSION + 1);
            return;
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
        client.requestLocationUpdates(LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000), new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                List<Location> locations = locationResult.getLocations();
                if (locations.isEmpty()) return;
                // Removing the callback before anything else makes this a single lookup.
                client.removeLocationUpdates(this);
                // The address comes from Geocoder on the main looper, with coordinates as the
                // fallback text.
                appPrefes.SaveData("locName", LMTBaseActivity.addressOf(activity, locations.get(locations.size() - 1)));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("LocationUpdates"));
            }
        }, Looper.getMainLooper());
    }
}
