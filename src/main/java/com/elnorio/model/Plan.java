/*
 * Reads one ride plan: id, title, description and amount as strings, plus an active flag that is
 * false when unset.
 */
package com.elnorio.model;

public class Plan {
    private String id;
    private String title;
    private String description;
    private String amount;
    private boolean active;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getAmount() { return amount; }
    public boolean getActive() { return active; }
}
