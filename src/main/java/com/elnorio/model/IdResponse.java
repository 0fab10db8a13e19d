/*
 * Reads a reply holding one id, kept as a string.
 */
package com.elnorio.model;

public class IdResponse {
    private String id;

    public String getId() { return id; }
}
