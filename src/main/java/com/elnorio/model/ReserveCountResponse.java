/*
 * Reads a reply with a popup flag, header and body text, and Android version strings plus a
 * mandatory flag; both flags read false when unset.
 */
package com.elnorio.model;

public class ReserveCountResponse {
    private boolean popup_boolean;
    private String header;
    private String body;
    private String androidMinimumVersion;
    private String androidVersion;
    private boolean androidMandatory;

    public boolean getPopup_boolean() { return popup_boolean; }
    public String getHeader() { return header; }
    public String getBody() { return body; }
    public String getAndroidMinimumVersion() { return androidMinimumVersion; }
    public String getAndroidVersion() { return androidVersion; }
    public boolean getAndroidMandatory() { return androidMandatory; }
}
