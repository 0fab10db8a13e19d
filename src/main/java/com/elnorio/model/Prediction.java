/*
 * Reads one place prediction, of which only the description is kept.
 */
package com.elnorio.model;

public class Prediction {
    private String description;

    public String getDescription() { return description; }
}
