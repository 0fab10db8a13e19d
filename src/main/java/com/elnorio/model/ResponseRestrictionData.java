/*
 * Holds a list of lat/lng coordinate pairs, starting empty; each pair uses primitive doubles, so
 * missing values read 0.0.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseRestrictionData {
    private List<Coordinate> coordinates = new ArrayList<>();

    public List<Coordinate> getCoordinates() { return coordinates; }

    public static class Coordinate {
        private double lat;
        private double lng;

        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }
}
