/*
 * Profile of the signed-in user. It is the body returned by getProfile, verifyOtp, loginWithGoogle
 * and UpdateUser, and setters on the editable fields let it be sent back inside
 * UpdateProfileRequest. Wallets, the charger request list, remaining minutes, charging cost and
 * time strings are read-only. billing_address reuses the same type for a nested address.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class User {
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String mobile_number;
    private String country_code;
    private String address1;
    private String city;
    private String dob;
    /**
     * A primitive, so it is false when the key is absent, and Gson's default settings still write
     * it whenever a User is serialized.
     */
    private boolean enable_nol;
    private String newUser;
    /**
     * Another User object holding the billing address; only its address-like fields are expected
     * to be filled.
     */
    private User billing_address;
    /**
     * A primitive like enable_nol, and its getter uses the get prefix rather than is.
     */
    private boolean clearPlans_topup;
    private Wallet wallet;
    private Wallet charger_wallet;
    /**
     * Boxed, so null means the server sent no value, which is different from 0.
     */
    private Integer remaining_minutes;
    private String charging_cost;
    /**
     * Starts empty so it can be looped over without a null check; because it is non-null, Gson
     * serializes it as an empty JSON array.
     */
    private List<ChargerRequest> charger_request = new ArrayList<>();
    private String cooling_time;
    private String current_time;

    public String getId() { return id; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile_number() { return mobile_number; }
    public void setMobile_number(String mobile_number) { this.mobile_number = mobile_number; }
    public String getCountry_code() { return country_code; }
    public void setCountry_code(String country_code) { this.country_code = country_code; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public boolean isEnable_nol() { return enable_nol; }
    public String getNewUser() { return newUser; }
    public User getBilling_address() { return billing_address; }
    public boolean getClearPlans_topup() { return clearPlans_topup; }
    public Wallet getWallet() { return wallet; }
    public Wallet getCharger_wallet() { return charger_wallet; }
    public Integer getRemaining_minutes() { return remaining_minutes; }
    public String getCharging_cost() { return charging_cost; }
    public List<ChargerRequest> getCharger_request() { return charger_request; }
    public String getCooling_time() { return cooling_time; }
    public String getCurrent_time() { return current_time; }

    /**
     * The wallet balance is kept as the server's string; the same type serves both wallet and
     * charger_wallet.
     */
    public static class Wallet {
        private String balance;

        public String getBalance() { return balance; }
    }

    public static class ChargerRequest {
        private String charger_status;

        public String getCharger_status() { return charger_status; }
    }
}
