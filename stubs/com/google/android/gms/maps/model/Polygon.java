// Stand-in for the Google Maps SDK Polygon: keeps its state; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final String id;
    private final Collection<Polygon> map;
    private final List<LatLng> points;
    private List<PatternItem> strokePattern;
    private float strokeWidth;
    private float zIndex;
    private boolean clickable;
    private int strokeColor;
    private int fillColor;

    /**
     * Stroke width and color start at 0 here; the SDK defaults to 10 pixels and opaque black.
     */
    public Polygon(String id, PolygonOptions options, Collection<Polygon> map) {
        this.id = id;
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public String getId() { return id; }

    public List<LatLng> getPoints() { return points; }

    public void setStrokePattern(List<PatternItem> pattern) { strokePattern = pattern; }

    public void setStrokeWidth(float width) { strokeWidth = width; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public boolean isClickable() { return clickable; }

    public void setStrokeColor(int color) { strokeColor = color; }

    public void setFillColor(int color) { fillColor = color; }

    public void remove() { map.remove(this); }
}
