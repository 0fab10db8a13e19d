/*
 * Wraps a BecomeCharger under the charger_request field as the outer request body.
 */
package com.elnorio.model;

public class ChargerRequst {
    private BecomeCharger charger_request;

    public void setCharger_request(BecomeCharger charger_request) { this.charger_request = charger_request; }
}
