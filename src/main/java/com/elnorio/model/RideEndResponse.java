/*
 * Body of ScooterService.endRide: the ride id, scooter number, duration in seconds, and the cost
 * as a string with its currency held apart.
 */
package com.elnorio.model;

public class RideEndResponse {
    private String id;
    private String scooter_no;
    private Long ride_duration_secs;
    private String ride_cost;
    private String currency;

    public String getId() { return id; }
    public String getScooter_no() { return scooter_no; }
    public Long getRide_duration_secs() { return ride_duration_secs; }
    public String getRide_cost() { return ride_cost; }
    public String getCurrency() { return currency; }
}
