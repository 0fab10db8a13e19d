/*
 * One parking spot: a location label with latitude and longitude, which read 0.0 when unset.
 */
package com.elnorio.model;

public class Parking {
    private String location;
    private double latitude;
    private double longitude;

    public String getLocation() { return location; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
