// Stand-in for the Play services fused location client, backed by Android's LocationManager (gps and network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            // Unlike the fused provider, this takes the newest last-known fix from every
            // LocationManager provider, whatever its accuracy.
            for (String provider : locationManager.getAllProviders()) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<LocationListener> listeners = new ArrayList<>();
        this.listeners.put(callback, listeners);
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    // Only the fastest interval is used, as the minimum time, with no distance
                    // filter; the fused provider also honours the request's interval and priority.
                    locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, listener, looper);
                    listeners.add(listener);
                }
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = this.listeners.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
