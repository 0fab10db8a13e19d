// Stand-in for the Google Maps SDK Marker: keeps its state; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final Collection<Marker> map;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;

    /**
     * Keeps a null position; the SDK's addMarker throws when the options have no position.
     */
    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { map.remove(this); }
}
