/*
 * Holds a reply's collected_skurtts list of Scooter objects, which starts empty rather than null.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class CollectedScootersResponse {
    private List<Scooter> collected_skurtts = new ArrayList<>();

    public List<Scooter> getCollected_skurtts() { return collected_skurtts; }
}
