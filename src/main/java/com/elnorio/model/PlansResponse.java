/*
 * Holds the plans list of a reply, starting empty rather than null.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class PlansResponse {
    private List<Plan> plans = new ArrayList<>();

    public List<Plan> getPlans() { return plans; }
}
