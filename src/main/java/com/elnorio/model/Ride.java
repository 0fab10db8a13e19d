/*
 * Holds one ride as read from JSON: the scooter used, a status string, ride and unlock cost
 * strings and a duration in seconds.
 */
package com.elnorio.model;

/**
 * There are only getters, so the fields can be set only inside the class or by reflection, as Gson
 * does.
 */
public class Ride {
    private String id;
    private Scooter scooter;
    private String status;
    private String ride_cost;
    private String unlock_cost;
    private Long ride_duration_secs;

    public String getId() { return id; }
    public Scooter getScooter() { return scooter; }
    public String getStatus() { return status; }
    public String getRide_cost() { return ride_cost; }
    public String getUnlock_cost() { return unlock_cost; }
    public Long getRide_duration_secs() { return ride_duration_secs; }
}
