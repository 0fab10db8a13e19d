// Stand-in for the Google Maps SDK Polyline: keeps its points; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() { return points; }

    public void remove() { map.remove(this); }
}
