/*
 * Wraps a Message as the contact_message field of a request body.
 */
package com.elnorio.model;

public class ContactUsRequst {
    private Message contact_message;

    public void setContact_message(Message contact_message) { this.contact_message = contact_message; }
}
