/*
 * Holds a places reply's predictions list, which starts empty rather than null.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class PlacesResponse {
    private List<Prediction> predictions = new ArrayList<>();

    public List<Prediction> getPredictions() { return predictions; }
}
