/*
 * Request body carrying a single link string, set through its only setter.
 */
package com.elnorio.model;

public class ChargerSendImage {
    private String link;

    public void setLink(String link) { this.link = link; }
}
