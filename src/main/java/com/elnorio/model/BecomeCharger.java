/*
 * Write-only request body for a charger application: ten string fields holding the applicant's
 * name, address parts, nationality and bank details, set one by one through setters.
 */
package com.elnorio.model;

public class BecomeCharger {
    /**
     * The class exposes setters alone, so these values are read only when the object is
     * serialised; any field not set stays null.
     */
    private String first_name;
    private String last_name;
    private String address;
    private String apartment_number;
    private String bank_name;
    private String bank_account;
    private String building_name;
    private String iban;
    private String nationality;
    private String street_name;

    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public void setAddress(String address) { this.address = address; }
    public void setApartment_number(String apartment_number) { this.apartment_number = apartment_number; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public void setBank_account(String bank_account) { this.bank_account = bank_account; }
    public void setBuilding_name(String building_name) { this.building_name = building_name; }
    public void setIban(String iban) { this.iban = iban; }
    public void setNationality(String nationality) { this.nationality = nationality; }
    public void setStreet_name(String street_name) { this.street_name = street_name; }
}
