/*
 * Holds the active_rides list of Ride objects, which starts empty rather than null.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class ActiveRidesResponse {
    private List<Ride> active_rides = new ArrayList<>();

    public List<Ride> getActive_rides() { return active_rides; }
}
