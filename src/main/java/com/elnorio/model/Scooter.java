/*
 * Describes one scooter as sent by the server: identity, battery and range, lock and standby
 * flags, coordinates, codes, status, fee strings and a test flag. It implements the map-clustering
 * ClusterItem, so a cluster manager can read each scooter's position and title directly. Wrapper
 * types such as Long and Boolean let any value stay null when the JSON leaves it out.
 */
package com.elnorio.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Scooter implements ClusterItem {
    private String id;
    private String scooter_no;
    /**
     * Boxed Long, so a missing battery value reads as null rather than 0.
     */
    private Long battery_percent;
    private Long remaining_range;
    private Boolean locked;
    private Boolean standby;
    /**
     * LatLng takes primitive doubles, so getPosition throws NullPointerException on unboxing
     * unless both latitude and longitude are set.
     */
    private Double latitude;
    private Double longitude;
    private String iot_code;
    private String token;
    private String scooterStatus;
    private String ride_cost;
    /**
     * Money values such as the unlock, ride and reservation fees are kept as strings, exactly as
     * the server sends them.
     */
    private String unlock_fee;
    private String ride_fee;
    private String reservation_fee;
    private String currency;
    private Boolean test_scooter;
    private Long reservation_duration_sec;

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return scooter_no;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getScooter_no() { return scooter_no; }
    public void setScooter_no(String scooter_no) { this.scooter_no = scooter_no; }
    public Long getBattery_percent() { return battery_percent; }
    public void setBattery_percent(Long battery_percent) { this.battery_percent = battery_percent; }
    /**
     * remaining_range, ride_fee, reservation_fee, currency and test_scooter have getters only,
     * while reservation_duration_sec has only a setter.
     */
    public Long getRemaining_range() { return remaining_range; }
    public Boolean getLocked() { return locked; }
    public void setLocked(Boolean locked) { this.locked = locked; }
    public Boolean getStandby() { return standby; }
    public void setStandby(Boolean standby) { this.standby = standby; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public String getIot_code() { return iot_code; }
    public void setIot_code(String iot_code) { this.iot_code = iot_code; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getScooterStatus() { return scooterStatus; }
    public void setScooterStatus(String scooterStatus) { this.scooterStatus = scooterStatus; }
    public String getRide_cost() { return ride_cost; }
    public void setRide_cost(String ride_cost) { this.ride_cost = ride_cost; }
    public String getUnlock_fee() { return unlock_fee; }
    public void setUnlock_fee(String unlock_fee) { this.unlock_fee = unlock_fee; }
    public String getRide_fee() { return ride_fee; }
    public String getReservation_fee() { return reservation_fee; }
    public String getCurrency() { return currency; }
    public Boolean getTest_scooter() { return test_scooter; }
    public void setReservation_duration_sec(Long reservation_duration_sec) { this.reservation_duration_sec = reservation_duration_sec; }
}
