/*
 * Wraps a User as the billing_address field of a request body.
 */
package com.elnorio.model;

public class RequestBilling {
    private User billing_address;

    public void setBilling_address(User billing_address) { this.billing_address = billing_address; }
}
