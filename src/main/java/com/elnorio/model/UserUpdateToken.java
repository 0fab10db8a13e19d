/*
 * Device id and type, sent inside UpdateTokenRequest under users.
 */
package com.elnorio.model;

public class UserUpdateToken {
    public String device_id;
    public String device_type;
}
