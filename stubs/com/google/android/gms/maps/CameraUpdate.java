// Stand-in for the Google Maps SDK CameraUpdate: a change applied to the camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final CameraPosition position;

    CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition old) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target != null ? target : old.target, zoom != null ? zoom : old.zoom, old.tilt, old.bearing);
    }
}
