/*
 * Collects each prediction's description string from a place autocomplete response, in response
 * order.
 */
package com.elnorio.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Place autocomplete JSON -> the predictions' descriptions. */
public class PlaceJSONParser {

    public List<String> parse(JSONObject jObject) throws JSONException {
        JSONArray predictions = jObject.getJSONArray("predictions");
        List<String> places = new ArrayList<>();
        for (int i = 0; i < predictions.length(); i++) {
            // A prediction without a description throws JSONException, and the whole parse fails.
            places.add(predictions.getJSONObject(i).getString("description"));
        }
        return places;
    }
}
