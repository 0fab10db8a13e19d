/*
 * Body returned by ScooterService.getScooters and getReservedScooters. It holds the scooter list,
 * seven lists of ResponseRestrictionData stored under their JSON keys, and reservation time,
 * reservation charge, full-day charge and referral amount strings. Each list starts as an empty
 * ArrayList, so when a key is absent a deserializer that runs the no-argument constructor, as Gson
 * does, leaves it empty rather than null.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class ScootersResponse {
    /**
     * Scooter implements ClusterItem, so this list can be given directly to a map cluster manager.
     */
    private List<Scooter> scooters = new ArrayList<>();
    private List<ResponseRestrictionData> restricted_area = new ArrayList<>();
    private List<ResponseRestrictionData> reduced_speed = new ArrayList<>();
    private List<ResponseRestrictionData> parking_area = new ArrayList<>();
    private List<ResponseRestrictionData> grey_area = new ArrayList<>();
    /**
     * grey_area and gray_path keep their differing spellings because Gson maps fields to JSON keys
     * by name by default.
     */
    private List<ResponseRestrictionData> restricted_available = new ArrayList<>();
    private List<ResponseRestrictionData> reduced_speed_D = new ArrayList<>();
    private List<ResponseRestrictionData> gray_path = new ArrayList<>();
    /**
     * Reservation time and charges come back as strings, and any conversion to numbers is left to
     * the caller.
     */
    private String scooter_reservation_time;
    private String scooter_reservation_charge;
    private String scooter_reservation_charge_full_day;
    private String refer_amount;

    public List<Scooter> getScooters() { return scooters; }
    public List<ResponseRestrictionData> getRestricted_area() { return restricted_area; }
    public List<ResponseRestrictionData> getReduced_speed() { return reduced_speed; }
    public List<ResponseRestrictionData> getParking_area() { return parking_area; }
    public List<ResponseRestrictionData> getGrey_area() { return grey_area; }
    public List<ResponseRestrictionData> getRestricted_available() { return restricted_available; }
    public List<ResponseRestrictionData> getReduced_speed_D() { return reduced_speed_D; }
    public List<ResponseRestrictionData> getGray_path() { return gray_path; }
    public String getScooter_reservation_time() { return scooter_reservation_time; }
    public String getScooter_reservation_charge() { return scooter_reservation_charge; }
    public String getScooter_reservation_charge_full_day() { return scooter_reservation_charge_full_day; }
    public String getRefer_amount() { return refer_amount; }
}
